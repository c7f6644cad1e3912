/*
 * Background job that sends one purchase SMS to PaySettings.shortCode through
 * ChannelInfo.sendMessage and reports the outcome to the owning PayConfirmDialog. The message body
 * is PaySettings.note when that is non-empty; otherwise it is the code with a fixed prefix.
 */
package com.jallatro.billing.dialog;

import com.jallatro.billing.PayResult;
import com.jallatro.billing.channel.ChannelInfo;

final class VerifyCodeTask implements Runnable {
	final PayConfirmDialog owner;
	final String code;

	VerifyCodeTask(final PayConfirmDialog owner, final String code) {
		super();
		this.owner = owner;
		this.code = code;
	}

	@Override
	public final void run() {
		final PaySettings paySettings = PaySettings.getInstance();
		String note = code;
		if (paySettings.note.equals("")) {
			note = "4#HJ36#" + note;
		}
		else {
			note = paySettings.note;
		}
		if (ChannelInfo.sendMessage(PaySettings.getInstance().shortCode, note, owner.activity)) {
			try {
				// After a successful send it waits one second before notifying. An interrupt only
				// prints the stack trace and SUCCESS is still reported.
				Thread.sleep(1000L);
			} 
			catch (final InterruptedException e) {
				e.printStackTrace();
			}
			owner.notifyResult(PayResult.SUCCESS);
		} 
		else {
			owner.notifyResult(PayResult.FAILED);
		}
	}
}
