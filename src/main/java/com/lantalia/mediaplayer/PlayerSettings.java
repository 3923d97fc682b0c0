package com.lantalia.mediaplayer;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.Display;

/**
 * Holds the player's settings, loaded once from the "DICE_SETTINGS" preferences in the
 * constructor, together with the playback state the player shares while it runs. Only some setters
 * write back to the preferences (brightness, subtitle encoding, colour, font size and, in save
 * mode 0, the subtitle offset); every other setter changes memory only, so that value is lost when
 * a new instance is built.
 */
public final class PlayerSettings {
        PlayerActivity activity = null;
        /** Back key block or not */
        private boolean backKeyProtect = false;
        /** 이어보기 */
        private boolean continuation = true;
        /** 화면비 */
        private int screenSize = 0;
        /** 되감기/빨리감기 범위 설정 */
        private int gestureSeekRanges = 0;
        /** 화면 회전 */
        private String rotation = null;
        /** 자막 굵게 */
        private boolean subtitleBold = false;
        /** 자막 외곽선 */
        private int subtitleBorders = 0;
        /** 자막 그림자 */
        private boolean subtitleShadow = true;
        /** 자막 색상 */
        private int subtitleColor = 0;
        /** 다국어 자막 */
        private boolean subtitleCustomTable = true;
        /** 자막 인코딩 */
        private String subtitleEncodings = "Default";
        /** 자막 폰트 */
        private String subtitleFonts = null;
        /** 자막싱크 설정 */
        private int subtitleSyncTimes = 500;
        /** 자막 테두리/그림자 처리 */
        private boolean subtitleModes = false;
        /** 자막 글자 크기 */
        private int subtitleFontSize = 0;
        /** Audio track option */
        private boolean audioTrack = false;
        private boolean subtitle = true;
        private boolean embeddedSubtitle = false;
        /** VOB subtitle */
        private boolean vobSubtitle = false;
        /** 자막 언어 설정 */
        private int subtitleOrder = 12;
        /** 자막 위치 저장 설정 */
        private int subtitleSavePosition = 0;
        /** 자막 정렬 위치 설정 */
        private int subtitleGravity = 17;
        /** Background play */
        private boolean backgroundPlay = false;
        /** 제스처 사용 */
        private boolean gestureUse = true;
        /** 되감기/빨리감기 기준 설정 */
        private int gestureSeekRow = 1;
        /** Left zone gesture options */
        private int gestureLeftOptions = 1;
        /** Right zone gesture options */
        private int gestureRightOptions = 2;
        /** Screen off mode */
        private boolean screenOffMode = false;
        /** 볼륨부스터 */
        private float volumeBoost = 1.0f;
        /** Max audio level */
        private int maxVolume = 0;
        /** Audio level */
        private float volume = 0;
        /** Display width */
        private int screenWidth = 0;
        /** Display height */
        private int screenHeight = 0;
        /** 밝기 수동/자동 조절 */
        private int brightnessMode = 0;
        /** Brightness level */
        private float brightness = 255;
        /** Media file information structure */
        private MediaFileRouter currentMedia = null;
        /** Player initialization status */
        private boolean ready = false;
        /** Forced decoder */
        private DecoderType forcedDecoder = DecoderType.DEFAULT;
        /** Media playback position */
        private long playbackPosition = -1;
        /** 디코딩 모드 설정 */
        private DecoderType decodeMode = DecoderType.DEFAULT;
        /** Audio track count */
        private int audioTrackCount = 0;
        /** Subtitle track count */
        private int subtitleTrackCount = 0;
        /** Force render flag */
        private boolean forceRender = false;
        /** Highest subtitle offset */
        private int maxSubtitleOffset = 0;
        /** Subtitle offset */
        private int subtitleOffset = 0;
        /** Tracks of the playing media */
        private SubtitleTrackList trackList = null;
        /** Gesture mode */
        private GestureMode gestureMode = GestureMode.NONE;
        /** Prepared state */
        private boolean prepared = false;
        /** Retry count */
        private int retryCount = 0;
        /** Last seek index */
        private int lastSeekIndex = -1;
        /** Playback speed step */
        private int speedStep = 0;
        /** Highest playback speed step */
        private int maxSpeedStep = 8;
        /** Fullscreen mode */
        private boolean fullscreen = false;
        /** Resize mode */
        private int resizeMode = 0;
        /** Seek timeout */
        private int seekTimeout = 15000;
        /** Display controls and info on screen */
        private boolean controlsVisible = true;
        /** Orientation lock */
        private boolean lockedOrientation = false;
        /** Sleep enable */
        private boolean sleepEnabled = false;
        /** Selected audio track index */
        private int audioTrackIndex = -1;
        /** Gesture lock */
        private boolean locked = false;
        /** Audio manager for audio control */
        private AudioManager audioManager;
        /** Chosen subtitle tracks */
        private SubtitleSelection subtitleSelection;

