package com.jallatro.billing.dialog;

final class RefreshCountATaskAlt implements Runnable {
	final PaySmsCallback owner;
	
	RefreshCountATaskAlt(final PaySmsCallback paramPaySmsCallback) {
		super();
		owner = paramPaySmsCallback;
	}
	
	@Override
	public final void run() {
		owner.payContext.activity.allSlowTotal.setText(owner.payContext.activity.slowCount + "个");
	}
}
