package com.jallatro.pay3;

import com.brivira.android.farmTD2.game.TNTnew;

final class BishaCountUpdater implements Runnable {
	final SmsPurchaseListener owner;

	BishaCountUpdater(SmsPurchaseListener smsPurchaseListener) {
		owner = smsPurchaseListener;
	}

	@Override
	public final void run() {
		TNTnew.instance.allShaTotal.setText(new StringBuilder(String
				.valueOf(TNTnew.instance.bishaCount)).append("\u4E2A"));
	}
}
