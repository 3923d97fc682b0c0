/*
 * Modes that PlayerOverlay.applyVisibility maps to show, lock, hide or center-message steps.
 */
package com.lantalia.mediaplayer;

enum ControlVisibility 
{
	UNLOCK_SHOW, LOCK_SHOW, HIDE, HIDE_WITHOUT_SYSTEMUI, SHOW_CENTER;
}
