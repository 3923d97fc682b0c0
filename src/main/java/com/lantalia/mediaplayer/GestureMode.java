/*
 * Four mode constants: NONE, VOLUME, BRIGHT and SEEK.
 */
package com.lantalia.mediaplayer;

public enum GestureMode {
    NONE, VOLUME, BRIGHT, SEEK;
}
