/*
 * Holds one media file's listing details and its saved playback state, which is persisted in the
 * "DICE_SETTINGS" shared preferences under the file's full path. Both constructors set the path
 * and then call loadState, which resets every stored field and parses the saved record. Each
 * setter changes one field and can call saveState to rewrite the whole record. getInfoText reloads
 * the record and builds a summary line from the size text, position, duration and subtitle
 * markers. The audio track index lives under its own key and is read and written straight from
 * preferences, never cached.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import org.apache.commons.net.ftp.FTPFile;

import java.io.File;

public final class MediaEntry
	implements MediaFile
{
    @Override
    public final Bitmap getThumbnail()
    {
        // No thumbnail is produced; callers get null.
        return null;
    }

    @Override
    public final void setAudioTrackIndex(int i)
    {
        try
        {
            // The index is stored under the path plus "@AudioTrackIndex", separate from the string
            // that saveState() writes, so loadState() never overwrites it.
            SharedPreferences.Editor editor = context.getSharedPreferences("DICE_SETTINGS", 0).edit();
            // For example, path "/movies/a.mkv" gives the key "/movies/a.mkv@AudioTrackIndex".
            editor.putInt((new StringBuilder(String.valueOf(path))).append("@AudioTrackIndex").toString(), i);
            editor.commit();
        }
        catch(Exception exception) { }
    }

    @Override
    public final int getSubtitleOffset()
    {
        return subtitleOffset;
    }

    @Override
    public final int getCodecId()
    {
        return codecId;
    }

    @Override
    public final void loadState()
    {
        SharedPreferences sharedpreferences;
        String s;
        // Mode 0 opens a private preferences file.
        sharedpreferences = context.getSharedPreferences("DICE_SETTINGS", 0);
        s = sharedpreferences.getString(path, "");
        // Every field is reset first, so a missing or broken record leaves defaults rather than
        // values from an earlier load.
        startTime = 0L;
        totalLength = 0L;
        currentPosition = 0L;
        subtitlePath = "";
        subtitleOffset = 0;
        audioTrackCount = 0;
        subtitleTrackCount = 0;
        codecId = 0;
        playbackSpeed = 0;
        // The stored value holds the fields separated by " | ", in the order written by saveState()
        try
        {
            int i;
            int j;
            // A parse error at any field stops parsing. Fields read before it keep their parsed
            // values and the rest stay at defaults; for example, a record with no separator leaves
            // every field at its default.
            if(s != null)
            {
                i = s.indexOf(" | ");
                startTime = Long.parseLong(s.substring(0, i));
                // Each step skips the three-character separator to reach the start of the next
                // field.
                j = i + 3;
                i = s.indexOf(" | ", j);
                totalLength = Long.parseLong(s.substring(j, i));
                j = i + 3;
                i = s.indexOf(" | ", j);
                currentPosition = Long.parseLong(s.substring(j, i));
                j = i + 3;
                i = s.indexOf(" | ", j);
                subtitlePath = s.substring(j, i);
                j = i + 3;
                i = s.indexOf(" | ", j);
                subtitleOffset = Integer.parseInt(s.substring(j, i));
                j = i + 3;
                i = s.indexOf(" | ", j);
                audioTrackCount = Integer.parseInt(s.substring(j, i));
                j = i + 3;
                i = s.indexOf(" | ", j);
                subtitleTrackCount = Integer.parseInt(s.substring(j, i));
                j = i + 3;
                i = s.indexOf(" | ", j);
                // With no ninth separator the record has only eight fields, so the rest is taken
                // as codecId and playbackSpeed stays 0.
                if(i == -1)
                {
                    codecId = Integer.parseInt(s.substring(j));
                } else
                {
                    codecId = Integer.parseInt(s.substring(j, i));
                    j = i + 3;
                    playbackSpeed = Integer.parseInt(s.substring(j));
                }
            }
        }
        catch(Exception exception) { }
    }

    @Override
    public final int getPlaybackSpeed()
    {
        return playbackSpeed;
    }

    /**
     * Writes all nine fields joined by " | " in the order loadState() parses them, e.g. "0 | 5000 |
     * 1200 |  | 0 | 0 | 0 | 0 | 0" for an empty subtitle path.
     */
    @Override
    public final void saveState()
    {
        SharedPreferences sharedpreferences;
        android.content.SharedPreferences.Editor editor;
        String s;
        sharedpreferences = context.getSharedPreferences("DICE_SETTINGS", 0);
        // commit writes synchronously, and its result is ignored.
        editor = sharedpreferences.edit();
        s = (new StringBuilder(String.valueOf(startTime))).append(" | ").append(totalLength).append(" | ").append(currentPosition).append(" | ").append(subtitlePath).append(" | ").append(subtitleOffset).append(" | ").append(audioTrackCount).append(" | ").append(subtitleTrackCount).append(" | ").append(codecId).append(" | ").append(playbackSpeed).toString();
        editor.putString(path, s);
        editor.commit();
    }

    @Override
    public final long getPlaybackPosition()
    {
        return currentPosition;
    }

    @Override
    public final long getStartTime()
    {
        return startTime;
    }

    @Override
    public final long getDuration()
    {
        return totalLength;
    }

    /**
     * Each setter here stores one field and persists the whole record only when flag is true, so
     * several changes can be batched before one saveState().
     */
    @Override
    public final void setSubtitlePath(String s, boolean flag)
    {
        subtitlePath = s;
        if(flag)
            saveState();
    }

    @Override
    public final void setStartTime(long l, boolean flag)
    {
        startTime = l;
        if(flag)
            saveState();
    }

    @Override
    public final void setDuration(long l, boolean flag)
    {
        totalLength = l;
        if(flag)
            saveState();
    }

    @Override
    public final void setPlaybackPosition(long l, boolean flag)
    {
        currentPosition = l;
        if(flag)
            saveState();
    }

    @Override
    public final void setSubtitleOffset(int i, boolean flag)
    {
        subtitleOffset = i;
        if(flag)
            saveState();
    }

    @Override
    public final void setAudioTrackCount(int i, boolean flag)
    {
        audioTrackCount = i;
        if(flag)
            saveState();
    }

    @Override
    public final void setSubtitleTrackCount(int i, boolean flag)
    {
        subtitleTrackCount = i;
        if(flag)
            saveState();
    }

    @Override
    public final void setCodecId(int i, boolean flag)
    {
        codecId = i;
        if(flag)
            saveState();
    }

    @Override
    public final void setPlaybackSpeed(int i, boolean flag)
    {
        playbackSpeed = i;
        if(flag)
            saveState();
    }

    @Override
    public final String getInfoText()
    {
        String s;
        // Directories get an empty info text, and their record is not reloaded.
        if(directory)
        {
            s =  "";
        } else
        {
            // Reloading discards any setter change made with flag false, so the text reflects what
            // is stored.
            loadState();
            displayText = sizeText;
            // For example, sizeText "700MB", position 125000 and duration 5400000 give "700MB, ",
            // then formatTime(125000), "&#47;" (an HTML slash) and formatTime(5400000). Positions
            // of 10000 or less show "00:00" instead.
            if(totalLength > 0L)
            {
                if(currentPosition > 10000L)
                {
                    String text = displayText;
                    displayText = (new StringBuilder(String.valueOf(text))).append(", ").append(MediaHelper.formatTime(currentPosition)).toString();
                } else
                {
                    String text = displayText;
                    displayText = (new StringBuilder(String.valueOf(text))).append(", 00:00").toString();
                }
                String text = displayText;
                displayText = (new StringBuilder(String.valueOf(text))).append("&#47;").append(MediaHelper.formatTime(totalLength)).toString();
            }
            // The externalSubtitle marker takes precedence; the subtitleTrackCount marker only shows when
            // it is unset.
            if(externalSubtitle)
            {
                String text = displayText;
                displayText = (new StringBuilder(String.valueOf(text))).append(", <font color=0xF4A460>SUB</font>").toString();
            } else
            if(subtitleTrackCount > 0)
            {
                String text = displayText;
                displayText = (new StringBuilder(String.valueOf(text))).append(", <font color=0x77BB3D>SUB</font>").toString();
            }
            s = displayText;
        }
        return s;
    }

    private void resetDisplayText()
    {
        displayText = sizeText;
    }

    @Override
    public final boolean isPlayable()
    {
        // False only for a non-directory listing item whose reported size was zero or less.
        return ready;
    }

    /**
     * Does nothing; no file is removed.
     */
    @Override
    public final void delete()
    {
    }

    @Override
    public final String getName()
    {
        return name;
    }

    @Override
    public final String getSizeText()
    {
        return sizeText;
    }

    @Override
    public final boolean isDirectory()
    {
        return directory;
    }

    /**
     * Not persisted; kept only in memory for getInfoText.
     */
    @Override
    public final void setHasSubtitle(boolean flag)
    {
        externalSubtitle = flag;
    }

    @Override
    public final String getFullPath()
    {
        return path;
    }

    @Override
    public final String getSubtitlePath()
    {
        return subtitlePath;
    }

    @Override
    public final int getAudioTrackIndex()
    {
       // Returns 0 when no index is stored or reading fails.
       int i = 0;
       try{
    	   SharedPreferences sharedpreferences = context.getSharedPreferences("DICE_SETTINGS", 0);
           String s = (new StringBuilder(String.valueOf(path))).append("@AudioTrackIndex").toString();
           i = sharedpreferences.getInt(s, 0);
       }catch(Exception e){
       }
       return i;
    }

    @Override
    public final long getFileSize()
    {
        return sizeBytes;
    }

    @Override
    public final long getLastModified()
    {
        return modifiedTime;
    }

    private Context context = null;
    private boolean ready = true;
    private String name;
    private String subtitlePath;
    /**
     * Rebuilt by getInfoText, starting from sizeText.
     */
    private String displayText = "";
    private long startTime;
    private long totalLength;
    private long currentPosition;
    private int subtitleOffset;
    private int audioTrackCount;
    private int subtitleTrackCount;
    private int codecId;
    private int playbackSpeed;
    /**
     * When true, getInfoText shows the external subtitle marker.
     */
    private boolean externalSubtitle = false;
    private Bitmap thumbnail = null;
    private String path;
    private boolean directory = false;
    private String sizeText;
    private long modifiedTime;
    private long sizeBytes;
    private SourceType sourceType = SourceType.FTP;

    /**
     * Builds an entry for a local path. Size, modification time and size text stay zero or empty,
     * and the name is the last path segment.
     */
    public MediaEntry(Context context1, String s)
    {
        super();
        context = context1;
        path = s;
        directory = false;
        // loadState needs context and path, so both are set before it runs.
        loadState();
        name = (new File(s)).getName();
        sizeText = "";
        sizeBytes = 0L;
        modifiedTime = 0L;
        resetDisplayText();
    }
    /**
     * Builds an entry from a listing item h under directory s; the full path is s + "/" + h.getName().
     */
    public MediaEntry(String s, FTPFile h , Context context)
    {
        this.context = context;
        // The raw listing name is used here, so a name ending in "/" keeps the slash in the path
        // while name below drops it.
        path = new StringBuilder(String.valueOf(s)).append("/").append(h.getName()).toString();
        directory = h.isDirectory();
        try {
        	// Any failure reading the timestamp, such as a null Calendar, leaves modifiedTime at
        	// 0.
        	modifiedTime = h.getTimestamp().getTimeInMillis();
        } catch (Exception e) {
		}
        loadState();
        name = h.getName();
        if(name.endsWith("/"))
            name = name.substring(0,name.length()-1);
        sizeBytes = h.getSize();
        // Below 0x100000 bytes (1 MiB) the size shows as whole kilobytes, e.g. 524288 gives
        // "512KB" and 1000 gives "0KB". Larger sizes show whole megabytes, e.g. 3145728 gives
        // "3MB".
        if(sizeBytes > 0L && sizeBytes < 0x100000L)
        {
            long kb = sizeBytes / 1024L;
            sizeText = (new StringBuilder(String.valueOf(kb))).append("KB").toString();
        } else
        if(sizeBytes > 0L)
        {
            long mb = sizeBytes / 1024L / 1024L;
            sizeText = (new StringBuilder(String.valueOf(mb))).append("MB").toString();
        } else
        {
			// A non-positive size marks a file unplayable; directories stay playable and show no
			// size.
			if (!directory)
				ready = false;
            sizeText = "";
        }
        resetDisplayText();
    }
}
