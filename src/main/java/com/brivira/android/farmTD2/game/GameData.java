/*
 * Holds one run of the tower defence game and advances it. TNTView's loop calls update every
 * frame, and update runs step one to three times by speed: it spawns enemies, moves them along the
 * map's path, lets turrets fire, and detects escapes and round ends. HUD changes are sent as
 * Bundle messages through the Handler from setHandler, and strings come from the context set by
 * setActivity, so both must be set before a run starts. startLevel and loadPrefs set up a run,
 * roundOver and beginRound chain rounds, savePrefs persists it, and gameOver ends it.
 */
package com.brivira.android.farmTD2.game;

import java.util.ArrayList;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

// 一局游戏的全部状态: 地图与路径, 回合, 敌人, 炮塔, 积分与农场币.
// 通过 setHandler 给的 Handler 把一切告诉 TNTnew (Bundle 的 key, viz, text)
public class GameData
{
	/**
	 * A single shared instance. TNTView, the listeners and the static dragTurret all reach the run
	 * through it.
	 */
	public static GameData instance = new GameData();
	/**
	 * Static, so farm coins outlive a run; purchase code such as ExchangePositiveListener also
	 * writes it directly.
	 */
	public static int cash;

	/**
	 * Indexed by turretUpgradeA[4]. Level 2 gives 0.06, so 1000 coins earn 60 when the next round
	 * begins.
	 */
	public static final float[] interestRates = {0.02F, 0.04F, 0.06F, 0.08F, 0.1F};
	public static final int[] interestCosts = {0, 10, 20, 35, 50};
	/**
	 * Indexed by turretUpgradeB[4]. startLevel raises cash to this floor but never lowers it.
	 */
	public static final int[] startCashValues = {500, 1000, 1500, 2500, 4000};
	public static final int[] startCashCosts = {0, 10, 20, 35, 50};

	/**
	 * Path corners, turret positions and pathCells all use cell indices in this 15 by 10 grid.
	 */
	static final int COLS = 15;
	static final int ROWS = 10;
	static final float STEP = 0.04F;   // 每一步的游戏时间(秒)
	/**
	 * Steps run per frame for each speed index. toggleSpeed cycles the index 0, 1, 2 and back to
	 * 0.
	 */
	static final int[] speedSteps = {1, 2, 3};
	static final String[] speedNames = {"fast", "faster", "fastest"};

	// 七张地图的路径拐点 (列,行), 起点和终点在场地外
	static final int[][] paths = {
		{-1, 2, 4, 2, 4, 7, 10, 7, 10, 2, 15, 2},
		{-1, 5, 3, 5, 3, 1, 7, 1, 7, 8, 12, 8, 12, 4, 15, 4},
		{2, -1, 2, 7, 6, 7, 6, 2, 11, 2, 11, 7, 15, 7},
		{-1, 1, 13, 1, 13, 4, 1, 4, 1, 8, 15, 8},
		{7, -1, 7, 3, 2, 3, 2, 8, 12, 8, 12, 3, 15, 3},
		{-1, 8, 5, 8, 5, 1, 9, 1, 9, 8, 13, 8, 13, -1},
		{-1, 4, 2, 4, 2, 1, 5, 1, 5, 8, 9, 8, 9, 1, 12, 1, 12, 6, 15, 6}
	};

	// 敌人种类 = 回合 % 6: 坦克, 装甲车, 摩托, 悍马, 吉普, 直升机(飞行)
	static final float[] enemyHp = {120, 40, 25, 60, 35, 45};
	static final float[] enemySpeed = {0.8F, 1.2F, 2.2F, 1.5F, 1.8F, 1.4F};
	static final int[] enemyReward = {20, 10, 8, 12, 10, 15};

	/**
	 * x and y are in cell units and already shifted by 0.5 to the cell centre by placeOnPath. Kind
	 * 5 is the flying one.
	 */
	static class Enemy {
		int kind;
		float hp;
		float maxHp;
		float dist;   // 沿路径走过的格数
		float x;
		float y;
	}

