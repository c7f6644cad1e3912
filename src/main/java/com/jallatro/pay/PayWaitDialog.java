/*
 * Shows a non-cancellable "paying" progress dialog and on dismissal forwards the given event code
 * to a PayCallback such as PayManager.onPayEvent. A second show while a dialog is held does
 * nothing. Dismissal always clears the reference, so the next show builds a new dialog.
 */
package com.jallatro.pay;

import android.app.Activity;
import android.app.ProgressDialog;

public class PayWaitDialog {
	public String payInfo = "";
	public Activity activity;
	PayCallback listener;
	ProgressDialog progressDialog;

	public PayWaitDialog(Activity activity, PayCallback listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public final void showProgressDialog() {
		if (this.progressDialog == null) {
			this.progressDialog = new ProgressDialog(this.activity);
			this.progressDialog.setTitle("等待");
			this.progressDialog.setMessage("正在支付");
			this.progressDialog.setCancelable(false);
			this.progressDialog.show();
		}
	}

	public final void dismissProgressDialog(int eventCode) {
		if ((this.progressDialog != null) && (this.progressDialog.isShowing()))
			this.progressDialog.dismiss();
		this.progressDialog = null;

		if (this.listener != null)
			this.listener.onPayEvent(eventCode);
	}
}
