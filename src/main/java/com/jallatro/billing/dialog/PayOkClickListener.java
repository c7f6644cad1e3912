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
        final boolean condition = ((TelephonyManager)owner.activity.getSystemService("phone")).getSimState() == 5;
        if (!condition) {
            Toast.makeText(owner.activity, "SIM卡无效.", Toast.LENGTH_SHORT).show();
        }
        else {
            owner.showProgressDialog();
            final PayConfirmDialog confirmDialog = owner;
            final int unitPrice = owner.unitPrice;
            final String code = owner.code;
            new Thread(new VerifyCodeTask(confirmDialog, code)).start();
        }
        if (owner.payView != null) {
            owner.payView.setVisibility(View.GONE);
        }
        owner.payViewShown = false;
    }
}
