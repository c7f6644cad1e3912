/*
 * Turns the result of an SMS payment into game rewards, saved preferences and reports. The payment
 * SDK calls SmsResult with a result type and a message. The callback stamps the shared
 * PaymentManager with the current time and maps a timeout message to type 3. It then branches on
 * the manager's pendingType to decide what to grant and what to report: success (1) and timeout
 * (3) grant and save, while failure (2) and cancel (4) only report, except that fuhuo also ends
 * the game. Every path finishes by dismissing the SDK progress dialog, and pendingType must be set
 * on the manager before the payment starts, because it is only read here.
 */
package com.jallatro.billing.dialog;

import android.util.Log;
import android.widget.Toast;

import com.infinit.multimode_billing5.net.MultimodeConfig;
import com.multimode_billing_sms.ui.MultiModePay;
import com.brivira.android.farmTD2.game.R;
import com.brivira.android.farmTD2.game.TNTnew;
import com.brivira.android.farmTD2.game.PayHelper;
import com.brivira.android.farmTD2.game.GameData;
import com.jallatro.billing.channel.ChannelInfo;

/**
 * Keeps no state of its own beyond the manager reference; every read and write goes through
 * PaymentManager, so an instance acts on whatever purchase the manager currently describes.
 */
final class PaySmsCallback implements MultiModePay.SMSCallBack {

    /**
     * Only stores the manager; a null manager would not fail here but on the first SmsResult call.
     */
    PaySmsCallback(PaymentManager manager) {
        this.payContext = manager;
    }

    /**
     * Supplies pendingType, editor, handler, activity and sdkClient to every branch, and receives
     * the timestamp that SmsResult writes; the refresh tasks created below get this callback and
     * reach the activity through it.
     */
    final PaymentManager payContext;

    /**
     * Button presses reported by the SDK need no action; only the final result drives the purchase
     * flow.
     */
    @Override
    public void ButtonCLick(int button) {
    }

