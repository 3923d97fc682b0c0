/*
 * Callbacks that a connection dialog's host receives; ConnectCancelListener calls onCancel when
 * the dialog is cancelled.
 */
package com.lantalia.mediaplayer;

public interface ConnectionListener {
	void onConnect(ConnectionInfo info);
	void onSave(ConnectionInfo info);
	void onCancel();
}
