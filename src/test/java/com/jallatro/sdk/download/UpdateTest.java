/*
 * Covers the update path. LogActivity asks the server's version.jsp, stores the answer under
 * "update" in TNTnew's preferences and hands over to TNTnew, which prompts when the answer is y.
 * Accepting starts DownloadService with the url; the service fetches the file in byte ranges,
 * retries a failed range, and then either starts an install intent or shows one error toast.
 * ranges() counts Range headers in the server log, which is how tests check how many part requests
 * were made. A server is started before each test and stopped after it.
 */
package com.jallatro.sdk.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brivira.android.farmTD2.game.LogActivity;
import com.brivira.android.farmTD2.game.TNTnew;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import vendor.stub.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * The download URL that the version answer names and that the tests also hand to
	 * DownloadService directly.
	 */
	static final String URL = "http://pay.example/androidpay/farmtd2.apk";
	VendorServer server;
	Application app;

	@Before
	public void setUp() throws Exception {
		server = VendorServer.start(80);
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue("timed out", i < 200);
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	// The launcher: splash, version check in the background, then the main menu
	TNTnew launch() throws Exception {
		// The check writes "update" from the background, so the test polls for it, then gives two
		// seconds of looper time for the handover to TNTnew.
		ActivityController<LogActivity> splash = Robolectric.buildActivity(LogActivity.class).setup();
		SharedPreferences prefs = app.getSharedPreferences("TNTnew", 0);
		waitFor(() -> prefs.contains("update"));
		// The game sends versioncode=1 along with its appid and gameid.
		assertTrue(server.log().contains("GET /androidpay/version.jsp?appid=" + LogActivity.appId + "&gameid=1&versioncode=1"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(splash.get().isFinishing());
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		return Robolectric.buildActivity(TNTnew.class, next).setup().get();
	}

	DownloadService download(Intent intent) {
		// create() then startCommand with flags 0 and startId 1 runs the service as for a single
		// start request.
		return Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1).get();
	}

	int ranges() {
		// Each logged line with a Range header is one part request, failed and retried ones
		// included.
		return (int) server.log().stream().filter(l -> l.contains("Range: bytes=")).count();
	}

	@Test
	public void newerVersionIsPromptedDownloadedInPartsAndInstalled() throws Exception {
		server.answer("/androidpay/version.jsp", "{\"update\":\"y\",\"upversion\":2,\"upmemo\":\"新版本: 新地图和新炮塔\",\"upurl\":\"" + URL + "\"}");
		TNTnew game = launch();
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本: 新地图和新炮塔", shadowOf(prompt).getMessage().toString());
		// The prompt cannot be cancelled, so the player must choose update or quit.
		assertFalse(shadowOf(prompt).isCancelable());

		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(URL, start.getStringExtra("url"));
		DownloadService service = download(start);
		Intent[] install = new Intent[1];
		// Polls until the service starts an activity; install is a one-element array because the
		// lambda cannot assign a local variable.
		waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The file at the install intent's data path must equal the server's update file byte for
		// byte.
		assertArrayEquals(VendorServer.updateFile(), Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
		// Three part requests cover the file when none fails.
		assertEquals(3, ranges());
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertFalse(game.isFinishing());
	}

	@Test
	public void aPartFailingOnceIsRetried() throws Exception {
		// One failed range is retried, so there are 4 range requests instead of 3, and the file
		// still arrives whole.
		server.failRanges(1);
		download(new Intent().putExtra("url", URL));
		Intent[] install = new Intent[1];
		waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertArrayEquals(VendorServer.updateFile(), Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
		assertEquals(4, ranges());
	}

	@Test
	public void partsFailingPastTheRetriesEndInTheError() throws Exception {
		// Six failures exceed the retries: 8 range requests in all, one error toast naming
		// service.appName, and no install activity.
		server.failRanges(6);
		DownloadService service = download(new Intent().putExtra("url", URL));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(service.appName + "下载时出现错误.", ShadowToast.getTextOfLatestToast());
		// The sleep and idle let any late message arrive, so a second toast would be caught by the
		// count.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(8, ranges());
	}

	// a chunk that cannot be written (the disk is full): the part is retried, then the error, never the install
	@Test
	public void aChunkThatCannotBeWrittenEndsInTheError() throws Exception {
		List<Integer> told = new ArrayList<Integer>();
		// One thread writing under /dev/full; the handler records the type of every message it
		// receives.
		FileDownloader d = new FileDownloader(URL, "/dev", "full", 1, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				told.add(msg.getData().getInt("type"));
			}
		});
		// The size and file are set directly and the thread is started by hand for bytes 0 to
		// fileSize, so no size request is made.
		d.fileSize = VendorServer.updateFile().length;
		d.randomAccessFile = new RandomAccessFile("/dev/full", "rw");
		d.downloadThreads[0] = new DownloadThread(URL, "/dev", 0, d.fileSize, 0, 0);
		d.downloadThreads[0].start();
		waitFor(() -> !told.isEmpty());
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one message, of type 2, arrives once the retries are used up, and none reports
		// success.
		assertEquals(Arrays.asList(2), told);
	}

	@Test
	public void noNewerVersionNoPrompt() throws Exception {
		launch();
		// With the server's default answer the stored flag is n and no dialog is shown.
		assertEquals("n", TNTnew.prefs.getString("update", ""));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void quitLeavesTheGame() throws Exception {
		server.answer("/androidpay/version.jsp", "{\"update\":\"y\",\"upversion\":2,\"upmemo\":\"请升级\",\"upurl\":\"" + URL + "\"}");
		TNTnew game = launch();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The negative button finishes TNTnew and starts no download service.
		assertTrue(game.isFinishing());
		assertNull(shadowOf(app).getNextStartedService());
	}
}
