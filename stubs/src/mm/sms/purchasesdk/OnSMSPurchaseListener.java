package mm.sms.purchasesdk;

import java.util.HashMap;

// Stand-in for China Mobile's MM SMS purchase SDK (mm.sms.purchasesdk), which cannot be had here:
// the listener through which the SDK answers its init and each order.
public interface OnSMSPurchaseListener {
	void onInitFinish(int statusCode);

	void onBillingFinish(int statusCode, HashMap message);
}
