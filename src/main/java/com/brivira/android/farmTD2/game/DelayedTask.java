/*
 * Creates the PayHelper instance, with the activity as both arguments, and stores it on game.
 */
package com.brivira.android.farmTD2.game;

//启动后初始化计费接口
final class DelayedTask implements Runnable {
	final TNTnew game;

	DelayedTask(final TNTnew game) {
		super();
		this.game = game;
	}

	@Override
	public final void run() {
		game.payHelper = PayHelper.getInstance(game, game);
	}
}
