/*
 * Dialog button handler that only dismisses its dialog; no game state changes.
 */
package com.brivira.android.farmTD2.game;

import android.content.DialogInterface;

//暂不升级
final class UpgradeLaterListener implements DialogInterface.OnClickListener {
	final TNTnew game;

	UpgradeLaterListener(final TNTnew game) {
		super();
		this.game = game;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
