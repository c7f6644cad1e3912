/*
 * After a purchase result, refreshes whichever screen is showing, chosen by msg.what and
 * game.screenState. A message for another screen, or with any other code, changes nothing.
 */
package com.brivira.android.farmTD2.game;

import android.os.Handler;
import android.os.Message;
import android.view.View;

//购买结果: 0 金币或道具已到帐, 1 功勋已到帐, 33 全部地图已解锁
final class MessageHandler extends Handler {
	final TNTnew game;

	MessageHandler(final TNTnew game) {
		super();
		this.game = game;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 0:
			// Reloads capMoney from preferences, so the sender must commit before sending.
			game.capMoney = TNTnew.prefs.getInt("capMoney", 0);
			if (game.screenState == 12) {
				game.totalCashPayText.setText("总金币:" + game.capMoney + "枚");
			} else if (game.screenState == 1) {
				game.allSlowTotal.setText(game.slowCount + "个");
				game.allShaTotal.setText(game.bishaCount + "个");
				game.tntView.gameData.setHudText(12, "" + GameData.instance.cash);
			}
			break;
		case 1:
			if (game.screenState == 1) {
				game.trophyText.setText("" + game.trophyTotal);
			} else if (game.screenState == 3 || game.screenState == 7) {
				game.trophyTotalText.setText("" + game.trophyTotal);
			}
			break;
		case 33:
			if (game.screenState == 2) {
				game.lockLevel.setVisibility(View.INVISIBLE);
			}
			break;
		}
	}
}
