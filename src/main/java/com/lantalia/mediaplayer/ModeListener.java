/*
 * Receives the decoder type the player should switch to.
 */
package com.lantalia.mediaplayer;

public interface ModeListener {
   void onModeChanged(DecoderType codecType);
}
