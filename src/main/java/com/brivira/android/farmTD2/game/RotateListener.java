package com.brivira.android.farmTD2.game;

import android.view.View;
import android.view.animation.Animation;

//升级菜单的导弹转完后继续转动
final class RotateListener implements Animation.AnimationListener {
	final TNTnew game;
	final View view;

	RotateListener(final TNTnew paramTNTnew) {
		super();
		game = paramTNTnew;
		view = paramTNTnew.missileButton;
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
