package com.jallatro.billing.dialog;

final class RefreshCountAUTask implements Runnable {
	final PaySmsCallback owner;
	
	RefreshCountAUTask(final PaySmsCallback paramPaySmsCallback) {
		super();
		owner = paramPaySmsCallback;
	}
	
	@Override
	public final void run() {
		owner.payContext.activity.countBView.setText(owner.payContext.activity.countB + "个");
	}
}
