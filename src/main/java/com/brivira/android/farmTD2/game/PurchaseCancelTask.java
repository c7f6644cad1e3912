/*
 * Shows payHelper.cancelMessage as a short toast with the game activity as its context.
 */
package com.brivira.android.farmTD2.game;

import android.widget.Toast;

//提示购买取消
final class PurchaseCancelTask implements Runnable {
	final PayHelper payHelper;

	PurchaseCancelTask(final PayHelper payHelper) {
		super();
		this.payHelper = payHelper;
	}

	@Override
	public final void run() {
		Toast.makeText(payHelper.game, payHelper.cancelMessage, Toast.LENGTH_SHORT).show();
	}
}
