package com.lantalia.mediaplayer;

/**
 * File extension type
 * @see FileBrowser
 */
public enum FileExtensionType
{
    FileExtensionType_Subtitle,
    FileExtensionType_Font,
    /**
     * Not listed in matchesFilter, so in this mode no file passes and only folders are shown.
     */
    FileExtensionType_Directory,
}
