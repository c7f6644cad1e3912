/*
 * Runs the launch path under Robolectric with native graphics, while a VendorServer on port 80
 * answers the game's requests. LogActivity is set up, and two seconds of main-looper time pass so
 * that it starts TNTnew and finishes. The started intent is then used to build TNTnew. The test
 * checks that every main-menu button is visible, lays the decor view out at 480×800, draws it into
 * a bitmap and writes a PNG under target/screens. The server is stopped in finally, so port 80 is
 * released even when an assertion fails.
 */
package com.brivira.android.farmTD2.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import vendor.stub.VendorServer;

// The program's start, as the README runs it: the vendor-server stand-in, LogActivity as the launcher, then
// TNTnew's main menu, written as a screenshot whose path is printed.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	@Test
	public void launcherLeadsToMainMenu() throws Exception {
		VendorServer server = VendorServer.start(80);
		try {
			// Granted before LogActivity is created, so any permission check made during setup of
			// either activity sees them as granted.
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
					Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.SEND_SMS, Manifest.permission.VIBRATE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE);
			LogActivity log = Robolectric.buildActivity(LogActivity.class).setup().get();
			// Advances the paused main looper's clock by two seconds and runs posted work that
			// falls due in that time, which is when LogActivity starts TNTnew.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			Intent next = shadowOf(log).getNextStartedActivity();
			assertEquals(TNTnew.class.getName(), next.getComponent().getClassName());
			assertTrue(log.isFinishing());

			// Built from the captured intent, so TNTnew receives exactly what LogActivity sent.
			TNTnew game = Robolectric.buildActivity(TNTnew.class, next).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			int[] buttons = { R.id.new_game_button, R.id.resume_button, R.id.score_button, R.id.upgrade_button,
					R.id.info_help_button, R.id.settings_button, R.id.about_button, R.id.duihuan_button,
					R.id.paydj_button, R.id.quitgame_button };
			for (int id : buttons) {
				assertEquals(View.VISIBLE, game.findViewById(id).getVisibility());
			}

			View root = game.getWindow().getDecorView();
			// Exact 480×800 measure specs and layout give the decor view the same size as the
			// bitmap it draws into.
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(shot));
			File file = new File("target/screens/main-menu.png").getAbsoluteFile();
			file.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				// PNG is lossless, so the quality argument 100 does not change the output.
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Main menu screenshot: " + file);
		} finally {
			server.stop();
		}
	}
}
