/*
 * Wraps one file or directory for the media list and keeps per-file playback state in the
 * DICE_SETTINGS shared preferences, keyed by the file's canonical path. The constructor loads that
 * state and builds the size text; each setter updates a field and calls saveState only when asked,
 * and loadState reads the record back as a " | "-separated list. getInfoText builds the list's
 * second line from size, bookmark and duration and looks next to the file for subtitle files.
 * delete removes the file together with its subtitle siblings, thumbnail and stored state.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;

public final class MediaFileItem implements MediaFile {
    private File file;
    private String path;
    private String name;
    /**
     * Cleared by getSizeText when the file length is zero or less; isPlayable returns it, and
     * directories keep true.
     */
    private boolean valid = true;
    /**
     * Once true it stays true, because getInfoText only searches for subtitle files while it is
     * false.
     */
    private boolean hasSubtitle = false;
    private String sizeText;
    private Context context;
    private long startTime;
    private long duration;
    private long bookmark;
    private String subtitlePath;
    private int subtitleOffset;
    private int audioTrackCount;
    private int subtitleCount;
    private int codecId;
    /**
     * Key for the stored record and prefix of the audio track index key.
     */
    private String canonicalPath;
    private int playbackSpeed;

    /**
     * listFiles returns null for something that is not a directory or cannot be read, which is
     * taken as empty; the result reports only whether the top entry was removed.
     */
    private boolean deleteRecursively(File file) {
		boolean deleted = false;
        if (file.exists()) {
            File[] children = file.listFiles();
            // Children are deleted before the directory itself, since File.delete cannot remove a
            // directory that still has entries.
            for( File child : children == null ? new File[0] : children ) {
                if (child.isDirectory()) 
                    deleteRecursively(child);
                else 
                	child.delete();
            }
            deleted = file.delete();
        }
        return deleted;
    }

    // Thumbnails live in "<dir>/.dice_thumbnails/" with the extension replaced by "png"
    private String thumbnailPath() {
        String name = file.getPath();
        // Precondition: the path contains '/'; otherwise lastIndexOf returns -1 and substring
        // throws.
        name = name.substring(0, name.lastIndexOf('/'));
        name += "/.dice_thumbnails/";
        name += file.getName();
        // Cuts by character count, treating the last three characters as the extension:
        // /sd/a/movie.mp4 gives /sd/a/.dice_thumbnails/movie.png, while movie.webm gives
        // movie.wpng.
        name = name.substring(0, name.length() - 3);
        name += "png";
        return name;
    }

    int tagA = 0;
    int tagB = 0;
    /**
     * Holds the first bitmap that decoded; getThumbnail then returns it without touching the disk.
     */
    Bitmap thumbnail = null;


    public MediaFileItem(File file, Context context) {
        this.path = file.getPath();
        this.name = file.getName();
        try
        {
        	// getCanonicalPath resolves relative parts and links, so the same file reached through
        	// different paths shares one stored record.
        	this.canonicalPath = file.getCanonicalPath();
        }
        catch( IOException e )
        {
        	this.canonicalPath = path;
        }
        this.file = file;
        this.context = context;
        
        this.loadState();

        initDisplayInfo();
    }

    /**
     * Directories get no size text, so sizeText stays null for them; for files getSizeText fills
     * it and may mark the item unplayable.
     */
    private void initDisplayInfo() {
        if (this.file.isDirectory()) {
            this.valid = true;
        } else {
            this.sizeText = this.getSizeText();
        }
    }

    @Override
    public final Bitmap getThumbnail() {
        if (this.thumbnail != null) {
            return this.thumbnail;
        }
        Bitmap bitmap = null;
        String thumbnailFile = this.thumbnailPath();
        // Decodes only if the png exists; a failed decode returns null and leaves the cache empty,
        // so a later call tries again.
        if (new File(thumbnailFile).exists()) {
            bitmap = BitmapFactory.decodeFile(this.thumbnailPath());
            if (bitmap != null) {
                this.thumbnail = bitmap;
            }
            return bitmap;
        }
        // Reached only with an empty cache and no thumbnail file, so this returns null.
        return this.thumbnail;
    }


    @Override
    public final void setAudioTrackIndex(int i) {
    	try{
    	// Stored under the canonical path plus "@AudioTrackIndex", apart from the main record, so
    	// saveState and loadState never touch it; any failure is swallowed.
    	SharedPreferences sharedPreferences = this.context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String key = this.canonicalPath;
        key += "@AudioTrackIndex";
        editor.putInt(key, i);
        editor.commit();
    	}
    	catch(Exception e){}
    }

	@Override
	public void setSubtitleOffset(int offset, boolean save) {
		this.subtitleOffset = offset;
		// Passing save as false lets a caller set several fields and persist them with one later
		// saveState.
		if (save) this.saveState();
	}

	@Override
	public void setDuration(long duration, boolean save) {
		this.duration = duration;
		if (save) this.saveState();
	}

	@Override
	public void setSubtitlePath(String subtitlePath, boolean save) {
		this.subtitlePath = subtitlePath;
		if (save) this.saveState();
	}

	@Override
	public void setHasSubtitle(boolean b) {
		// Not persisted; the flag lives only in this object.
		this.hasSubtitle = b;
	}

	@Override
	public void setAudioTrackCount(int audioTrackCount, boolean save) {
		this.audioTrackCount = audioTrackCount;
		if (save) this.saveState();
	}

	@Override
	public void setStartTime(long startTime, boolean save) {
		this.startTime = startTime;
		if (save) this.saveState();
	}

	@Override
	public boolean isDirectory() {
		return file.isDirectory();
	}

	@Override
	public String getFullPath() {
		return file.getPath();
	}

	@Override
	public void setSubtitleTrackCount(int subtitleCount, boolean save) {
		this.subtitleCount = subtitleCount;
		if (save) this.saveState();
	}
	
	@Override
	public void setPlaybackPosition(long pos, boolean save) {
		this.bookmark = pos;
		if (save) this.saveState();
	}

	@Override
	public long getPlaybackPosition() {
		return this.bookmark;
	}

	@Override
	public void setCodecId(int codecId, boolean save) {
		this.codecId = codecId;
		if (save) this.saveState();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setPlaybackSpeed(int speed, boolean save) {
		this.playbackSpeed = speed;
		if (save) this.saveState();
	}

	@Override
	public String getInfoText() {
        if (this.file.isDirectory()) {
            initDisplayInfo();
            // For a directory sizeText is never assigned, so this returns null.
            return this.sizeText;
        } else {
            // Reloads the stored record each time, so a bookmark or duration saved by another
            // instance for the same file shows here.
            this.loadState();
            this.sizeText = this.getSizeText();
            if (this.duration > 0) {
                // Bookmarks of 10000 or less show as 00:00; "&#47;" is the HTML entity for a
                // slash, so the text is meant for HTML rendering like the font tags below.
                if(this.bookmark > 10000) {
                    this.sizeText += ", " + MediaHelper.formatTime(this.bookmark);
                } else {
                    this.sizeText += ", " + "00:00";
                }

                this.sizeText += "&#47;" + MediaHelper.formatTime(this.duration);
            }

            boolean fileChecked = false;

            // Tries .smi, .SMI, .srt and .ass beside the media file in that order and stops at the
            // first hit; a path without a dot is not checked.
            if (!this.hasSubtitle) {
                String result = this.path;
                int lidx = result.lastIndexOf('.');
                if (lidx != -1) {
                    result = result.substring(0, lidx);
                    File file = new File(result + ".smi");
                    if (file.exists()) {
                        this.hasSubtitle = true;
                    } else {
                        file = new File(result + ".SMI");
                        if (file.exists()) {
                            this.hasSubtitle = true;
                        } else {
                            file = new File(result + ".srt");
                            if (file.exists()) {
                                this.hasSubtitle = true;
                            } else {
                                file = new File(result + ".ass");
                                if (file.exists()) {
                                    this.hasSubtitle = true;
                                }
                            }
                        }
                    }
                }
            }

            fileChecked = this.hasSubtitle;

            // Two colours tell apart a subtitle file found beside the media from a stored subtitle
            // track count above zero.
            if (this.hasSubtitle) {
                this.sizeText += ", <font color=0xF4A460>SUB</font>";
            } else {
                if (this.subtitleCount > 0) {
                    this.sizeText += ", <font color=0x77BB3D>SUB</font>";
                }
            }


            return this.sizeText;
        }
	}

    @Override
    public final String getSizeText() {
        long fileLength = this.file.length();
        boolean underOneMb = false;

        // Sizes round down: 524288 bytes gives 512KB, 5242880 gives 5MB, 1.9 MB gives 1MB. A
        // length of 0, which File.length also returns for a missing file, gives empty text and
        // marks the item unplayable.
        if (fileLength > 0 && fileLength < 1*1024*1024) {
            underOneMb = true;
        }
        if (fileLength <= 0) 
        	this.valid = false;

        if (underOneMb) {
            return (fileLength / 1024) + "KB";
        } else if (fileLength > 0) {
            return (fileLength / 1024 / 1024) + "MB";
        } else {
            return "";
        }
    }

    @Override
    public final boolean isPlayable() {
        return this.valid;
    }

	@Override
	public long getStartTime() {
		return this.startTime;
	}

	@Override
	public long getDuration() {
		return this.duration;
	}

	@Override
	public String getSubtitlePath() {
		return this.subtitlePath;
	}

	@Override
	public int getSubtitleOffset() {
		return this.subtitleOffset;
	}

	@Override
	public int getCodecId() {
		return this.codecId;
	}

	@Override
	public void saveState() {
		SharedPreferences prefs = this.context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Field order here must match the parse order in loadState; a null subtitlePath is written
        // as the text "null".
        String value = 
        		this.startTime + " | " + 
        		this.duration + " | " + 
        		this.bookmark + " | " + 
        		this.subtitlePath + " | " + 
        		this.subtitleOffset + " | " + 
        		this.audioTrackCount + " | " + 
        		this.subtitleCount + " | " + 
        		
                this.codecId + " | " + 
                this.playbackSpeed;

        editor.putString(this.canonicalPath, value);
        // commit writes synchronously; its boolean result is not checked.
        editor.commit();
	}

	@Override
	public void delete() {
        String path = this.file.getPath();
        File file = new File(path);
        // A directory is removed with all its contents, but no thumbnail or stored record is
        // cleared for it.
        if (file.isDirectory()) {
            this.deleteRecursively(file);
        } else {
        	file.delete();
            int lidx = path.lastIndexOf('.');
            // lidx > 0 requires a dot after the first character of the path before subtitle
            // siblings are removed.
            if (lidx > 0) {
                // Remove the subtitle files that belong to this media file
                new File(path.substring(0, lidx) + ".smi").delete();
                new File(path.substring(0, lidx) + ".srt").delete();
                new File(path.substring(0, lidx) + ".ass").delete();
                new File(path.substring(0, lidx) + ".SMI").delete();
            }

            String dirPath = this.file.getPath();
            int dirIdx = dirPath.lastIndexOf('/');
            String directory = dirPath.substring(0, dirIdx);

            // Builds the same thumbnail path as thumbnailPath, using the stored name, which comes
            // from the same File.
            String thumbFile = directory + "/.dice_thumbnails/";

            thumbFile = thumbFile + this.name;

            thumbFile = thumbFile.substring(0, thumbFile.length() - 3);
            thumbFile = thumbFile + "png";

            new File(thumbFile).delete();

            SharedPreferences prefs = this.context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(this.canonicalPath);
            editor.commit();
        }
	}

	@Override
	public void loadState() {
	    // Every field is reset first, so a missing record leaves all defaults, and a broken one
	    // keeps the fields parsed before the failure and defaults for the rest.
	    SharedPreferences prefs = this.context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
        String sharedPrefs = "";

        sharedPrefs = prefs.getString(this.canonicalPath, "");

        this.startTime = 0;
        this.duration = 0;
        this.bookmark = 0;
        this.subtitlePath = "";
        this.subtitleOffset = 0;
        this.audioTrackCount = 0;
        this.subtitleCount = 0;
        this.codecId = 0;
        this.playbackSpeed = 0;


        // Values are stored as a " | "-separated list; the last field is optional
        try {

        // Each step reads up to the next " | " and moves start past its three characters; an
        // absent key gives "", indexOf returns -1 and substring throws, ending the parse. Example:
        // "0 | 120000 | 30000 |  | 0 | 2 | 1 | 5 | 3" gives startTime 0, duration 120000, bookmark
        // 30000, empty subtitlePath, offset 0, two audio tracks, one subtitle track, codec 5 and
        // speed 3.
        int idx = sharedPrefs.indexOf(" | ");
        String input = sharedPrefs.substring(0, idx);
        int start = idx + 3;
        this.startTime = Long.parseLong(input);
        
        idx = sharedPrefs.indexOf(" | ", start);
        input = sharedPrefs.substring(start, idx);
        start = idx + 3;
        this.duration = Long.parseLong(input);
        
        idx = sharedPrefs.indexOf(" | ", start);
        input = sharedPrefs.substring(start, idx);
        start = idx + 3;
        this.bookmark = Long.parseLong(input);
        
        idx = sharedPrefs.indexOf(" | ", start);
        input = sharedPrefs.substring(start, idx);
        start = idx + 3;
        this.subtitlePath = input;
        
        idx = sharedPrefs.indexOf(" | ", start);
        input = sharedPrefs.substring(start, idx);
        start = idx + 3;
        this.subtitleOffset = Integer.parseInt(input);
        
        idx = sharedPrefs.indexOf(" | ", start);
        input = sharedPrefs.substring(start, idx);
        start = idx + 3;
        this.audioTrackCount = Integer.parseInt(input);
        
        idx = sharedPrefs.indexOf(" | ", start);
        input = sharedPrefs.substring(start, idx);
        start = idx + 3;
        this.subtitleCount = Integer.parseInt(input);
        
        idx = sharedPrefs.indexOf(" | ", start);
        // Older records have eight fields with no trailing playback speed, so playbackSpeed stays 0.
        if (idx == -1)
        {
        	input = sharedPrefs.substring(start);
            this.codecId = Integer.parseInt(input);
        }
        else
        {
            input = sharedPrefs.substring(start, idx);
            idx += 3;
            this.codecId = Integer.parseInt(input);
        	// Everything after the eighth separator is parsed as the speed.
        	input = sharedPrefs.substring(idx);
            this.playbackSpeed = Integer.parseInt(input);
        }

        } 
        catch(Exception e) 
        {
        }
	}
	
	@Override
	public int getPlaybackSpeed() {
		return this.playbackSpeed;
	}
	
    @Override
    public final int getAudioTrackIndex() {
    	try
    	{
	    	SharedPreferences sharedPreferences = this.context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
	    	String key = this.canonicalPath;
	        key += "@AudioTrackIndex";
			// Returns 0 when nothing was stored or reading fails.
			return sharedPreferences.getInt(key, 0);
    	}
    	catch(Exception e){}
    	return 0;
    }
    
	@Override
	public long getFileSize() {
		return (file != null) ? file.length() : 0;
	}
	
	@Override
	public long getLastModified() {
		return (file != null) ? file.lastModified() : 0;
	}

}
