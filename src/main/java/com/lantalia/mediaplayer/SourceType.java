/*
 * Media source kinds; MediaFileRouter assigns all of them except DummyFolder from the path scheme.
 */
package com.lantalia.mediaplayer;

/**
 * @see MediaFileRouter
 */
public enum SourceType
{
    FILE,
    HTTP,
    Samba,
    FTP,
    Custom,
    DummyFolder,
    Unknown,
}
