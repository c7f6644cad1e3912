/*
 * Confirm-payment button of the detailed pay view. The stored code is sent only when the SIM
 * reports ready; otherwise a toast is shown. In both cases the pay view is hidden and payViewShown
 * is cleared.
 */
package com.jallatro.billing.dialog;

import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

final class PayOkClickListener implements View.OnClickListener {
    final PayConfirmDialog owner;

    PayOkClickListener(final PayConfirmDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        //SIM卡就绪(状态5)时才发送购买短信
        final boolean simReady = ((TelephonyManager)owner.activity.getSystemService("phone")).getSimState() == TelephonyManager.SIM_STATE_READY;
        if (!simReady) {
            Toast.makeText(owner.activity, "SIM卡无效.", Toast.LENGTH_SHORT).show();
        }
        else {
            // The progress dialog is shown here on the UI thread before the task starts, because
            // VerifyCodeTask later passes its outcome to notifyResult from its own thread.
            owner.showProgressDialog();
            new Thread(new VerifyCodeTask(owner, owner.code)).start();
        }
        if (owner.payView != null) {
            owner.payView.setVisibility(View.GONE);
        }
        owner.payViewShown = false;
    }
}