	public Context context;
	public int yOffset;
	public boolean paused;
	public int currentMap;
	public int currentLevel = 1;   // 难度 1-10
	int round;
	int score;
	public int escapeCount;
	public int escapeMax = 20;

	TNTnew activity;
	Handler handler;
	float cellSize;
	int speed;
	boolean running;     // 有一局在进行
	boolean waiting;     // 逃脱已满, 等待复活的决定
	boolean roundOver;   // 回合已结束, 等待下一回合
	/**
	 * Enemies still to appear this round. The round can only end once this reaches zero.
	 */
	int toSpawn;
	/**
	 * Seconds until the next spawn: 2.0 before the first enemy, then 1.2 between enemies.
	 */
	float spawnTimer;
	/**
	 * Upgrade levels per index. Index 4 of A picks the interest rate and index 4 of B picks the
	 * starting cash. A and B both go to Turret.damage, and B also goes to range and interval.
	 */
	int[] turretUpgradeA = new int[5];
	int[] turretUpgradeB = new int[5];
	/**
	 * True for every in-field cell the path crosses, and turrets can never stand there. buildPath
	 * rebuilds it for the current map.
	 */
	boolean[][] pathCells = new boolean[COLS][ROWS];
	/**
	 * Total path length in cells. An enemy whose dist reaches this value has escaped.
	 */
	float pathLength;
	final ArrayList<Turret> turrets = new ArrayList<Turret>();
	final ArrayList<Enemy> enemies = new ArrayList<Enemy>();
	final ArrayList<float[]> shots = new ArrayList<float[]>();   // x1, y1, x2, y2, 炮塔种类, 剩余时间
	/**
	 * The turret being dragged. It is not in turrets until placeTurret adds it.
	 */
	Turret placing;
	/**
	 * A value of -1 means no cell is highlighted.
	 */
	int highlightX = -1;
	int highlightY;

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setActivity(TNTnew activity) {
		this.activity = activity;
		this.context = activity;
	}

	public void setHudText(int key, String text) {
		sendMessage(key, View.VISIBLE, text);
	}

