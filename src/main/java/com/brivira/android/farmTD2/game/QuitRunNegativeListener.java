/*
 * Closes the quit-run prompt and clears quitRunShown so it can appear again, while the run goes
 * on.
 */
package com.brivira.android.farmTD2.game;

import android.content.DialogInterface;

//继续游戏,放弃对话框可再次弹出
final class QuitRunNegativeListener implements DialogInterface.OnClickListener {
	final TNTnew game;

	QuitRunNegativeListener(final TNTnew game) {
		super();
		this.game = game;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		game.quitRunShown = false;
		dialog.dismiss();
	}
}
