/*
 * Closes the gold or redeem-code exchange dialog without changing any value.
 */
package com.brivira.android.farmTD2.game;

import android.content.DialogInterface;

//取消兑换(金币兑换道具 / 兑换码)
final class ExchangeNegativeListener implements DialogInterface.OnClickListener {
	final TNTnew game;
	final PayHelper payHelper;
	final String buyType;

	ExchangeNegativeListener(final TNTnew game) {
		super();
		this.game = game;
		payHelper = null;
		buyType = null;
	}

	/**
	 * Reads game from payHelper, so payHelper must not be null.
	 */
	ExchangeNegativeListener(final PayHelper payHelper, final String buyType) {
		super();
		game = payHelper.game;
		this.payHelper = payHelper;
		this.buyType = buyType;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
