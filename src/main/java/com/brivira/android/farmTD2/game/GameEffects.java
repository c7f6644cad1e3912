/*
 * Holds the state of the two items that GameData and TNTView share: the looping slow overlay and
 * the lightning strike marks.
 */
package com.brivira.android.farmTD2.game;

import java.util.ArrayList;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;

// 道具效果: 全体延时 (slowEffect 盖在场地上) 和全体秒杀的闪电
public class GameEffects
{
	public static GameEffects instance = new GameEffects();

	public AnimationDrawable slowEffect = new AnimationDrawable();
	public boolean slowVisible;
	// 闪电落点 (格) 和剩余显示时间
	final ArrayList<float[]> strikes = new ArrayList<float[]>();
	float strikeTime;

	GameEffects() {
		// Two translucent colour frames of 200 ms each, looping until stopped.
		slowEffect.addFrame(new ColorDrawable(0x403080FF), 200);
		slowEffect.addFrame(new ColorDrawable(0x605090FF), 200);
		slowEffect.setOneShot(false);
	}
}
