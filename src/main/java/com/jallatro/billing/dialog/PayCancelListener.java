/*
 * Negative-button handler of the confirm prompt built by PayConfirmDialog.showPayDialog. It
 * reports CANCELLED through notifyResult, which becomes an abort code for the waiting caller, and
 * then closes the prompt.
 */
package com.jallatro.billing.dialog;

import android.content.DialogInterface;
import android.util.Log;

import com.jallatro.billing.PayResult;

//确认取消的监听，取消发送短信
final class PayCancelListener implements DialogInterface.OnClickListener {
    final PayConfirmDialog owner;

    PayCancelListener(final PayConfirmDialog owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        Log.v("dialog", "close");
        owner.notifyResult(PayResult.CANCELLED);
        dialog.dismiss();
    }
}
