package com.lantalia.mediaplayer;

import static com.lantalia.mediaplayer.CommonListScreen.installed;
import static com.lantalia.mediaplayer.CommonListScreen.launch;
import static com.lantalia.mediaplayer.CommonListScreen.names;
import static com.lantalia.mediaplayer.CommonListScreen.page;
import static com.lantalia.mediaplayer.MediaPathActivityTest.add;
import static com.lantalia.mediaplayer.MediaPathActivityTest.ok;
import static com.lantalia.mediaplayer.MediaPathActivityTest.tap;
import static com.lantalia.mediaplayer.MediaPathActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.lantalia.mediaplayer.dice.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SmbBrowseTest {

	/** Runs the main looper on the real clock until done (the listing runs on its own thread). */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(10, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
		assertTrue(done.getAsBoolean());
	}

	static void wifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Opens the media folders screen from the list's menu. */
	static ShadowActivity.IntentForResult mediaPaths(CommonListActivity list) {
		shadowOf(list).clickMenuItem(R.id.localpathmanage);
		return shadowOf(list).getNextStartedActivityForResult();
	}

	static MediaPathActivity open(ShadowActivity.IntentForResult started) {
		MediaPathActivity paths = Robolectric.buildActivity(MediaPathActivity.class, started.intent).setup().get();
		MediaPathActivityTest.idle();
		return paths;
	}

	/** Taps the entry and hands the screen's answer back to the list. */
	static void choose(CommonListActivity list, ShadowActivity.IntentForResult started, MediaPathActivity paths, String entry) {
		tap(paths, entry);
		shadowOf(list).receiveResult(started.intent, shadowOf(paths).getResultCode(), shadowOf(paths).getResultIntent());
		MediaPathActivityTest.idle();
	}

	static ListView shown(CommonListActivity list, List<String> names) throws InterruptedException {
		waitFor(() -> names.equals(names(page(list, 0))));
		return page(list, 0);
	}

	@Test
	public void browseTheShareEnterFoldersAndBack() throws Exception {
		File folder = SmbTestShare.newFolder();
		new File(folder, "season1").mkdir();
		new File(folder, "season1/ep1.mkv").createNewFile();
		new File(folder, "notes.txt").createNewFile();
		new File(folder, "movie.mp4").createNewFile();
		installed(Files.createTempDirectory("local").toFile());
		wifi();
		CommonListActivity list = launch().get();

		ShadowActivity.IntentForResult started = mediaPaths(list);
		MediaPathActivity paths = open(started);
		AlertDialog smb = add(paths, 1);
		type(smb, R.id.pathedittext, SmbTestShare.URL + folder.getName() + "/");
		type(smb, R.id.useridedittext, SmbTestShare.USER);
		type(smb, R.id.pathwdedittext, SmbTestShare.PASSWORD);
		ok(smb);
		choose(list, started, paths, SmbTestShare.URL + folder.getName() + "/");

		ListView page = shown(list, List.of("season1", "movie.mp4"));
		CommonListScreen.tap(page, 0);
		shown(list, List.of("ep1.mkv"));
		list.onBackPressed();
		shown(list, List.of("season1", "movie.mp4"));
	}

	@Test
	public void wrongPasswordAsksToLogInAgain() throws Exception {
		File folder = SmbTestShare.newFolder();
		installed(Files.createTempDirectory("local").toFile());
		wifi();
		CommonListActivity list = launch().get();

		ShadowActivity.IntentForResult started = mediaPaths(list);
		MediaPathActivity paths = open(started);
		AlertDialog smb = add(paths, 1);
		String url = SmbTestShare.URL + folder.getName() + "/";
		type(smb, R.id.pathedittext, url);
		type(smb, R.id.useridedittext, SmbTestShare.USER);
		type(smb, R.id.pathwdedittext, "wrong");
		ok(smb);
		choose(list, started, paths, url);

		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null
				&& list.getString(R.string.popup_error_login).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		ok(ShadowAlertDialog.getLatestAlertDialog());

		// the retry opens the media folders screen with that connection's editor
		Intent retry = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(MediaPathActivity.class.getName(), retry.getComponent().getClassName());
		Robolectric.buildActivity(MediaPathActivity.class, retry).setup();
		MediaPathActivityTest.idle();
		AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(url, ((EditText) editor.findViewById(R.id.pathedittext)).getText().toString());
		assertEquals("wrong", ((EditText) editor.findViewById(R.id.pathwdedittext)).getText().toString());
	}

	@Test
	public void playAFileOfTheShare() throws Exception {
		File folder = SmbTestShare.newFolder();
		byte[] movie = new byte[3 * PlayerSupport.BYTE_RATE];
		new Random(5).nextBytes(movie);
		Files.write(new File(folder, "movie.mp4").toPath(), movie);
		installed(Files.createTempDirectory("local").toFile());
		wifi();
		CommonListActivity list = launch().get();

		ShadowActivity.IntentForResult started = mediaPaths(list);
		MediaPathActivity paths = open(started);
		AlertDialog smb = add(paths, 1);
		type(smb, R.id.pathedittext, SmbTestShare.URL + folder.getName() + "/");
		type(smb, R.id.useridedittext, SmbTestShare.USER);
		type(smb, R.id.pathwdedittext, SmbTestShare.PASSWORD);
		ok(smb);
		choose(list, started, paths, SmbTestShare.URL + folder.getName() + "/");
		CommonListScreen.tap(shown(list, List.of("movie.mp4")), 0);

		Intent play = shadowOf(list).getNextStartedActivity();
		assertEquals(SmbTestShare.URL + folder.getName() + "/movie.mp4", play.getStringExtra("FILE_PATH"));
		PlayerActivity player = PlayerSupport.open(play);
		// the player connects to the server off the main thread before it makes its video view
		waitFor(() -> player.videoView != null);
		PlayerSupport.surface(player);
		// the length, and so the duration, is what the server's file gives
		waitFor(() -> player.videoView.getDuration() == 3000);
		assertTrue(player.videoView.dataSource != null);
	}
}
