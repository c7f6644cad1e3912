/*
 * Sets up the SMS purchase SDK once in the constructor with app info and an SmsPurchaseListener
 * tied to a GameHandler, then orders products by turning a key into a pay code. The constructor
 * also stores this object as the static instance, showPurchaseDialog keeps the key and editor in
 * fields before ordering, and sendPayCallback reports an order result and reason to the server.
 */
package com.jallatro.pay3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.brivira.android.farmTD2.game.LogActivity;
import com.jallatro.sdk.PaySdk;

import mm.sms.purchasesdk.SMSPurchase;

//移动MM短信计费
public final class PayManager {
	public static PayManager instance;
	private static final String APPID = "YOUR_MM_APPID";
	private static final String APPKEY = "YOUR_MM_APPKEY";
	// 金币包
	static final String[] coinKeys = { "cash4", "cash6", "cash15", "cash30" };
	static final String[] coinNames = { "4元购买40金币", "6元购买60金币", "15元购买150金币", "30元购买300金币" };
	Activity activity;
	SMSPurchase purchase;
	SmsPurchaseListener listener;
	public String productKey = "";
	public SharedPreferences.Editor editor;
	String payUrl = "http://pay.gamevendor.example/androidpay/mmPayCallback.jsp";

	public PayManager(Activity activity) {
		instance = this;
		this.activity = activity;
		listener = new SmsPurchaseListener(activity, new GameHandler(activity));
		purchase = SMSPurchase.getInstance();
		purchase.setAppInfo(APPID, APPKEY);
		// Initialisation happens here, so ordering through showPurchaseDialog needs a constructed
		// manager; the same listener serves init and orders.
		purchase.smsInit(activity, listener);
	}

	// 按商品键取计费代码
	static String payCode(String key) {
		if (key.equals("game_jh"))
			return "YOUR_PAYCODE_01";
		if (key.equals("fuhuo"))
			return "YOUR_PAYCODE_02";
		if (key.equals("cash6"))
			return "YOUR_PAYCODE_04";
		if (key.equals("cash15"))
			return "YOUR_PAYCODE_05";
		if (key.equals("cash30"))
			return "YOUR_PAYCODE_06";
		// Any key not listed, including "cash4" from the coin picker, gets the _03 pay code.
		return "YOUR_PAYCODE_03";
	}

	// 订购：SDK弹出确认框，结果回到SmsPurchaseListener
	public final void showPurchaseDialog(String key, SharedPreferences.Editor editor) {
		this.productKey = key;
		this.editor = editor;
		purchase.smsOrder(activity, payCode(key), listener);
	}

	// 金币包选择
	public final void showCoinPicker(String key, final SharedPreferences.Editor editor) {
		this.editor = editor;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("购买金币");
		builder.setItems(coinNames, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Rows map by index into coinKeys, so index 3 orders "cash30".
				showPurchaseDialog(coinKeys[which], editor);
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}

	// 向服务器发送订购结果
	public final void sendPayCallback(String orderId, String payCode, int result, String price, String imsi, String reason) {
		// reason and the other strings are encoded with PaySdk.enc; result goes in as a raw int.
		final String url = payUrl + "?orderid=" + PaySdk.enc(orderId) + "&paycode=" + PaySdk.enc(payCode) + "&result=" + result
				+ "&price=" + PaySdk.enc(price) + "&imsi=" + PaySdk.enc(imsi) + "&reason=" + PaySdk.enc(reason)
				+ "&appid=" + PaySdk.enc(LogActivity.appId) + "&gamename=farmtd2";
		PaySdk.send(url);
	}
}
