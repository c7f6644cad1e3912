/*
 * Confirm handler for PaymentManager's purchase dialog, tied to one item key. It turns sending on
 * for the MultiModePay singleton and then, for a known key, asks it to bill by SMS. Each request
 * carries the activity, the same three leading strings, the item's name, its price as a string, a
 * product code and a new PaySmsCallback for the host, which receives the result. This handler does
 * not dismiss the dialog.
 */
package com.jallatro.billing.dialog;

import android.content.DialogInterface;

import com.multimode_billing_sms.ui.MultiModePay;

//确认购买时，按商品键发起对应的短信计费
final class SmsPurchaseListener implements DialogInterface.OnClickListener {
	final PaymentManager host;
	final String key;

	SmsPurchaseListener(final PaymentManager host, final String key) {
	    super();
	    this.host = host;
	    this.key = key;
	}

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Sending is turned on before the key is checked, so this happens even when no branch
        // below matches, and in that case no billing starts.
        MultiModePay.getInstance().setEnableSend(true);
        // The keys cash, slow, bisha, sory, cash1, slow1, bisha1, trophy1 and cash4 all request
        // the same 40金币 item at "4.0" with one product code, so changing that item means editing
        // every one of these branches.
        if (key.equals("cash")) {
            MultiModePay.getInstance().sms(
            		host.activity, 
            		"示例工作室", 
            		"400 555 0100", 
            		"农场保卫战2", 
            		"40金币", 
            		"4.0",
            		"130116090939", 
            		new PaySmsCallback(host));
        } else if (key.equals("slow")) {
            MultiModePay.getInstance().sms(
            		host.activity, 
            		"示例工作室", 
            		"400 555 0100", 
            		"农场保卫战2", 
            		"40金币", 
            		"4.0",
            		"130116090939", 
            		new PaySmsCallback(host));
        } else if (key.equals("bisha")) {
            MultiModePay.getInstance().sms(
            		host.activity, 
            		"示例工作室", 
            		"400 555 0100", 
            		"农场保卫战2", 
            		"40金币", 
            		"4.0",
            		"130116090939", 
            		new PaySmsCallback(host));
        } else if (key.equals("sory")) {
            MultiModePay.getInstance().sms(
            		host.activity, 
            		"示例工作室", 
            		"400 555 0100", 
            		"农场保卫战2", 
            		"40金币", 
            		"4.0",
            		"130116090939", 
            		new PaySmsCallback(host));
        } else if (key.equals("cash1")) {
            MultiModePay.getInstance().sms(
            		host.activity, 
            		"示例工作室", 
            		"400 555 0100", 
            		"农场保卫战2", 
            		"40金币", 
            		"4.0",
            		"130116090939", 
            		new PaySmsCallback(host));
        } else if (key.equals("slow1")) {
            MultiModePay.getInstance().sms(
            		host.activity, 
            		"示例工作室", 
            		"400 555 0100", 
            		"农场保卫战2", 
            		"40金币", 
            		"4.0",
            		"130116090939", 
            		new PaySmsCallback(host));
        } else if (key.equals("bisha1")) {
            MultiModePay.getInstance().sms(
            		host.activity, 
            		"示例工作室", 
            		"400 555 0100", 
            		"农场保卫战2", 
            		"40金币", 
            		"4.0",
            		"130116090939", 
            		new PaySmsCallback(host));
        } else if (key.equals("trophy1")) {
            MultiModePay.getInstance().sms(
            		host.activity, 
            		"示例工作室", 
            		"400 555 0100", 
            		"农场保卫战2", 
            		"40金币", 
            		"4.0",
            		"130116090939", 
            		new PaySmsCallback(host));
        } else if (key.equals("game_jh")) {
            // Level activation bills its own item at "6.0" with a product code that no other key
            // uses.
            MultiModePay.getInstance().sms(
            		host.activity, 
            		"示例工作室", 
            		"400 555 0100", 
            		"农场保卫战2", 
            		"关卡激活", 
            		"6.0",
            		"130116090622", 
            		new PaySmsCallback(host));
        } else if (key.equals("fuhuo")) {
            // A revive bills "2.0" under its own code. When the player declines instead,
            // PurchaseDoneListener ends the round.
            MultiModePay.getInstance().sms(
            		host.activity, 
            		"示例工作室", 
            		"400 555 0100", 
            		"农场保卫战2", 
            		"死亡复活", 
            		"2.0",
            		"130116090842", 
            		new PaySmsCallback(host));
        } else if (key.equals("cash15")) {
            // The gold packs scale price with amount: 150金币 at "15.0", 60 at "6.0", 100 at "10.0"
            // and 1 at "0.1", each with its own product code.
            MultiModePay.getInstance().sms(
            		host.activity, 
            		"示例工作室", 
            		"400 555 0100", 
            		"农场保卫战2", 
            		"150金币", 
            		"15.0",
            		"130116091339", 
            		new PaySmsCallback(host));
        } else if (key.equals("cash6")) {
            MultiModePay.getInstance().sms(
            		host.activity, 
            		"示例工作室", 
            		"400 555 0100", 
            		"农场保卫战2", 
            		"60金币", 
            		"6.0",
            		"130116091046", 
            		new PaySmsCallback(host));
        } else if (key.equals("cash4")) {
            MultiModePay.getInstance().sms(
            		host.activity, 
            		"示例工作室", 
            		"400 555 0100", 
            		"农场保卫战2", 
            		"40金币", 
            		"4.0",
            		"130116090939", 
            		new PaySmsCallback(host));
        } else if (key.equals("cash10")) {
            MultiModePay.getInstance().sms(
            		host.activity, 
            		"示例工作室", 
            		"400 555 0100", 
            		"农场保卫战2", 
            		"100金币", 
            		"10.0",
            		"130116091159", 
            		new PaySmsCallback(host));
        } else if (key.equals("cash01")) {
            MultiModePay.getInstance().sms(
            		host.activity, 
            		"示例工作室", 
            		"400 555 0100", 
            		"农场保卫战2", 
            		"1金币", 
            		"0.1",
            		"130116090453", 
            		new PaySmsCallback(host));
        }
    }
}
