/*
 * Sets the slow item counter text to game.slowCount with the 个 suffix. It touches a view, so run
 * it on the main thread.
 */
package com.brivira.android.farmTD2.game;

//显示新的时光之轮数量
final class SlowSuccessTask implements Runnable {
	final PayHelper payHelper;

	SlowSuccessTask(final PayHelper payHelper) {
		super();
		this.payHelper = payHelper;
	}

	@Override
	public final void run() {
		payHelper.game.allSlowTotal.setText(payHelper.game.slowCount + "个");
	}
}
