/*
 * Exercises the routes from TNTnew's shop, unlock and revive flows to SMS, SDK and Alipay payments
 * on SIMs of different operators. setUp clears the singletons, sets default channel names and
 * grants the phone-state and SMS permissions. start() builds TNTnew with the chosen SIM and polls
 * until PayManager and its Alipay helper exist. waitFor runs the main looper and also copies each
 * sent SMS into sms as "destination text", so tests compare the exact messages a payment sent.
 * press, payView and text read the latest dialog and the pay view last added to the content view,
 * and toast waits for a given toast text.
 */
package com.jallatro.pay;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.SEND_SMS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.brivira.android.farmTD2.game.GameData;
import com.brivira.android.farmTD2.game.PayHelper;
import com.brivira.android.farmTD2.game.R;
import com.brivira.android.farmTD2.game.TNTnew;
import com.jallatro.billing.dialog.PaySettings;
import com.jallatro.pay.telecom.CtPaySettings;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import vendor.stub.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	/**
	 * SIM operator codes the tests select; start(null) models a device with no SIM instead.
	 */
	static final String MOBILE = "46000", UNICOM = "46001", TELECOM = "46003";
	Application app;
	TNTnew game;
	PayManager pm;
	/**
	 * Every SMS waitFor has seen, as destination, a space and the text, in send order.
	 */
	final List<String> sms = new ArrayList<String>();

	@Before
	public void setUp() {
		PayHelper.instance = null;
		PayManager.instance = null;
		// Default channel names for each test; several tests replace them to choose another route.
		PayHelper.channelUnicom = "unicomwosdk";
		PayHelper.channelCtstore = "ctstoresdk";
		PayHelper.channelI189 = "i189sdkn";
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(READ_PHONE_STATE, SEND_SMS);
		// 音乐关掉 (Robolectric 的 MediaPlayer.create 给 null)
		app.getSharedPreferences("TNTnew", Context.MODE_PRIVATE).edit().putBoolean("music", false).commit();
	}

	@After
	public void tearDown() {
		PayHelper.instance = null;
		PayManager.instance = null;
	}

	// TNTnew on a SIM of this operator (null: no SIM), until the pay setup (InitTask) is done
	void start(String operator) {
		ActivityController<TNTnew> c = Robolectric.buildActivity(TNTnew.class);
		// Set on the controller's activity before setup(), so TNTnew reads this SIM state while it
		// is created.
		ShadowTelephonyManager tm = shadowOf(c.get().getSystemService(TelephonyManager.class));
		// No SIM is modelled as an empty operator together with SIM_STATE_ABSENT.
		tm.setSimOperator(operator == null ? "" : operator);
		tm.setSimState(operator == null ? TelephonyManager.SIM_STATE_ABSENT : TelephonyManager.SIM_STATE_READY);
		game = c.setup().get();
		// A non-null aliPayHelper is taken as the sign that pay setup has finished.
		waitFor(() -> PayManager.instance != null && PayManager.instance.aliPayHelper != null);
		pm = PayManager.instance;
	}

	// runs the main looper until done, keeping each SMS sent meanwhile
	void waitFor(BooleanSupplier done) {
		ShadowSmsManager s = shadowOf(SmsManager.getDefault());
		// Up to 500 rounds of idle plus a 20 ms sleep, about ten seconds, then a final idle and an
		// assertion that fails the test if done never became true.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (s.getLastSentTextMessageParams() != null) {
				sms.add(s.getLastSentTextMessageParams().getDestinationAddress() + " "
						+ s.getLastSentTextMessageParams().getText());
				// The shadow keeps only the last message sent, so it is cleared after copying;
				// each round records at most one message.
				s.clearLastSentTextMessageParams();
			}
			try {
				// The sleep gives the threads that send SMS or call the server time to progress
				// between idles.
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}

	void tap(int id) {
		game.onTouch(game.findViewById(id), MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	// the latest dialog must have this title; press its button
	void press(String title, int button) {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Asserting the title ensures the button pressed belongs to the expected dialog, not to
		// some other one shown last.
		assertEquals(title, shadowOf(d).getTitle().toString());
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// the pay view last added on the screen
	View payView(int id) {
		ViewGroup content = game.findViewById(android.R.id.content);
		// The content view's last child is the pay view added most recently, and the id is looked
		// up only inside it.
		return content.getChildAt(content.getChildCount() - 1).findViewById(id);
	}

	String text(int id) {
		return ((TextView) payView(id)).getText().toString();
	}

	void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void noSimTellsPlayerAndEndsRevivedRun() {
		start(null);
		tap(R.id.new_game_button);
		tap(R.id.map_center_button);
		Message m = new Message();
		Bundle b = new Bundle();
		b.putInt("key", 1313);
		m.setData(b);
		// A message whose data carries key 1313 is handed straight to the game's handler; with no
		// SIM it gives the invalid-SIM toast, and the run ends on the score screen.
		game.handleMessage(m);
		toast("支付失败,SIM卡无效.");
		assertNotNull(game.findViewById(R.id.score_ranking));
	}

	// a payment page's answer under its request code 128856 comes back to the game screen
	@Test
	public void paymentPageAnswerReturnsToGame() {
		start(TELECOM);
		game.onActivityResult(128856, Activity.RESULT_OK, new Intent());
		tap(R.id.paydj_button);
		// The shop still opens after the result arrives, so the game screen keeps responding.
		assertNotNull(game.findViewById(R.id.paycash_z));
	}

	static VendorServer startServer() throws Exception {
		// Retries every 200 ms and rethrows the BindException on the 301st failure, so it waits
		// about one minute for port 80.
		for (int i = 0;; i++) {
			try {
				return VendorServer.start(80);
			} catch (java.net.BindException e) {
				// port 80 busy with another run's server for a while
				if (i == 300)
					throw e;
				Thread.sleep(200);
			}
		}
	}

	// the real InitTask path: the vendor server's config, with the unicom SMS payment ordered
	@Test
	public void unicomUnlockSendsOneSmsPerStepThenUnlocks() throws Exception {
		// Reads the server's config file and rewrites its smspayorder array to just unicom. The
		// regex matches the key, the colon and a bracketed list with no closing bracket inside it.
		String cfg = new String(Files.readAllBytes(Paths.get("stubs/server/vendor/stub/config.json")),
				StandardCharsets.UTF_8).replaceFirst("\"smspayorder\"\\s*:\\s*\\[[^\\]]*\\]", "\"smspayorder\":[\"unicom\"]");
		// The same JSON is parsed so that the expected name and SMS fields come from its
		// unioncominfo array.
		JSONObject unicom = new JSONObject(cfg);
		VendorServer server = startServer();
		try {
			server.answer("/androidpay/MmSMSsdkpay_ctestore/payInfofarm_allpay.jsp", cfg);
			start(UNICOM);
			assertEquals("unicom", PayHelper.channelUnicom);
			// GameData.cash is static, so it is captured before the unlock and compared
			// afterwards.
			int cash = GameData.cash;
			tap(R.id.new_game_button);
			// Three moves right, then the centre tap, then the two dialogs are confirmed in order
			// before the pay view appears.
			for (int i = 0; i < 3; i++)
				tap(R.id.map_right_button);
			tap(R.id.map_center_button);
			press("全部关卡解锁", AlertDialog.BUTTON_POSITIVE);
			press("关卡激活", AlertDialog.BUTTON_POSITIVE);
			assertEquals("业务名称:" + unicom.getJSONArray("unioncominfo").getString(4), text(R.id.paygamename));
			assertEquals("资费:2元/次(需发送3条共6元,不含通信费)", text(R.id.payprice));
			assertEquals("支付方式:通过中国联通手机支付", text(R.id.paysp));
			payView(R.id.pay_ok).performClick();
			// Waits until the stored isctjh value becomes 1000, which happens only after the
			// sends.
			waitFor(() -> TNTnew.prefs.getInt("isctjh", 0) == 1000);
			// Each of the three messages goes to unioncominfo[0], with the fixed text followed by
			// unioncominfo[5], matching the price line of three messages.
			String step = unicom.getJSONArray("unioncominfo").getString(0) + " 4#HJ36#"
					+ unicom.getJSONArray("unioncominfo").getString(5);
			assertEquals(Arrays.asList(step, step, step), sms);
			// 8000 added cash and a hidden level lock show the unlock was granted; the last wait
			// checks that the server received the addPayjh.jsp report.
			assertEquals(cash + 8000, GameData.cash);
			assertEquals(View.INVISIBLE, game.findViewById(R.id.suoLevel).getVisibility());
			waitFor(() -> server.log().toString().contains("addPayjh.jsp"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void telecomPurchaseSendsTwoSmsThenGrants() {
		start(TELECOM);
		// An empty i189 channel with the channel ctpay selects the telecom SMS route, whose short
		// code and description come from CtPaySettings as set here.
		PayHelper.channelI189 = "";
		PayHelper.channelCtstore = "ctpay";
		CtPaySettings.getInstance().shortCode = "10690002";
		CtPaySettings.getInstance().serviceDesc = "农场塔防道具";
		tap(R.id.paydj_button);
		tap(R.id.paytrophy_z);
		press("购买功勋", AlertDialog.BUTTON_POSITIVE);
		assertEquals("业务名称:农场塔防道具", text(R.id.paygamename));
		assertEquals("支付方式:通过中国电信手机支付", text(R.id.paysp));
		payView(R.id.pay_ok).performClick();
		toast("购买成功");
		// Two messages to the short code, each with PayHelper.appId as text; the trophy item then
		// stores 60 trophies and 20 capMoney.
		assertEquals(Arrays.asList("10690002 " + PayHelper.appId, "10690002 " + PayHelper.appId), sms);
		assertEquals(60, TNTnew.prefs.getInt("trophyTotal", 0));
		assertEquals(20, TNTnew.prefs.getInt("capMoney", 0));
	}

	@Test
	public void cancelAtEitherDialogOrFailedSmsGrantsNothing() {
		start(UNICOM);
		PayHelper.channelUnicom = "unicom";
		PaySettings.getInstance().shortCode = "10690000";
		tap(R.id.paydj_button);
		tap(R.id.paycash_z);
		// Three ways out that must grant nothing: the negative button of the price dialog, cancel
		// on the pay view, and a failed send.
		press("1万农场币", AlertDialog.BUTTON_NEGATIVE);
		toast("购买取消！");
		tap(R.id.paycash_z);
		press("1万农场币", AlertDialog.BUTTON_POSITIVE);
		payView(R.id.pay_cancl).performClick();
		// Reset so that the wait below needs a new toast; the earlier cancel toast has the same
		// text and would end it at once.
		ShadowToast.reset();
		toast("购买取消！");
		// With SEND_SMS denied, the third attempt ends in the failure toast and nothing is added
		// to sms.
		shadowOf(app).denyPermissions(SEND_SMS);
		tap(R.id.paycash_z);
		press("1万农场币", AlertDialog.BUTTON_POSITIVE);
		payView(R.id.pay_ok).performClick();
		toast("购买失败！");
		assertEquals(0, sms.size());
		assertEquals(0, TNTnew.prefs.getInt("capMoney", 0));
	}

	@Test
	public void payTypeListCancelledOrAlipayUnpaidGrantsNothing() {
		start(UNICOM);
		PayHelper.channelUnicom = "unicom";
		// Two pay groups make the game show a chooser before any payment.
		pm.payGroups = new String[] { "短信支付", "支付宝" };
		tap(R.id.paydj_button);
		tap(R.id.paycash_z);
		AlertDialog list = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请选择支付方式", shadowOf(list).getTitle().toString());
		// Cancelling the chooser itself counts as a cancelled purchase.
		list.cancel();
		toast("购买取消！");
		ShadowToast.reset();
		// Cleared so that the assertions below see only the order built for this purchase.
		PayTask.lastOrder = null;
		tap(R.id.paycash_z);
		// Item 1 is Alipay. Left unpaid, it gives the cancel toast, yet an order was built with
		// out_trade_no starting cash1 and total_fee 4.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		toast("购买取消！");
		assertTrue(PayTask.lastOrder.contains("out_trade_no=\"cash1"));
		assertTrue(PayTask.lastOrder.contains("total_fee=\"4\""));
		assertEquals(0, TNTnew.prefs.getInt("capMoney", 0));
	}

	@Test
	public void mobileGoesToAlipayOrMmAsConfigOrders() {
		start(MOBILE);
		// With mm as the only route, the bisha item goes to com.jallatro.pay3's PayManager,
		// recorded as productKey bisha1, and grants no gold.
		pm.smsPayOrder = new String[] { "mm" };
		tap(R.id.paydj_button);
		tap(R.id.paybisha_z);
		assertEquals("bisha1", com.jallatro.pay3.PayManager.instance.productKey);
		assertEquals(0, TNTnew.prefs.getInt("capMoney", 0));
		pm.smsPayOrder = new String[] { "alipay" };
		// With Alipay's next result set to 9000 the gold pack is granted; out_trade_no begins
		// cash4 and capMoney becomes 40.
		PayTask.setNextResult("9000");
		tap(R.id.paycash_z);
		toast("购买成功");
		assertTrue(PayTask.lastOrder.contains("out_trade_no=\"cash4"));
		assertEquals(40, TNTnew.prefs.getInt("capMoney", 0));
	}
}
