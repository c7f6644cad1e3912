package cn.egame.terminal.smspay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

// Stand-in for China Telecom's egame SMS pay SDK (cn.egame.terminal.smspay.EgamePay), which cannot be had here.
// Nothing is sent: each payment is answered on the main looper as cancelled (payCancel), unless a test has
// called setNextResult(PAID or FAILED) for the next payment. No timeout answer.
public final class EgamePay {
	public static final int CANCELLED = 0;
	public static final int PAID = 1;
	public static final int FAILED = -1;
	private static int nextResult = CANCELLED;

	// test switch: how the next payment is answered
	public static void setNextResult(int result) {
		nextResult = result;
	}

	public static void pay(Activity activity, final String toolAlias, final EgamePayListener listener) {
		final int result = nextResult;
		nextResult = CANCELLED;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (result == PAID)
					listener.paySuccess(toolAlias);
				else if (result == FAILED)
					listener.payFailed(toolAlias, -1);
				else
					listener.payCancel(toolAlias);
			}
		});
	}
}
