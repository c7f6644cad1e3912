package com.brivira.android.farmTD2.game;

import android.view.View;
import android.view.animation.Animation;

//升级菜单的机枪转完后继续转动
final class RotateMgListener implements Animation.AnimationListener {
	final TNTnew game;
	final View view;

	RotateMgListener(final TNTnew paramTNTnew) {
		super();
		game = paramTNTnew;
		view = paramTNTnew.machinegunButton;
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
