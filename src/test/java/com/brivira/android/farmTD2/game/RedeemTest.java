/*
 * Checks the main menu's redeem dialog in two cases: against a VendorServer on port 80 that
 * returns a set body for the payCode request, and with no server at all. Each test opens the
 * dialog from the redeem button, types a code, confirms and reads the latest toast. Neither answer
 * may change the saved capMoney.
 */
package com.brivira.android.farmTD2.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import vendor.stub.VendorServer;

// The main menu's redeem button: the code typed is asked of the vendor's server (payCode.jsp)
@RunWith(RobolectricTestRunner.class)
public class RedeemTest {
	/**
	 * Request path the server answers, and the one the test looks for in its log.
	 */
	static final String PAY_CODE = "/androidpay/payCode.jsp";
	TNTnew game;
	SharedPreferences prefs;
	VendorServer server;

	@Before
	public void setUp() {
		// Written before the activity is built, so it starts with music off.
		RuntimeEnvironment.getApplication().getSharedPreferences("TNTnew", Context.MODE_PRIVATE).edit().putBoolean("music", false).commit();
		game = Robolectric.buildActivity(TNTnew.class).setup().get();
		// getPreferences opens the activity's own preferences file; capMoney and isctjh are
		// checked there.
		prefs = game.getPreferences(Context.MODE_PRIVATE);
	}

	@After
	public void tearDown() {
		// Stops the server after each test so the port is free for the next one.
		if (server != null)
			server.stop();
	}

	String redeem(String code) {
		game.onTouch(game.findViewById(R.id.duihuan_button), MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(code);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs all queued main-thread work so the result toast exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void theLicenceServerRefusesACode() throws Exception {
		server = VendorServer.start(80);
		// The server is told to return a paycode array for the request; the test expects this
		// answer to be refused.
		server.answer(PAY_CODE, "{\"paycode\":[\"金币\",\"500\",\"\",\"game_jh_cash\"]}");
		assertEquals("兑换码无效,请重新输入兑换码.", redeem("FARM-2024"));
		// The query string carries appid, gameid, the code and the game name.
		assertTrue(server.log().contains("GET " + PAY_CODE + "?appid=" + LogActivity.appId + "&gameid=1&paycode=FARM-2024&gamename=farmtd2"));
		assertEquals(0, prefs.getInt("capMoney", 0));
		assertEquals(0, prefs.getInt("isctjh", 0));
	}

	@Test
	public void withoutServerThePlayerIsToldTheConnectionFailed() {
		// With nothing listening, the connection fails and the player sees the connection-failure
		// toast.
		assertEquals("连接兑换服务器失败,请检查您的网络或稍候再试.", redeem("FARM2024"));
		assertEquals(0, prefs.getInt("capMoney", 0));
	}
}
