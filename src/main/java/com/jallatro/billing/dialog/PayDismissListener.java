/*
 * Runs when the confirm prompt is cancelled instead of answered, and treats that like pressing
 * cancel: it sends CANCELLED to notifyResult, then dismisses the dialog.
 */
package com.jallatro.billing.dialog;

import android.content.DialogInterface;

import com.jallatro.billing.PayResult;

//确认取消的监听
final class PayDismissListener implements DialogInterface.OnCancelListener {
    final PayConfirmDialog owner;
    
    PayDismissListener(final PayConfirmDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        owner.notifyResult(PayResult.CANCELLED);
        dialog.dismiss();
    }
}
