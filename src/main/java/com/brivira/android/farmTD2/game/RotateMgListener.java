/*
 * Reuses TurretRotateListener for game.machinegunButton, which is read once at construction.
 */
package com.brivira.android.farmTD2.game;

//升级菜单的机枪转完后继续转动
final class RotateMgListener extends TurretRotateListener {
	RotateMgListener(final TNTnew game) {
		super(game.machinegunButton);
	}
}
