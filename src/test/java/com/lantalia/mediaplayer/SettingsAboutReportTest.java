/*
 * Walks the About box, opened from the list screen's product-info menu item, through to the report
 * mail it can send. The box's HTML is read back from its WebView. Confirming the box opens a form,
 * and that form's subject and text become the extras of an ACTION_SEND wrapped in a chooser, with
 * the version and device details appended to the text.
 */
package com.lantalia.mediaplayer;

import static com.lantalia.mediaplayer.Device.*;
import static com.lantalia.mediaplayer.SettingsScreens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.webkit.WebView;
import android.widget.EditText;

import com.lantalia.mediaplayer.dice.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsAboutReportTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void aboutBoxShowsVersionAndNoticesAndItsReportMailCarriesTheDeviceInfo() throws Exception {
		CommonListActivity list = list(temp.newFolder("movies"));
		shadowOf(list).clickMenuItem(R.id.ProductInfo);
		// Shows the dialog the menu click queued, so getLatestAlertDialog returns it.
		idle();
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		// Reads the data last handed to the first WebView in the dialog, not the rendered text.
		String html = shadowOf(views(about.getWindow().getDecorView(), WebView.class).get(0)).getLastLoadData().data;
		assertTrue(html, html.contains(list.getString(R.string.app_name) + "<br><br>Version : 1.2.0 (120)"));
		assertTrue(html.contains("FFmpeg") && html.contains("SoundTouch") && html.contains("HREF=\"http://jcifs.samba.org/\""));

		ok(about);
		// Confirming the About box opens the report form, which is now the latest alert dialog.
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) form.findViewById(R.id.subjectEditText)).setText("Stutters");
		((EditText) form.findViewById(R.id.contentsEditText)).setText("The picture stops after a seek.");
		ok(form);

		Intent chooser = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The mail itself is carried inside the chooser as its EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Stutters", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertArrayEquals(new String[] {"support@mediaapp.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		// The body is the user's text, a blank line and a rule of equals signs, then the version
		// and a device block filled from Build at run time.
		assertTrue(text, text.startsWith("The picture stops after a seek.\n\n======================\n"));
		assertTrue(text.contains("Version : 1.2.0 (120)\n\n-- Device Info --\nVERSION   : " + Build.VERSION.SDK_INT + "\n"));
		assertTrue(text.contains("MODEL   : " + Build.MODEL + "\n"));
	}
}
