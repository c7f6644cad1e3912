/*
 * Handles a tap on the price list. It reads the string array resource, takes the label at the
 * tapped index and maps it to a purchase key, which is passed with the editor to
 * PaymentManager.showPurchaseDialog.
 */
package com.jallatro.billing.dialog;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.brivira.android.farmTD2.game.R;

final class PayItemClickListener implements DialogInterface.OnClickListener {
    final PaymentManager host;
    final SharedPreferences.Editor editor;
    
    //点击列表时，弹出点击项的详细信息
    PayItemClickListener(final PaymentManager host, final SharedPreferences.Editor editor) {
        super();
        this.host = host;
        this.editor = editor;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
    	//取得联通资费列表
    	final String[] vals = host.activity.getResources().getStringArray(R.array.items_unicom);
        // Matching uses exact label text, so these literals must equal the array entries; a row
        // whose text matches none of them does nothing at all.
        if (vals[which].equals("10元购买100金币(点击进入)")) {
            host.showPurchaseDialog("cash10", editor);
        }
        else if (vals[which].equals("6元购买60金币(点击进入)")) {
        	host.showPurchaseDialog("cash6", editor);
        }
        else if (vals[which].equals("4元购买40金币(点击进入)")) {
        	host.showPurchaseDialog("cash4", editor);
        }
        else if (vals[which].equals("0.1元购买1金币(点击进入)")) {
        	host.showPurchaseDialog("cash01", editor);
        }
        else if (vals[which].equals("15元购买150金币(点击进入)")) {
        	host.showPurchaseDialog("cash15", editor);
        }
    }
}
