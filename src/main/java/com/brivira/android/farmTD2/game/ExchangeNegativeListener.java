package com.brivira.android.farmTD2.game;

import android.content.DialogInterface;

//取消兑换(金币兑换道具 / 兑换码)
final class ExchangeNegativeListener implements DialogInterface.OnClickListener {
	final TNTnew game;
	final PayHelper payHelper;
	final String buyType;

	ExchangeNegativeListener(final TNTnew paramTNTnew) {
		super();
		game = paramTNTnew;
		payHelper = null;
		buyType = null;
	}

	ExchangeNegativeListener(final PayHelper paramPayHelper, final String paramString) {
		super();
		game = paramPayHelper.game;
		payHelper = paramPayHelper;
		buyType = paramString;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
