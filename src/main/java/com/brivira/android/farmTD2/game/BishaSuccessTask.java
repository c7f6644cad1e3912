/*
 * Sets the lightning storm counter text to game.bishaCount with the 个 suffix. It touches a view,
 * so run it on the main thread.
 */
package com.brivira.android.farmTD2.game;

//显示新的闪电风暴数量
final class BishaSuccessTask implements Runnable {
	final PayHelper payHelper;

	BishaSuccessTask(final PayHelper payHelper) {
		super();
		this.payHelper = payHelper;
	}

	@Override
	public final void run() {
		payHelper.game.allShaTotal.setText(payHelper.game.bishaCount + "个");
	}
}
