/*
 * Confirms an exchange dialog in one of two modes chosen by the constructor. With a TNTnew and an
 * input field, it hands the typed code to TNTnew.redeemCode. With a PayHelper and a buy type, it
 * spends 20 gold coins (capMoney) on the matching item, saves the new totals and refreshes the UI.
 */
package com.brivira.android.farmTD2.game;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Toast;

//兑换: 20金币兑换道具(PayHelper), 或向服务器兑换输入的兑换码(TNTnew)
final class ExchangePositiveListener implements DialogInterface.OnClickListener {
	final TNTnew game;
	final PayHelper payHelper;
	final String buyType;
	final EditText input;
	final Context context;

	ExchangePositiveListener(final TNTnew game, final EditText input, final Context context) {
		super();
		this.game = game;
		payHelper = null;
		buyType = null;
		this.input = input;
		this.context = context;
	}

	/**
	 * Takes game and context from payHelper, so payHelper must not be null.
	 */
	ExchangePositiveListener(final PayHelper payHelper, final String buyType) {
		super();
		game = payHelper.game;
		this.payHelper = payHelper;
		this.buyType = buyType;
		input = null;
		context = payHelper.game;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// In redeem mode the dialog is passed to redeemCode and is not dismissed here.
		if (payHelper == null) {
			TNTnew.redeemCode(game, input.getText().toString(), context, dialog);
			return;
		}
		SharedPreferences.Editor editor = TNTnew.prefsEditor;
		game.capMoney = game.capMoney - 20;
		// Cash types add 10000 coins, slow types add 10, bisha types add 3, and sory or trophy1
		// add 60 trophies. The plain and 1-suffixed variants differ only in how the UI is
		// refreshed afterwards.
		if (buyType.equals("cash")) {
			game.tntView.gameData.addCash(10000);
			TNTnew.setPayState(3209811);
			editor.putInt("cash", GameData.instance.cash);
		} else if (buyType.equals("cash1")) {
			GameData.instance.cash = GameData.instance.cash + 10000;
			TNTnew.setPayState(3209811);
			editor.putInt("cash", GameData.instance.cash);
		} else if (buyType.equals("slow") || buyType.equals("slow1")) {
			game.slowCount = game.slowCount + 10;
			editor.putInt("slow", game.slowCount);
		} else if (buyType.equals("bisha") || buyType.equals("bisha1")) {
			game.bishaCount = game.bishaCount + 3;
			editor.putInt("bisha", game.bishaCount);
		} else if (buyType.equals("sory") || buyType.equals("trophy1")) {
			game.trophyTotal = game.trophyTotal + 60;
			editor.putInt("trophyTotal", game.trophyTotal);
		}
		editor.putInt("capMoney", game.capMoney);
		// commit writes synchronously, so the values are stored before MessageHandler reloads
		// capMoney from preferences.
		editor.commit();
		// Plain slow and bisha set their counters directly, and sory sends message 1 for trophies.
		// Every other type except cash sends message 0. Cash has already resent the HUD through
		// addCash.
		if (buyType.equals("slow")) {
			game.allSlowTotal.setText(game.slowCount + "个");
		} else if (buyType.equals("bisha")) {
			game.allShaTotal.setText(game.bishaCount + "个");
		} else if (buyType.equals("sory")) {
			game.messageHandler.sendEmptyMessage(1);
		} else if (!buyType.equals("cash")) {
			game.messageHandler.sendEmptyMessage(0);
		}
		Toast.makeText(game, "兑换成功!", Toast.LENGTH_SHORT).show();
		dialog.dismiss();
	}
}
