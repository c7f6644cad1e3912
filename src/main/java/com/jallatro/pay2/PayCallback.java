/*
 * Handles the result of an Egame SMS payment for one purchase, chosen by the payType string fixed
 * at construction. On success it raises the matching counters on owner.game or GameData, stages
 * and commits them through owner.editor, and triggers a UI refresh. On failure or cancel it mostly
 * reports statistics; "fuhuo" also ends the game. Each success or failure is reported through
 * PayManager.sendPayCallback with PayManager.productId and a phone identifier, and each also
 * reaches a final catch-all report that carries owner.price.
 */
package com.jallatro.pay2;

import android.telephony.TelephonyManager;

import cn.egame.terminal.smspay.EgamePayListener;

import com.brivira.android.farmTD2.game.PayHelper;
import com.brivira.android.farmTD2.game.R;
import com.brivira.android.farmTD2.game.TNTnew;
import com.brivira.android.farmTD2.game.GameData;
import com.jallatro.sdk.PaySdk;

final class PayCallback
  implements EgamePayListener
{
  /**
   * Every effect goes through owner: the game activity and its views, the editor that stores
   * values, the handler that runs view updates, and the price used in the final reports.
   */
  final PayManager owner;
  /**
   * payType is compared with equals, so matching is exact and case-sensitive. A value that no
   * branch names changes nothing; only the two final reports in payFailed and paySuccess are sent
   * for it.
   */
  final String payType;

  PayCallback(PayManager owner, String payType)
  {
    this.owner = owner;
    this.payType = payType;
  }

  /**
   * Cancellation only sends a PaySdk statistic and never calls PayManager.sendPayCallback.
   * toolAlias is ignored. The cash-style types send ("paycash", "31"), "game_jh" sends ("pay_jh",
   * "21"), and the other item types send ("pay_dj", "41").
   */
  @Override
  public final void payCancel(String toolAlias)
  {
    if (this.payType.equals("cash"))
    {
      PaySdk.sendStat("paycash", "paycash", "31");
    }
    else if (this.payType.equals("slow"))
    {
      PaySdk.sendStat("pay_dj", "pay_dj", "41");
    }
    else if (this.payType.equals("bisha"))
    {
      PaySdk.sendStat("pay_dj", "pay_dj", "41");
    }
    else if (this.payType.equals("sory"))
    {
      PaySdk.sendStat("pay_dj", "pay_dj", "41");
    }
    else if (this.payType.equals("cash1"))
    {
      PaySdk.sendStat("paycash", "paycash", "31");
    }
    else if (this.payType.equals("slow1"))
    {
      PaySdk.sendStat("pay_dj", "pay_dj", "41");
    }
    else if (this.payType.equals("bisha1"))
    {
      PaySdk.sendStat("pay_dj", "pay_dj", "41");
    }
    else if (this.payType.equals("trophy1"))
    {
      PaySdk.sendStat("pay_dj", "pay_dj", "41");
    }
    else if (this.payType.equals("game_jh"))
    {
      PaySdk.sendStat("pay_jh", "pay_jh", "21");
    }
    else if (this.payType.equals("fuhuo"))
    {
      // A cancelled "fuhuo" payment ends the game at once and sends no statistic at all.
      this.owner.game.tntView.gameData.gameOver();
    }
    else if ((this.payType.equals("cash4")) || (this.payType.equals("cash6")) || (this.payType.equals("cash3")) || (this.payType.equals("cash15")))
    {
      PaySdk.sendStat("paycash", "paycash", "31");
    }
  }

  /**
   * errorCode and toolAlias are ignored. Each named type first sends its own report with status
   * -1, then falls through to the unconditional -2 report at the end. A failed "cash", for
   * example, sends (productId, -1, "4", id) and then (productId, -2, owner.price, id).
   */
  @Override
  public final void payFailed(String toolAlias, int errorCode)
  {
    if (this.payType.equals("cash"))
    {
      // The identifier is the subscriber ID unless that is null or empty; in those cases the
      // device ID is sent instead. getSubscriberId is called up to three times per expression, and
      // every branch repeats this same fallback.
      TelephonyManager telephony = (TelephonyManager)this.owner.game.getSystemService("phone");
      PayManager.sendPayCallback(PayManager.productId, -1, "4", telephony.getSubscriberId() == null || telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
      PaySdk.sendStat("paycash", "paycash", "42");
    }
    else if (this.payType.equals("slow"))
    {
      TelephonyManager telephony = (TelephonyManager)this.owner.game.getSystemService("phone");
      PayManager.sendPayCallback(PayManager.productId, -1, "4", telephony.getSubscriberId() == null || telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
      PaySdk.sendStat("paycash", "paycash", "42");
    }
    else if (this.payType.equals("bisha"))
    {
      TelephonyManager telephony = (TelephonyManager)this.owner.game.getSystemService("phone");
      PayManager.sendPayCallback(PayManager.productId, -1, "4", telephony.getSubscriberId() == null || telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
      PaySdk.sendStat("paycash", "paycash", "42");
    }
    else if (this.payType.equals("sory"))
    {
      TelephonyManager telephony = (TelephonyManager)this.owner.game.getSystemService("phone");
      PayManager.sendPayCallback(PayManager.productId, -1, "4", telephony.getSubscriberId() == null || telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
      PaySdk.sendStat("paycash", "paycash", "42");
    }
    else if (this.payType.equals("cash1"))
    {
      TelephonyManager telephony = (TelephonyManager)this.owner.game.getSystemService("phone");
      PayManager.sendPayCallback(PayManager.productId, -1, "4", telephony.getSubscriberId() == null || telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
      PaySdk.sendStat("paycash", "paycash", "42");
    }
    else if (this.payType.equals("slow1"))
    {
      TelephonyManager telephony = (TelephonyManager)this.owner.game.getSystemService("phone");
      PayManager.sendPayCallback(PayManager.productId, -1, "4", telephony.getSubscriberId() == null || telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
      PaySdk.sendStat("paycash", "paycash", "42");
    }
    else if (this.payType.equals("bisha1"))
    {
      TelephonyManager telephony = (TelephonyManager)this.owner.game.getSystemService("phone");
      PayManager.sendPayCallback(PayManager.productId, -1, "4", telephony.getSubscriberId() == null || telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
      PaySdk.sendStat("paycash", "paycash", "42");
    }
    else if (this.payType.equals("trophy1"))
    {
      TelephonyManager telephony = (TelephonyManager)this.owner.game.getSystemService("phone");
      PayManager.sendPayCallback(PayManager.productId, -1, "4", telephony.getSubscriberId() == null || telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
      PaySdk.sendStat("paycash", "paycash", "42");
    }
    else if (this.payType.equals("game_jh"))
    {
      TelephonyManager telephony = (TelephonyManager)this.owner.game.getSystemService("phone");
      // "game_jh" reports code "6" and statistic "62" instead of the "4"/"42" pair used by most
      // item types.
      PayManager.sendPayCallback(PayManager.productId, -1, "6", telephony.getSubscriberId() == null || telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
      PaySdk.sendStat("paycash", "paycash", "62");
    }
    else if (this.payType.equals("fuhuo"))
    {
      // The game is ended before the failure is reported, so a failed "fuhuo" leaves the player at
      // game over whether or not the report succeeds.
      this.owner.game.tntView.gameData.gameOver();
      TelephonyManager telephony = (TelephonyManager)this.owner.game.getSystemService("phone");
      PayManager.sendPayCallback(PayManager.productId, -1, "2", telephony.getSubscriberId() == null || telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
      PaySdk.sendStat("paycash", "paycash", "22");
    }
    else if (this.payType.equals("cash4"))
    {
      TelephonyManager telephony = (TelephonyManager)this.owner.game.getSystemService("phone");
      PayManager.sendPayCallback(PayManager.productId, -1, "4", telephony.getSubscriberId() == null || telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
      PaySdk.sendStat("paycash", "paycash", "42");
    }
    else if (this.payType.equals("cash3"))
    {
      TelephonyManager telephony = (TelephonyManager)this.owner.game.getSystemService("phone");
      // The cash3, cash6 and cash15 branches pass the digits from their own type names as the
      // code, with "2" appended for the statistic ("3"/"32", "6"/"62", "15"/"152"). cash4 uses
      // "4"/"42" like the plain item types.
      PayManager.sendPayCallback(PayManager.productId, -1, "3", telephony.getSubscriberId() == null || telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
      PaySdk.sendStat("paycash", "paycash", "32");
    }
    else if (this.payType.equals("cash6"))
    {
      TelephonyManager telephony = (TelephonyManager)this.owner.game.getSystemService("phone");
      PayManager.sendPayCallback(PayManager.productId, -1, "6", telephony.getSubscriberId() == null || telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
      PaySdk.sendStat("paycash", "paycash", "62");
    }
    else if (this.payType.equals("cash15"))
    {
      TelephonyManager telephony = (TelephonyManager)this.owner.game.getSystemService("phone");
      PayManager.sendPayCallback(PayManager.productId, -1, "15", telephony.getSubscriberId() == null || telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
      PaySdk.sendStat("paycash", "paycash", "152");
    }
    // This runs after any branch, including when payType matched nothing. It is the second report
    // for every named type, with status -2 and owner.price in place of the per-type code.
    TelephonyManager telephony = (TelephonyManager)this.owner.game.getSystemService("phone");
    PayManager.sendPayCallback(PayManager.productId, -2, this.owner.price, telephony.getSubscriberId() == null || telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
  }

  @Override
  public final void paySuccess(String toolAlias)
  {
    // Each named branch changes game state, persists it, triggers a UI update, and then reports
    // status 2 with its own code plus a matching statistic. The unconditional report with status 0
    // follows at the end.
    if (this.payType.equals("cash"))
    {
      // The "cash" type adds through gameData.addCash and then refreshes gameData, whereas "cash1"
      // and "game_jh" add directly to the static GameData.cash.
      this.owner.game.tntView.gameData.addCash(10000);
      // The same setPayState argument is used in the cash, cash1 and game_jh branches.
      TNTnew.setPayState(3209811);
      this.owner.game.tntView.gameData.refresh();
      // Counters are raised before they are written, so the stored value includes the reward. For
      // example, capMoney 100 becomes 120, and 120 is what putInt stores.
      this.owner.game.capMoney += 20;
      this.owner.editor.putInt("cash", this.owner.game.tntView.gameData.cash);
      this.owner.editor.putInt("capMoney", this.owner.game.capMoney);
      // Nothing staged with putInt above is stored until commit runs. Moving the commit earlier
      // would save the values from before the purchase.
      this.owner.editor.commit();
      TelephonyManager telephony = (TelephonyManager)this.owner.game.getSystemService("phone");
      PayManager.sendPayCallback(PayManager.productId, 2, "4", telephony.getSubscriberId() == null || telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
      PaySdk.sendStat("paycash", "paycash", "4");
    }
    else if (this.payType.equals("slow"))
    {
      this.owner.game.capMoney += 20;
      this.owner.game.slowCount += 10;
      // The allSlowTotal text is updated by a Runnable posted to owner.handler rather than being
      // set from this callback. The "slow1" branch instead signals messageHandler with message 0.
      this.owner.handler.post(new SlowCountUpdater(this));
      this.owner.editor.putInt("slow", this.owner.game.slowCount);
      this.owner.editor.putInt("capMoney", this.owner.game.capMoney);
      this.owner.editor.commit();
      TelephonyManager telephony = (TelephonyManager)this.owner.game.getSystemService("phone");
      PayManager.sendPayCallback(PayManager.productId, 2, "4", telephony.getSubscriberId() == null || telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
      PaySdk.sendStat("paycash", "paycash", "4");
    }
    else if (this.payType.equals("bisha"))
    {
      this.owner.game.capMoney += 20;
      this.owner.game.bishaCount += 3;
      // This mirrors the "slow" branch: the count rises by 3 and BishaCountUpdater shows it
      // through owner.handler.
      this.owner.handler.post(new BishaCountUpdater(this));
      this.owner.editor.putInt("bisha", this.owner.game.bishaCount);
      this.owner.editor.putInt("capMoney", this.owner.game.capMoney);
      this.owner.editor.commit();
      TelephonyManager telephony = (TelephonyManager)this.owner.game.getSystemService("phone");
      PayManager.sendPayCallback(PayManager.productId, 2, "4", telephony.getSubscriberId() == null || telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
      PaySdk.sendStat("paycash", "paycash", "4");
    }
    else if (this.payType.equals("sory"))
    {
      this.owner.game.capMoney += 20;
      // trophyTotal rises by 60 along with the usual 20 capMoney.
      this.owner.game.trophyTotal += 60;
      this.owner.editor.putInt("trophyTotal", this.owner.game.trophyTotal);
      this.owner.editor.putInt("capMoney", this.owner.game.capMoney);
      this.owner.editor.commit();
      // "sory" is the only branch that sends message 1. "trophy1" grants the same reward but sends
      // message 0.
      this.owner.game.messageHandler.sendEmptyMessage(1);
      TelephonyManager telephony = (TelephonyManager)this.owner.game.getSystemService("phone");
      PayManager.sendPayCallback(PayManager.productId, 2, "4", telephony.getSubscriberId() == null || telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
      PaySdk.sendStat("paycash", "paycash", "4");
    }
    else if (this.payType.equals("cash1"))
    {
      this.owner.game.capMoney += 20;
      // The static GameData.cash is raised and stored here directly, with no refresh. The UI
      // update depends only on message 0 sent below.
      GameData.cash += 10000;
      this.owner.editor.putInt("cash", GameData.cash);
      this.owner.editor.putInt("capMoney", this.owner.game.capMoney);
      this.owner.editor.commit();
      // setPayState is called after the commit here, while the "cash" branch calls it before.
      TNTnew.setPayState(3209811);
      this.owner.game.messageHandler.sendEmptyMessage(0);
      TelephonyManager telephony = (TelephonyManager)this.owner.game.getSystemService("phone");
      PayManager.sendPayCallback(PayManager.productId, 2, "4", telephony.getSubscriberId() == null || telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
      PaySdk.sendStat("paycash", "paycash", "4");
    }
    else if (this.payType.equals("slow1"))
    {
      this.owner.game.capMoney += 20;
      this.owner.game.slowCount += 10;
      this.owner.editor.putInt("slow", this.owner.game.slowCount);
      this.owner.editor.putInt("capMoney", this.owner.game.capMoney);
      this.owner.editor.commit();
      this.owner.game.messageHandler.sendEmptyMessage(0);
      TelephonyManager telephony = (TelephonyManager)this.owner.game.getSystemService("phone");
      PayManager.sendPayCallback(PayManager.productId, 2, "4", telephony.getSubscriberId() == null || telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
      PaySdk.sendStat("paycash", "paycash", "4");
    }
    else if (this.payType.equals("bisha1"))
    {
      this.owner.game.capMoney += 20;
      this.owner.game.bishaCount += 3;
      this.owner.editor.putInt("bisha", this.owner.game.bishaCount);
      this.owner.editor.putInt("capMoney", this.owner.game.capMoney);
      this.owner.editor.commit();
      this.owner.game.messageHandler.sendEmptyMessage(0);
      TelephonyManager telephony = (TelephonyManager)this.owner.game.getSystemService("phone");
      PayManager.sendPayCallback(PayManager.productId, 2, "4", telephony.getSubscriberId() == null || telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
      PaySdk.sendStat("paycash", "paycash", "4");
    }
    else if (this.payType.equals("trophy1"))
    {
      this.owner.game.capMoney += 20;
      this.owner.game.trophyTotal += 60;
      this.owner.editor.putInt("trophyTotal", this.owner.game.trophyTotal);
      this.owner.editor.putInt("capMoney", this.owner.game.capMoney);
      this.owner.editor.commit();
      this.owner.game.messageHandler.sendEmptyMessage(0);
      TelephonyManager telephony = (TelephonyManager)this.owner.game.getSystemService("phone");
      PayManager.sendPayCallback(PayManager.productId, 2, "4", telephony.getSubscriberId() == null || telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
      PaySdk.sendStat("paycash", "paycash", "4");
    }
    else if (this.payType.equals("game_jh"))
    {
      // "game_jh" signals through the static TNTnew.instance handler with message 33, rather than
      // through owner.game.messageHandler.
      TNTnew.instance.messageHandler.sendEmptyMessage(33);
      // The "isctjh" value and the 8000 cash added below are committed together by the single
      // commit that follows.
      this.owner.editor.putInt("isctjh", 1000);
      TNTnew.setPayState(3209811);
      GameData.cash += 8000;
      this.owner.editor.putInt("cash", GameData.cash);
      this.owner.editor.commit();
      // Only "game_jh" also reports the order through PayHelper.instance, and it adds no capMoney.
      PayHelper.instance.reportOrder();
      TelephonyManager telephony = (TelephonyManager)this.owner.game.getSystemService("phone");
      PayManager.sendPayCallback(PayManager.productId, 2, "6", telephony.getSubscriberId() == null || telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
      PaySdk.sendStat("paycash", "paycash", "6");
    }
    else if (this.payType.equals("fuhuo"))
    {
      // A paid "fuhuo" clears the escape count so play can continue, whereas cancel or failure
      // ends the game.
      this.owner.game.tntView.gameData.escapeCount = 0;
      // HUD slot 6 is rebuilt as the escapes label, a colon, the count and the maximum. With
      // escapeMax 20 it reads "<label>:0/20". refresh then redraws the game data.
      this.owner.game.tntView.gameData.setHudText(6, this.owner.game.tntView.gameData.context.getString(R.string.escapes) + ":" + this.owner.game.tntView.gameData.escapeCount + "/" + this.owner.game.tntView.gameData.escapeMax);
      this.owner.game.tntView.gameData.refresh();
      TelephonyManager telephony = (TelephonyManager)this.owner.game.getSystemService("phone");
      PayManager.sendPayCallback(PayManager.productId, 2, "2", telephony.getSubscriberId() == null || telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
      PaySdk.sendStat("paycash", "paycash", "2");
    }
    else if (this.payType.equals("cash4"))
    {
      // These capMoney packs store game.capMoney plus the bonus but leave the in-memory field
      // unchanged. With capMoney 100, the stored value becomes 140 while game.capMoney stays 100.
      // The cash3, cash6 and cash15 branches do the same with 30, 60 and 150.
      this.owner.editor.putInt("capMoney", this.owner.game.capMoney + 40);
      this.owner.editor.commit();
      // Message 0 asks the game's handler for the same UI update used by the "1" variants above.
      this.owner.game.messageHandler.sendEmptyMessage(0);
      TelephonyManager telephony = (TelephonyManager)this.owner.game.getSystemService("phone");
      PayManager.sendPayCallback(PayManager.productId, 2, "4", telephony.getSubscriberId() == null || telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
      PaySdk.sendStat("paycash", "paycash", "4");
    }
    else if (this.payType.equals("cash3"))
    {
      this.owner.editor.putInt("capMoney", this.owner.game.capMoney + 30);
      this.owner.editor.commit();
      this.owner.game.messageHandler.sendEmptyMessage(0);
      TelephonyManager telephony = (TelephonyManager)this.owner.game.getSystemService("phone");
      PayManager.sendPayCallback(PayManager.productId, 2, "3", telephony.getSubscriberId() == null || telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
      PaySdk.sendStat("paycash", "paycash", "3");
    }
    else if (this.payType.equals("cash6"))
    {
      this.owner.editor.putInt("capMoney", this.owner.game.capMoney + 60);
      this.owner.editor.commit();
      this.owner.game.messageHandler.sendEmptyMessage(0);
      TelephonyManager telephony = (TelephonyManager)this.owner.game.getSystemService("phone");
      PayManager.sendPayCallback(PayManager.productId, 2, "6", telephony.getSubscriberId() == null || telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
      PaySdk.sendStat("paycash", "paycash", "6");
    }
    else if (this.payType.equals("cash15"))
    {
      this.owner.editor.putInt("capMoney", this.owner.game.capMoney + 150);
      this.owner.editor.commit();
      this.owner.game.messageHandler.sendEmptyMessage(0);
      TelephonyManager telephony = (TelephonyManager)this.owner.game.getSystemService("phone");
      PayManager.sendPayCallback(PayManager.productId, 2, "15", telephony.getSubscriberId() == null || telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
      PaySdk.sendStat("paycash", "paycash", "15");
    }
    // This runs after every branch, including for an unmatched payType. It reports status 0 with
    // owner.price, so each named type produces two success reports.
    TelephonyManager telephony = (TelephonyManager)this.owner.game.getSystemService("phone");
    PayManager.sendPayCallback(PayManager.productId, 0, this.owner.price, telephony.getSubscriberId() == null || telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
  }
}