        /**
         * Save configuration values to memory.
         * @param activity Player activity
         */
        public PlayerSettings(PlayerActivity activity) {
                this.activity = activity;
                // If the audio service lookup fails, the exception is swallowed. maxVolume and
                // volume then keep their initial 0, so a volume clamped by setVolume can only end
                // up as 0.
                try {
                        audioManager = (AudioManager)this.activity.getSystemService(Context.AUDIO_SERVICE);
                        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                } catch (Exception ex) {
                }
                // Every preference read below falls back to its default when the key is absent. A
                // key stored with a different type makes the getter throw, and the constructor
                // does not catch that.
                SharedPreferences prefs = this.activity.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
                this.backKeyProtect = prefs.getBoolean("backkeyprotect", false);
                this.continuation = prefs.getBoolean("continuation", true);
                // These options are stored as strings and parsed here. A stored value that is not
                // a decimal integer throws NumberFormatException out of the constructor.
                this.screenSize = Integer.parseInt(prefs.getString("screen_size", "0"));
                this.gestureSeekRanges = Integer.parseInt(prefs.getString("gestureseek_ranges", "0"));
                // The rotation default is only used when no value is stored; the field's own
                // initial null is never kept.
                this.rotation = prefs.getString("rotation", "sensorLandscape");
                this.subtitleBold = prefs.getBoolean("subtitle_bold", false);
                this.subtitleBorders = prefs.getInt("subtitle_borders", this.subtitleBorders);
                this.subtitleShadow = prefs.getBoolean("subtitle_shadow", this.subtitleShadow);
                // Colour is stored as a packed ARGB int. With no stored value it defaults to
                // white, not to the field's initial 0.
                this.subtitleColor = prefs.getInt("subtitle_color", Color.WHITE);
                this.subtitleCustomTable = prefs.getBoolean("subtitle_custom_table", true);
                this.subtitleEncodings = prefs.getString("subtitle_encodings", "Default");
                this.subtitleFonts = prefs.getString("subtitle_fonts", "Default");
                this.subtitleSyncTimes = Integer.parseInt(prefs.getString("subtitle_synctimes", "500"));
                this.subtitleModes = prefs.getBoolean("subtitle_modes", false);
        		// The default font size depends on the device class: 36 on tablets and 22
        		// otherwise. A stored value wins in both cases.
        		if (MediaHelper.isTablet()) {
                	this.subtitleFontSize = prefs.getInt("subtitle_fontsize", 36);
        		} else {
                	this.subtitleFontSize = prefs.getInt("subtitle_fontsize", 22);
        		}
                // The defaults here (audiotrack and embeddedSubtitle true) differ from the field
                // initialisers (false). The initialisers only matter before this point.
                this.audioTrack = prefs.getBoolean("audiotrack", true);
                this.subtitle = prefs.getBoolean("subtitle", true);
                this.embeddedSubtitle = prefs.getBoolean("embeddedSubtitle", true);
                this.vobSubtitle = prefs.getBoolean("vobSubtitle", false);
                this.subtitleOrder = prefs.getInt("subtitle_order", 12);
                this.subtitleSavePosition = prefs.getInt("subtitle_save_position", this.subtitleSavePosition);
                this.subtitleGravity = prefs.getInt("subtitle_gravity", this.subtitleGravity);
                this.gestureUse = prefs.getBoolean("gesture_use", true);
                this.gestureSeekRow = prefs.getInt("gestureseek_row", 1);
                this.gestureLeftOptions = prefs.getInt("gesture_left_options", 1);
                this.gestureRightOptions = prefs.getInt("gesture_right_options", 2);
                this.backgroundPlay = prefs.getBoolean("backGround_play", false);
                this.screenOffMode = prefs.getBoolean("screenoff_mode", false);
                // Migrate the old volume booster option to the volume boost value
                if(prefs.getBoolean("volume_booster", false)) {
                    SharedPreferences.Editor ed = prefs.edit();
                    ed.putString("volume_boost", "2");
                    ed.remove("volume_booster");
                    ed.commit();
                }
                // The value is parsed as an int and widened to float, so "2" gives 2.0f. A
                // fractional string such as "1.5" would throw here.
                this.volumeBoost = Integer.parseInt(prefs.getString("volume_boost", "1"));

                // Screen size is read here and can be refreshed later by calling readDisplaySize
                // again, for example after a rotation.
                readDisplaySize();
                try {
                        ContentResolver cr = this.activity.getContentResolver();
                        // If either system setting is missing, SettingNotFoundException skips the
                        // rest of this block. brightnessMode then stays 0, brightness stays 255,
                        // and the stored dice_ overrides are not read.
                        this.brightnessMode = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE);
                        this.brightness = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
                        prefs = this.activity.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
                        // A mode stored by the player overrides the system brightness mode; the
                        // system value is only the default.
                        this.brightnessMode = prefs.getInt("dice_brightMode", this.brightnessMode);
                        // Mode 0 is manual: the stored or system value is clamped to 30..255, so
                        // 10 becomes 30 and 300 becomes 255. Any other mode is automatic and uses
                        // a fixed middle value of 128.
                        if (brightnessMode == 0) {
                                this.brightness = prefs.getInt("dice_brightValue", (int)this.brightness);
                                if (brightness < 30) {
                                        brightness = 30;
                                } else if (brightness > 255) {
                                        brightness = 255;
                                }
                        } else {
                                brightness = 128;
                        }
                } catch (Settings.SettingNotFoundException e) {
                        e.printStackTrace();
                }

