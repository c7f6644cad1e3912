/*
 * Created with no Looper argument, so it runs on the looper of the thread that built it and
 * forwards each message to TNTnew.handleMessage.
 */
package com.brivira.android.farmTD2.game;

import android.os.Handler;
import android.os.Message;

//游戏视图发来的消息交给TNTnew处理
final class GameViewHandler extends Handler {
	final TNTnew game;

	GameViewHandler(final TNTnew game) {
		super();
		this.game = game;
	}

	@Override
	public final void handleMessage(final Message msg) {
		game.handleMessage(msg);
	}
}
