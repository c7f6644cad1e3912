package com.brivira.android.farmTD2.game;

//显示新的闪电风暴数量
final class BishaSuccessTask implements Runnable {
	final PayHelper payHelper;

	BishaSuccessTask(final PayHelper paramPayHelper) {
		super();
		payHelper = paramPayHelper;
	}

	@Override
	public final void run() {
		payHelper.game.allShaTotal.setText(payHelper.game.bishaCount + "个");
	}
}