	/**
	 * Each message carries key, viz (a View visibility constant) and text. With no handler set,
	 * the update is dropped.
	 */
	private void sendMessage(int key, int viz, String text) {
		if (handler == null)
			return;
		Message msg = handler.obtainMessage();
		Bundle data = new Bundle();
		data.putInt("key", key);
		data.putInt("viz", viz);
		data.putString("text", text);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * Resends every HUD field, so a new or restored run shows consistent values.
	 */
	private void showHud() {
		setHudText(1, speedNames[speed]);
		setHudText(2, "" + paused);
		sendMessage(3, paused ? View.VISIBLE : View.INVISIBLE, paused ? "暂停" : "");
		setHudText(5, context.getString(R.string.score) + ":" + score);
		setHudText(6, context.getString(R.string.escapes) + ":" + escapeCount + "/" + escapeMax);
		setHudText(7, context.getString(R.string.cash) + ":$" + cash);
		setHudText(8, context.getString(R.string.level_text) + ":" + round);
		setHudText(9, context.getString(R.string.difficulty_text) + ":" + currentLevel);
		setHudText(12, "" + cash);
	}

	// 画面开始前清掉临时状态
	public void reset() {
		// Clears only transient state and keeps turrets, score and round, so a run can carry on.
		enemies.clear();
		shots.clear();
		placing = null;
		highlightX = -1;
		paused = false;
		waiting = false;
		roundOver = false;
		speed = 0;
		GameEffects.instance.slowVisible = false;
		GameEffects.instance.strikes.clear();
	}

	// 读取 TNTnew.saveGame 和购买写下的: 农场币与功勋升级
	public void restorePrefs(SharedPreferences prefs) {
		// A missing key keeps the current cash, and upgrade levels default to 0.
		cash = prefs.getInt("cash", cash);
		for (int i = 0; i < 5; ++i) {
			turretUpgradeA[i] = prefs.getInt("turretUpgradeA" + i, 0);
			turretUpgradeB[i] = prefs.getInt("turretUpgradeB" + i, 0);
		}
	}

	public static void saveTrophies(SharedPreferences.Editor editor, int trophyTotal) {
		editor.putInt("trophyTotal", trophyTotal);
		editor.commit();
	}

	// 保存这一局; 回合间保存时从下一回合继续
	public void savePrefs(SharedPreferences.Editor editor) {
		// A save between rounds stores round + 1, so loading starts the following round. If
		// roundOver is set at round 100, next is 101 and runActive is stored as false.
		int next = roundOver ? round + 1 : round;
		editor.putInt("cash", cash);
		editor.putBoolean("runActive", running && next <= 100);
		editor.putInt("runMap", currentMap);
		editor.putInt("runLevel", currentLevel);
		editor.putInt("runRound", next);
		editor.putInt("runScore", score);
		editor.putInt("runEscapes", escapeCount);
		// Each turret is stored as kind,tier,col,row followed by ';', e.g. 0,2,3,4;1,0,6,1; and
		// loadPrefs splits the string back apart.
		StringBuilder s = new StringBuilder();
		for (Turret t : turrets)
			s.append(t.kind).append(',').append(t.tier).append(',').append((int) t.x).append(',').append((int) t.y).append(';');
		editor.putString("runTurrets", s.toString());
		editor.commit();
	}

	// 读出保存的一局, 当前回合从头开始
	public void loadPrefs(SharedPreferences prefs) {
		cash = prefs.getInt("cash", cash);
		running = prefs.getBoolean("runActive", false);
		turrets.clear();
		enemies.clear();
		roundOver = false;
		waiting = false;
		if (running) {
			currentMap = prefs.getInt("runMap", 0);
			currentLevel = prefs.getInt("runLevel", 1);
			round = prefs.getInt("runRound", 1);
			score = prefs.getInt("runScore", 0);
			escapeCount = prefs.getInt("runEscapes", 0);
			// An empty string gives one empty entry, which is skipped. Positions come back as
			// whole cells.
			for (String s : prefs.getString("runTurrets", "").split(";")) {
				if (s.length() == 0)
					continue;
				String[] v = s.split(",");
				Turret t = new Turret(Integer.parseInt(v[0]));
				t.tier = Integer.parseInt(v[1]);
				t.x = Integer.parseInt(v[2]);
				t.y = Integer.parseInt(v[3]);
				turrets.add(t);
			}
			// Enemies were cleared above, so the saved round replays from its first spawn.
			startWave();
		}
		// Runs after currentMap is restored, so pathCells matches that map. It also runs when
		// there is no saved run.
		buildPath();
		showHud();
	}

	// 新的一局: 地图, 难度, 初始农场币
	public void startLevel(int map, int difficulty) {
		currentMap = map;
		currentLevel = difficulty;
		turrets.clear();
		enemies.clear();
		shots.clear();
		placing = null;
		highlightX = -1;
		score = 0;
		escapeCount = 0;
		round = 1;
		roundOver = false;
		waiting = false;
		paused = false;
		speed = 0;
		running = true;
		// For example, upgrade B index 4 at level 3 ensures at least 2500 coins.
		if (cash < startCashValues[turretUpgradeB[4]])
			cash = startCashValues[turretUpgradeB[4]];
		activity.levelDone = false;
		buildPath();
		startWave();
		showHud();
		// Key 16 gets the map index modulo 3, which is 0, 1 or 2.
		setHudText(16, "" + (map % 3));
	}

	// 回合结束后 (滑出框结束时) 加利息, 开始下一回合; 第100回合后这一局结束
	public void beginRound() {
		// Only the first call after a round ends goes through, so a repeated slide-out end does
		// nothing.
		if (!roundOver)
			return;
		roundOver = false;
		// Interest is truncated to an int. It is paid even after round 100, just before gameOver.
		addCash((int) (cash * interestRates[turretUpgradeA[4]]));
		if (round >= 100) {
			gameOver();
			return;
		}
		round++;
		startWave();
	}

	private void startWave() {
		// One extra enemy every two rounds: round 1 has 10, round 5 has 12.
		toSpawn = 10 + round / 2;
		spawnTimer = 2.0F;
		setHudText(8, context.getString(R.string.level_text) + ":" + round);
	}

	private void buildPath() {
		pathCells = new boolean[COLS][ROWS];
		pathLength = 0;
		int[] p = paths[currentMap];
		// Walks pairs of corners. Every segment is straight, so its length is the Manhattan
		// distance. Map 0 totals 5+5+6+5+5 = 26 cells.
		for (int i = 0; i + 3 < p.length; i += 2) {
			int x = p[i];
			int y = p[i + 1];
			pathLength += Math.abs(p[i + 2] - x) + Math.abs(p[i + 3] - y);
			// Moves one cell at a time toward the next corner. Only cells inside the field are
			// marked, so the off-field start and end points are skipped.
			while (true) {
				if (x >= 0 && x < COLS && y >= 0 && y < ROWS)
					pathCells[x][y] = true;
				if (x == p[i + 2] && y == p[i + 3])
					break;
				x += Integer.signum(p[i + 2] - x);
				y += Integer.signum(p[i + 3] - y);
			}
		}
	}

	/**
	 * Turns dist into x and y by subtracting segment lengths until the remainder fits. On map 0
	 * with dist 7, the first segment of 5 leaves 2; the segment from (4,2) to (4,7) then gives f =
	 * 0.4, so x = 4.5 and y = 4.5.
	 */
	private void placeOnPath(Enemy e) {
		int[] p = paths[currentMap];
		float d = e.dist;
		for (int i = 0; i + 3 < p.length; i += 2) {
			float len = Math.abs(p[i + 2] - p[i]) + Math.abs(p[i + 3] - p[i + 1]);
			// The last segment always accepts, with f clamped to 1, so any distance past the end
			// stays on the final corner.
			if (d <= len || i + 4 >= p.length) {
				float f = Math.min(d / len, 1.0F);
				e.x = p[i] + 0.5F + (p[i + 2] - p[i]) * f;
				e.y = p[i + 1] + 0.5F + (p[i + 3] - p[i + 1]) * f;
				return;
			}
			d -= len;
		}
	}

	// 游戏循环的一帧
	void update() {
		if (!running)
			return;
		GameEffects effects = GameEffects.instance;
		// This static flag is consumed once here. Each enemy gets a strike mark and damage equal
		// to its hp, so it dies and pays out as usual.
		if (TNTnew.bishaStarted) {
			TNTnew.bishaStarted = false;
			effects.strikes.clear();
			// Iterates over a copy because hit removes enemies from the list.
			for (Enemy e : new ArrayList<Enemy>(enemies)) {
				effects.strikes.add(new float[] {e.x, e.y});
				hit(e, e.hp);
			}
			effects.strikeTime = 0.5F;
			setHudText(15, "" + activity.blastId);
		}
		// 道具计时在 TNTnew.handleMessage 里, 道具生效时每帧发一次消息
		if (activity.slowActive || TNTnew.bishaInUse)
			setHudText(5, context.getString(R.string.score) + ":" + score);
		// Stops the overlay animation once slowVisible has been cleared.
		if (!effects.slowVisible && effects.slowEffect.isRunning())
			effects.slowEffect.stop();
		// Strikes and shots age once per frame, even while paused, waiting or between rounds.
		effects.strikeTime -= STEP;
		if (effects.strikeTime <= 0)
			effects.strikes.clear();
		// Runs backwards so removals skip nothing. A 0.1 s shot lasts about three frames.
		for (int i = shots.size() - 1; i >= 0; --i) {
			shots.get(i)[5] -= STEP;
			if (shots.get(i)[5] <= 0)
				shots.remove(i);
		}
		// Each pass re-checks waiting and roundOver because the previous step may have set them.
		for (int i = 0; i < speedSteps[speed] && running && !paused && !waiting && !roundOver; ++i)
			step();
	}

	private void step() {
		// The slow item scales movement to 30%, so a motorbike drops from 2.2 to 0.66 cells per
		// second.
		float slow = GameEffects.instance.slowVisible ? 0.3F : 1.0F;
		if (toSpawn > 0) {
			spawnTimer -= STEP;
			if (spawnTimer <= 0) {
				Enemy e = new Enemy();
				e.kind = round % 6;
				// Kind follows the round, and hp grows 30% per round and 20% per difficulty level.
				// Round 3 on level 2 spawns kind 3 with 60 × 1.6 × 1.2 = 115.2 hp.
				e.hp = enemyHp[e.kind] * (1 + 0.3F * (round - 1)) * (1 + 0.2F * (currentLevel - 1));
				e.maxHp = e.hp;
				placeOnPath(e);
				enemies.add(e);
				toSpawn--;
				spawnTimer = 1.2F;
			}
		}
		for (int i = enemies.size() - 1; i >= 0; --i) {
			Enemy e = enemies.get(i);
			e.dist += enemySpeed[e.kind] * slow * STEP;
			if (e.dist < pathLength) {
				placeOnPath(e);
				continue;
			}
			enemies.remove(i);
			escapeCount++;
			setHudText(6, context.getString(R.string.escapes) + ":" + escapeCount + "/" + escapeMax);
			// Returns at once, so turrets skip this step and the round cannot be marked over while
			// waiting.
			if (escapeCount >= escapeMax) {
				// 这一回合没守住: 等待复活
				waiting = true;
				setHudText(11, "" + round);
				setHudText(1313, "");
				return;
			}
		}
		// A ready turret fires at the in-range enemy furthest along the path. With no target,
		// reload stays at or below zero, so it fires on the first step an enemy is in range.
		for (Turret t : turrets) {
			t.reload -= STEP;
			if (t.reload > 0)
				continue;
			float r = t.range(turretUpgradeB);
			Enemy target = null;
			for (Enemy e : enemies) {
				// Kind 5 flies and is targeted only by the turret kinds flagged in Turret.hitsAir.
				if (e.kind == 5 && !Turret.hitsAir[t.kind])
					continue;
				float dx = e.x - t.x - 0.5F;
				float dy = e.y - t.y - 0.5F;
				// Distance is measured from the turret's cell centre and compared squared.
				if (dx * dx + dy * dy <= r * r && (target == null || e.dist > target.dist))
					target = e;
			}
			if (target == null)
				continue;
			t.reload = t.interval(turretUpgradeB);
			// A shot runs from the turret centre to the target, carries the turret kind for its
			// colour, and has 0.1 s to live.
			shots.add(new float[] {t.x + 0.5F, t.y + 0.5F, target.x, target.y, t.kind, 0.1F});
			// Kinds 0, 1 and 2 pick the gun, artillery and missile sounds, and any other kind uses
			// the blast sound. The id goes out as key 15.
			int sound = t.kind == 0 ? activity.gunId : t.kind == 1 ? activity.artilleryId : t.kind == 2 ? activity.missileId : activity.blastId;
			setHudText(15, "" + sound);
			hit(target, t.damage(turretUpgradeA, turretUpgradeB, target.kind == 5));
		}
		if (toSpawn == 0 && enemies.isEmpty()) {
			roundOver = true;
			setHudText(10, "" + round);
		}
	}

	/**
	 * Removes a dead enemy and pays out: score gains reward × difficulty, and cash gains reward +
	 * round / 5. A tank in round 12 on level 3 adds 60 score and 22 coins.
	 */
	private void hit(Enemy e, float damage) {
		e.hp -= damage;
		if (e.hp > 0)
			return;
		enemies.remove(e);
		score += enemyReward[e.kind] * currentLevel;
		setHudText(5, context.getString(R.string.score) + ":" + score);
		setHudText(15, "" + activity.explodeId);
		addCash(enemyReward[e.kind] + round / 5);
	}

	/**
	 * Also resends the HUD value under key 12.
	 */
	public void addCash(int amount) {
		cash += amount;
		setHudText(12, "" + cash);
	}

	public void playDenied() {
		activity.vibrator.vibrate(100);
	}

	// 全体延时生效中 (TNTnew.handleMessage 每条消息调用一次)
	public void tickSlow() {
		GameEffects.instance.slowVisible = true;
		if (!GameEffects.instance.slowEffect.isRunning())
			GameEffects.instance.slowEffect.start();
	}

	public void toggleSpeed() {
		// The new index takes effect on the next frame.
		speed = (speed + 1) % speedSteps.length;
		setHudText(1, speedNames[speed]);
	}

	public void togglePause() {
		// Pausing stops only step, so effects and shots still age.
		paused = !paused;
		setHudText(2, "" + paused);
		sendMessage(3, paused ? View.VISIBLE : View.INVISIBLE, paused ? "暂停" : "");
	}

	// 付费的决定之后: 等待中的一局继续, 重发状态栏
	public void refresh() {
		// Clearing waiting lets update run steps again.
		if (waiting) {
			waiting = false;
			activity.levelDone = false;
		}
		showHud();
	}

	// 这一局结束: 记录积分, 转到得分屏幕
	public void gameOver() {
		// Once running is false, update returns at once and nothing moves.
		running = false;
		waiting = false;
		roundOver = false;
		enemies.clear();
		// Key 14 gets score,level,round,map as one string, e.g. 1200,3,100,2, and then key 13 gets
		// the score alone.
		setHudText(14, score + "," + currentLevel + "," + round + "," + currentMap);
		setHudText(13, "" + score);
	}

	/**
	 * self is excluded so a turret can stay on its own cell.
	 */
	private boolean freeCell(int col, int row, Turret self) {
		if (col < 0 || row < 0 || col >= COLS || row >= ROWS || pathCells[col][row])
			return false;
		for (Turret t : turrets)
			if (t != self && (int) t.x == col && (int) t.y == row)
				return false;
		return true;
	}

	/**
	 * Puts the turret on the first free cell, scanning row by row from the top left; if no cell is
	 * free, its position is left as constructed. It becomes placing and is not in turrets until
	 * placeTurret.
	 */
	public Turret createTurret(int kind) {
		Turret t = new Turret(kind);
		for (int i = 0; i < COLS * ROWS; ++i)
			if (freeCell(i % COLS, i / COLS, t)) {
				t.x = i % COLS;
				t.y = i / COLS;
				break;
			}
		placing = t;
		return t;
	}

	// 拖动中: 炮塔跟着手指 (视图里的坐标)
	public static void dragTurret(Turret t, float x, float y) {
		// Takes view coordinates and centres the turret under the finger, so x and y may be
		// fractional until moveTurret snaps them.
		t.x = x / instance.cellSize - 0.5F;
		t.y = y / instance.cellSize - 0.5F;
	}

	// 放到手指下的格; 场地外, 路上或已有炮塔时为 false
	public boolean moveTurret(Turret t, float x, float y) {
		// Uses floor rather than an int cast, so a point left of or above the field gives -1 and
		// is rejected.
		int col = (int) Math.floor(x / cellSize);
		int row = (int) Math.floor(y / cellSize);
		if (!freeCell(col, row, t))
			return false;
		t.x = col;
		t.y = row;
		return true;
	}

	public void placeTurret(Turret t) {
		turrets.add(t);
		placing = null;
	}

	public void cancelPlacement(Turret t) {
		placing = null;
	}

	// 屏幕坐标下的炮塔
	public Turret findTurretAt(float x, float y) {
		int col = (int) Math.floor(x / cellSize);
		// Subtracts yOffset, the view's top edge on screen, because these are screen coordinates.
		int row = (int) Math.floor((y - yOffset) / cellSize);
		for (Turret t : turrets)
			if ((int) t.x == col && (int) t.y == row)
				return t;
		return null;
	}

	public void highlightCell(int x, int y) {
		highlightX = x;
		highlightY = y;
	}

	public void clearSelection() {
		highlightX = -1;
	}

	public void removeTurret(Turret t) {
		turrets.remove(t);
	}
}