    /**
     * Handles type 1 as success, 2 as failure, 3 as timeout and 4 as cancel; any other type skips
     * every branch and only closes the dialog. info must be non-null because indexOf is called on
     * it, and pendingType must be non-null because every branch calls equals on it. A pendingType
     * that matches no branch still gets the toast for its type.
     */
    @Override
    public void SmsResult(int type, String info) {
        // Set before any branch, so every sendCallback in this call passes the same value, turned
        // into a decimal string by + "", as its first argument; the manager keeps the value after
        // the call.
        payContext.timestamp = System.currentTimeMillis();
        // Logs, with an empty tag, the SMS identifier from MultimodeConfig on every result,
        // whatever its type.
        Log.v("", "api.wo." + MultimodeConfig.getFidsms());
        // a message reporting a timeout is handled as the timeout result
        if (info.indexOf("超时") >= 0) {
            // Overrides whatever type the SDK sent, even 1 or 2, so any message containing the
            // timeout text always takes the case 3 path.
            type = 3;
        }
        switch (type) {
            case 1: {
                // Success branches share one pattern: change the in-memory counters, write them
                // through the shared editor, commit, notify the UI, then report with status 2 and
                // a stat value equal to the callback's amount string.
                if (payContext.pendingType.equals("cash")) {
                    // addCash grants 10000, and the resulting gameData.cash is what gets saved
                    // below, so the saved value is whatever addCash left.
                    payContext.activity.tntView.gameData.addCash(10000);
                    payContext.activity.setPayState(3209811);
                    payContext.activity.tntView.gameData.refresh();
                    // Each item bought this way also adds 20 to capMoney; for example 35 becomes
                    // 55, and the item counter and capMoney are written before a single commit.
                    payContext.activity.capMoney = (payContext.activity.capMoney + 20);
                    payContext.editor.putInt("cash", payContext.activity.tntView.gameData.cash);
                    payContext.editor.putInt("capMoney", payContext.activity.capMoney);
                    // commit writes synchronously, so the values are stored before the report
                    // calls below run.
                    payContext.editor.commit();
                    // The second and fourth arguments select the item code and amount. Most items
                    // share "130116090939" with "4", while game_jh, fuhuo, cash15, cash6, cash10
                    // and cash01 each use their own pair. The channel is looked up from the
                    // activity on every call.
                    payContext.sendCallback(payContext.timestamp + "", "130116090939", 2, "4", ChannelInfo.channelOf(payContext.activity));
                    payContext.sdkClient.sendStat("paycash", "paycash", "4");
                } else if (payContext.pendingType.equals("slow")) {
                    payContext.activity.capMoney = (payContext.activity.capMoney + 20);
                    payContext.activity.slowCount = (payContext.activity.slowCount + 10);
                    // The slow counter display is refreshed by a task posted to the manager's
                    // handler rather than by a direct call; the task receives this callback to
                    // reach the activity.
                    payContext.handler.post(new RefreshSlowCountTask(this));
                    payContext.editor.putInt("slow", payContext.activity.slowCount);
                    payContext.editor.putInt("capMoney", payContext.activity.capMoney);
                    payContext.editor.commit();
                    payContext.sendCallback(payContext.timestamp + "", "130116090939", 2, "4", ChannelInfo.channelOf(payContext.activity));
                    payContext.sdkClient.sendStat("paycash", "paycash", "4");
                } else if (payContext.pendingType.equals("bisha")) {
                    payContext.activity.capMoney = (payContext.activity.capMoney + 20);
                    payContext.activity.bishaCount = (payContext.activity.bishaCount + 3);
                    // Works like slow, but adds 3 to bishaCount and posts its own refresh task.
                    payContext.handler.post(new RefreshBishaCountTask(this));
                    payContext.editor.putInt("bisha", payContext.activity.bishaCount);
                    payContext.editor.putInt("capMoney", payContext.activity.capMoney);
                    payContext.editor.commit();
                    payContext.sendCallback(payContext.timestamp + "", "130116090939", 2, "4", ChannelInfo.channelOf(payContext.activity));
                    payContext.sdkClient.sendStat("paycash", "paycash", "4");
                } else if (payContext.pendingType.equals("sory")) {
                    payContext.activity.capMoney = (payContext.activity.capMoney + 20);
                    payContext.activity.trophyTotal = (payContext.activity.trophyTotal + 60);
                    payContext.editor.putInt("trophyTotal", payContext.activity.trophyTotal);
                    payContext.editor.putInt("capMoney", payContext.activity.capMoney);
                    payContext.editor.commit();
                    // sory adds 60 to trophyTotal and signals the activity with message 1, while
                    // the variants ending in 1 below send message 0.
                    payContext.activity.messageHandler.sendEmptyMessage(1);
                    payContext.sendCallback(payContext.timestamp + "", "130116090939", 2, "4", ChannelInfo.channelOf(payContext.activity));
                    payContext.sdkClient.sendStat("paycash", "paycash", "4");
                } else if (payContext.pendingType.equals("cash1")) {
                    payContext.activity.capMoney = (payContext.activity.capMoney + 20);
                    // cash1 adds 10000 to the static GameData.cash directly instead of going
                    // through tntView.gameData, then saves that static value.
                    GameData.cash = (GameData.cash + 10000);
                    payContext.editor.putInt("cash", GameData.cash);
                    payContext.editor.putInt("capMoney", payContext.activity.capMoney);
                    payContext.editor.commit();
                    payContext.activity.setPayState(3209811);
                    payContext.activity.messageHandler.sendEmptyMessage(0);
                    payContext.sendCallback(payContext.timestamp + "", "130116090939", 2, "4", ChannelInfo.channelOf(payContext.activity));
                    payContext.sdkClient.sendStat("paycash", "paycash", "4");
                } else if (payContext.pendingType.equals("slow1")) {
                    payContext.activity.capMoney = (payContext.activity.capMoney + 20);
                    payContext.activity.slowCount = (payContext.activity.slowCount + 10);
                    payContext.editor.putInt("slow", payContext.activity.slowCount);
                    payContext.editor.putInt("capMoney", payContext.activity.capMoney);
                    payContext.editor.commit();
                    payContext.activity.messageHandler.sendEmptyMessage(0);
                    payContext.sendCallback(payContext.timestamp + "", "130116090939", 2, "4", ChannelInfo.channelOf(payContext.activity));
                    payContext.sdkClient.sendStat("paycash", "paycash", "4");
                } else if (payContext.pendingType.equals("bisha1")) {
                    payContext.activity.capMoney = (payContext.activity.capMoney + 20);
                    payContext.activity.bishaCount = (payContext.activity.bishaCount + 3);
                    payContext.editor.putInt("bisha", payContext.activity.bishaCount);
                    payContext.editor.putInt("capMoney", payContext.activity.capMoney);
                    payContext.editor.commit();
                    payContext.activity.messageHandler.sendEmptyMessage(0);
                    payContext.sendCallback(payContext.timestamp + "", "130116090939", 2, "4", ChannelInfo.channelOf(payContext.activity));
                    payContext.sdkClient.sendStat("paycash", "paycash", "4");
                } else if (payContext.pendingType.equals("trophy1")) {
                    payContext.activity.capMoney = (payContext.activity.capMoney + 20);
                    payContext.activity.trophyTotal = (payContext.activity.trophyTotal + 60);
                    payContext.editor.putInt("trophyTotal", payContext.activity.trophyTotal);
                    payContext.editor.putInt("capMoney", payContext.activity.capMoney);
                    payContext.editor.commit();
                    payContext.activity.messageHandler.sendEmptyMessage(0);
                    payContext.sendCallback(payContext.timestamp + "", "130116090939", 2, "4", ChannelInfo.channelOf(payContext.activity));
                    payContext.sdkClient.sendStat("paycash", "paycash", "4");
                } else if (payContext.pendingType.equals("game_jh")) {
                    // game_jh stores 1000 under isctjh, sends message 33 to the TNTnew instance
                    // and saves GameData.cash plus 8000. GameData.cash itself is not changed here,
                    // so only the saved value includes the 8000; for example, 500 in memory is
                    // saved as 8500.
                    payContext.editor.putInt("isctjh", 1000);
                    payContext.activity.setPayState(3209811);
                    TNTnew.instance.messageHandler.sendEmptyMessage(33);
                    payContext.editor.putInt("cash", GameData.cash + 8000);
                    payContext.editor.commit();
                    // Called on the static PayHelper instance, which must already exist; game_jh
                    // is the only item that calls reportOrder.
                    PayHelper.instance.reportOrder();
                    payContext.sendCallback(payContext.timestamp + "", "130116090622", 2, "6", ChannelInfo.channelOf(payContext.activity));
                    payContext.sdkClient.sendStat("paycash", "paycash", "6");
                } else if (payContext.pendingType.equals("fuhuo")) {
                    // fuhuo restores escapes: escapeCount goes to 0 and HUD slot 6 is rewritten as
                    // the escapes label, a colon, 0, a slash and escapeMax, for example label:0/20
                    // when escapeMax is 20. Nothing is written to the editor in this branch.
                    payContext.activity.tntView.gameData.escapeCount = 0;
                    payContext.activity.tntView.gameData.setHudText(6, payContext.activity.tntView.gameData.context.getString(R.string.escapes) + ":" + payContext.activity.tntView.gameData.escapeCount + "/" + payContext.activity.tntView.gameData.escapeMax);
                    payContext.activity.tntView.gameData.refresh();
                    payContext.sendCallback(payContext.timestamp + "", "130116090842", 2, "2", ChannelInfo.channelOf(payContext.activity));
                    payContext.sdkClient.sendStat("paycash", "paycash", "2");
                } else if (payContext.pendingType.equals("cash15")) {
                    // The cash-number items only add points: cash15 adds 150, cash6 adds 60, cash4
                    // adds 40, cash10 adds 100 and cash01 adds 1. The sum goes to the editor but
                    // is not assigned back to activity.capMoney; the activity is told through
                    // message 0.
                    int point = payContext.activity.capMoney + 150;
                    payContext.editor.putInt("capMoney", point);
                    payContext.editor.commit();
                    payContext.activity.messageHandler.sendEmptyMessage(0);
                    // cash15 reports amount "15" under its own code, and its stat value matches
                    // that amount.
                    payContext.sendCallback(payContext.timestamp + "", "130116091339", 2, "15", ChannelInfo.channelOf(payContext.activity));
                    payContext.sdkClient.sendStat("paycash", "paycash", "15");
                } else if (payContext.pendingType.equals("cash6")) {
                    int point = payContext.activity.capMoney + 60;
                    payContext.editor.putInt("capMoney", point);
                    payContext.editor.commit();
                    payContext.activity.messageHandler.sendEmptyMessage(0);
                    payContext.sendCallback(payContext.timestamp + "", "130116091046", 2, "6", ChannelInfo.channelOf(payContext.activity));
                    payContext.sdkClient.sendStat("paycash", "paycash", "6");
                } else if (payContext.pendingType.equals("cash4")) {
                    int point = payContext.activity.capMoney + 40;
                    payContext.editor.putInt("capMoney", point);
                    payContext.editor.commit();
                    payContext.activity.messageHandler.sendEmptyMessage(0);
                    payContext.sendCallback(payContext.timestamp + "", "130116090939", 2, "4", ChannelInfo.channelOf(payContext.activity));
                    payContext.sdkClient.sendStat("paycash", "paycash", "4");
                } else if (payContext.pendingType.equals("cash10")) {
                    int point = payContext.activity.capMoney + 100;
                    payContext.editor.putInt("capMoney", point);
                    payContext.editor.commit();
                    payContext.activity.messageHandler.sendEmptyMessage(0);
                    payContext.sendCallback(payContext.timestamp + "", "130116091159", 2, "10", ChannelInfo.channelOf(payContext.activity));
                    payContext.sdkClient.sendStat("paycash", "paycash", "10");
                } else if (payContext.pendingType.equals("cash01")) {
                    int point = payContext.activity.capMoney + 1;
                    payContext.editor.putInt("capMoney", point);
                    payContext.editor.commit();
                    payContext.activity.messageHandler.sendEmptyMessage(0);
                    payContext.sendCallback(payContext.timestamp + "", "130116090453", 2, "1", ChannelInfo.channelOf(payContext.activity));
                    // Here the stat value "0.1" differs from the callback amount "1", unlike the
                    // other success branches.
                    payContext.sdkClient.sendStat("paycash", "paycash", "0.1");
                }

                // Shown for every type-1 result, including one whose pendingType matched no
                // branch.
                Toast.makeText(payContext.activity, "支付成功", 1000).show();
                break;
            }
            case 2: {
                // Failure branches grant nothing. They report with status -1 and a stat value made
                // from the success value with "2" appended, so "4" becomes "42" and "0.1" becomes
                // "0.12".
                if (payContext.pendingType.equals("cash")) {
                    payContext.sendCallback(payContext.timestamp + "", "130116090939", -1, "4", ChannelInfo.channelOf(payContext.activity));
                    payContext.sdkClient.sendStat("paycash", "paycash", "42");
                    // The unsuffixed items cash, slow and bisha also refresh gameData on failure;
                    // sory and the variants ending in 1 do not.
                    payContext.activity.tntView.gameData.refresh();
                } else if (payContext.pendingType.equals("slow")) {
                    payContext.sendCallback(payContext.timestamp + "", "130116090939", -1, "4", ChannelInfo.channelOf(payContext.activity));
                    payContext.sdkClient.sendStat("paycash", "paycash", "42");
                    payContext.activity.tntView.gameData.refresh();
                } else if (payContext.pendingType.equals("bisha")) {
                    payContext.sendCallback(payContext.timestamp + "", "130116090939", -1, "4", ChannelInfo.channelOf(payContext.activity));
                    payContext.sdkClient.sendStat("paycash", "paycash", "42");
                    payContext.activity.tntView.gameData.refresh();
                } else if (payContext.pendingType.equals("sory")) {
                    payContext.sendCallback(payContext.timestamp + "", "130116090939", -1, "4", ChannelInfo.channelOf(payContext.activity));
                    payContext.sdkClient.sendStat("paycash", "paycash", "42");
                } else if (payContext.pendingType.equals("cash1")) {
                    // The variants ending in 1 report the same code and amount as cash4, with no
                    // refresh.
                    payContext.sendCallback(payContext.timestamp + "", "130116090939", -1, "4", ChannelInfo.channelOf(payContext.activity));
                    payContext.sdkClient.sendStat("paycash", "paycash", "42");
                } else if (payContext.pendingType.equals("slow1")) {
                    payContext.sendCallback(payContext.timestamp + "", "130116090939", -1, "4", ChannelInfo.channelOf(payContext.activity));
                    payContext.sdkClient.sendStat("paycash", "paycash", "42");
                } else if (payContext.pendingType.equals("bisha1")) {
                    payContext.sendCallback(payContext.timestamp + "", "130116090939", -1, "4", ChannelInfo.channelOf(payContext.activity));
                    payContext.sdkClient.sendStat("paycash", "paycash", "42");
                } else if (payContext.pendingType.equals("trophy1")) {
                    payContext.sendCallback(payContext.timestamp + "", "130116090939", -1, "4", ChannelInfo.channelOf(payContext.activity));
                    payContext.sdkClient.sendStat("paycash", "paycash", "42");
                } else if (payContext.pendingType.equals("game_jh")) {
                    // game_jh and fuhuo failures report under their own stat names instead of
                    // paycash, and game_jh sends its stat before the callback.
                    payContext.sdkClient.sendStat("pay_jh", "pay_jh", "52");
                    payContext.sendCallback(payContext.timestamp + "", "130116090622", -1, "6", ChannelInfo.channelOf(payContext.activity));
                } else if (payContext.pendingType.equals("fuhuo")) {
                    // A failed fuhuo payment ends the game: music is cleared and gameOver runs
                    // before any report, and two pay_fh stats follow, "22" before the callback and
                    // "21" after it.
                    payContext.activity.music = null;
                    payContext.activity.tntView.gameData.gameOver();
                    payContext.sdkClient.sendStat("pay_fh", "pay_fh", "22");
                    payContext.sendCallback(payContext.timestamp + "", "130116090842", -1, "2", ChannelInfo.channelOf(payContext.activity));
                    payContext.sdkClient.sendStat("pay_fh", "pay_fh", "21");
                } else if (payContext.pendingType.equals("cash15")) {
                    // Each cash-number item keeps its own code and amount on failure, with "2"
                    // appended to the stat, so "15" becomes "152".
                    payContext.sendCallback(payContext.timestamp + "", "130116091339", -1, "15", ChannelInfo.channelOf(payContext.activity));
                    payContext.sdkClient.sendStat("paycash", "paycash", "152");
                } else if (payContext.pendingType.equals("cash6")) {
                    payContext.sendCallback(payContext.timestamp + "", "130116091046", -1, "6", ChannelInfo.channelOf(payContext.activity));
                    payContext.sdkClient.sendStat("paycash", "paycash", "62");
                } else if (payContext.pendingType.equals("cash4")) {
                    payContext.sendCallback(payContext.timestamp + "", "130116090939", -1, "4", ChannelInfo.channelOf(payContext.activity));
                    payContext.sdkClient.sendStat("paycash", "paycash", "42");
                } else if (payContext.pendingType.equals("cash10")) {
                    payContext.sendCallback(payContext.timestamp + "", "130116091159", -1, "10", ChannelInfo.channelOf(payContext.activity));
                    payContext.sdkClient.sendStat("paycash", "paycash", "102");
                } else if (payContext.pendingType.equals("cash01")) {
                    payContext.sendCallback(payContext.timestamp + "", "130116090453", -1, "1", ChannelInfo.channelOf(payContext.activity));
                    payContext.sdkClient.sendStat("paycash", "paycash", "0.12");
                }

                Toast.makeText(payContext.activity, "支付失败", 1000).show();
                break;
            }
            case 4: {
                // Cancel makes no sendCallback for any item; it only sends a stat, with "1"
                // appended to the success value, so "4" becomes "41" and "0.1" becomes "0.11".
                if (payContext.pendingType.equals("cash")) {
                    // As on failure, only the unsuffixed items (here including sory) refresh
                    // gameData when cancelled.
                    payContext.activity.tntView.gameData.refresh();
                    payContext.sdkClient.sendStat("paycash", "paycash", "41");
                } else if (payContext.pendingType.equals("slow")) {
                    payContext.activity.tntView.gameData.refresh();
                    payContext.sdkClient.sendStat("paycash", "paycash", "41");
                } else if (payContext.pendingType.equals("bisha")) {
                    payContext.activity.tntView.gameData.refresh();
                    payContext.sdkClient.sendStat("paycash", "paycash", "41");
                } else if (payContext.pendingType.equals("sory")) {
                    payContext.activity.tntView.gameData.refresh();
                    payContext.sdkClient.sendStat("paycash", "paycash", "41");
                } else if (payContext.pendingType.equals("cash1")) {
                    // The variants ending in 1 and the cash-number items only send the stat on
                    // cancel, with no UI update.
                    payContext.sdkClient.sendStat("paycash", "paycash", "41");
                } else if (payContext.pendingType.equals("slow1")) {
                    payContext.sdkClient.sendStat("paycash", "paycash", "41");
                } else if (payContext.pendingType.equals("bisha1")) {
                    payContext.sdkClient.sendStat("paycash", "paycash", "41");
                } else if (payContext.pendingType.equals("trophy1")) {
                    payContext.sdkClient.sendStat("paycash", "paycash", "41");
                } else if (payContext.pendingType.equals("game_jh")) {
                    // game_jh cancel uses its own stat name with "61", which is the same value
                    // cash6 sends under paycash.
                    payContext.sdkClient.sendStat("pay_jh", "pay_jh", "61");
                } else if (payContext.pendingType.equals("fuhuo")) {
                    // A cancelled fuhuo ends the game the same way as a failed one, but sends only
                    // the "21" stat and no callback.
                    payContext.activity.music = null;
                    payContext.activity.tntView.gameData.gameOver();
                    payContext.sdkClient.sendStat("pay_fh", "pay_fh", "21");
                } else if (payContext.pendingType.equals("cash15")) {
                    payContext.sdkClient.sendStat("paycash", "paycash", "151");
                } else if (payContext.pendingType.equals("cash6")) {
                    payContext.sdkClient.sendStat("paycash", "paycash", "61");
                } else if (payContext.pendingType.equals("cash4")) {
                    payContext.sdkClient.sendStat("paycash", "paycash", "41");
                } else if (payContext.pendingType.equals("cash10")) {
                    payContext.sdkClient.sendStat("paycash", "paycash", "101");
                } else if (payContext.pendingType.equals("cash01")) {
                    payContext.sdkClient.sendStat("paycash", "paycash", "0.11");
                }

                Toast.makeText(payContext.activity, "支付取消", Toast.LENGTH_SHORT).show();
                break;
            }
            // Timeout branches repeat the success branches step for step; only the status passed
            // to sendCallback is -2 instead of 2, and the toast text differs.
            case 3:
                // a timed-out payment still grants the purchase
                if (payContext.pendingType.equals("cash")) {
                    // Same 10000 grant and save order as on success, so the saved cash is read
                    // after addCash has run.
                    payContext.activity.tntView.gameData.addCash(10000);
                    payContext.activity.setPayState(3209811);
                    payContext.activity.tntView.gameData.refresh();
                    payContext.activity.capMoney = (payContext.activity.capMoney + 20);
                    payContext.editor.putInt("cash", payContext.activity.tntView.gameData.cash);
                    payContext.editor.putInt("capMoney", payContext.activity.capMoney);
                    payContext.editor.commit();
                    payContext.sendCallback(payContext.timestamp + "", "130116090939", -2, "4", ChannelInfo.channelOf(payContext.activity));
                    payContext.sdkClient.sendStat("paycash", "paycash", "4");
                } else if (payContext.pendingType.equals("slow")) {
                    payContext.activity.capMoney = (payContext.activity.capMoney + 20);
                    payContext.activity.slowCount = (payContext.activity.slowCount + 10);
                    // Posts the timeout-specific refresh task instead of the one used on success;
                    // the counter and saved values are the same.
                    payContext.handler.post(new RefreshSlowCountTimeoutTask(this));
                    payContext.editor.putInt("slow", payContext.activity.slowCount);
                    payContext.editor.putInt("capMoney", payContext.activity.capMoney);
                    payContext.editor.commit();
                    payContext.sendCallback(payContext.timestamp + "", "130116090939", -2, "4", ChannelInfo.channelOf(payContext.activity));
                    payContext.sdkClient.sendStat("paycash", "paycash", "4");
                } else if (payContext.pendingType.equals("bisha")) {
                    payContext.activity.capMoney = (payContext.activity.capMoney + 20);
                    payContext.activity.bishaCount = (payContext.activity.bishaCount + 3);
                    // Same as success for bisha, but posts the timeout-specific refresh task.
                    payContext.handler.post(new RefreshBishaCountTimeoutTask(this));
                    payContext.editor.putInt("bisha", payContext.activity.bishaCount);
                    payContext.editor.putInt("capMoney", payContext.activity.capMoney);
                    payContext.editor.commit();
                    payContext.sendCallback(payContext.timestamp + "", "130116090939", -2, "4", ChannelInfo.channelOf(payContext.activity));
                    payContext.sdkClient.sendStat("paycash", "paycash", "4");
                } else if (payContext.pendingType.equals("sory")) {
                    payContext.activity.capMoney = (payContext.activity.capMoney + 20);
                    payContext.activity.trophyTotal = (payContext.activity.trophyTotal + 60);
                    payContext.editor.putInt("trophyTotal", payContext.activity.trophyTotal);
                    payContext.editor.putInt("capMoney", payContext.activity.capMoney);
                    payContext.editor.commit();
                    // sory keeps message 1 under timeout as well, matching its success branch.
                    payContext.activity.messageHandler.sendEmptyMessage(1);
                    payContext.sendCallback(payContext.timestamp + "", "130116090939", -2, "4", ChannelInfo.channelOf(payContext.activity));
                    payContext.sdkClient.sendStat("paycash", "paycash", "4");
                } else if (payContext.pendingType.equals("cash1")) {
                    payContext.activity.capMoney = (payContext.activity.capMoney + 20);
                    // Updates the static cash by the same 10000 as on success, and saves it before
                    // setPayState and message 0.
                    GameData.cash = (GameData.cash + 10000);
                    payContext.editor.putInt("cash", GameData.cash);
                    payContext.editor.putInt("capMoney", payContext.activity.capMoney);
                    payContext.editor.commit();
                    payContext.activity.setPayState(3209811);
                    payContext.activity.messageHandler.sendEmptyMessage(0);
                    payContext.sendCallback(payContext.timestamp + "", "130116090939", -2, "4", ChannelInfo.channelOf(payContext.activity));
                    payContext.sdkClient.sendStat("paycash", "paycash", "4");
                } else if (payContext.pendingType.equals("slow1")) {
                    payContext.activity.capMoney = (payContext.activity.capMoney + 20);
                    payContext.activity.slowCount = (payContext.activity.slowCount + 10);
                    payContext.editor.putInt("slow", payContext.activity.slowCount);
                    payContext.editor.putInt("capMoney", payContext.activity.capMoney);
                    payContext.editor.commit();
                    payContext.activity.messageHandler.sendEmptyMessage(0);
                    payContext.sendCallback(payContext.timestamp + "", "130116090939", -2, "4", ChannelInfo.channelOf(payContext.activity));
                    payContext.sdkClient.sendStat("paycash", "paycash", "4");
                } else if (payContext.pendingType.equals("bisha1")) {
                    payContext.activity.capMoney = (payContext.activity.capMoney + 20);
                    payContext.activity.bishaCount = (payContext.activity.bishaCount + 3);
                    payContext.editor.putInt("bisha", payContext.activity.bishaCount);
                    payContext.editor.putInt("capMoney", payContext.activity.capMoney);
                    payContext.editor.commit();
                    payContext.activity.messageHandler.sendEmptyMessage(0);
                    payContext.sendCallback(payContext.timestamp + "", "130116090939", -2, "4", ChannelInfo.channelOf(payContext.activity));
                    payContext.sdkClient.sendStat("paycash", "paycash", "4");
                } else if (payContext.pendingType.equals("trophy1")) {
                    payContext.activity.capMoney = (payContext.activity.capMoney + 20);
                    payContext.activity.trophyTotal = (payContext.activity.trophyTotal + 60);
                    payContext.editor.putInt("trophyTotal", payContext.activity.trophyTotal);
                    payContext.editor.putInt("capMoney", payContext.activity.capMoney);
                    payContext.editor.commit();
                    payContext.activity.messageHandler.sendEmptyMessage(0);
                    payContext.sendCallback(payContext.timestamp + "", "130116090939", -2, "4", ChannelInfo.channelOf(payContext.activity));
                    payContext.sdkClient.sendStat("paycash", "paycash", "4");
                } else if (payContext.pendingType.equals("game_jh")) {
                    // As on success, isctjh is set and the saved cash is GameData.cash plus 8000
                    // without changing GameData.cash; the stat goes under paycash with "6".
                    payContext.editor.putInt("isctjh", 1000);
                    payContext.activity.setPayState(3209811);
                    TNTnew.instance.messageHandler.sendEmptyMessage(33);
                    payContext.editor.putInt("cash", GameData.cash + 8000);
                    payContext.editor.commit();
                    PayHelper.instance.reportOrder();
                    payContext.sendCallback(payContext.timestamp + "", "130116090622", -2, "6", ChannelInfo.channelOf(payContext.activity));
                    payContext.sdkClient.sendStat("paycash", "paycash", "6");
                } else if (payContext.pendingType.equals("fuhuo")) {
                    // Rebuilds the same HUD text as the success branch, with escapeCount already
                    // reset to 0.
                    payContext.activity.tntView.gameData.escapeCount = 0;
                    payContext.activity.tntView.gameData.setHudText(6, payContext.activity.tntView.gameData.context.getString(R.string.escapes) + ":" + payContext.activity.tntView.gameData.escapeCount + "/" + payContext.activity.tntView.gameData.escapeMax);
                    payContext.activity.tntView.gameData.refresh();
                    payContext.sendCallback(payContext.timestamp + "", "130116090842", -2, "2", ChannelInfo.channelOf(payContext.activity));
                    payContext.sdkClient.sendStat("paycash", "paycash", "2");
                } else if (payContext.pendingType.equals("cash15")) {
                    // Under timeout cash15 saves capMoney plus 150, for example 30 saved as 180,
                    // again without assigning activity.capMoney.
                    int point = payContext.activity.capMoney + 150;
                    payContext.editor.putInt("capMoney", point);
                    payContext.editor.commit();
                    payContext.activity.messageHandler.sendEmptyMessage(0);
                    payContext.sendCallback(payContext.timestamp + "", "130116091339", -2, "15", ChannelInfo.channelOf(payContext.activity));
                    payContext.sdkClient.sendStat("paycash", "paycash", "15");
                } else if (payContext.pendingType.equals("cash6")) {
                    int point = payContext.activity.capMoney + 60;
                    payContext.editor.putInt("capMoney", point);
                    payContext.editor.commit();
                    payContext.activity.messageHandler.sendEmptyMessage(0);
                    payContext.sendCallback(payContext.timestamp + "", "130116091046", -2, "6", ChannelInfo.channelOf(payContext.activity));
                    payContext.sdkClient.sendStat("paycash", "paycash", "6");
                } else if (payContext.pendingType.equals("cash4")) {
                    int point = payContext.activity.capMoney + 40;
                    payContext.editor.putInt("capMoney", point);
                    payContext.editor.commit();
                    payContext.activity.messageHandler.sendEmptyMessage(0);
                    payContext.sendCallback(payContext.timestamp + "", "130116090939", -2, "4", ChannelInfo.channelOf(payContext.activity));
                    payContext.sdkClient.sendStat("paycash", "paycash", "4");
                } else if (payContext.pendingType.equals("cash10")) {
                    int point = payContext.activity.capMoney + 100;
                    payContext.editor.putInt("capMoney", point);
                    payContext.editor.commit();
                    payContext.activity.messageHandler.sendEmptyMessage(0);
                    payContext.sendCallback(payContext.timestamp + "", "130116091159", -2, "10", ChannelInfo.channelOf(payContext.activity));
                    payContext.sdkClient.sendStat("paycash", "paycash", "10");
                } else if (payContext.pendingType.equals("cash01")) {
                    int point = payContext.activity.capMoney + 1;
                    payContext.editor.putInt("capMoney", point);
                    payContext.editor.commit();
                    payContext.activity.messageHandler.sendEmptyMessage(0);
                    payContext.sendCallback(payContext.timestamp + "", "130116090453", -2, "1", ChannelInfo.channelOf(payContext.activity));
                    // Sends the stat value "0.1" while the callback amount is "1", as in the
                    // success branch.
                    payContext.sdkClient.sendStat("paycash", "paycash", "0.1");
                }

                // Also shown when the SDK sent another type but the message contained the timeout
                // text, because the type was overridden at the top.
                Toast.makeText(payContext.activity, "支付超时", 1000).show();
                break;
            // Types other than 1 to 4 produce no grant, report or toast.
            default: {
                break;
            }
        }
        // Runs after every branch, including default, so the SDK progress dialog is closed once
        // per result; an exception in a branch, such as one from a null pendingType, would skip
        // it.
        MultiModePay.getInstance().DismissProgressDialog();
    }
}
