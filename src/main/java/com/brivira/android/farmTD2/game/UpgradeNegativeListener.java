/*
 * Dialog button handler that finishes the TNTnew activity it was built with, closing the game
 * screen rather than only the dialog.
 */
package com.brivira.android.farmTD2.game;

import android.content.DialogInterface;

// 退出游戏
final class UpgradeNegativeListener implements DialogInterface.OnClickListener {
	final TNTnew activity;

	UpgradeNegativeListener(TNTnew activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
