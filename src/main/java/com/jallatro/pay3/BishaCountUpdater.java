/*
 * Sets the allShaTotal label on TNTnew.instance to the current bishaCount plus a unit suffix when
 * it runs.
 */
package com.jallatro.pay3;

import com.brivira.android.farmTD2.game.TNTnew;

final class BishaCountUpdater implements Runnable {
	final SmsPurchaseListener owner;

	BishaCountUpdater(SmsPurchaseListener smsPurchaseListener) {
		owner = smsPurchaseListener;
	}

	@Override
	public final void run() {
		TNTnew.instance.allShaTotal.setText(TNTnew.instance.bishaCount + "个");
	}
}
