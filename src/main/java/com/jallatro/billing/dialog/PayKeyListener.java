/*
 * Key filter for the confirm prompt. Returning true consumes only the search key; every other key,
 * including back, falls through to the dialog's default handling.
 */
package com.jallatro.billing.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

//屏蔽搜索键
final class PayKeyListener implements DialogInterface.OnKeyListener {
    final PayConfirmDialog owner;
    
    PayKeyListener(final PayConfirmDialog owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
