/*
 * Shows the static PayHelper.successMessage as a short toast with the game activity as its
 * context.
 */
package com.brivira.android.farmTD2.game;

import android.widget.Toast;

//提示购买成功
final class PurchaseSuccessTask implements Runnable {
	final PayHelper payHelper;

	PurchaseSuccessTask(final PayHelper payHelper) {
		super();
		this.payHelper = payHelper;
	}

	@Override
	public final void run() {
		Toast.makeText(payHelper.game, PayHelper.successMessage, Toast.LENGTH_SHORT).show();
	}
}
