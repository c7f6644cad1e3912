/*
 * Checks the requests TNTnew sends to a VendorServer on port 80, and how the answers change
 * PayManager, PayHelper and the three settings singletons. setUp resets the singletons, the
 * default channels and loadProgress, and turns music off. start() sets the SIM operator, state and
 * subscriber id, builds TNTnew and waits for loading to finish. One test feeds a config and checks
 * where each field lands, one runs with no server and checks that the defaults stay, and one buys
 * on telecom and watches the server log for the statistics and payment reports.
 */
package com.jallatro.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;

import cn.egame.terminal.smspay.EgamePay;
import com.brivira.android.farmTD2.game.LogActivity;
import com.brivira.android.farmTD2.game.PayHelper;
import com.brivira.android.farmTD2.game.R;
import com.brivira.android.farmTD2.game.TNTnew;
import com.jallatro.billing.dialog.AltPaySettings;
import com.jallatro.billing.dialog.PaySettings;
import com.jallatro.pay.PayManager;
import com.jallatro.pay.telecom.CtPaySettings;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import vendor.stub.VendorServer;

// What the game asks of and tells the vendor's server: the pay configuration, statistics, payment reports
@RunWith(RobolectricTestRunner.class)
public class VendorTest {
	/**
	 * Path of the pay configuration request; the game adds the query string.
	 */
	static final String CONFIG = "/androidpay/MmSMSsdkpay_ctestore/payInfofarm_allpay.jsp";
	VendorServer server;
	TNTnew game;

	@Before
	public void setUp() {
		PayHelper.instance = null;
		PayManager.instance = null;
		PayHelper.channelUnicom = "unicomwosdk";
		PayHelper.channelCtstore = "ctstoresdk";
		// loadProgress is static; resetting it makes start() wait for this activity's load rather
		// than an earlier one's.
		TNTnew.loadProgress = 0;
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		app.getSharedPreferences("TNTnew", Context.MODE_PRIVATE).edit().putBoolean("music", false).commit();
	}

