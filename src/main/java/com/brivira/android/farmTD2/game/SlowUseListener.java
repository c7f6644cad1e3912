/*
 * Spends one slow item: stops the overlay animation, decrements and shows the count, then sets the
 * in-use flags and the start time used to run the effect.
 */
package com.brivira.android.farmTD2.game;

import android.content.DialogInterface;

//使用一个时光之轮(全体延时)
final class SlowUseListener implements DialogInterface.OnClickListener {
	final TNTnew game;

	SlowUseListener(final TNTnew game) {
		super();
		this.game = game;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		GameEffects.instance.slowEffect.isStateful();
		// Stopping the animation here lets tickSlow start it afresh, since tickSlow starts it only
		// when it is not running.
		GameEffects.instance.slowEffect.stop();
		game.slowCount--;
		game.allSlowTotal.setText(game.slowCount + "个");
		TNTnew.slowInUse = true;
		game.slowActive = true;
		game.slowStartTime = System.currentTimeMillis();
	}
}
