package com.lantalia.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

/**
 * 미디어 재생 정보를 저장하는 클래스
 */
public final class MediaFileInfo implements MediaFile {
        /** Media source stream. */
        private SmbFile source;
        /** Source type */
        private SourceType sourceType;
        /** Thumbnail bitmap */
        private Bitmap thumbnail = null;
        /** Name of media without trailing slash. */
        private String name;
        /** Full path of the media file, also the preference key. */
        private String fullPath;
        /** Last modified */
        private long lastModified;
        /** Start time. */
        private long startTime;
        /** Second stored value. */
        private long totalDuration;
        /** Current playback position. */
        private long currentPosition;
        /** Current subtitle file path. */
        private String subtitlePath;
        /** Subtitle offset. */
        private int subtitleOffset;
        /** Audio track count. */
        private int audioTrackCount;
        /** Embedded subtitle count. */
        private int embeddedSubtitleCount;
        /** Codec id. */
        private int codecId;
        /** Playback speed. */
        private int playbackSpeed;
        /** Content length. */
        private long contentLength;
        /** Activity context */
        private Context context = null;
        /** False when the content length is unknown and the source is not a directory. */
        private boolean playable = true;
        /** Directory state of the source. */
        private boolean directory = false;
        /** Media file size string. */
        private String sizeText;
        /** Media information text. */
        private String infoText = "";
        /** External subtitle marker. */
        private boolean hasSubtitle = false;

        /**
         * Initialize media file information.
         * @param source Media stream
         * @param sourceType Source type
         * @param context Context of parent activity
         */
        public MediaFileInfo(SmbFile source, SourceType sourceType, Context context) {
                // The order matters. context and fullPath must be set before loadState(), because
                // loadState reads the preferences entry keyed by fullPath.
                this.source = source;
                this.context = context;
                fullPath = this.source.getPath();
                this.sourceType = sourceType;
                try {
                        // Directory state is taken from the source. If the query fails, the source
                        // is treated as not a directory.
                        directory = this.source.isDirectory();
                }
                catch (SmbException ex) {
                        directory = false;
                }
                try {
                        // If the last-modified time cannot be read, 0 is used instead.
                        lastModified = this.source.getLastModified();
                }
                catch (Exception ex) {
                        lastModified = 0;
                }
                loadState();
                name = source.getName();
                // Drops one trailing '/', so "movies/" gives "movies".
                if (name.endsWith("/")) {
                        name = name.substring(0, name.length() - 1);
                }
                this.contentLength = this.source.getContentLength();
                // Sizes under 1 MiB are shown in whole KB, truncated: 500000 bytes gives "488KB".
                // Larger sizes are shown in whole MB, also truncated: 5000000 bytes gives "4MB".
                if (this.contentLength > 0 && this.contentLength < 1048576) {
                        long sizeKb = this.contentLength / 1024;
                        this.sizeText = sizeKb + "KB";
                } else if (this.contentLength <= 0) {
                        // An unknown or zero length on something that is not a directory marks the
                        // media as not playable. The size text is empty in both cases.
                        if (!directory) {
                                this.playable = false;
                        }
                        this.sizeText = "";
                } else {
                        long sizeMb = this.contentLength / 1024 / 1024;
                        this.sizeText = sizeMb + "MB";
                }
                infoText = sizeText;
        }

