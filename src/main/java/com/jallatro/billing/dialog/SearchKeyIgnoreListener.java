/*
 * Key listener for PaymentManager dialogs. It reports only the search key as handled by returning
 * true; false for any other key leaves that key to the dialog's normal handling.
 */
package com.jallatro.billing.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyIgnoreListener implements DialogInterface.OnKeyListener {
    final PaymentManager host;

    SearchKeyIgnoreListener(final PaymentManager host) {
        super();
        this.host = host;
    }

    @Override
    public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return false;
    }
}
