/*
 * Handles a choice in the pay-type dialog by searching the chosen label for the UnionPay, SMS or
 * Alipay keyword, then starts payment. A label that contains none of them keeps the previous pay
 * type.
 */
package com.jallatro.pay;

import android.content.DialogInterface;

final class PayTypeClickListener implements DialogInterface.OnClickListener {
	final PayManager owner;
	final String[] types;

	PayTypeClickListener(PayManager owner, String[] types) {
		this.owner = owner;
		this.types = types;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (this.types[which].indexOf("银联") >= 0)
			this.owner.currentPayType = PayManager.UNION_PAY;
		else if (this.types[which].indexOf("短信") >= 0)
			this.owner.currentPayType = PayManager.SMS_PAY;
		else if (this.types[which].indexOf("支付宝") >= 0) {
			this.owner.currentPayType = PayManager.ALI_PAY;
		}
		this.owner.startPay();
		dialog.dismiss();
	}
}
