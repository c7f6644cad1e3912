/*
 * Drives each operator's purchases through TNTnew, with the SIM operator set in the shadow
 * TelephonyManager deciding which SDK the game routes to. start() resets the PayHelper and
 * PayManager singletons, builds TNTnew, waits for loading and then overwrites the pay order and
 * channels. Each test assigns paid, confirm and coinIndex, and jobs() then runs the shop item, the
 * gold pack, the in-run slow purchase and the revive in that order. Every purchase is made once
 * unpaid and once after paid.run(), so the assertions show that nothing is granted until the SDK
 * reports payment.
 */
package com.jallatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

import cn.egame.terminal.smspay.EgamePay;
import com.brivira.android.farmTD2.game.GameData;
import com.brivira.android.farmTD2.game.PayHelper;
import com.brivira.android.farmTD2.game.R;
import com.brivira.android.farmTD2.game.TNTnew;
import com.multimode_billing_sms.ui.MultiModePay;
import mm.sms.purchasesdk.SMSPurchase;

// The four purchases of each operator (item in a run, item in the shop, gold pack, revive), through TNTnew and
// PayHelper as the game joins them: the SDK stand-ins answer cancelled unless the test sets them to paid.
@RunWith(RobolectricTestRunner.class)
public class OperatorPayTest {
	TNTnew game;
	SharedPreferences prefs;
	Runnable paid;      // makes the operator's stand-in answer the next payment as paid
	Runnable confirm;   // the operator's own step between the game's request and the SDK (unicom: its confirm dialog)
	int coinIndex;      // the 4元/40金币 pack in the operator's gold list

	void start(String operator) throws InterruptedException {
		// Cleared so that TNTnew's setup creates new instances rather than reusing ones left by an
		// earlier test.
		PayHelper.instance = null;
		com.jallatro.pay.PayManager.instance = null;
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ShadowTelephonyManager tm = shadowOf(app.getSystemService(TelephonyManager.class));
		tm.setSimOperator(operator);
		tm.setSimState(TelephonyManager.SIM_STATE_READY);
		tm.setSubscriberId("460001234567890");
		// Written to TNTnew's preferences before the activity is built, so startup already sees
		// music off.
		app.getSharedPreferences("TNTnew", Context.MODE_PRIVATE).edit().putBoolean("music", false).commit();
		// Reset so that the wait below sees this activity's load finish, not a 1000 left by an
		// earlier test.
		TNTnew.loadProgress = 0;
		game = Robolectric.buildActivity(TNTnew.class).setup().get();
		prefs = game.getPreferences(Context.MODE_PRIVATE);
		// After one 100 ms idle, the loop below polls loadProgress up to 100 times at 100 ms,
		// about ten seconds, and continues without failing if it never reaches 1000.
		run(100);
		// the pay configuration as the vendor's server gives it, whatever server answers on this machine
		for (int i = 0; i < 100 && TNTnew.loadProgress < 1000; ++i)
			Thread.sleep(100);
		// Set after the wait, so whatever pay order and channels loading stored are replaced, and
		// the purchases below take the same route whatever the server answered.
		com.jallatro.pay.PayManager.instance.smsPayOrder = new String[] {"mm", "unicomwosdk", "i189sdkn"};
		PayHelper.channelUnicom = "unicomwosdk";
		PayHelper.channelI189 = "i189sdkn";
	}

