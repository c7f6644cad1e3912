/*
 * Reuses TurretRotateListener for game.missileButton, which is read once at construction.
 */
package com.brivira.android.farmTD2.game;

//升级菜单的导弹转完后继续转动
final class RotateMissileListener extends TurretRotateListener {
	RotateMissileListener(final TNTnew game) {
		super(game.missileButton);
	}
}
