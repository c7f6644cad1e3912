package com.multimode_billing_sms.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

// Stand-in for China Unicom's multimode SMS billing SDK (com.multimode_billing_sms.ui.MultiModePay), which cannot
// be had here. Nothing is sent: each payment is answered on the main looper with SmsResult 4 (cancelled), unless
// a test has called setNextResult (1 paid, 2 failed) for the next payment. No timeout answer (3).
public final class MultiModePay {
	public interface SMSCallBack {
		void ButtonCLick(int button);

		void SmsResult(int type, String info);
	}

	private static final MultiModePay instance = new MultiModePay();
	private static int nextResult = 4;

	public static MultiModePay getInstance() {
		return instance;
	}

	// test switch: the SmsResult type the next payment is answered with
	public static void setNextResult(int type) {
		nextResult = type;
	}

	public void setEnableSend(boolean enable) {
	}

	public void sms(Context context, String company, String phone, String gameName, String propName,
			String money, String payCode, final SMSCallBack callBack) {
		final int type = nextResult;
		nextResult = 4;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callBack.SmsResult(type, type == 1 ? "支付成功" : type == 2 ? "支付失败" : "支付取消");
			}
		});
	}

	public void DismissProgressDialog() {
	}
}
