package com.lantalia.mediaplayer;

/**
 * Receives the dialog result. The boolean is the resume flag that was passed to show.
 */
public interface SubtitleSelectionListener {

    void onDismiss();

    void onSubtitleChanged(boolean resume);
}
