/*
 * Maps a purchase key to a price and product id and hands the product id to EgamePay.pay with a
 * PayCallback built from this manager and the key. The manager stores itself in the static
 * instance and keeps the latest price, the static product id and the editor in fields, and
 * sendPayCallback reports the outcome to the server.
 */
package com.jallatro.pay2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;

import cn.egame.terminal.smspay.EgamePay;

import com.brivira.android.farmTD2.game.LogActivity;
import com.jallatro.sdk.PaySdk;
import com.brivira.android.farmTD2.game.TNTnew;

//电信爱游戏短信计费
public final class PayManager {
	public static PayManager instance;
	public static String productId = "";
	static String payUrl = "http://pay.gamevendor.example/androidpay/egamePayCallback.jsp";
	// 金币包
	static final String[] coinKeys = { "cash3", "cash4", "cash6", "cash15" };
	static final String[] coinNames = { "3元购买30金币", "4元购买40金币", "6元购买60金币", "15元购买150金币" };
	public TNTnew game;
	public SharedPreferences.Editor editor;
	public Handler handler = new Handler();
	public String price = "";

	public PayManager(TNTnew game) {
		instance = this;
		this.game = game;
	}

	// 支付：SDK弹出确认框，结果回到PayCallback
	public final void showPurchaseDialog(String key, SharedPreferences.Editor editor) {
		this.editor = editor;
		// Unlisted keys fall to the last branch: e.g. "cash4" from the coin list gets price 4 and
		// the _03 product id.
		if (key.equals("game_jh")) {
			price = "6";
			productId = "YOUR_TOOLALIAS_01";
		} else if (key.equals("fuhuo")) {
			price = "2";
			productId = "YOUR_TOOLALIAS_02";
		} else if (key.equals("cash3")) {
			price = "3";
			productId = "YOUR_TOOLALIAS_06";
		} else if (key.equals("cash6")) {
			price = "6";
			productId = "YOUR_TOOLALIAS_04";
		} else if (key.equals("cash15")) {
			price = "15";
			productId = "YOUR_TOOLALIAS_05";
		} else {
			price = "4";
			productId = "YOUR_TOOLALIAS_03";
		}
		EgamePay.pay(game, productId, new PayCallback(this, key));
	}

	// 金币包选择
	public final void showCoinChoice(final SharedPreferences.Editor editor) {
		AlertDialog.Builder builder = new AlertDialog.Builder(game);
		builder.setTitle("购买金币");
		// coinNames and coinKeys are parallel, so the tapped row index picks the key; row 1 buys
		// "cash4".
		builder.setItems(coinNames, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				showPurchaseDialog(coinKeys[which], editor);
			}
		});
		// A null listener lets the cancel button just close the list.
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}

	// 向服务器发送支付结果
	public static void sendPayCallback(String productId, int result, String price, String imsi) {
		// Only result is inserted raw; the string values are encoded with PaySdk.enc.
		final String url = payUrl + "?productid=" + PaySdk.enc(productId) + "&result=" + result + "&price=" + PaySdk.enc(price)
				+ "&imsi=" + PaySdk.enc(imsi) + "&appid=" + PaySdk.enc(LogActivity.appId) + "&gamename=farmtd2";
		PaySdk.send(url);
	}
}
