/*
 * Stand-in for Alipay's mobile payment SDK (com.alipay.sdk.app.PayTask), which hands an order to the Alipay
 * service and returns its answer as "resultStatus={..};memo={..};result={..}" (9000 paid, 6001 cancelled by
 * the user, 4000 failed). Not the real SDK: each payment is answered unpaid (6001) unless a test's own call to
 * setNextResult(..) set another status for the next payment. It keeps the last order it was given.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	static String nextResult = "6001";
	public static String lastOrder;

	public PayTask(Activity activity) {
	}

	/**
	 * Returns at once without contacting Alipay; the real pay call blocks while Alipay handles the
	 * order.
	 */
	public String pay(String orderInfo, boolean showLoading) {
		lastOrder = orderInfo;
		String status = nextResult;
		nextResult = "6001";
		return "resultStatus={" + status + "};memo={};result={}";
	}

	// test switch: the status the next payment is answered with
	public static void setNextResult(String resultStatus) {
		nextResult = resultStatus;
	}
}
