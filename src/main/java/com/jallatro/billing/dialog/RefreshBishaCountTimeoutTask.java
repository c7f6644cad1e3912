/*
 * Same update as RefreshBishaCountTask: bishaCount plus 个 into allShaTotal, reached through the
 * owner's payContext.
 */
package com.jallatro.billing.dialog;

final class RefreshBishaCountTimeoutTask implements Runnable {
	final PaySmsCallback owner;
	
	RefreshBishaCountTimeoutTask(final PaySmsCallback owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		owner.payContext.activity.allShaTotal.setText(owner.payContext.activity.bishaCount + "个");
	}
}
