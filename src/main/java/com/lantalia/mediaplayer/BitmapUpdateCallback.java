/*
 * Callback type that declares no methods, so implementers owe nothing.
 */
package com.lantalia.mediaplayer;

public interface BitmapUpdateCallback {

}
