/*
 * Wraps one media entry and forwards every MediaFile call to a delegate chosen by where the entry
 * lives. The path constructor parses the path as a URI and picks a local, Samba or FTP
 * implementation by scheme. It uses PrefsMediaState for HTTP, custom and unknown schemes, and
 * whenever building the Samba or FTP object throws. The other two constructors take an already
 * listed FTP or Samba entry. sourceType records the choice, and isMediaFolder uses it to decide
 * whether a local directory must be scanned.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import jcifs.smb.SmbFile;

import org.apache.commons.net.ftp.FTPFile;

import java.io.File;

/**
 * Routes media file operations to a source specific implementation
 *
 */
public final class MediaFileRouter implements MediaFile
{
    /**
     * Receives every forwarded call; all three constructors assign it before returning normally.
     */
    private MediaFile delegate;
    private SourceType sourceType;
    /**
     * Only the path constructor sets this, and only isMediaFolder reads it, for local files.
     */
    private Context context;

    public MediaFileRouter(String path, Context context)
    {
        this.context = context;
        Uri uri = Uri.parse(path);
        String scheme = uri.getScheme();

        delegate = null;
        sourceType = SourceType.FILE;

        if (scheme == null || scheme.equals("file"))
        {
            delegate = new MediaFileItem(new File(scheme == null ? path : uri.getPath()), context);
            sourceType = SourceType.FILE;
        }
        else if (scheme.equalsIgnoreCase("http"))
        {
            sourceType = SourceType.HTTP;
            delegate = new PrefsMediaState(path, sourceType, context);
        }
        else if (scheme.equalsIgnoreCase("smb"))
        {
            try
            {
                // Set before the call that may throw, so the fallback below still records Samba
                // and hands it to PrefsMediaState.
                sourceType = SourceType.Samba;
                delegate = new MediaFileInfo(MediaHelper.createSmbFile(context, path), sourceType, context);
            }
            catch (Exception e)
            {
                delegate = new PrefsMediaState(path, sourceType, context);
            }
        }
        else if (scheme.equalsIgnoreCase("ftp"))
        {
            try
            {
                // Set first for the same reason as in the Samba branch, so a failing MediaEntry
                // still leaves FTP as the source.
                sourceType = SourceType.FTP;
                delegate = new MediaEntry(context, path);
            }
            catch (Exception e)
            {
                delegate = new PrefsMediaState(path, sourceType, context);
            }
        }
        else if (scheme.equalsIgnoreCase("dice_custom"))
        {
            sourceType = SourceType.Custom;
            delegate = new PrefsMediaState(path, sourceType, context);
        }
        else
        {
            sourceType = SourceType.Unknown;
            delegate = new PrefsMediaState(path, sourceType, context);
        }
    }

    /**
     * This constructor and the Samba one below leave context null. isMediaFolder never reads it
     * for them, because non-local sources return before the lookup.
     */
    public MediaFileRouter(String path,FTPFile ftpFile, Context context)
    {
        sourceType = SourceType.FTP;
        delegate = new MediaEntry(path,ftpFile, context);
    }


    public MediaFileRouter(SmbFile smbFile, Context context)
    {
        sourceType = SourceType.Samba;
        delegate = new MediaFileInfo(smbFile, sourceType, context);
    }


    public final boolean isLocalFile()
    {
        return sourceType == SourceType.FILE;
    }


    public final SourceType getSourceType()
    {
        return sourceType;
    }

