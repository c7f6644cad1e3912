/*
 * Holds one placed turret's type, tier and grid cell, and turns the per-type base stats into
 * effective damage, range and fire interval by multiplying in the tier and the merit upgrade
 * levels that the caller passes as int arrays indexed by turret type.
 */
package com.brivira.android.farmTD2.game;

// 炮塔: 0 机枪, 1 加农炮, 2 导弹, 3 激光; 等级 1-3; x, y 为所在的格
public class Turret
{
	// 功勋升级表 (升级屏幕读取): A 为伤害, B 为射程/射速/防空
	public static final float[] damageA = {1.0F, 1.2F, 1.4F, 1.6F, 1.8F, 2.0F, 2.5F};
	public static final float[] damageB = {1.0F, 1.2F, 1.4F, 1.6F, 1.8F, 2.0F, 2.5F};
	public static final float[] damageC = {1.0F, 1.2F, 1.4F, 1.6F, 1.8F, 2.0F, 2.5F};
	public static final float[] damageD = {1.0F, 1.2F, 1.4F, 1.6F, 1.8F, 2.0F, 2.5F};
	public static final int[] costA = {0, 4, 8, 15, 25, 40, 60};
	public static final int[] costB = {0, 6, 12, 20, 30, 45, 70};
	public static final int[] costC = {0, 6, 12, 20, 30, 45, 70};
	public static final int[] costD = {0, 10, 20, 30, 45, 60, 90};
	public static final float[] rangeA = {1.0F, 1.1F, 1.2F, 1.3F, 1.5F};
	public static final int[] costRangeA = {0, 5, 10, 20, 30};
	public static final float[] speedB = {1.0F, 1.1F, 1.2F, 1.3F, 1.5F};
	public static final int[] costSpeedB = {0, 6, 12, 20, 30};
	public static final float[] airDamage = {1.0F, 1.25F, 1.5F, 1.75F, 2.0F};
	public static final int[] costAir = {0, 6, 12, 20, 30};
	public static final float[] speedD = {1.0F, 1.1F, 1.2F, 1.3F, 1.5F};
	public static final int[] costSpeedD = {0, 10, 20, 30, 45};

	// 各种炮塔的基本伤害, 射程(格), 开火间隔(秒), 能否打飞行的敌人
	static final float[] baseDamage = {15, 200, 180, 100};
	static final float[] baseRange = {2.5F, 3.5F, 4.5F, 3.5F};
	static final float[] baseInterval = {0.25F, 1.2F, 1.0F, 0.2F};
	static final boolean[] hitsAir = {true, false, true, true};
	static final float[] tierDamage = {1.0F, 2.5F, 6.0F};

	public int kind;
	public int tier = 1;
	public float x;
	public float y;
	float reload;

	Turret(int kind) {
		this.kind = kind;
	}

	public void upgrade(int tier) {
		this.tier = tier;
	}

	// 功勋升级 (upA, upB 即 turretUpgradeA/B) 生效后的数值
	float damage(int[] upA, int[] upB, boolean air) {
		float[] table = kind == 0 ? damageA : kind == 1 ? damageB : kind == 2 ? damageC : damageD;
		// Tier 1-3 picks tierDamage[tier-1], and upA[kind] (0-6) picks the type's damage table
		// entry; e.g. a tier-2 cannon (kind 1) with upA[1]=3 deals 200*2.5*1.6=800.
		float d = baseDamage[kind] * tierDamage[tier - 1] * table[upA[kind]];
		// Only the missile (kind 2) gets the air bonus, indexed by upB[2] in 0-4.
		if (air && kind == 2)
			d *= airDamage[upB[2]];
		return d;
	}

	float range(int[] upB) {
		// Each tier above 1 adds half a cell before the range upgrade; a tier-3 machine gun with
		// upB[0]=4 reaches (2.5+1.0)*1.5=5.25 cells.
		float r = baseRange[kind] + 0.5F * (tier - 1);
		if (kind == 0)
			r *= rangeA[upB[0]];
		return r;
	}

	float interval(int[] upB) {
		// Speed upgrades divide the interval, so a cannon with upB[1]=4 fires every 1.2/1.5=0.8 s;
		// machine gun and missile keep their base interval.
		if (kind == 1)
			return baseInterval[1] / speedB[upB[1]];
		if (kind == 3)
			return baseInterval[3] / speedD[upB[3]];
		return baseInterval[kind];
	}
}
