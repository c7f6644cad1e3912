/*
 * Button handler that closes whichever dialog fired it and does nothing else, whichever button was
 * pressed.
 */
package com.jallatro.billing.dialog;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final PaymentManager host;

    DismissClickListener(final PaymentManager host) {
        super();
        this.host = host;
    }
    
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