	void run(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	void touch(int id) {
		// An ACTION_UP at (0,0) is passed straight to onTouch with the view as target, which is
		// how the game handles a button press; the idle lets the posted work run.
		game.onTouch(game.findViewById(id), MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		run(100);
	}

	void buy(int id) {
		touch(id);
		// Answers the operator's own step once the tap has opened it; for mobile and telecom
		// confirm does nothing.
		confirm.run();
		run(100);
	}

	void buyGold() {
		touch(R.id.cashPays);
		// Picks the pack by its position in the latest dialog's list, which differs by operator:
		// 0, 1 and 2 in the three tests.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(coinIndex);
		run(100);
		confirm.run();
		run(100);
	}

	String text(int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	void newGame() {
		game.showMainMenu();
		touch(R.id.new_game_button);
		touch(R.id.map_center_button);
	}

	// one escape short of the limit; runs until the limit brings the revive purchase and it is answered
	void reachRevive() {
		GameData g = GameData.instance;
		// With the count one below the limit, the loop runs the game in 200 ms steps, for at most
		// 60 seconds, until an escape changes the count and brings the revive purchase.
		g.escapeCount = g.escapeMax - 1;
		for (int i = 0; i < 300 && g.escapeCount == g.escapeMax - 1; ++i)
			run(200);
		confirm.run();
		run(200);
	}

	void jobs() {
		// the shop: an item (60 trophies), then the 40 gold pack
		touch(R.id.paydj_button);
		buy(R.id.paytrophy_z);
		assertEquals(0, game.trophyTotal);
		// contains() shows that the unpaid purchase never wrote the key, not merely that it wrote
		// 0.
		assertFalse(prefs.contains("trophyTotal"));
		paid.run();
		buy(R.id.paytrophy_z);
		assertEquals(60, game.trophyTotal);
		assertEquals(60, prefs.getInt("trophyTotal", 0));
		assertEquals(20, prefs.getInt("capMoney", 0));
		assertEquals("总金币:20枚", text(R.id.totalcashPay));

		buyGold();
		// The unpaid gold pack leaves capMoney at 20; the paid one adds 40, so 20 + 40 = 60.
		assertEquals(20, prefs.getInt("capMoney", 0));
		paid.run();
		buyGold();
		assertEquals(60, prefs.getInt("capMoney", 0));
		assertEquals("总金币:60枚", text(R.id.totalcashPay));

		// in a run: ten slows, bought when the gold is spent
		prefs.edit().putInt("capMoney", 0).commit();
		// The field is zeroed as well as the stored value, since the activity keeps its own copy
		// of the gold.
		game.capMoney = 0;
		newGame();
		buy(R.id.all_slow);
		assertEquals(0, game.slowCount);
		assertEquals(0, prefs.getInt("slow", 0));
		paid.run();
		buy(R.id.all_slow);
		assertEquals(10, game.slowCount);
		assertEquals(10, prefs.getInt("slow", 0));
		assertEquals("10个", text(R.id.all_slow_total));

		// revive: unpaid ends the run (score screen), paid lets it go on
		reachRevive();
		// score_ranking being present means the score screen has replaced the run.
		assertNotNull(game.findViewById(R.id.score_ranking));
		newGame();
		paid.run();
		reachRevive();
		assertNull(game.findViewById(R.id.score_ranking));
		// After a paid revive the count has dropped below escapeMax - 1 and the label ends with
		// count/max. Five more seconds bring new escapes and still no score screen, so the run
		// went on.
		int escaped = GameData.instance.escapeCount;
		assertTrue(escaped < GameData.instance.escapeMax - 1);
		assertTrue(text(R.id.escapes).endsWith(":" + escaped + "/" + GameData.instance.escapeMax));
		run(5000);
		assertTrue(GameData.instance.escapeCount > escaped);
		assertNull(game.findViewById(R.id.score_ranking));
	}

	@Test
	public void mobilePurchasesGoThroughMmSdk() throws InterruptedException {
		start("46000");
		// 46000 routes to SMSPurchase; the pack is first in this operator's gold list.
		paid = () -> SMSPurchase.setNextResult(SMSPurchase.ORDER_OK);
		confirm = () -> { };
		coinIndex = 0;
		jobs();
	}

	@Test
	public void telecomPurchasesGoThroughEgameSdk() throws InterruptedException {
		start("46003");
		paid = () -> EgamePay.setNextResult(EgamePay.PAID);
		confirm = () -> { };
		coinIndex = 1;
		jobs();
	}

	@Test
	public void unicomPurchasesGoThroughConfirmDialogAndMultiModeSdk() throws InterruptedException {
		start("46001");
		paid = () -> MultiModePay.setNextResult(1);
		confirm = () -> ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		coinIndex = 2;
		jobs();
	}

	@Test
	public void unicomCancelButtonEndsRevivedRun() throws InterruptedException {
		start("46001");
		// The confirm dialog is answered with its negative button, so the revive is never paid and
		// the run ends.
		confirm = () -> ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		newGame();
		reachRevive();
		assertNotNull(game.findViewById(R.id.score_ranking));
	}

	@Test
	public void telecomFailedPaymentEndsRevivedRun() throws InterruptedException {
		start("46003");
		confirm = () -> { };
		newGame();
		// Set after newGame, so the revive purchase is answered FAILED rather than with the
		// default cancel.
		EgamePay.setNextResult(EgamePay.FAILED);
		reachRevive();
		assertNotNull(game.findViewById(R.id.score_ranking));
	}
}
