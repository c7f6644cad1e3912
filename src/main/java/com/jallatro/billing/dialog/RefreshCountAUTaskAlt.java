package com.jallatro.billing.dialog;

final class RefreshCountAUTaskAlt implements Runnable {
	final PaySmsCallback owner;
	
	RefreshCountAUTaskAlt(final PaySmsCallback paramPaySmsCallback) {
		super();
		owner = paramPaySmsCallback;
	}
	
	@Override
	public final void run() {
		owner.payContext.activity.countBView.setText(owner.payContext.activity.countB + "个");
	}
}
