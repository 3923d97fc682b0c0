/*
 * Handles the confirm button of the connection dialog. It reads the form widgets captured at
 * construction, normalizes the URL for the protocol held in the static ConnectInfoDialog.type, and
 * checks the required fields. It then hands a new ConnectionInfo to
 * ConnectInfoDialog.notifyListener. A validation error shows a short Toast and ends the click
 * without notifying, because each nested break leaves the switch.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.lantalia.mediaplayer.dice.R;

final class ConnectDialogClickListener implements DialogInterface.OnClickListener {
	final ConnectInfoDialog host;
	
	private final EditText portInput;
	private final EditText userIdInput; 
	private final EditText passwordInput; 
	private final CheckBox anonymousBox;
	private final EditText urlInput;
	private final Spinner encodingSpinner;
	private final CheckBox activeModeBox;
	
	
	ConnectDialogClickListener (
			ConnectInfoDialog host,
			EditText urlInput,
			CheckBox anonymousBox, EditText userIdInput, EditText passwordInput,
			EditText portInput, Spinner encodingSpinner, CheckBox activeModeBox) 
	{
		this.host = host;
		this.urlInput = urlInput;
		this.anonymousBox = anonymousBox;
		this.userIdInput = userIdInput;
		this.passwordInput = passwordInput;
		this.portInput = portInput;
		this.encodingSpinner = encodingSpinner;
		this.activeModeBox = activeModeBox;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The branch is chosen by a static field on ConnectInfoDialog, not by this host instance;
		// any other type falls to default and does nothing.
		switch (ConnectInfoDialog.type) {
			case Http: {
				String stringUrl = urlInput.getText().toString();
				if (stringUrl != null && stringUrl.length() > 0) {
					if (!stringUrl.startsWith("http://") && !stringUrl.startsWith("udp://")) {
						stringUrl = "http://" + stringUrl;
					}
					// Unlike the Samba branch, the Http and Ftp branches skip notifyListener
					// entirely when the host has no listener.
					if (host.listener != null)  {
						ConnectionInfo info = new ConnectionInfo(ConnectionType.Http, stringUrl);
						ConnectInfoDialog.notifyListener(host, info);
					}
				} else {
					String temp = MediaHelper.getStringOrDefault(host.context, R.string.popup_error_url_empty, "Error URL is Empty");
					Toast.makeText(host.context, temp, Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case Samba: {
				String stringUrl = urlInput.getText().toString();
				if (stringUrl != null && stringUrl.length() > 0) {
				
					if (!stringUrl.startsWith("smb://") && !stringUrl.startsWith("samba://")) {
						stringUrl = "smb://" + stringUrl;
					}
	
					stringUrl = stringUrl.replace("samba://", "smb://");
					
					if(!stringUrl.endsWith("/")) {
						stringUrl += "/";
					}
	
					String stringUserId = ""; 
					String stringPasswd = ""; 
					// With the anonymous box checked, user ID and password stay empty strings;
					// otherwise an empty user ID is rejected, while an empty password is allowed.
					if(!anonymousBox.isChecked()) {
						stringUserId = userIdInput.getText().toString();
						if(stringUserId != null && stringUserId.length() > 0) {
							stringPasswd = passwordInput.getText().toString();
							if(stringPasswd == null) {
								stringPasswd = "";
							}
						} else {
							String temp = MediaHelper.getStringOrDefault(host.context, R.string.popup_error_id_empty, "Error ID is Empty");
							Toast.makeText(host.context, temp, Toast.LENGTH_SHORT).show();
							// This break exits the whole switch case, so no ConnectionInfo is
							// created.
							break;
						}
					}
					ConnectionInfo info = new ConnectionInfo(ConnectionType.Samba, stringUrl, stringUserId, stringPasswd, "");
					ConnectInfoDialog.notifyListener(host, info);
					
				} else {
					String temp = MediaHelper.getStringOrDefault(host.context, R.string.popup_error_url_empty, "Error URL is Empty");
					Toast.makeText(host.context, temp, Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case Ftp: {
				String stringUrl = urlInput.getText().toString();
				if (stringUrl != null && stringUrl.length() > 0) {
				
					if (!stringUrl.startsWith("ftp://")) {
						stringUrl = "ftp://" + stringUrl;
					}
					if (stringUrl.endsWith("/")) {
						stringUrl = stringUrl.substring(0, stringUrl.lastIndexOf("/"));
					}
	
					String stringUserId = ""; 
					String stringPasswd = ""; 
					if(!anonymousBox.isChecked()) {
						stringUserId = userIdInput.getText().toString();
						if(stringUserId != null && stringUserId.length() > 0) {
							stringPasswd = passwordInput.getText().toString();
							if(stringPasswd == null) {
								stringPasswd = "";
							}
						} else {
							String temp = MediaHelper.getStringOrDefault(host.context, R.string.popup_error_id_empty, "Error ID is Empty");
							Toast.makeText(host.context, temp, Toast.LENGTH_SHORT).show();
							break;
						}
					}
					
					String stringPort = portInput.getText().toString();
					// An empty port falls back to 21; the parse below only checks that the text is
					// an int, and the port is kept as the original string.
					if(stringPort == null || stringPort.length() <= 0) {
						stringPort = "21";
					}
					
					try {
						Integer.parseInt(stringPort);
					} catch (Exception e) {
						String temp = MediaHelper.getStringOrDefault(host.context, R.string.popup_error_port_not_number, "Error, please check port");
						Toast.makeText(host.context, temp, Toast.LENGTH_SHORT).show();
						break;
					}
	
					String[] encodings = MediaHelper.getSubtitleEncodings(host.context);
					// The spinner position indexes the array from
					// MediaHelper.getSubtitleEncodings, so the spinner must list the same entries
					// in the same order.
					String stringEncoding = encodings[encodingSpinner.getSelectedItemPosition()]; 
					if (host.listener != null)  {
						// The entry that MediaHelper.isDefaultTitle recognizes is stored as the
						// literal "Default" instead of its displayed text.
						if (MediaHelper.isDefaultTitle(host.context, stringEncoding)) {
							stringEncoding = "Default";
						}
						boolean activeMode = activeModeBox.isChecked();
						ConnectionInfo info = new ConnectionInfo(
								ConnectionType.Ftp, stringUrl, stringPort, stringUserId, stringPasswd, stringEncoding, activeMode);
						ConnectInfoDialog.notifyListener(host, info);
					}
					
				} else {
					String temp = MediaHelper.getStringOrDefault(host.context, R.string.popup_error_url_empty, "Error URL is Empty");
					Toast.makeText(host.context, temp, Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
		}
	}
	
}
