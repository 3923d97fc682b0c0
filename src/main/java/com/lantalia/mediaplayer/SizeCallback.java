/*
 * Callback receiving a new width and height as two integers.
 */
package com.lantalia.mediaplayer;

public interface SizeCallback {
    void onSizeChanged(int width, int height);
}
