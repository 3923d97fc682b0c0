/*
 * Callback taking two integer codes and returning a boolean result.
 */
package com.lantalia.mediaplayer;

public interface ErrorCallback {
    boolean onError(int what, int extra);
}
