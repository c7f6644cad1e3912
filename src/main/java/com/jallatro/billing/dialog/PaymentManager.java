/*
 * Drives SMS purchases for one channel: the constructor registers itself as the static instance
 * and borrows the activity's paySdk, showPurchaseDialog turns a product key into a name and price
 * for a non-cancelable confirm dialog, and showCoinChoice offers the coin packs from a resource
 * list. The chosen key and the preference editor are kept in fields alongside the button
 * listeners, and sendCallback reports a payment outcome to the server as an encoded query string.
 */
package com.jallatro.billing.dialog;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;

import com.brivira.android.farmTD2.game.LogActivity;
import com.brivira.android.farmTD2.game.R;
import com.brivira.android.farmTD2.game.TNTnew;
import com.jallatro.sdk.PaySdk;

//联通沃商店短信计费
public final class PaymentManager {
	public static PaymentManager instance;
	public TNTnew activity;
	public SharedPreferences.Editor editor;
	public String pendingType = "";
	public long timestamp;
	public Handler handler = new Handler();
	public PaySdk sdkClient;
	String payUrl = "http://pay.gamevendor.example/androidpay/unicomPayCallback.jsp";

	public PaymentManager(TNTnew activity) {
		instance = this;
		this.activity = activity;
		this.sdkClient = activity.paySdk;
	}

	// 购买确认框：购买走短信计费，取消关闭
	public final void showPurchaseDialog(String key, SharedPreferences.Editor editor) {
		// Kept in fields so code holding this manager can see which product and editor the open
		// dialog belongs to.
		this.pendingType = key;
		this.editor = editor;
		// These defaults cover any key not matched below; e.g. "cash01" instead gives the message
		// 购买[1金币],资费:0.1元/次.
		String name = "40金币";
		String price = "4";
		if (key.equals("cash") || key.equals("cash1")) {
			name = "1万农场币";
		} else if (key.equals("slow") || key.equals("slow1")) {
			name = "10个时光之轮";
		} else if (key.equals("bisha") || key.equals("bisha1")) {
			name = "3个闪电风暴";
		} else if (key.equals("sory") || key.equals("trophy1")) {
			name = "60点功勋";
		} else if (key.equals("game_jh")) {
			name = "全部关卡解锁";
			price = "6";
		} else if (key.equals("fuhuo")) {
			name = "死亡复活";
			price = "2";
		} else if (key.equals("cash01")) {
			name = "1金币";
			price = "0.1";
		} else if (key.equals("cash6")) {
			name = "60金币";
			price = "6";
		} else if (key.equals("cash10")) {
			name = "100金币";
			price = "10";
		} else if (key.equals("cash15")) {
			name = "150金币";
			price = "15";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("确认购买");
		builder.setMessage("购买[" + name + "],资费:" + price + "元/次,通过手机直接支付,是否购买?");
		builder.setPositiveButton("购买", new SmsPurchaseListener(this, key));
		builder.setNegativeButton("取消", new PurchaseDoneListener(this, key));
		builder.setOnKeyListener(new SearchKeyListener(this));
		// Not cancelable, so the back key cannot dismiss it and a choice must come from the
		// buttons.
		builder.setCancelable(false);
		builder.create().show();
	}

	// 金币包选择
	public final void showCoinChoice(SharedPreferences.Editor editor) {
		this.editor = editor;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("购买金币");
		builder.setItems(R.array.items_unicom, new PayItemClickListener(this, editor));
		builder.setNegativeButton("取消", new DismissClickListener(this));
		builder.setOnKeyListener(new SearchKeyIgnoreListener(this));
		builder.create().show();
	}

	// 向服务器发送支付结果
	public final void sendCallback(String orderId, String payCode, int result, String price, String imsi) {
		// Only result goes in raw as an int; every string value passes through PaySdk.enc before
		// joining the query.
		final String url = payUrl + "?orderid=" + PaySdk.enc(orderId) + "&paycode=" + PaySdk.enc(payCode) + "&result=" + result
				+ "&price=" + PaySdk.enc(price) + "&imsi=" + PaySdk.enc(imsi) + "&appid=" + PaySdk.enc(LogActivity.appId) + "&gamename=farmtd2";
		PaySdk.send(url);
	}
}
