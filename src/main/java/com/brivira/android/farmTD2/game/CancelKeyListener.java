/*
 * Closes a dialog on the back key and clears that dialog's shown flag, so it can be opened again.
 * The constructor decides which flag is cleared, and the other reference is always null.
 */
package com.brivira.android.farmTD2.game;

import android.content.DialogInterface;
import android.view.KeyEvent;

//返回键关闭对话框,之后可再次弹出(放弃本局 / 全部关卡解锁)
final class CancelKeyListener implements DialogInterface.OnKeyListener {
	final TNTnew game;
	final PayHelper payHelper;

	CancelKeyListener(final TNTnew game) {
		super();
		this.game = game;
		payHelper = null;
	}

	CancelKeyListener(final PayHelper payHelper) {
		super();
		game = null;
		this.payHelper = payHelper;
	}

	@Override
	public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
		// Other keys return false and keep their default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (game != null) {
			game.quitRunShown = false;
		} else {
			payHelper.unlockShown = false;
		}
		dialog.dismiss();
		return true;
	}
}
