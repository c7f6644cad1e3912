package mm.sms.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

// Stand-in for China Mobile's MM SMS purchase SDK (mm.sms.purchasesdk.SMSPurchase), which cannot be had here.
// Nothing is sent: each order is answered on the main looper as cancelled by the user (1201), unless a
// test has called setNextResult (1001 paid, any other code failed) for the next order. No timeout answer.
public final class SMSPurchase {
	public static final int INIT_OK = 100;
	public static final int ORDER_OK = 1001;
	public static final int BILL_CANCEL = 1201;
	private static final SMSPurchase instance = new SMSPurchase();
	private static int nextResult = BILL_CANCEL;

	public static SMSPurchase getInstance() {
		return instance;
	}

	// test switch: the status code the next order is answered with
	public static void setNextResult(int statusCode) {
		nextResult = statusCode;
	}

	public static String getReason(int statusCode) {
		if (statusCode == INIT_OK)
			return "初始化成功";
		if (statusCode == ORDER_OK)
			return "订购成功";
		if (statusCode == BILL_CANCEL)
			return "用户取消";
		return "订购失败(" + statusCode + ")";
	}

	public void setAppInfo(String appId, String appKey) {
	}

	/**
	 * Init always reports success here, while the real SDK can answer its init with an error code.
	 */
	public void smsInit(Context context, final OnSMSPurchaseListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onInitFinish(INIT_OK);
			}
		});
	}

	public void smsOrder(Context context, String payCode, final OnSMSPurchaseListener listener) {
		final int code = nextResult;
		nextResult = BILL_CANCEL;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onBillingFinish(code, null);
			}
		});
	}
}