        /**
         * Save the stored values to the preferences, separated by " | ".
         */
        @Override
        public void saveState() {
                // Stores nine fields under the key fullPath, in the fixed order that loadState()
                // parses. subtitlePath must not contain " | ", or loadState would split it into the
                // wrong fields.
                SharedPreferences prefs = context.getSharedPreferences("DICE_SETTINGS",
            Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                StringBuilder mediaInfo = new StringBuilder();
                mediaInfo.append(startTime);
                mediaInfo.append(" | ");
                mediaInfo.append(totalDuration);
                mediaInfo.append(" | ");
                mediaInfo.append(currentPosition);
                mediaInfo.append(" | ");
                // A null path is appended as the text "null", which loadState then reads back as that
                // string.
                mediaInfo.append(subtitlePath);
                mediaInfo.append(" | ");
                mediaInfo.append(subtitleOffset);
                mediaInfo.append(" | ");
                mediaInfo.append(audioTrackCount);
                mediaInfo.append(" | ");
                mediaInfo.append(embeddedSubtitleCount);
                mediaInfo.append(" | ");
                mediaInfo.append(codecId);
                mediaInfo.append(" | ");
                mediaInfo.append(playbackSpeed);
                // commit() writes synchronously, so a following loadState() reads the values just
                // saved.
                editor.putString(fullPath, mediaInfo.toString());
                editor.commit();
        }

        /**
         * Content length of the source.
         * @return Content length
         */
        @Override
        public long getFileSize() {
                return contentLength;
        }

        /**
         * Directory state of the source.
         * @return Directory state
         */
        @Override
        public boolean isDirectory() {
                return directory;
        }

        /**
         * First stored value.
         * @return Stored value
         */
        @Override
        public long getStartTime() {
                return startTime;
        }

        /**
         * Set the embedded subtitle count.
         * @param count Embedded subtitle count
         * @param commitMeta Save immediately
         */
        @Override
        public void setSubtitleTrackCount(int count, boolean commitMeta) {
                this.embeddedSubtitleCount = count;
                // Every setter with commitMeta true saves all nine fields, not just the one it
                // changed.
                if (commitMeta) saveState();
        }

        /**
         * Set the subtitle offset.
         * @param offset Subtitle offset
         * @param commitMeta Save immediately
         */
        @Override
        public void setSubtitleOffset(int offset, boolean commitMeta) {
                this.subtitleOffset = offset;
                if (commitMeta) saveState();
        }

        /**
         * Get name of media.
         * @return Name of media
         */
        @Override
        public String getName() {
                return name;
        }

        /**
         * Second stored value.
         * @return Stored value
         */
        @Override
        public long getDuration() {
                return totalDuration;
        }

        /**
         * Media is ready or not.
         * @return ready is true, not ready is false.
         */
        @Override
        public boolean isPlayable() {
                return playable;
        }

        /**
         * Subtitle offset.
         * @return Subtitle offset
         */
        @Override
        public int getSubtitleOffset() {
                return subtitleOffset;
        }

        /**
         * Stored codec id.
         * @return Codec id
         */
        @Override
        public int getCodecId() {
                return codecId;
        }

        /**
         * Set audio track count.
         * @param count Audio track count
         * @param commitMeta Save immediately
         */
        @Override
        public void setAudioTrackCount(int count, boolean commitMeta) {
                this.audioTrackCount = count;
                if (commitMeta) saveState();
        }

        /**
         * Media file size text.
         * @return Size text
         */
        @Override
        public String getSizeText() {
                return sizeText;
        }

        /**
         * Subtitle path.
         * @return Subtitle path
         */
        @Override
        public String getSubtitlePath() {
                return subtitlePath;
        }

        /**
         * Set subtitle path.
         * @param absolutePath Subtitle path
         * @param commitMeta Save immediately
         */
        @Override
        public void setSubtitlePath(String absolutePath, boolean commitMeta) {
                this.subtitlePath = absolutePath;
                if (commitMeta) saveState();
        }

        /**
         * Set codec id.
         * @param codecId Codec id
         * @param commitMeta Save immediately
         */
        @Override
        public void setCodecId(int codecId, boolean commitMeta) {
                this.codecId = codecId;
                if (commitMeta) saveState();
        }

        /**
         * Set playback speed.
         * @param speed Playback speed
         * @param commitMeta Save immediately
         */
        @Override
        public void setPlaybackSpeed(int speed, boolean commitMeta) {
                this.playbackSpeed = speed;
                if (commitMeta) saveState();
        }

        /**
         * Set the second stored value.
         * @param duration Duration
         * @param commitMeta Save immediately
         */
        @Override
        public final void setDuration(long duration, boolean commitMeta) {
                this.totalDuration = duration;
                if (commitMeta) saveState();
        }

        /**
         * Set the first stored value.
         * @param startTime Start time
         * @param commitMeta Save immediately
         */
        @Override
        public final void setStartTime(long startTime, boolean commitMeta) {
                this.startTime = startTime;
                if (commitMeta) saveState();
        }

        /**
         * Set the current playback position.
         * @param position Playback position
         * @param commitMeta Save immediately
         */
        @Override
        public void setPlaybackPosition(long position, boolean commitMeta) {
                this.currentPosition = position;
                if (commitMeta) saveState();
        }

        /**
         * Current playback position.
         * @return Playback position
         */
        @Override
        public long getPlaybackPosition() {
                return currentPosition;
        }

        /**
         * Composing the string of media information.
         * @return Empty for directories, otherwise the size, positions and an HTML subtitle marker.
         */
        @Override
        public String getInfoText() {
                // Directories get no info text at all.
                if (directory) {
                        return "";
                }
                // Reloads from the preferences first, so any value changed in memory without a
                // commit is discarded here.
                loadState();
                infoText = sizeText;
                if (this.totalDuration > 0) {
                        // Positions of 10000 or less are shown as "00:00".
                        if (this.currentPosition > 10000) {
                                infoText += ", " + MediaHelper.formatTime(this.currentPosition);
                        } else {
                                infoText += ", 00:00";
                        }
                        // "&#47;" is the HTML entity for '/', so the result reads like "488KB,
                        // 01:23/10:00" once it is rendered as HTML.
                        infoText += "&#47;" + MediaHelper.formatTime(this.totalDuration);
                }
                // An external subtitle takes precedence over embedded ones, and each gets its own
                // colour in the SUB tag.
                if (this.hasSubtitle) {
                        infoText += ", <font color=0xF4A460>SUB</font>";
                } else if (this.embeddedSubtitleCount > 0) {
                        infoText += ", <font color=0x77BB3D>SUB</font>";
                }
                return infoText;
        }

        /**
         * Playback speed.
         * @return Playback speed
         */
        @Override
        public int getPlaybackSpeed() {
                return playbackSpeed;
        }

        /**
         * Set the external subtitle marker.
         * @param hasSubtitle Marker state
         */
        @Override
        public void setHasSubtitle(boolean hasSubtitle) {
                this.hasSubtitle = hasSubtitle;
        }

        /**
         * Selected audio track index.
         * @return Current audio track index
         */
        @Override
        public int getAudioTrackIndex() {
                // Read from its own key, fullPath + "@AudioTrackIndex", and not from the packed
                // entry. Returns 0 when the key is missing or the read fails.
                int segment = 0;
                try {
                        SharedPreferences prefs = context.getSharedPreferences("DICE_SETTINGS",
                    Context.MODE_PRIVATE);
                        segment = prefs.getInt(fullPath + "@AudioTrackIndex", 0);
                }
                catch (Exception ex) {
                }
                return segment;
        }

        /**
         * Get full path of media file.
         * @return Media file path
         */
        @Override
        public String getFullPath() {
                return fullPath;
        }

        /**
         * Prepare the resources of media stream.
         */
        @Override
        public void delete() {

        }

        /**
         * Get the thumbnail from media.
         * @return Always null
         */
        @Override
        public Bitmap getThumbnail() {
                return null;
        }

        /**
         * Last modified time of the source.
         * @return Last modified time
         */
        @Override
        public long getLastModified() {
                return lastModified;
        }

        /**
         * Reset all values and reload them from the preferences.
         */
        @Override
        public void loadState() {
                SharedPreferences prefs = context.getSharedPreferences("DICE_SETTINGS",
            Context.MODE_PRIVATE);
                // With no entry the string is empty, so the first indexOf gives -1 and substring
                // throws. The exception is caught and every field keeps the defaults set just
                // below.
                String mediaInfo = prefs.getString(fullPath, "");
                startTime = 0;
                totalDuration = 0;
                currentPosition = 0;
                subtitlePath = "";
                subtitleOffset = 0;
                audioTrackCount = 0;
                embeddedSubtitleCount = 0;
                codecId = 0;
                playbackSpeed = 0;
                // If the entry is malformed, the fields parsed before the failing one keep their
                // values and the rest keep their defaults.
                try {
                        if (mediaInfo != null) {
                                int startIndex = 0;
                                int oldIndex = startIndex;
                                startIndex = mediaInfo.indexOf(" | ", oldIndex);
                                startTime = Long.parseLong(mediaInfo.substring(oldIndex, startIndex));
                                // Adding 3 skips the " | " separator.
                                oldIndex = startIndex + 3;
                                startIndex = mediaInfo.indexOf(" | ", oldIndex);
                                totalDuration = Long.parseLong(mediaInfo.substring(oldIndex, startIndex));
                                oldIndex = startIndex + 3;
                                startIndex = mediaInfo.indexOf(" | ", oldIndex);
                                currentPosition = Long.parseLong(mediaInfo.substring(oldIndex, startIndex));
                                oldIndex = startIndex + 3;
                                startIndex = mediaInfo.indexOf(" | ", oldIndex);
                                subtitlePath = mediaInfo.substring(oldIndex, startIndex);
                                oldIndex = startIndex + 3;
                                startIndex = mediaInfo.indexOf(" | ", oldIndex);
                                subtitleOffset = Integer.parseInt(mediaInfo.substring(oldIndex, startIndex));
                                oldIndex = startIndex + 3;
                                startIndex = mediaInfo.indexOf(" | ", oldIndex);
                                audioTrackCount = Integer.parseInt(mediaInfo.substring(oldIndex, startIndex));
                                oldIndex = startIndex + 3;
                                startIndex = mediaInfo.indexOf(" | ", oldIndex);
                                embeddedSubtitleCount = Integer.parseInt(mediaInfo.substring(oldIndex, startIndex));
                                oldIndex = startIndex + 3;
                                startIndex = mediaInfo.indexOf(" | ", oldIndex);
                                // Entries with only eight fields, without a trailing playback speed,
                                // are accepted; playbackSpeed then stays 0.
                                if (startIndex == -1) {
                                        codecId = Integer.parseInt(mediaInfo.substring(oldIndex));
                                } else {
                                        codecId = Integer.parseInt(mediaInfo.substring(oldIndex, startIndex));
                                        oldIndex = startIndex + 3;
                                        playbackSpeed = Integer.parseInt(mediaInfo.substring(oldIndex));
                                }
                        }
                }
                catch (Exception ex) {
                }
        }

        /**
         * Save the selected audio track index.
         * @param index Index of track
         */
        @Override
        public void setAudioTrackIndex(int index) {
                // Stored under the same key that getAudioTrackIndex reads. Failures are swallowed.
                try {
                        SharedPreferences prefs = context.getSharedPreferences("DICE_SETTINGS",
                    Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt(fullPath + "@AudioTrackIndex", index);
                        editor.commit();
                }
                catch (Exception ex) {
                }

        }
}
