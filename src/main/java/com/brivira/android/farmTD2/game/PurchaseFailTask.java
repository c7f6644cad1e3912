/*
 * Shows payHelper.failMessage as a short toast, the same message PurchaseErrorTask uses.
 */
package com.brivira.android.farmTD2.game;

import android.widget.Toast;

//提示购买失败
final class PurchaseFailTask implements Runnable {
	final PayHelper payHelper;

	PurchaseFailTask(final PayHelper payHelper) {
		super();
		this.payHelper = payHelper;
	}

	@Override
	public final void run() {
		Toast.makeText(payHelper.game, payHelper.failMessage, Toast.LENGTH_SHORT).show();
	}
}
