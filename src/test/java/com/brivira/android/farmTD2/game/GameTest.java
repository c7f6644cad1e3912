/*
 * Plays the game through its real activity under Robolectric, driving it with synthetic touches
 * and advancing the main looper's clock so rounds run without real waiting. setUp seeds
 * preferences, registers the music files and resets PayHelper before each activity is built.
 * Helpers turn grid cells into screen coordinates, drag turrets into place and confirm dialogs.
 * The tests cover a full round with interest; building, upgrading and selling; game speed and
 * pause; the slow and lightning items; running out of escapes; and saving then resuming a run.
 */
package com.brivira.android.farmTD2.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	TNTnew game;
	GameData g;

	@Before
	public void setUp() {
		// 音乐关掉, 但 Robolectric 的 MediaPlayer 要认得音乐文件 (继续游戏时会创建它)
		SharedPreferences.Editor saved = RuntimeEnvironment.getApplication().getSharedPreferences("TNTnew", 0).edit().putBoolean("music", false);
		// 重启后从存档读回的空排行记录是新的字符串对象
		for (int i = 0; i < 40; ++i)
			saved.putString("hiScore" + i % 4 + "_" + i / 4, new String(""));
		// The loop wrote keys hiScore{i % 4}_{i / 4}, e.g. i 9 gives hiScore1_2, which is four
		// values for each of ten rows. Committing before the activity is built lets its startup
		// read them.
		saved.commit();
		// Registers each sound's android.resource URI as a 1000 ms clip with no preparation delay,
		// so Robolectric's MediaPlayer can prepare it.
		for (int id : new int[] {R.raw.helicopter_idle_on_ground_2, R.raw.heroes_arrive, R.raw.sound_the_charge})
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.brivira.android.farmTD2.game/" + id), new ShadowMediaPlayer.MediaInfo(1000, 0));
		// PayHelper 是静态的: 为这个 TNTnew 重新创建
		PayHelper.instance = null;
		// setup() runs create, start and resume, and g is read only after that.
		game = Robolectric.buildActivity(TNTnew.class).setup().get();
		g = GameData.instance;
		// Lets queued startup work run for 100 ms of looper time.
		run(100);
	}

	void run(long ms) {
		// Advances the main looper's clock and runs everything due in that span, so game time
		// passes without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	boolean touch(int id, int action, float x, float y) {
		// Calls the activity's onTouch directly instead of dispatching through the view tree; down
		// time and event time are both 0.
		return game.onTouch(game.findViewById(id), MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	// 主菜单 -> 新游戏 -> 地图1
	void newGame() {
		touch(R.id.new_game_button, MotionEvent.ACTION_UP, 0, 0);
		touch(R.id.map_center_button, MotionEvent.ACTION_UP, 0, 0);
		run(100);
	}

	float px(int col) {
		// Centre of a grid column in pixels: col 5 with cellSize 40 gives 220.
		return (col + 0.5F) * g.cellSize;
	}

	float py(int row) {
		// Rows are also shifted down by yOffset.
		return (row + 0.5F) * g.cellSize + g.yOffset;
	}

	// 从炮塔按钮拖到格 (col,row), 再按确定
	void build(int button, int col, int row) {
		touch(button, MotionEvent.ACTION_DOWN, 0, 0);
		touch(button, MotionEvent.ACTION_MOVE, px(col), py(row));
		touch(button, MotionEvent.ACTION_UP, px(col), py(row));
		// The accept button acts on ACTION_DOWN, not on a full click.
		touch(R.id.accept_button, MotionEvent.ACTION_DOWN, 0, 0);
		run(50);
	}

	void select(int col, int row) {
		// Goes through onTouchEvent at the cell centre, which selects the turret standing there.
		game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, px(col), py(row), 0));
	}

	String text(int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	GameData.Enemy first() {
		return g.enemies.get(0);
	}

	void clickDialogOk(int id) {
		game.findViewById(id).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Gives the action started by the confirm time to run.
		run(50);
	}

	@Test
	public void roundIsPlayedUntilItEnds() {
		newGame();
		assertEquals(0, g.currentMap);
		assertEquals(1, g.round);
		assertEquals(500, GameData.cash);
		build(R.id.machinegun_button, 5, 4);
		// Building at (5,4) takes 250 of the 500 start cash.
		assertEquals(1, g.turrets.size());
		assertEquals(250, GameData.cash);

		// After 2.5 s the first enemy is on the field; during the next second it must move, and
		// stay on a path cell.
		run(2500);
		GameData.Enemy e = first();
		float x = e.x, y = e.y;
		run(1000);
		assertTrue(e.x != x || e.y != y);
		// e.x and e.y are in cells, so truncating them indexes pathCells.
		assertTrue(g.pathCells[(int) e.x][(int) e.y]);

		// 回合结束: 完成的消息, 滑出框 (在 Robolectric 里立刻结束), 加利息, 下一回合
		for (int i = 0; i < 600 && g.round == 1; ++i)
			run(100);
		// The loop above allows up to 60 s of game time to reach round 2.
		assertEquals(2, g.round);
		assertTrue(g.score > 0);
		assertEquals(0, g.escapeCount);
		assertEquals("积分:" + g.score, text(R.id.score));
		assertEquals("完成回合 1", text(R.id.completed_level_text));
		assertEquals("下一回合 2", text(R.id.next_level_text));
		String interest = text(R.id.interest_text);
		// Parses the amount after '$', e.g. a text ending in $5 gives 5.
		int paid = Integer.parseInt(interest.substring(interest.indexOf('$') + 1));
		assertTrue(interest.startsWith("利息 2.0%"));
		assertTrue(paid > 0);
		// Interest is taken on the cash held before it was paid, then truncated: 300 cash at a 2%
		// rate gives 6.
		assertEquals((int) ((GameData.cash - paid) * GameData.interestRates[0]), paid);
		// Kills during the round must have raised cash above the 250 left after building.
		assertTrue(GameData.cash - paid > 250);
	}

	@Test
	public void turretIsBuiltUpgradedAndSold() {
		newGame();
		build(R.id.machinegun_button, 5, 4);
		// 钱不够造加农炮: 拒绝, 去买农场币 (没有SIM卡)
		touch(R.id.cannon_button, MotionEvent.ACTION_DOWN, 0, 0);
		// With too little cash no cannon placement starts, and the pay flow fails for lack of a
		// SIM.
		assertNull(g.placing);
		assertEquals("支付失败,SIM卡无效.", ShadowToast.getTextOfLatestToast());
		// 放在路上: 取消
		touch(R.id.machinegun_button, MotionEvent.ACTION_DOWN, 0, 0);
		// Releasing on (4,4), on the path, cancels placement and brings back the menu without
		// spending anything.
		touch(R.id.machinegun_button, MotionEvent.ACTION_UP, px(4), py(4));
		assertNull(g.placing);
		assertEquals(View.VISIBLE, game.findViewById(R.id.menu_frame).getVisibility());
		assertEquals(1, g.turrets.size());
		assertEquals(250, GameData.cash);

		// With 250 + 750 = 1000 cash, the 500 tier-2 upgrade leaves 500.
		g.addCash(750);
		select(5, 4);
		assertEquals(View.VISIBLE, game.findViewById(R.id.upgrade_frame).getVisibility());
		assertEquals("$500", text(R.id.upgrade2_price));
		touch(R.id.upgrade2_button, MotionEvent.ACTION_UP, 0, 0);
		Turret t = g.turrets.get(0);
		assertEquals(2, t.tier);
		assertEquals(500, GameData.cash);
		assertTrue(t.damage(g.turretUpgradeA, g.turretUpgradeB, false) > new Turret(0).damage(g.turretUpgradeA, g.turretUpgradeB, false));

		select(5, 4);
		// Selling returns 562, so cash becomes 500 + 562 = 1062.
		assertEquals("$562", text(R.id.upgrade_delete_price));
		touch(R.id.upgrade_delete_button, MotionEvent.ACTION_UP, 0, 0);
		assertTrue(g.turrets.isEmpty());
		assertEquals(1062, GameData.cash);
	}

	@Test
	public void speedAndPause() {
		newGame();
		run(2500);
		GameData.Enemy e = first();
		float d = e.dist;
		run(1000);
		// At normal speed an enemy covers about 1.2 distance units per second, and one press of
		// the speed button doubles that to 2.4.
		assertEquals(1.2F, e.dist - d, 0.1F);
		touch(R.id.speed_button, MotionEvent.ACTION_UP, 0, 0);
		d = e.dist;
		run(1000);
		assertEquals(2.4F, e.dist - d, 0.1F);
		// Two more presses bring the speed back to normal, as the 1.2 check after the pause shows.
		touch(R.id.speed_button, MotionEvent.ACTION_UP, 0, 0);
		touch(R.id.speed_button, MotionEvent.ACTION_UP, 0, 0);

		touch(R.id.pause_button, MotionEvent.ACTION_UP, 0, 0);
		run(50);
		assertTrue(g.paused);
		assertEquals("暂停", text(R.id.overlay));
		d = e.dist;
		// No progress at all over 2 s of paused looper time.
		run(2000);
		assertEquals(d, e.dist, 0);
		touch(R.id.pause_button, MotionEvent.ACTION_UP, 0, 0);
		run(1000);
		// Resuming restores the normal rate and hides the overlay.
		assertEquals(d + 1.2F, e.dist, 0.1F);
		assertEquals(View.INVISIBLE, game.findViewById(R.id.overlay).getVisibility());
	}

	@Test
	public void slowAndLightning() {
		newGame();
		// Gives the player one slow and one lightning item directly.
		game.slowCount = 1;
		game.bishaCount = 1;
		run(4000);
		GameData.Enemy e = first();
		clickDialogOk(R.id.all_slow);
		assertTrue(GameEffects.instance.slowVisible);
		float d = e.dist;
		run(1000);
		// Slowed, the enemy covers about 0.36 in a second instead of 1.2, which is 30% speed.
		assertEquals(0.36F, e.dist - d, 0.05F);
		// TNTnew 用真实时钟计时: 5秒已过
		game.slowStartTime -= 5000;
		run(100);
		assertFalse(GameEffects.instance.slowVisible);
		d = e.dist;
		run(1000);
		// Full speed returns once the slow is over.
		assertEquals(1.2F, e.dist - d, 0.1F);

		int n = g.enemies.size();
		int score = g.score;
		assertTrue(n > 1);
		clickDialogOk(R.id.all_sha);
		// Lightning clears every enemy, adds 10 score for each and leaves one strike effect per
		// enemy: 4 enemies add 40.
		assertEquals(score + 10 * n, g.score);
		assertEquals(n, GameEffects.instance.strikes.size());
		assertTrue(g.enemies.isEmpty());
		// Moving the effect start back 1500 ms ends the effect at the next frame, which clears the
		// in-use flag.
		game.bishaEffectTime -= 1500;
		run(100);
		assertFalse(TNTnew.bishaInUse);
	}

	@Test
	public void escapesEndInReviveOfferThenGameOver() {
		newGame();
		build(R.id.machinegun_button, 5, 4);
		// Waits up to 30 s for the first kill, then sells the turret so every later enemy escapes.
		for (int i = 0; i < 300 && g.score == 0; ++i)
			run(100);
		select(5, 4);
		touch(R.id.upgrade_delete_button, MotionEvent.ACTION_UP, 0, 0);
		int score = g.score;
		assertTrue(score > 0);
		// Allows up to 120 s for the run to stop.
		for (int i = 0; i < 120 && g.running; ++i)
			run(1000);
		// 逃脱满了: 复活要付费, 没有SIM卡, 这一局结束
		assertEquals(g.escapeMax, g.escapeCount);
		assertEquals("支付失败,SIM卡无效.", ShadowToast.getTextOfLatestToast());
		assertFalse(g.running);
		// The end screen shows this run's score and the first map's name.
		assertEquals("积分:" + score, text(R.id.score_last));
		assertTrue(text(R.id.score_map).contains("绿色农场"));
		assertTrue(text(R.id.score).contains("" + score));
		assertFalse(text(R.id.score_ranking).contains("2"));
	}

	@Test
	public void runIsSavedAndResumed() {
		newGame();
		build(R.id.machinegun_button, 5, 4);
		// 8 s gives the machine gun time to score before the run is left.
		run(8000);
		int score = g.score, cash = GameData.cash;
		assertTrue(score > 0);
		touch(R.id.menu_button, MotionEvent.ACTION_UP, 0, 0);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the menu dialog leaves the run.
		run(50);
		// Clearing the turrets in memory shows that resume reads them back from the save.
		g.turrets.clear();
		touch(R.id.resume_button, MotionEvent.ACTION_UP, 0, 0);
		run(50);
		assertEquals(1, g.turrets.size());
		// Turret positions are stored in cells.
		assertEquals(5, (int) g.turrets.get(0).x);
		assertEquals(4, (int) g.turrets.get(0).y);
		assertEquals(score, g.score);
		assertEquals(cash, GameData.cash);
		assertEquals(1, g.round);
		assertTrue(g.running);
		run(3000);
		// The round goes on after resume, and enemies keep coming.
		assertFalse(g.enemies.isEmpty());
	}
}
