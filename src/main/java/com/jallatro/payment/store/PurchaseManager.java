/*
 * Sells coin packs through the store's pay page. showCoinDialog lists the packs, selectProduct
 * records the chosen key and starts the store's pay activity, and onPayResult maps the returned
 * payResult to a ResultCode for PayHelper. productKey links the two halves. It is set before the
 * activity starts and cleared when a result or a launch failure is reported, so PayHelper hears
 * about each purchase at most once.
 */
package com.jallatro.payment.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.brivira.android.farmTD2.game.PayHelper;
import com.jallatro.pay.ResultCode;

//电信天翼空间商店计费：支付页面由商店提供，结果经TNTnew.onActivityResult回到onPayResult，再交给PayHelper发放
public final class PurchaseManager {
	public static PurchaseManager instance;
	static final int REQUEST_PAY = 2013;
	// 金币包
	static final String[] coinKeys = { "cash4", "cash6", "cash15", "cash30" };
	/**
	 * Parallel to coinKeys: row which of the dialog shows coinNames[which] and buys
	 * coinKeys[which], so both arrays must keep the same order and length.
	 */
	static final String[] coinNames = { "4元购买40金币", "6元购买60金币", "15元购买150金币", "30元购买300金币" };
	Activity activity;
	String productKey;

	/**
	 * Keeps one shared instance but rebinds it to the caller's Activity on every call, so the
	 * dialog and startActivityForResult always use the latest activity.
	 */
	public static PurchaseManager getInstance(Activity activity) {
		if (instance == null)
			instance = new PurchaseManager();
		instance.activity = activity;
		return instance;
	}

	// 金币包选择
	public final void showCoinDialog(final SharedPreferences.Editor editor) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("购买金币");
		builder.setItems(coinNames, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				selectProduct(coinKeys[which], editor);
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}

	// 打开商店的支付页面
	public final void selectProduct(String key, SharedPreferences.Editor editor) {
		// Both fields are set before the launch; a non-null productKey is what marks a purchase as
		// pending for onPayResult.
		productKey = key;
		PayHelper.buyType = key;
		Intent intent = new Intent("com.ctestore.action.PAY");
		intent.putExtra("productId", key);
		try {
			activity.startActivityForResult(intent, REQUEST_PAY);
		} catch (ActivityNotFoundException e) {
			// Without an app that handles the pay action, the purchase is reported as ERROR at
			// once and the pending mark is dropped, so a later stray result is ignored.
			productKey = null;
			PayHelper.instance.onPayResult(ResultCode.ERROR, "ctstore", 3);
		}
	}

	// 商店支付页面返回：payResult 1 成功，0 或无结果为取消，其余为失败
	public final void onPayResult(Intent data) {
		// Results with no pending purchase are dropped, e.g. a second delivery of the same result.
		if (productKey == null)
			return;
		// Cleared before PayHelper is called, so a new purchase started from inside that callback
		// keeps its own productKey.
		productKey = null;
		int result = data == null ? 0 : data.getIntExtra("payResult", 0);
		PayHelper.instance.onPayResult(result == 1 ? ResultCode.SUCCESS : result == 0 ? ResultCode.CANCEL : ResultCode.FAIL, "ctstore", 3);
	}
}
