/*
 * Clears quitRunShown and closes the prompt, then saves the game before showing the main menu, so
 * the run is stored first.
 */
package com.brivira.android.farmTD2.game;

import android.content.DialogInterface;

//放弃本局: 保存后回到主菜单
final class QuitRunPositiveListener implements DialogInterface.OnClickListener {
	final TNTnew game;

	QuitRunPositiveListener(final TNTnew game) {
		super();
		this.game = game;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		game.quitRunShown = false;
		dialog.dismiss();
		game.saveGame();
		game.showMainMenu();
	}
}
