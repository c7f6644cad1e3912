/*
 * Applies the same search-key rule to PaymentManager dialogs: KEYCODE_SEARCH returns true, so the
 * dialog ignores it, and every other key returns false, so default behaviour is kept.
 */
package com.jallatro.billing.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyListener implements DialogInterface.OnKeyListener {
    final PaymentManager host;

    SearchKeyListener(final PaymentManager host) {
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