    /**
     * A local folder is a media folder when it directly holds a media file; Samba and FTP folders
     * always are.
     */
    public final boolean isMediaFolder()
    {
        // Every non-local source, including HTTP, custom and unknown ones, answers true without
        // listing anything.
        if (sourceType != SourceType.FILE)
            return true;
        // The showAudioFile setting, off by default, is passed to MediaHelper.isMediaFile along
        // with each name.
        boolean showAudioFile = context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE).getBoolean("showAudioFile", false);
        // listFiles yields null when the path is not a readable directory; that counts as zero
        // entries and the method returns false.
        File[] files = new File(getFullPath()).listFiles();
        int length = files == null ? 0 : files.length;
        for (int i = 0; i < length; i++)
        {
            // Only direct children that are regular files count. Subfolders are not searched, so a
            // folder that holds only folders of videos returns false.
            if (files[i].isFile() && MediaHelper.isMediaFile(context, files[i].getName(), showAudioFile))
                return true;
        }
        return false;
    }

    @Override
    public final void delete()
    {
        if (delegate != null) delegate.delete();
    }


    @Override
    public final void loadState()
    {
        if (delegate != null) delegate.loadState();
    }

    /**
     * From here on each call is forwarded unchanged. Without a delegate, getters answer 0, false
     * or null and setters do nothing.
     */
    @Override
    public final int getPlaybackSpeed()
    {
        return delegate != null ? delegate.getPlaybackSpeed() : 0;
    }

    @Override
    public final void setAudioTrackIndex(int index)
    {
        if (delegate != null) delegate.setAudioTrackIndex(index);
    }

    @Override
    public final void setSubtitleOffset(int offset, boolean save)
    {
        if (delegate != null) delegate.setSubtitleOffset(offset, save);
    }

    @Override
    public final void setDuration(long duration, boolean save)
    {
        if (delegate != null) delegate.setDuration(duration, save);
    }

    @Override
    public final void setSubtitlePath(String path, boolean save)
    {
        if (delegate != null) delegate.setSubtitlePath(path, save);
    }

    @Override
    public final void setHasSubtitle(boolean hasSubtitle)
    {
        if (delegate != null) delegate.setHasSubtitle(hasSubtitle);
    }

    @Override
    public final void setAudioTrackCount(int value, boolean save)
    {
        if (delegate != null) delegate.setAudioTrackCount(value, save);
    }

    @Override
    public final int getAudioTrackIndex()
    {
        return delegate != null ? delegate.getAudioTrackIndex() : 0;
    }

    @Override
    public final void setStartTime(long startTime, boolean save)
    {
        if (delegate != null) delegate.setStartTime(startTime, save);
    }

    @Override
    public final long getFileSize()
    {
        return delegate != null ? delegate.getFileSize() : 0;
    }

    @Override
    public final boolean isDirectory()
    {
        return delegate != null ? delegate.isDirectory() : false;
    }

    @Override
    public final String getFullPath()
    {
        return delegate != null ? delegate.getFullPath() : null;
    }

    @Override
    public final void setSubtitleTrackCount(int value, boolean save)
    {
        if (delegate != null) delegate.setSubtitleTrackCount(value, save);
    }

    @Override
    public final void setPlaybackPosition(long position, boolean save)
    {
        if (delegate != null) delegate.setPlaybackPosition(position, save);
    }

    @Override
    public final long getPlaybackPosition()
    {
        return delegate != null ? delegate.getPlaybackPosition() : 0;
    }

    @Override
    public final void setCodecId(int value, boolean save)
    {
        if (delegate != null) delegate.setCodecId(value, save);
    }

    @Override
    public final String getName()
    {
        return delegate != null ? delegate.getName() : null;
    }

    @Override
    public final void setPlaybackSpeed(int speed, boolean save)
    {
        if (delegate != null) delegate.setPlaybackSpeed(speed, save);
    }

    @Override
    public final String getInfoText()
    {
        return delegate != null ? delegate.getInfoText() : null;
    }

    @Override
    public final String getSizeText()
    {
        return delegate != null ? delegate.getSizeText() : null;
    }

    @Override
    public final boolean isPlayable()
    {
        return delegate != null ? delegate.isPlayable() : false;
    }

    @Override
    public final long getStartTime()
    {
        return delegate != null ? delegate.getStartTime() : 0;
    }

    @Override
    public final long getDuration()
    {
        return delegate != null ? delegate.getDuration() : 0;
    }

    @Override
    public final String getSubtitlePath()
    {
        return delegate != null ? delegate.getSubtitlePath() : null;
    }

    @Override
    public final int getSubtitleOffset()
    {
        return delegate != null ? delegate.getSubtitleOffset() : 0;
    }

    @Override
    public final int getCodecId()
    {
        return delegate != null ? delegate.getCodecId() : 0;
    }

    @Override
    public final void saveState()
    {
        if (delegate != null) delegate.saveState();
    }

    @Override
    public final Bitmap getThumbnail()
    {
        return delegate != null ? delegate.getThumbnail() : null;
    }

    @Override
    public final long getLastModified()
    {
        return delegate != null ? delegate.getLastModified() : 0;
    }
}
