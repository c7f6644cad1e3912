/*
 * Closes the quit prompt and then finishes the TNTnew activity, which ends the game.
 */
package com.brivira.android.farmTD2.game;

import android.content.DialogInterface;

//退出游戏
final class QuitPositiveListener implements DialogInterface.OnClickListener {
	final TNTnew game;

	QuitPositiveListener(final TNTnew game) {
		super();
		this.game = game;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		game.finish();
	}
}
