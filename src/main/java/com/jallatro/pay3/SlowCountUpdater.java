/*
 * Sets the allSlowTotal label on TNTnew.instance to the current slowCount plus a unit suffix when
 * it runs.
 */
package com.jallatro.pay3;

import com.brivira.android.farmTD2.game.TNTnew;

final class SlowCountUpdater implements Runnable {
	final SmsPurchaseListener owner;

	SlowCountUpdater(SmsPurchaseListener smsPurchaseListener) {
		owner = smsPurchaseListener;
	}

	@Override
	public final void run() {
		TNTnew.instance.allSlowTotal.setText(TNTnew.instance.slowCount + "个");
	}
}
