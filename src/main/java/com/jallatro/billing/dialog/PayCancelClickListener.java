/*
 * Cancel button of the detailed pay view: it reports CANCELLED to the owning PayConfirmDialog,
 * hides the view if one exists, and clears payViewShown so a later showPayDialog can open a prompt
 * again.
 */
package com.jallatro.billing.dialog;

import android.view.View;

import com.jallatro.billing.PayResult;

final class PayCancelClickListener implements View.OnClickListener {
	final PayConfirmDialog owner;

	PayCancelClickListener(final PayConfirmDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onClick(final View view) {
		owner.notifyResult(PayResult.CANCELLED);
		if (owner.payView != null) {
			owner.payView.setVisibility(View.GONE);
		}
		owner.payViewShown = false;
	}
}
