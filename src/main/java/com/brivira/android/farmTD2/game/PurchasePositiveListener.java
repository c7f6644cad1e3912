/*
 * Clears unlockShown and closes the dialog before calling payWithSim, so no dialog is left open
 * during payment.
 */
package com.brivira.android.farmTD2.game;

import android.content.DialogInterface;

//确定解锁全部关卡: 开始支付
final class PurchasePositiveListener implements DialogInterface.OnClickListener {
	final PayHelper payHelper;

	PurchasePositiveListener(final PayHelper payHelper) {
		super();
		this.payHelper = payHelper;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		payHelper.unlockShown = false;
		dialog.dismiss();
		payHelper.payWithSim();
	}
}
