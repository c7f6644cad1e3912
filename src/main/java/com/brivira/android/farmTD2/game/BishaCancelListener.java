/*
 * Closes the lightning storm prompt without spending one, so the count and flags stay as they are.
 */
package com.brivira.android.farmTD2.game;

import android.content.DialogInterface;

//不使用闪电风暴
final class BishaCancelListener implements DialogInterface.OnClickListener {
	final TNTnew game;

	BishaCancelListener(final TNTnew game) {
		super();
		this.game = game;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
