/*
 * When the round banner finishes sliding out, clears levelDone and starts the next round.
 * beginRound ignores the call unless a round has actually ended.
 */
package com.brivira.android.farmTD2.game;

import android.view.animation.Animation;

//过关提示滑出结束后开始下一回合
final class SlideoutListener implements Animation.AnimationListener {
	final TNTnew game;

	SlideoutListener(final TNTnew game) {
		super();
		this.game = game;
	}

	@Override
	public final void onAnimationStart(final Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public final void onAnimationEnd(final Animation animation) {
		game.levelDone = false;
		game.tntView.gameData.beginRound();
	}
}
