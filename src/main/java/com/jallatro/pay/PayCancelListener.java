/*
 * Turns cancellation of its dialog into a CODE_ABORT event on the owning PayManager.
 */
package com.jallatro.pay;

import android.content.DialogInterface;

// 支付方式列表被取消: 支付取消
final class PayCancelListener implements DialogInterface.OnCancelListener {
	final PayManager owner;

	PayCancelListener(PayManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		this.owner.onPayEvent(PayNotifyCode.CODE_ABORT);
	}
}
