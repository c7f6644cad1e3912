/*
 * Builds an order string, hands it to the Alipay PayTask on a worker thread, and maps the returned
 * status text to a PayNotifyCode for the callback, which therefore runs off the main thread.
 */
package com.jallatro.pay.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.jallatro.pay.PayCallback;
import com.jallatro.pay.PayNotifyCode;

// 支付宝支付: 订单交给支付宝, 其结果报给PayCallback
public final class AliPayHelper {
	Activity activity;
	PayCallback callback;
	String productName = "";
	String description = "";

	public AliPayHelper(Activity activity, PayCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public final void startAliPay(String appId, String productId, int price,
			String productName, String description) {
		// The short overload reads these fields, so calling it alone reuses the last name and
		// description, or empty strings at first.
		this.productName = productName;
		this.description = description;
		startAliPay(appId, productId, price);
	}

	public final void startAliPay(String appId, String productId, int price) {
		// out_trade_no appends the current millisecond time to productId, e.g. "p1" at 1000 gives
		// "p11000", so orders placed in different milliseconds differ.
		final String orderInfo = "partner=\"" + appId + "\"&out_trade_no=\"" + productId
				+ System.currentTimeMillis() + "\"&subject=\"" + productName + "\"&body=\""
				+ description + "\"&total_fee=\"" + price + "\"";
		// 支付宝的调用会等待用户, 不能在主线程
		new Thread(new Runnable() {
			public void run() {
				String result = new PayTask(activity).pay(orderInfo, true);
				// Status text is matched by substring; a result containing neither status counts
				// as a send failure.
				if (result.contains("resultStatus={9000}"))
					callback.onPayEvent(PayNotifyCode.CODE_SENT);
				else if (result.contains("resultStatus={6001}"))
					callback.onPayEvent(PayNotifyCode.CODE_ABORT);
				else
					callback.onPayEvent(PayNotifyCode.CODE_SEND_FAIL);
			}
		}).start();
	}
}