	@After
	public void tearDown() {
		if (server != null)
			server.stop();
		PayHelper.instance = null;
		PayManager.instance = null;
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Fails after 200 rounds of 50 ms, about ten seconds; sleeping before each idle gives the
		// game's background threads time to finish.
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue("timed out", i < 200);
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	// TNTnew on a SIM of the operator, until the pay configuration (InitTask) is done
	void start(String operator, String imsi) throws InterruptedException {
		ShadowTelephonyManager tm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));
		tm.setSimOperator(operator);
		tm.setSimState(TelephonyManager.SIM_STATE_READY);
		tm.setSubscriberId(imsi);
		game = Robolectric.buildActivity(TNTnew.class).setup().get();
		waitFor(() -> TNTnew.loadProgress == 1000);
	}

	void tap(int id) {
		game.onTouch(game.findViewById(id), MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theServersPayConfigurationIsRead() throws Exception {
		server = VendorServer.start(80);
		server.answer(CONFIG, "{\"group\":[\"短信支付\",\"支付宝\"],\"smspayorder\":[\"unicom\",\"ctpay\",\"alipay\"],"
				+ "\"unioncominfo\":[\"10661111\",\"U1\",\"农场A\",2,\"道具A\",\"301\"],"
				+ "\"unioncom1info\":[\"10662222\",\"U2\",\"农场B\",3,\"道具B\"],"
				+ "\"ctinfo\":[\"10663333\",\"C1\",\"农场C\",4,\"道具C\",\"302\"]}");
		start("46001", "460011234567890");
		// The request must carry an appid and end with the support list and gameid=1; the appid
		// value itself is not checked.
		assertTrue(server.log().stream().anyMatch(l -> l.startsWith("GET " + CONFIG + "?appid=") && l.endsWith("&support=smspay,unionpay,alipay&gameid=1")));
		assertArrayEquals(new String[] {"短信支付", "支付宝"}, PayManager.instance.payGroups);
		assertArrayEquals(new String[] {"unicom", "ctpay", "alipay"}, PayManager.instance.smsPayOrder);
		assertEquals("unicom", PayHelper.channelUnicom);
		assertEquals("ctpay", PayHelper.channelCtstore);
		PaySettings u = PaySettings.getInstance();
		// Fields 0 to 4 of unioncominfo map in order to shortCode, note, productName, serviceType
		// and serviceDesc, and the same holds for unioncom1info and ctinfo below.
		assertEquals("10661111 U1 农场A 2 道具A", u.shortCode + " " + u.note + " " + u.productName + " " + u.serviceType + " " + u.serviceDesc);
		AltPaySettings a = AltPaySettings.getInstance();
		assertEquals("10662222 U2 农场B 3 道具B", a.shortCode + " " + a.note + " " + a.productName + " " + a.serviceType + " " + a.serviceDesc);
		CtPaySettings c = CtPaySettings.getInstance();
		assertEquals("10663333 C1 农场C 4 道具C", c.shortCode + " " + c.note + " " + c.productName + " " + c.serviceType + " " + c.serviceDesc);
		// On this unicom SIM, appId takes ctinfo's sixth field, 302, not unioncominfo's 301.
		assertEquals("302", PayHelper.appId);
	}

	@Test
	public void withoutServerTheDefaultsStay() throws Exception {
		// Captured before start so that they can be compared after a load with no server
		// answering.
		String unicomCode = PaySettings.getInstance().shortCode, altCode = AltPaySettings.getInstance().shortCode,
				ctCode = CtPaySettings.getInstance().shortCode;
		start("46001", "460011234567890");
		// Without an answer, payGroups and smsPayOrder stay null and the channel names keep
		// setUp's values.
		assertNull(PayManager.instance.payGroups);
		assertNull(PayManager.instance.smsPayOrder);
		assertEquals("unicomwosdk", PayHelper.channelUnicom);
		assertEquals("ctstoresdk", PayHelper.channelCtstore);
		assertEquals(unicomCode, PaySettings.getInstance().shortCode);
		assertEquals(altCode, AltPaySettings.getInstance().shortCode);
		assertEquals(ctCode, CtPaySettings.getInstance().shortCode);
	}

	// a paid telecom purchase in the shop: the statistics event and the payment report
	@Test
	public void statisticsAndPaymentReportsReachTheServer() throws Exception {
		server = VendorServer.start(80);
		start("46003", "460031234567890");
		EgamePay.setNextResult(EgamePay.PAID);
		tap(R.id.paydj_button);
		tap(R.id.paytrophy_z);
		// The statistics request names the paycash event with value 4 for the trophy item.
		String stat = "GET /androidpay/stat.jsp?appid=" + LogActivity.appId + "&gameid=1&sdka=1&sdkb=1&event=paycash&label=paycash&value=4";
		waitFor(() -> server.log().contains(stat));
		// The payment callback carries result=2, price 4, the subscriber id as imsi,
		// LogActivity.appId and the game name.
		waitFor(() -> server.log().stream().anyMatch(l -> l.startsWith("GET /androidpay/egamePayCallback.jsp?")
				&& l.contains("&result=2&price=4&imsi=460031234567890&appid=" + LogActivity.appId + "&gamename=farmtd2")));
		// no subscriber id (as without a SIM): the device id stands in its place, in every report
		ShadowTelephonyManager tm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));
		tm.setSubscriberId(null);
		tm.setDeviceId("355000000000001");
		// The second callback is matched with result=0 rather than 2; apart from that only its
		// price and imsi are checked.
		game.capMoney = 0; // the gold is spent: pay again instead of the exchange
		EgamePay.setNextResult(EgamePay.PAID);
		tap(R.id.paytrophy_z);
		waitFor(() -> server.log().stream().anyMatch(l -> l.startsWith("GET /androidpay/egamePayCallback.jsp?")
				&& l.contains("&result=0&price=4&imsi=355000000000001&")));
		// Two paid trophy purchases of 60 each make 120.
		assertEquals(120, game.trophyTotal);
	}
}
