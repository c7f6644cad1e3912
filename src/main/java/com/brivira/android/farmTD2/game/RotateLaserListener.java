/*
 * Reuses TurretRotateListener for game.laserButton, which is read once at construction.
 */
package com.brivira.android.farmTD2.game;

//升级菜单的激光转完后继续转动
final class RotateLaserListener extends TurretRotateListener {
	RotateLaserListener(final TNTnew game) {
		super(game.laserButton);
	}
}
