/*
 * Declines unlocking: clears unlockShown so the offer can appear again, then closes the dialog.
 */
package com.brivira.android.farmTD2.game;

import android.content.DialogInterface;

//暂不解锁
final class PurchaseNegativeListener implements DialogInterface.OnClickListener {
	final PayHelper payHelper;

	PurchaseNegativeListener(final PayHelper payHelper) {
		super();
		this.payHelper = payHelper;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		payHelper.unlockShown = false;
		dialog.dismiss();
	}
}
