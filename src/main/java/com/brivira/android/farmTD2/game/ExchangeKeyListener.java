/*
 * Returns true only for the search key, which consumes it. Back and every other key go on to
 * default handling.
 */
package com.brivira.android.farmTD2.game;

import android.content.DialogInterface;
import android.view.KeyEvent;

//兑换对话框屏蔽搜索键
final class ExchangeKeyListener implements DialogInterface.OnKeyListener {
	final PayHelper payHelper;

	ExchangeKeyListener(final PayHelper payHelper) {
		super();
		this.payHelper = payHelper;
	}

	@Override
	public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_SEARCH;
	}
}
