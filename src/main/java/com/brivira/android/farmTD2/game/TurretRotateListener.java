/*
 * Restarts the same animation on its view each time it ends, so a finite rotation loops for as
 * long as the view keeps it.
 */
package com.brivira.android.farmTD2.game;

import android.view.View;
import android.view.animation.Animation;

//升级屏幕的炮塔转完一圈后继续转动
class TurretRotateListener implements Animation.AnimationListener {
	final View view;

	TurretRotateListener(final TNTnew game) {
		this(game.turretImage);
	}

	TurretRotateListener(final View view) {
		super();
		this.view = view;
	}

	@Override
	public final void onAnimationStart(final Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public final void onAnimationEnd(final Animation animation) {
		view.startAnimation(animation);
	}
}
