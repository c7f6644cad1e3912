/*
 * Reuses TurretRotateListener for game.cannonButton, which is read once at construction.
 */
package com.brivira.android.farmTD2.game;

//升级菜单的加农炮转完后继续转动
final class RotateCannonListener extends TurretRotateListener {
	RotateCannonListener(final TNTnew game) {
		super(game.cannonButton);
	}
}
