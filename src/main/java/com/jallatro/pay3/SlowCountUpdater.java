package com.jallatro.pay3;

import com.brivira.android.farmTD2.game.TNTnew;

final class SlowCountUpdater implements Runnable {
	final SmsPurchaseListener owner;

	SlowCountUpdater(SmsPurchaseListener smsPurchaseListener) {
		owner = smsPurchaseListener;
	}

	@Override
	public final void run() {
		TNTnew.instance.allSlowTotal.setText((new StringBuilder(String
				.valueOf(TNTnew.instance.slowCount))).append("\u4E2A"));
	}
}
