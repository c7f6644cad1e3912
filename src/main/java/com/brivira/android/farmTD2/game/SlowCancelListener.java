/*
 * Closes the slow item prompt without spending one, so the count and flags stay as they are.
 */
package com.brivira.android.farmTD2.game;

import android.content.DialogInterface;

//不使用时光之轮
final class SlowCancelListener implements DialogInterface.OnClickListener {
	final TNTnew game;

	SlowCancelListener(final TNTnew game) {
		super();
		this.game = game;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
