package com.lantalia.mediaplayer;

/**
 * Receiver for selections in FileBrowser object
 *
 */
public interface FileSelectionListener
{
    /**
     * User has chosen a file or directory
     */
    public void onSelect(String path);

    /**
     * User has cancelled the operation
     */
    public void onCancel();
}
