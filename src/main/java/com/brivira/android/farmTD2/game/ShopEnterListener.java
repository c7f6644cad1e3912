/*
 * Closes the prompt first, then opens the pay screen through game.showPayScreen.
 */
package com.brivira.android.farmTD2.game;

import android.content.DialogInterface;

//功勋不足时进入道具商城
final class ShopEnterListener implements DialogInterface.OnClickListener {
	final TNTnew game;

	ShopEnterListener(final TNTnew game) {
		super();
		this.game = game;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		game.showPayScreen();
	}
}
