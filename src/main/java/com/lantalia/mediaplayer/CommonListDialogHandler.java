/*
 * Reacts to events from the media list screen by updating the action bar, showing dialogs and
 * starting playback. It holds the owning CommonListActivity and keeps per-play choices on it: the
 * decoder, the subtitle path and the seek position. onPlayRequested packs these into the player
 * intent and then resets them. Each dialog button gets a small listener object that takes this
 * handler, which gives it the activity. The file info event reads metadata through a
 * MediaMetadataRetriever, stores the parsed counts back on the item, and lists them in a dialog.
 */
package com.lantalia.mediaplayer;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lantalia.mediaplayer.dice.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

final class CommonListDialogHandler implements ListEvents
{
    /**
     * Every event reads or writes state on this activity, and the dialog listeners created below
     * reach the activity through this field.
     */
    final CommonListActivity activity;

    CommonListDialogHandler(CommonListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onDirectoryChanged()
    {
        try
        {
            // Works on the list at the activity's static selected index; any exception in this
            // method is swallowed and the action bar stays as it was.
            MediaFileList mediaList = CommonListActivity.getEntry(CommonListActivity.m_selected_item);
            if(activity.actionBar != null)
            {
                // Up navigation is offered only below the root path and never for a media store
                // list; the display name is refreshed only when an action bar exists.
                if(mediaList.getRootPath().equals(mediaList.getCurrentPath()) || mediaList.isMediaStore())
                    activity.actionBar.setHomeAsUpEnabled(false);
                else
                    activity.actionBar.setHomeAsUpEnabled(true);
                mediaList.updateDisplayName(mediaList.getCurrentPath());
            }
        }
        catch(Exception exception) { }
        return;
    }

    @Override
    public final void onFileInfoRequested(MediaFileRouter selectedItem)
    {
        try
        {
            // Rows are added in display order: name and size always, then duration, resolution and
            // track groups as far as the metadata allows. An exception anywhere in this method
            // skips the dialog entirely.
            ArrayList infoMap = new ArrayList();
            infoMap.add(new FileInfoEntry(activity, "Name", selectedItem.getName()));
            infoMap.add(new FileInfoEntry(activity, "Size", selectedItem.getSizeText()));

            String time = "";
            String codecId = "";
            String audioTrackCount = "";
            String subtitleTrackCount = "";

            Vector trackInfoList = null;
            String availableWidth = null;
            String availableHeight = null;
            // If a read below fails, the strings keep their defaults: empty for duration and
            // counts, and null for width, height and the track list. The later parse and null
            // checks then fall through.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try
            {
                retriever.setDataSource(selectedItem.getFullPath());
                time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                audioTrackCount = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_NUM_AUDIO_TRACKS);
                subtitleTrackCount = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_NUM_SUBTITLE_TRACKS);
                codecId = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_NUM_CODECID);
                availableWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DISPLAY_WIDTH);
                availableHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DISPLAY_HEIGHT);

                trackInfoList = retriever.getTrackInfo();
            }
            catch(IllegalArgumentException e) {  }
            catch(RuntimeException e1) { e1.printStackTrace(); }
            finally {
                // Release runs in finally, so the retriever is freed even after a failed read; a
                // failing release is ignored.
                try {
                    retriever.release();
                } catch (RuntimeException ex) { }
            }

            try
            {
                // The setters run in order and one shared catch covers them, so a missing or
                // unparsable field stops the later ones. An empty duration, for example, skips
                // the track counts, codec id and release together.
                selectedItem.setDuration(Long.parseLong(time), false);
                selectedItem.setAudioTrackCount(Integer.parseInt(audioTrackCount), false);
                selectedItem.setSubtitleTrackCount(Integer.parseInt(subtitleTrackCount), false);
                selectedItem.setCodecId(Integer.parseInt(codecId), false);
                selectedItem.saveState();
            }
            catch(Exception e) { }

            // The duration is read back from the item, so a failed parse shows the value it held
            // before. Milliseconds become whole seconds; for example, 125400 ms gives 125.
            long timeInSec = (long)(selectedItem.getDuration() * 0.001);
            infoMap.add(new FileInfoEntry(activity, "Duration", CommonListActivity.formatDuration(timeInSec)));

            // Both dimensions must be known; a width of 1920 and a height of 1080 give the row
            // 1920 X 1080.
            if(availableWidth != null && availableHeight != null)
                infoMap.add(new FileInfoEntry(activity, "Resolution", (new StringBuilder()).append(availableWidth).append(" X ").append(availableHeight).toString()));

            String videoInfo = "";
            String audioInfo = "";
            String subtitleInfo = "";
            if(trackInfoList != null && trackInfoList.size() > 0)
            {
                for(int index = 0; index < trackInfoList.size(); index++)
                {
                    // Each entry is split at its first two commas, and its first character picks
                    // the group. For "1, aac, stereo" at index 1, firstLoc is 1 and secondLoc is
                    // 6, so the name is substring(3, 6) = "aac". The extra text ", stereo" follows
                    // it, giving "Track#1 aac, stereo". Entries with other prefixes are skipped.
                    String trackInfo = (String)trackInfoList.get(index);
                    int firstLoc = -1;
                    int secondLoc = -1;
                    if(trackInfo == null)
                        continue;
                    firstLoc = trackInfo.indexOf(",");
                    if(firstLoc != -1)
                        secondLoc = trackInfo.indexOf(",", firstLoc + 1);
                    if(trackInfo.startsWith("0"))
                    {
                        // Lines within a group are joined by newlines; video lines show only the
                        // text between the two commas.
                        if(videoInfo.length() > 0)
                            videoInfo = (new StringBuilder(String.valueOf(videoInfo))).append("\n").toString();
                        videoInfo = (new StringBuilder(String.valueOf(videoInfo))).append("Track#").append(index).append(" ").append(trackInfo.substring(firstLoc + 2, secondLoc)).toString();
                        continue;
                    }
                    if(trackInfo.startsWith("1"))
                    {
                        if(audioInfo.length() > 0)
                            audioInfo = (new StringBuilder(String.valueOf(audioInfo))).append("\n").toString();
                        String extraInfo = trackInfo.substring(secondLoc);
                        // A trailing UnKnown drops the whole extra part, leaving only the name.
                        if(extraInfo.endsWith("UnKnown"))
                            extraInfo = "";
                        audioInfo = (new StringBuilder(String.valueOf(audioInfo))).append("Track#").append(index).append(" ").append(trackInfo.substring(firstLoc + 2, secondLoc)).append(extraInfo).toString();
                    } else
                    if(trackInfo.startsWith("3"))
                    {
                        if(subtitleInfo.length() > 0)
                            subtitleInfo = (new StringBuilder(String.valueOf(subtitleInfo))).append("\n").toString();
                        String extraInfo = trackInfo.substring(secondLoc);
                        if(extraInfo.endsWith("UnKnown"))
                            extraInfo = "";
                        subtitleInfo = (new StringBuilder(String.valueOf(subtitleInfo))).append("Track#").append(index).append(" ").append(trackInfo.substring(firstLoc + 2, secondLoc)).append(extraInfo).toString();
                    }
                }

                // Empty groups add no row.
                if(videoInfo.length() > 0)
                    infoMap.add(new FileInfoEntry(activity, "VideoInfo", videoInfo));
                if(audioInfo.length() > 0)
                    infoMap.add(new FileInfoEntry(activity, "AudioInfo", audioInfo));
                if(subtitleInfo.length() > 0)
                    infoMap.add(new FileInfoEntry(activity, "subtitleInfo", subtitleInfo));
            }
            FileInfoAdapter infoAdapter = new FileInfoAdapter(activity, activity.hostContext, infoMap);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity.hostContext);
            builder.setTitle(R.string.menu_fileinfo_title);
            // No click listener is set for the rows and both buttons are null, so the list is for
            // display only.
            builder.setAdapter(infoAdapter, null);
            builder.setPositiveButton(null, null);
            builder.setNegativeButton(null, null);
            builder.show();
        }
        catch(Exception exception) { }
        return;
    }

    @Override
    public final void onStartPositionRequested(MediaFileList mediaList, MediaFileRouter selectedItem)
    {
        // defaultDuration holds seconds; 600 stays when the item reports no positive duration.
        activity.defaultDuration = 600L;

        long duration = 0L;

        try
        {
            duration = selectedItem.getDuration();
            Long.toString(duration);
        }
        catch(Exception exception) {}

        // The saved position in milliseconds becomes whole seconds.
        long startTime = selectedItem.getPlaybackPosition() / 1000L;

        LayoutInflater inflater = (LayoutInflater)activity.getSystemService("layout_inflater");
        View startTimeLayout = inflater.inflate(R.layout.layout_set_starttime, null);
        SeekBar startTimeSeekBar = (SeekBar)startTimeLayout.findViewById(R.id.starttime_progress);
        // The label is stored on the activity rather than locally, so other code holding the
        // activity can update it.
        activity.startTimeView = (TextView)startTimeLayout.findViewById(R.id.starttime_textview);
        // With a maximum of 100, the progress reads as a percentage of the length.
        startTimeSeekBar.setMax(100);
        activity.startTimeView.setText(CommonListActivity.formatDuration(startTime));
        if(duration > 0L)
        {
            // Progress is startTime over the length in percent; for example, 90 s into 360 s gives
            // 25.
            activity.defaultDuration = duration / 1000L;
            activity.startTimeView.setText(CommonListActivity.formatDuration(startTime));
            // A duration under 1000 ms makes defaultDuration zero; the bar then stays at 0.
            startTimeSeekBar.setProgress(activity.defaultDuration > 0L ? (int)((startTime * 100L) / activity.defaultDuration) : 0);
        } else
        {
            // Without a known length, the label and the bar both start at zero, whatever position
            // is saved.
            activity.startTimeView.setText(CommonListActivity.formatDuration(0L));
            startTimeSeekBar.setProgress(0);
        }
        startTimeSeekBar.setOnSeekBarChangeListener(new SeekBarProgressListener(this));

        AlertDialog.Builder startTimeDialog = new AlertDialog.Builder(activity.hostContext);
        startTimeDialog.setTitle(R.string.menu_start_position_dialog_title);
        startTimeDialog.setMessage(R.string.menu_start_position_dialog_message);
        // OK passes the item and its list to TimeInputConfirmListener; cancel goes only to
        // DialogDismissListener.
        startTimeDialog.setPositiveButton(R.string.ok_title, new TimeInputConfirmListener(this, selectedItem, mediaList));
        startTimeDialog.setNegativeButton(R.string.cancel_title, new DialogDismissListener(this));
        startTimeDialog.setView(startTimeLayout);
        startTimeDialog.show();
    }

    @Override
    public final void onPlayerChoiceRequested(MediaFileList selectedList, int selectedCodec)
    {
        // selectedCodec is used twice: once as the decoder and once as the preselected row.
        AlertDialog.Builder playerDialog = new AlertDialog.Builder(activity.hostContext);
        playerDialog.setTitle(R.string.menu_select_player_title);
        // The chosen decoder is recorded at once, so cancelling must reset chosenDecoder.
        activity.chosenDecoder = DecoderType.fromCode(selectedCodec);
        // Network entries, those with an index past m_select_maxcount and a current entry, get the
        // network player list and ForceCodecListener; all others get PlayerChoiceListener.
        if(CommonListActivity.m_selected_item > CommonListActivity.m_select_maxcount && CommonListActivity.pLast != null)
            playerDialog.setSingleChoiceItems(R.array.players_network, selectedCodec, new ForceCodecListener(this));
        else
            playerDialog.setSingleChoiceItems(R.array.players, selectedCodec, new PlayerChoiceListener(this));
        playerDialog.setPositiveButton(R.string.ok_title, new PlayerDialogOkListener(this, selectedList));
        // Back or an outside touch routes to PlayerDialogCancelListener, since this dialog has no
        // negative button.
        playerDialog.setOnCancelListener(new PlayerDialogCancelListener(this));
        playerDialog.show();
    }

    @Override
    public final void onPlayRequested(String path)
    {
        // Each per-play choice is one-shot: it is added to the intent only when set, then reset to
        // UNKNOWN, null or -1 before the player starts, so the next play begins without it.
        Intent intent = new Intent(activity, PlayerActivity.class);
        intent.putExtra("FILE_PATH", path);
        if(activity.chosenDecoder != DecoderType.UNKNOWN)
            intent.putExtra("SELECTED_FORCECODEC", activity.chosenDecoder.getCode());
        activity.chosenDecoder = DecoderType.UNKNOWN;

        if(activity.subtitlePath != null)
        {
            intent.putExtra("SELECTED_SUBTITLE_PATH", activity.subtitlePath);
            activity.subtitlePath = null;
        }
        if(activity.seek_position != -1L)
        {
            intent.putExtra("SELECTED_FORCEPOSITION", activity.seek_position);
            activity.seek_position = -1L;
        }
        activity.startActivity(intent);
    }

    @Override
    public final void onRefreshComplete()
    {
        // Rebuilds the options menu after a refresh.
        activity.invalidateOptionsMenu();
    }

    @Override
    public final void onDeleteRequested(MediaFileList mediaList, MediaFileRouter selectedItem)
    {
        File contentFile = new File(selectedItem.getFullPath());
        // Write access on the file is the test; without it, an info dialog with only OK is shown
        // and nothing is deleted.
        if(!contentFile.canWrite())
            (new AlertDialog.Builder(activity.hostContext)).setTitle(R.string.info_menu_title).setMessage(R.string.error_cannot_deletefile).setPositiveButton(R.string.ok_title, new DialogCloseListener(this)).show();
        else
        {
            AlertDialog.Builder deleteDialog = new AlertDialog.Builder(activity.hostContext);
            deleteDialog.setTitle(R.string.menu_delete_dialog_title);
            // The confirmation shows the item's name as its message, and the deletion itself is
            // left to DeleteFileConfirmListener.
            deleteDialog.setMessage(selectedItem.getName());
            deleteDialog.setPositiveButton(R.string.ok_title, new DeleteFileConfirmListener(this, selectedItem, mediaList));
            deleteDialog.setNegativeButton(R.string.cancel_title, new DeleteCancelListener(this));
            deleteDialog.show();
        }
    }

    @Override
    public final void onSubtitleSelected(String path)
    {
        // The path is held until the next onPlayRequested, which passes it on and clears it; a
        // second selection before playing replaces the first.
        activity.subtitlePath = path;
    }

    @Override
    public final void onConnectionLost()
    {
        AlertDialog.Builder retryPrompt = new AlertDialog.Builder(activity.hostContext);
        // The prompt is not cancelable, so it ends only through the retry or cancel listener.
        retryPrompt.setTitle("Error").setMessage(R.string.popup_error_login).setCancelable(false).setPositiveButton(R.string.ok_title, new LoginRetryListener(this)).setNegativeButton(R.string.cancel_title, new LoginCancelListener(this)).show();
    }

    @Override
    public final void onStatusChanged(String status)
    {
        // Status text replaces the title only when an action bar exists.
        if(activity.actionBar != null)
            activity.actionBar.setTitle(status);
    }

    @Override
    public final void onConnectError()
    {
        try
        {
            AlertDialog.Builder errorDialog = new AlertDialog.Builder(activity.hostContext);
            // Not cancelable and with only one button, so the dialog is closed only through
            // ConnectErrorRetryListener.
            errorDialog.setTitle("Error").setMessage(R.string.popup_error_connect_server).setCancelable(false).setPositiveButton(R.string.ok_title, new ConnectErrorRetryListener(this)).show();
        }
        catch(Exception exception) { }
    }

    @Override
    public final void onWifiRequired()
    {
        // Failures while building or showing the notice are swallowed.
        try {
            AlertDialog.Builder noticeDialog = new AlertDialog.Builder(activity.hostContext);
            noticeDialog.setTitle(R.string.info_menu_title).setMessage(R.string.popup_check_wifi_state).setPositiveButton(R.string.ok_title, new WifiNoticeListener(this)).show();
        }
        catch(Exception exception) { }
    }

    @Override
    public final void onBucketsChanged()
    {
        // Redrawing the bucket view is left to the activity.
        activity.updateBucketView();
    }
}
