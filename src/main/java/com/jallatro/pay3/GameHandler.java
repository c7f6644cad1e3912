/*
 * Handler on the constructing thread's looper for billing SDK messages; it only logs msg.obj for
 * INIT_FINISH and BILLING_FINISH and ignores every other what.
 */
package com.jallatro.pay3;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

//把计费SDK的结果消息带回主线程
public final class GameHandler extends Handler {
	public static final int INIT_FINISH = 10000;
	public static final int BILLING_FINISH = 10001;
	Activity activity;

	public GameHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == INIT_FINISH || msg.what == BILLING_FINISH) {
			Log.d("IAPHandler", String.valueOf(msg.obj));
		}
	}
}