                // Adjust for the subtitle offset
                applySubtitleOffset();
        }

        /**
         * Seek gesture row setting value.
         * @return Setting value
         */
        public final int getGestureSeekRow() {
                return gestureSeekRow;
        }

        /**
         * Subtitle placement alignment location.
         * @return Gravity value
         */
        public final int getSubtitleGravity() {
                return subtitleGravity;
        }

        /**
         * Gesture feature usage.
         * @return Gesture feature usage is true. None is false.
         */
        public final boolean isGestureUse() {
                return gestureUse;
        }

        /**
         * Set gesture feature usage.
         * @param gestureUse Gesture feature usage
         */
        public final void setGestureUse(boolean gestureUse) {
                this.gestureUse = gestureUse;
        }

        /**
         * Return the subtitle order setting.
         * @return Subtitle order
         */
        public final int getSubtitleOrder() {
                return subtitleOrder;
        }

        /**
         * Left zone gesture options.
         * @return Option value
         */
        public final int getGestureLeftOptions() {
                return gestureLeftOptions;
        }

        /**
         * Right zone gesture options.
         * @return Option value
         */
        public final int getGestureRightOptions() {
                return gestureRightOptions;
        }

        /**
         * Background play option.
         * @return Set true, if background play option enabled. Otherwise set false.
         */
        public final boolean isBackgroundPlay() {
                return backgroundPlay;
        }

        /**
         * Return the file information.
         * @return Media file information
         */
        public final MediaFileRouter getCurrentMedia() {
                return currentMedia;
        }

        /**
         * Return path of current media.
         * @return If available media, file path. Otherwise null.
         */
        public final String getMediaPath() {
                // This is the full name from the media object, which getMediaFileName shortens to
                // the part after the last '/'.
                return (currentMedia == null ? null : currentMedia.getFullPath());
        }

        /**
         * Return the file name.
         * @return File name
         */
        public final String getMediaFileName() {
                // Returns null when no media is open. Otherwise it returns the text after the last
                // '/': "dir/a.mp4" gives "a.mp4", and a name without '/' is returned whole,
                // because lastIndexOf gives -1 and substring(0) is used.
                String fileName = null;
                if (currentMedia != null) {
                        fileName = currentMedia.getFullPath();
                        int sep = fileName.lastIndexOf('/');
                        fileName = fileName.substring(sep + 1);
                }
                return fileName;
        }

        /**
         * Return screen lock state.
         * @return Set true, if screen locked. Otherwise set false.
         */
        public final boolean isScreenLocked() {
                // Read from the preferences on every call rather than cached, so a change stored
                // elsewhere shows up immediately.
                SharedPreferences prefs = activity.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
                return prefs.getBoolean("lock_screen", false);
        }

        /**
         * Return initialization state.
         * @return Set true, if initialized. Otherwise set false.
         */
        public final boolean isReady() {
                return ready;
        }

        /**
         * Return the audio track index saved for the current media.
         * @return Saved audio track index, or 0 without media
         */
        public final int getSavedAudioTrack() {
                return (currentMedia == null ? 0 : currentMedia.getAudioTrackIndex());
        }

        /**
         * Return the chosen subtitle tracks.
         * @return Subtitle selection, or null if not set
         */
        public final SubtitleSelection getSubtitleSelection() {
                // May be null until setSubtitleSelection is called, and again after it is cleared.
                return this.subtitleSelection;
        }

        /**
         * Clear the chosen subtitle tracks.
         */
        public final void clearSubtitleSelection() {
                this.subtitleSelection = null;
        }

        /**
         * Return the forced decoder.
         * @return Forced decoder
         */
        public final DecoderType getForcedDecoder() {
                return forcedDecoder;
        }

        /**
         * Return media playback position.
         * @return Playback position
         */
        public final long getPlaybackPosition() {
                return playbackPosition;
        }

        /**
         * Get decoding mode.
         * @return Decoder type
         */
        public final DecoderType getDecodeMode() {
                return this.decodeMode;
        }

        /**
         * Return the audio track count.
         * @return Audio track count
         */
        public final int getAudioTrackCount() {
                return audioTrackCount;
        }

        /**
         * Return the subtitle track count.
         * @return Subtitle track count
         */
        public final int getSubtitleTrackCount() {
                return subtitleTrackCount;
        }

        /**
         * Set the audio track count.
         * @param audioTrackCount Audio track count
         */
        public final void setAudioTrackCount(int audioTrackCount) {
                this.audioTrackCount = audioTrackCount;
        }

        /**
         * Set the subtitle track count.
         * @param subtitleTrackCount Subtitle track count
         */
        public final void setSubtitleTrackCount(int subtitleTrackCount) {
                this.subtitleTrackCount = subtitleTrackCount;
        }

        /**
         * Return the highest subtitle offset.
         * @return Highest subtitle offset
         */
        public final int getMaxSubtitleOffset() {
                return maxSubtitleOffset;
        }

        /**
         * Return the subtitle offset.
         * @return Subtitle offset
         */
        public final int getSubtitleOffset() {
                return subtitleOffset;
        }

        /**
         * Return the tracks of the playing media.
         * @return Track list
         */
        public final SubtitleTrackList getTrackList() {
                return trackList;
        }

        /**
         * Return gesture mode.
         * @return Gesture mode
         */
        public final GestureMode getGestureMode() {
                return gestureMode;
        }

        /**
         * Return the playback speed step.
         * @return Speed step
         */
        public final int getSpeedStep() {
                return speedStep;
        }

        /**
         * Return the highest playback speed step.
         * @return Highest speed step
         */
        public final int getMaxSpeedStep() {
                return maxSpeedStep;
        }

        /**
         * Return screen width pixel size.
         * @return Display width
         */
        public final int getScreenWidth() {
                return screenWidth;
        }

        /**
         * Return screen height pixel size.
         * @return Display height
         */
        public final int getScreenHeight() {
                return screenHeight;
        }

        /**
         * Return the manual or auto brightness setting.
         * @return 1 if automatic adjustment, otherwise 0.
         */
        public final int getBrightnessMode() {
                return brightnessMode;
        }

        /**
         * Return current brightness value.
         * @return Brightness value
         */
        public final float getBrightness() {
                return brightness;
        }

        /**
         * Return current audio level.
         * @return Current audio level
         */
        public final float getVolume() {
                return volume;
        }

        /**
         * Return maximum audio level.
         * @return Max audio level
         */
        public final float getMaxVolume() {
                // maxVolume is stored as an int and widened to float here.
                return maxVolume;
        }

        /**
         * Set audio level.
         * @param volume Audio level
         */
        public final void setVolume(float volume) {
                // Clamped to 0..maxVolume before it is applied. For example, with max 15, an input
                // of 20 gives 15 and -2 gives 0. The float is truncated when passed to the stream,
                // so 3.7 sets level 3.
                this.volume = volume;
                if (this.volume > maxVolume) {
                        this.volume = maxVolume;
                } else if (this.volume < 0) {
                        this.volume = 0;
                }
                // audioManager is used without a null check, so this requires that the service
                // lookup in the constructor succeeded.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)this.volume, 0);
                // ADJUST_SAME with flags 0 keeps the level as it is and shows no system volume UI.
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, 0);
        }

        /**
         * Set screen size.
         * @param screenSize Screen size
         */
        public final void setScreenSize(int screenSize) {
                this.screenSize = screenSize;
        }

        /**
         * Set the chosen subtitle tracks.
         * @param embedded whether the tracks are embedded
         * @param trackId first track index
         * @param secondTrackId second track index
         */
        public final void setSubtitleSelection(boolean embedded, int trackId, int secondTrackId) {
                // An existing selection is updated in place, so callers holding the instance from
                // getSubtitleSelection see the new values. A new one is created only when none is set.
                if (subtitleSelection == null) {
                        subtitleSelection = new SubtitleSelection(embedded, trackId, secondTrackId);
                } else {
                        subtitleSelection.embedded = embedded;
                        subtitleSelection.trackId = trackId;
                        subtitleSelection.secondTrackId = secondTrackId;
                }
        }

        /**
         * Set playback position.
         * @param position Playback position
         */
        public final void setPlaybackPosition(long position) {
                playbackPosition = position;
        }

        /**
         * Set the forced decoder.
         * @param decoderType Forced decoder
         */
        public final void setForcedDecoder(DecoderType decoderType) {
                forcedDecoder = decoderType;
        }

        /**
         * Read current display info
         */
        public final void readDisplaySize() {
                // Any failure is swallowed and the previous width and height are kept, which are 0
                // before the first successful read.
                try {
                        Display display = activity.getWindowManager().getDefaultDisplay();
                        screenWidth = display.getWidth();
                        screenHeight = display.getHeight();
                } catch (Exception ex) {
                }
        }

        /**
         * Save gesture mode.
         * @param mode Gesture mode
         */
        public final void setGestureMode(GestureMode mode) {
                gestureMode = mode;
        }

        /**
         * Set the tracks of the playing media.
         * @param tracks Track list
         */
        public final void setTrackList(SubtitleTrackList tracks) {
                trackList = tracks;
        }

        /**
         * Set screen rotation mode.
         * @param rotatingMode Screen rotation mode
         */
        public final void setRotation(String rotatingMode) {
                rotation = rotatingMode;
        }

        /**
         * Set brightness automatic adjustment mode.
         * @param enabled Set true, if enable adjustment.
         */
        public final void setBrightnessMode(boolean enabled) {
                // Stored as 1 for automatic and 0 for manual, the same encoding the constructor
                // checks. Memory only; it is not written to the preferences.
                this.brightnessMode = (enabled ? 1 : 0);
        }

        /**
         * Set brightness value.
         * @param value Brightness value
         */
        public final void setBrightness(float value) {
                // Clamped to 30..255, the same range the constructor uses, so 10 becomes 30. The
                // clamped value is truncated to int and committed synchronously as
                // dice_brightValue.
                this.brightness = value;
                if (this.brightness > 255f) {
                        this.brightness = 255f;
                } else if (this.brightness < 30f) {
                        this.brightness = 30f;
                }
                SharedPreferences prefs = activity.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("dice_brightValue", (int)brightness);
                editor.commit();
        }

        /**
         * Set subtitle charactor set.
         * @param encType Encoding type
         */
        public final void setSubtitleEncodings(String encType) {
                this.subtitleEncodings = encType;
                SharedPreferences prefs = activity.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // Persisted synchronously so the constructor's next read of subtitle_encodings
                // returns this value.
                editor.putString("subtitle_encodings", encType);
                editor.commit();
        }

        /**
         * Check the bold subtitle state.
         * @return Set true to bold
         */
        public final boolean isSubtitleBold() {
                return subtitleBold;
        }

        /**
         * Set subtitle bold state.
         * @param subtitleBold Subtitle bold state (true = on, false = off).
         */
        public final void setSubtitleBold(boolean subtitleBold) {
                this.subtitleBold = subtitleBold;
        }

        /**
         * Set decoding mode.
         * @param decodeMode Decoder mode
         */
        public final void setDecodeMode(DecoderType decodeMode) {
                this.decodeMode = decodeMode;
        }

        /**
         * 되감기/빨리감기 범위 설정
         * @return 설정 값
         */
        public final int getGestureSeekRanges() {
                return gestureSeekRanges;
        }

        /**
         * 되감기/빨리감기 범위 설정
         * @param mode 설정 값
         */
        public final void setGestureSeekRanges(int mode) {
                gestureSeekRanges = mode;
        }

        /**
         * Apply subtitle offset.
         */
        public final void applySubtitleOffset() {
                // Save mode 0 keeps one offset per orientation: portrait uses SubtitleOffset_X and
                // landscape uses SubtitleOffset_Y. A missing key keeps the current offset.
                if (subtitleSavePosition == 0) {
                        SharedPreferences prefs = this.activity.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
                        if (MediaHelper.isPortrait(this.activity)) {
                                subtitleOffset = prefs.getInt("SubtitleOffset_X", subtitleOffset);
                        } else {
                                subtitleOffset = prefs.getInt("SubtitleOffset_Y", subtitleOffset);
                        }
                } else if (subtitleSavePosition == 1 && this.currentMedia != null) {
                        this.subtitleOffset = this.currentMedia.getSubtitleOffset();
                }
                // Whichever source is used, the result is raised to at least 5, so 0 or a negative
                // value becomes 5.
                if (subtitleOffset < 5) {
                    subtitleOffset = 5;
                }
        }

        /**
         * Set subtitle fonts.
         * @param fontName Default font family name
         */
        public final void setSubtitleFonts(String fontName) {
                this.subtitleFonts = fontName;
        }

        /**
         * Get subtitle fonts.
         * @return Font family name
         */
        public final String getSubtitleFonts() {
                return subtitleFonts;
        }

        /**
         * Set subtitle shadow.
         * @param enabled Subtitle shadow (true = on, false = off).
         */
        public final void setSubtitleShadow(boolean enabled) {
                this.subtitleShadow = enabled;
        }

        /**
         * Check the subtitle shadow.
         * @return Subtitle shadow state
         */
        public final boolean isSubtitleShadow() {
                return subtitleShadow;
        }

        /**
         * 자막 외곽선 설정
         * @param mode 설정 값
         */
        public final void setSubtitleBorders(int mode) {
                this.subtitleBorders = mode;
        }

        /**
         * 자막 외곽선 설정
         * @return 설정 값
         */
        public final int getSubtitleBorders() {
                return subtitleBorders;
        }

        /**
         * 자막 테두리/그림자 처리 설정
         * @return 설정 상태
         */
        public final boolean isSubtitleModes() {
                return subtitleModes;
        }

        /**
         * 자막 글자 크기 설정
         * @return Font size
         */
        public final int getSubtitleFontSize() {
                return subtitleFontSize;
        }

        /**
         * 다국어 자막 설정
         * @return 설정 상태
         */
        public final boolean isSubtitleCustomTable() {
                return subtitleCustomTable;
        }

        /**
         * Fullscreen mode.
         * @return Fullscreen mode state
         */
        public final boolean isFullscreen() {
                return fullscreen;
        }

        /**
         * Open the media information for the given path.
         * @param path Media file path
         */
        public final void openMedia(String path) {
                if(activity != null) {
                    // Replaces any previously open media. With a null activity nothing changes and
                    // the old media stays current.
                    this.currentMedia = new MediaFileRouter(path, activity);
                }
        }

        /**
         * Set subtitle enabled or not.
         * @param enabled Subtitle enabled (true = on, false = off).
         */
        public final void setSubtitle(boolean enabled) {
                this.subtitle = enabled;
        }

        /**
         * Set forcing rendering or not.
         * @param force Forcing rendering
         */
        public final void setForceRender(boolean force) {
                forceRender = force;
        }

        /**
         * Set the player initialization state.
         * @param ready Initialization state (true = initialized, false = uninitialized).
         */
        public final void setReady(boolean ready) {
                this.ready = ready;
        }

        /**
         * Set the highest subtitle offset.
         * @param maxSubtitleOffset Highest subtitle offset
         */
        public final void setMaxSubtitleOffset(int maxSubtitleOffset) {
                this.maxSubtitleOffset = maxSubtitleOffset;
                // Negative offsets are clamped to 0, so -100 becomes 0. There is no upper bound.
                if (this.maxSubtitleOffset < 0) {
                        this.maxSubtitleOffset = 0;
                }
        }

        /**
         * Set the subtitle offset.
         * @param subtitleOffset Subtitle offset
         */
        public final void setSubtitleOffset(int subtitleOffset) {
                // Unlike applySubtitleOffset, this applies no minimum of 5. Values stored here are
                // raised to 5 only on the next load.
                this.subtitleOffset = subtitleOffset;
                // In mode 0 the key written depends on the current orientation, matching the key
                // applySubtitleOffset reads back.
                if (subtitleSavePosition == 0) {
                        SharedPreferences prefs = activity.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        if (MediaHelper.isPortrait(activity)) {
                                editor.putInt("SubtitleOffset_X", this.subtitleOffset);
                        } else {
                                editor.putInt("SubtitleOffset_Y", this.subtitleOffset);
                        }
                        editor.commit();
                } else if (subtitleSavePosition == 1 && this.currentMedia != null) {
                        // In mode 1 the value goes to the open media with the commit flag set, so
                        // it is saved right away. With no media it is kept in memory only.
                        this.currentMedia.setSubtitleOffset(subtitleOffset, true);
                }
        }

        /**
         * Subtitle encoding.
         * @return Encoding string
         */
        public final String getSubtitleEncodings() {
                return subtitleEncodings;
        }

        /**
         * Set the playback speed step.
         * @param speedStep Speed step
         */
        public final void setSpeedStep(int speedStep) {
                this.speedStep = speedStep;
        }

        /**
         * Set the highest playback speed step.
         * @param maxStep Highest speed step
         */
        public final void setMaxSpeedStep(int maxStep) {
                this.maxSpeedStep = maxStep;
        }

        /**
         * Set subtitle colour.
         * @param subtitleColor Subtitle colour
         */
        public final void setSubtitleColor(int subtitleColor) {
                this.subtitleColor = subtitleColor;
                SharedPreferences prefs = activity.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // Persisted synchronously under the key the constructor reads.
                editor.putInt("subtitle_color", this.subtitleColor);
                editor.commit();
        }

        /**
         * Get subtitle colour.
         * @return Subtitle colour
         */
        public final int getSubtitleColor() {
                return subtitleColor;
        }

        /**
         * Set embedded subtitle usage, whether active or not.
         * @param embeddedSubtitle Embedded subtitle usage (true = on, false = off)
         */
        public final void setEmbeddedSubtitle(boolean embeddedSubtitle) {
                this.embeddedSubtitle = embeddedSubtitle;
        }

        /**
         * Get screen size.
         * @return Screen size
         */
        public final int getScreenSize() {
                return screenSize;
        }

        /**
         * Get screen rotation mode.
         * @return Screen rotation mode
         */
        public final String getRotation() {
                return rotation;
        }

        /**
         * Check the embedded subtitle whether enabled.
         * @return Using embedded subtitle = true, otherwise false.
         */
        public final boolean isEmbeddedSubtitle() {
                return embeddedSubtitle;
        }

        /**
         * Set resize mode.
         * @param resizeMode Resize mode
         */
        public final void setResizeMode(int resizeMode) {
                this.resizeMode = resizeMode;
        }

        /**
         * Get resize mode.
         * @return Resize mode
         */
        public final int getResizeMode() {
                return resizeMode;
        }

        /**
         * Check the audio track option.
         * @return Audio track option
         */
        public final boolean isAudioTrack() {
                return audioTrack;
        }

        /**
         * Check the subtitle whether enabled.
         * @return Using subtitle = true, otherwise false.
         */
        public final boolean isSubtitle() {
                return subtitle;
        }

        /**
         * Set seek timeout.
         * @param seekTimeout Seek timeout
         */
        public final void setSeekTimeout(int seekTimeout) {
                this.seekTimeout = seekTimeout;
        }

        /**
         * Get seek timeout.
         * @return Seek timeout
         */
        public final int getSeekTimeout() {
                return seekTimeout;
        }

        /**
         * Hide controls.
         */
        public final void hideControls() {
                this.controlsVisible = false;
        }

        /**
         * Check controls states, whether visible.
         * @return Controls visible state
         */
        public final boolean isControlsVisible() {
                return controlsVisible;
        }

        /**
         * Check screen orientation locking.
         * @return Locking = true, otherwise false.
         */
        public final boolean isLockedOrientation() {
                return lockedOrientation;
        }

        /**
         * Set screen orientation locking.
         * @param lockedOrientation Orientation lock state
         */
        public final void setLockedOrientation(boolean lockedOrientation) {
                this.lockedOrientation = lockedOrientation;
        }

        /**
         * Set subtitle saving types
         * @param subtitleSavePosition Saving type
         */
        public final void setSubtitleSavePosition(int subtitleSavePosition) {
                this.subtitleSavePosition = subtitleSavePosition;
        }

        /**
         * Set subtitle gravity position
         * @param subtitleGravity Position
         */
        public final void setSubtitleGravity(int subtitleGravity) {
                this.subtitleGravity = subtitleGravity;
        }

        /**
         * Check the sleep.
         * @return Enabling sleep = true, otherwise = false.
         */
        public final boolean isSleepEnabled() {
                return sleepEnabled;
        }

        /**
         * Set subtitle order.
         * @param subtitleOrder The subtitle order.
         */
        public final void setSubtitleOrder(int subtitleOrder) {
                this.subtitleOrder = subtitleOrder;
        }

        /**
         * Set subtitle sync time.
         * @param subtitleSyncTimes The subtitle sync time.
         */
        public final void setSubtitleSyncTimes(int subtitleSyncTimes) {
                this.subtitleSyncTimes = subtitleSyncTimes;
        }

        /**
         * Get subtitle sync time.
         * @return The subtitle sync time.
         */
        public final int getSubtitleSyncTimes() {
                return subtitleSyncTimes;
        }

        /**
         * Set subtitle font size.
         * @param subtitleFontSize The subtitle font size.
         */
        public final void setSubtitleFontSize(int subtitleFontSize) {
                this.subtitleFontSize = subtitleFontSize;
                SharedPreferences prefs = activity.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // Persisted synchronously. Once stored, this value replaces the device-dependent
                // default of 22 or 36.
                editor.putInt("subtitle_fontsize", this.subtitleFontSize);
                editor.commit();
        }

        /**
         * Check the prepared state.
         * @return Prepared state
         */
        public final boolean isPrepared() {
                return prepared;
        }

        /**
         * Set the prepared state.
         * @param prepared Prepared state
         */
        public final void setPrepared(boolean prepared) {
                this.prepared = prepared;
        }

        /**
         * VOB subtitle enabled or not.
         * @return VOB subtitle enabled = true, otherwise false.
         */
        public final boolean isVobSubtitle() {
                return vobSubtitle;
        }

        /**
         * 다중 트랙 설정
         * @param index The track index.
         */
        public final void saveAudioTrack(int index) {
                // Failures from the media while selecting the track are swallowed, and with no
                // media open this does nothing.
                try {
                        if (this.currentMedia != null) {
                                this.currentMedia.setAudioTrackIndex(index);
                        }
                } catch (Exception ex) {
                }
        }

        /**
         * 멀티 트랙 인덱스 값 얻기
         * @return 현재 선택된 트랙 인덱스 값
         */
        public final int getAudioTrackIndex() {
                return audioTrackIndex;
        }

        /**
         * 멀티 트랙 인덱스 값 저장
         * @param audioTrackIndex Audio track index
         */
        public final void setAudioTrackIndex(int audioTrackIndex) {
                this.audioTrackIndex = audioTrackIndex;
        }

        public final boolean isScreenOffMode() {
                return screenOffMode;
        }

        /**
         * Get Volume boost
         * @return Volume boost
         */
        public final float getVolumeBoost() {
                // Holds the whole-number boost read in the constructor, for example 2.0 after the
                // old option is migrated.
                return volumeBoost;
        }

        /**
         * Check gesture lock.
         * @return Gesture locking = true, otherwise false.
         */
        public final boolean isLocked() {
                return locked;
        }

        /**
         * Set gesture lock.
         * @param locked Gesture lock
         */
        public final void setLocked(boolean locked) {
                this.locked = locked;
        }

        /**
         * Set the first chosen subtitle track.
         * @param trackId first track index
         */
        public final void setSubtitleTrackId(int trackId) {
                // Does nothing when no selection is set; it never creates one.
                if (subtitleSelection != null) subtitleSelection.trackId = trackId;
        }

        /**
         * Set sleep mode.
         * @param sleepEnabled Enabling sleep
         */
        public final void setSleepEnabled(boolean sleepEnabled) {
                this.sleepEnabled = sleepEnabled;
        }

        /**
         * Set seek gesture row.
         * @param row gesture seek row
         */
        public final void setGestureSeekRow(int row) {
                this.gestureSeekRow = row;
        }

        /**
         * Set option of left zone gesture.
         * @param option gesture option
         */
        public final void setGestureLeftOptions(int option) {
                this.gestureLeftOptions = option;
        }

        /**
         * Set option of right zone gesture.
         * @param option gesture option
         */
        public final void setGestureRightOptions(int option) {
                this.gestureRightOptions = option;
        }

        /**
         * Set fullscreen mode.
         * @param fullscreen Fullscreen mode option
         */
        public final void setFullscreen(boolean fullscreen) {
                this.fullscreen = fullscreen;
        }

        /**
         * Check back key protection.
         * @return Protection is true. None is false.
         */
        public final boolean isBackKeyProtect() {
                return backKeyProtect;
        }

        /**
         * Check continuation of viewing.
         * @return Continuation of viewing is true. None is false.
         */
        public final boolean isContinuation() {
                return continuation;
        }
}
