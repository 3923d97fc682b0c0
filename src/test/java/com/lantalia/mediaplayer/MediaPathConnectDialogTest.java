/*
 * Exercises the connection dialog that "add" opens for Samba, FTP and HTTP, using
 * MediaPathActivityTest's helpers to start the list and type into fields. It checks which fields
 * each kind shows and how the anonymous and hide-password boxes change them. It also checks the
 * toast each kind of invalid input gives, and how the typed URL, port and options end up in
 * ConnectionStore.
 */
package com.lantalia.mediaplayer;

import static com.lantalia.mediaplayer.Device.*;
import static com.lantalia.mediaplayer.MediaPathActivityTest.add;
import static com.lantalia.mediaplayer.MediaPathActivityTest.start;
import static com.lantalia.mediaplayer.MediaPathActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.lantalia.mediaplayer.dice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MediaPathConnectDialogTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * True only for VISIBLE; GONE and INVISIBLE both count as hidden.
	 */
	private static boolean shown(AlertDialog dialog, int id) {
		return dialog.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * setChecked runs the box's change listener, so the dialog reacts as it would to a tap.
	 */
	private static void check(AlertDialog dialog, int id, boolean checked) {
		((CheckBox) dialog.findViewById(id)).setChecked(checked);
	}

	/**
	 * The entry at the highest index in store order; since the store is kept in its own order,
	 * this is not always the entry just added (see the second Samba entry below).
	 */
	private ConnectionInfo last() {
		ConnectionStore store = new ConnectionStore(context);
		return store.count() == 0 ? null : store.getConnection(store.count() - 1);
	}

	@Test
	public void ftpDialogFieldsNoticesAndSave() {
		MediaPathActivity activity = start();
		AlertDialog ftp = add(activity, 2);
		// A new FTP dialog is titled "FTP", starts with port 21 and shows the encoding,
		// active-mode and user fields.
		assertEquals("FTP", org.robolectric.Shadows.shadowOf(ftp).getTitle().toString());
		assertEquals("21", ((EditText) ftp.findViewById(R.id.portedittext)).getText().toString());
		assertTrue(shown(ftp, R.id.encodingspinner) && shown(ftp, R.id.isActiveMode) && shown(ftp, R.id.useridedittext));

		// anonymous hides the credentials, and brings them back
		check(ftp, R.id.anonymouscheckbox, true);
		// With anonymous checked, the user and password fields, their labels and the hide box are
		// all hidden.
		for (int id : new int[] { R.id.useridtextview, R.id.useridedittext, R.id.pathwdtextview, R.id.pathwdedittext, R.id.hidepasswdcheckbox }) {
			assertFalse(shown(ftp, id));
		}
		check(ftp, R.id.anonymouscheckbox, false);
		assertTrue(shown(ftp, R.id.useridedittext) && shown(ftp, R.id.pathwdedittext) && shown(ftp, R.id.hidepasswdcheckbox));

		// the password is masked until "hide" is cleared
		EditText password = (EditText) ftp.findViewById(R.id.pathwdedittext);
		// Only the variation bits are compared, since other input type bits are set too.
		assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType() & InputType.TYPE_MASK_VARIATION);
		check(ftp, R.id.hidepasswdcheckbox, false);
		assertEquals(InputType.TYPE_TEXT_VARIATION_NORMAL, password.getInputType() & InputType.TYPE_MASK_VARIATION);

		// Empty URL gives url-empty; a URL with neither user nor anonymous gives id-empty; "2l" as
		// port gives port-not-number. None of the three saves an entry.
		ok(ftp);
		assertEquals(context.getString(R.string.popup_error_url_empty), ShadowToast.getTextOfLatestToast());
		ftp = add(activity, 2);
		type(ftp, R.id.pathedittext, "127.0.0.1");
		ok(ftp);
		assertEquals(context.getString(R.string.popup_error_id_empty), ShadowToast.getTextOfLatestToast());
		ftp = add(activity, 2);
		type(ftp, R.id.pathedittext, "127.0.0.1");
		check(ftp, R.id.anonymouscheckbox, true);
		type(ftp, R.id.portedittext, "2l");
		ok(ftp);
		assertEquals(context.getString(R.string.popup_error_port_not_number), ShadowToast.getTextOfLatestToast());
		assertEquals(0, new ConnectionStore(context).count());

		ftp = add(activity, 2);
		// The trailing slash is removed and the emptied port is saved as "21"; spinner position 1
		// is saved as "UTF-8".
		type(ftp, R.id.pathedittext, "127.0.0.1/");
		type(ftp, R.id.portedittext, "");
		type(ftp, R.id.useridedittext, "tester");
		type(ftp, R.id.pathwdedittext, "secret");
		((Spinner) ftp.findViewById(R.id.encodingspinner)).setSelection(1);
		check(ftp, R.id.isActiveMode, true);
		ok(ftp);
		ConnectionInfo info = last();
		assertEquals("ftp://127.0.0.1", info.url);
		assertEquals("21", info.port);
		assertEquals("tester", info.userId);
		assertEquals("secret", info.password);
		assertEquals("UTF-8", info.charset);
		assertTrue(info.activeMode);
	}

	@Test
	public void eachKindShowsItsFieldsAndNormalisesTheUrl() {
		MediaPathActivity activity = start();
		AlertDialog smb = add(activity, 1);
		// Samba has no port, encoding or active-mode field but does ask for a user.
		assertFalse(shown(smb, R.id.portedittext) || shown(smb, R.id.encodingspinner) || shown(smb, R.id.isActiveMode));
		assertTrue(shown(smb, R.id.useridedittext));
		type(smb, R.id.pathedittext, "samba://127.0.0.1/media");
		check(smb, R.id.anonymouscheckbox, true);
		ok(smb);
		assertEquals("smb://127.0.0.1/media/", last().url);
		assertEquals("", last().userId);

		smb = add(activity, 1);
		type(smb, R.id.pathedittext, "127.0.0.1");
		type(smb, R.id.useridedittext, "dice");
		ok(smb);
		assertEquals("smb://127.0.0.1/", new ConnectionStore(context).getConnection(0).url);
		assertEquals("dice", new ConnectionStore(context).getConnection(0).userId);

		AlertDialog http = add(activity, 3);
		// HTTP shows none of the port, login, encoding or mode fields.
		for (int id : new int[] { R.id.portedittext, R.id.anonymouscheckbox, R.id.useridedittext, R.id.pathwdedittext, R.id.encodingspinner, R.id.isActiveMode }) {
			assertFalse(shown(http, id));
		}
		type(http, R.id.pathedittext, "127.0.0.1/a.mp4");
		ok(http);
		assertEquals("http://127.0.0.1/a.mp4", last().url);
		http = add(activity, 3);
		type(http, R.id.pathedittext, "http://127.0.0.1/b.mp4");
		ok(http);
		assertEquals("http://127.0.0.1/b.mp4", last().url);

		// an empty URL stores nothing for any kind
		ok(add(activity, 3));
		// Both empty adds are refused, so the store still holds four entries: two Samba and two
		// HTTP.
		ok(add(activity, 1));
		assertEquals(context.getString(R.string.popup_error_url_empty), ShadowToast.getTextOfLatestToast());
		assertEquals(4, new ConnectionStore(context).count());
	}
}
