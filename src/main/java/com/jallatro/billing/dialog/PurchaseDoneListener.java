/*
 * Cancel handler for PaymentManager's purchase dialog, tied to one item key. Each known key sends
 * a statistics event through sdkClient, some keys first change game state, and the dialog is
 * dismissed afterwards for every key, including unknown ones.
 */
package com.jallatro.billing.dialog;

import android.content.DialogInterface;

//取消购买时，按商品键报告取消(复活则结束本局)，然后关闭对话框
final class PurchaseDoneListener implements DialogInterface.OnClickListener {
    final PaymentManager host;
    final String key;

    PurchaseDoneListener(final PaymentManager host, final String key) {
        super();
        this.host = host;
        this.key = key;
    }
    
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The four base keys refresh game data before reporting, while their numbered variants
        // (cash1, slow1, bisha1, trophy1) only report.
        if (key.equals("cash")) {
            host.activity.tntView.gameData.refresh();
            host.sdkClient.sendStat("paycash", "paycash", "41");
        } else if (key.equals("slow")) {
            host.activity.tntView.gameData.refresh();
            host.sdkClient.sendStat("paycash", "paycash", "41");
        } else if (key.equals("bisha")) {
            host.activity.tntView.gameData.refresh();
            host.sdkClient.sendStat("paycash", "paycash", "41");
        } else if (key.equals("sory")) {
            host.activity.tntView.gameData.refresh();
            host.sdkClient.sendStat("paycash", "paycash", "41");
        } else if (key.equals("cash1")) {
            host.sdkClient.sendStat("paycash", "paycash", "41");
        } else if (key.equals("slow1")) {
            host.sdkClient.sendStat("paycash", "paycash", "41");
        } else if (key.equals("bisha1")) {
            host.sdkClient.sendStat("paycash", "paycash", "41");
        } else if (key.equals("trophy1")) {
            host.sdkClient.sendStat("paycash", "paycash", "41");
        } else if (key.equals("game_jh")) {
            host.sdkClient.sendStat("pay_jh", "pay_jh", "61");
        } else if (key.equals("fuhuo")) {
            // Declining a revive clears the activity's music reference and ends the round through
            // gameOver, and only then reports with its own event name.
            host.activity.music = null;
            host.activity.tntView.gameData.gameOver();
            host.sdkClient.sendStat("pay_fh", "pay_fh", "21");
        } else if (key.equals("cash15")) {
            // The gold-pack keys share one event name and differ only in the last argument, for
            // example cash15 sends "151" and cash10 sends "101".
            host.sdkClient.sendStat("paycash", "paycash", "151");
        } else if (key.equals("cash6")) {
            host.sdkClient.sendStat("paycash", "paycash", "61");
        } else if (key.equals("cash4")) {
            host.sdkClient.sendStat("paycash", "paycash", "41");
        } else if (key.equals("cash10")) {
            host.sdkClient.sendStat("paycash", "paycash", "101");
        } else if (key.equals("cash01")) {
            host.sdkClient.sendStat("paycash", "paycash", "0.11");
        }
        dialog.dismiss();
    }
}
