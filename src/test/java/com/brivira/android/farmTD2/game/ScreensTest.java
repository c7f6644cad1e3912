/*
 * Walks the main menu's screens and dialogs: map and difficulty choice, scores, trophy upgrades,
 * settings, help and tutorial, about, quit, the gold shop and the in-game items. setUp clears the
 * static PayHelper and item flags that outlive an activity, and opens the preferences the tests
 * seed before start(). It also gives every sound a one-second clip and pauses the Choreographer so
 * idle() ends. Purchases always fail here for lack of a SIM, so tests that reach the pay flow
 * check the NO_SIM toast and that nothing changed.
 */
package com.brivira.android.farmTD2.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

// 主菜单的各个屏幕和对话框
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * Toast text the pay flow shows when it fails without a SIM.
	 */
	static final String NO_SIM = "支付失败,SIM卡无效.";
	SharedPreferences prefs;
	ActivityController<TNTnew> controller;
	TNTnew game;

	@Before
	public void setUp() {
		// These statics keep values from earlier tests, so they are reset before each new
		// activity.
		PayHelper.instance = null;
		TNTnew.slowInUse = false;
		TNTnew.bishaInUse = false;
		TNTnew.bishaStarted = false;
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("TNTnew", Context.MODE_PRIVATE);
		// 每个声音来源都当作1秒的音乐 (否则 Robolectric 的 MediaPlayer.create 给 null)
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// 升级菜单的炮塔一直在转: 画面帧不自动推进时钟 (否则 idle() 不会结束), 时钟由 idle() 推进一帧
		ShadowChoreographer.setPaused(true);
	}

	void start() {
		// setup() takes the activity through create, start and resume. The controller is kept so a
		// test can destroy the activity and start again.
		controller = Robolectric.buildActivity(TNTnew.class).setup();
		game = controller.get();
		idle();
	}

	static void idle() {
		// A fixed 20 ms step, so each call ends even while views keep animating.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	void tap(int id) {
		// Sends only an ACTION_UP through the view's own dispatch, then runs whatever work it
		// queued.
		game.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		idle();
	}

	String text(int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	int visibility(int id) {
		return game.findViewById(id).getVisibility();
	}

	void assertMainMenu() {
		// The main menu is recognised by its new-game button.
		assertNotNull(game.findViewById(R.id.new_game_button));
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(int which) {
		dialog().getButton(which).performClick();
		idle();
	}

	@Test
	public void mapScreenBrowsesMapsAndDifficultiesWithStarsAndLock() {
		// Two trophy flags for map 2 give the 2/100 count checked below.
		prefs.edit().putBoolean("tA1,2,1", true).putBoolean("tA1,2,5", true).commit();
		start();
		tap(R.id.new_game_button);
		assertEquals("地图:1", text(R.id.map_ma));
		assertEquals("1", text(R.id.difficulty_text));
		// At difficulty 1 the down button is hidden; two ups and one down leave 2.
		assertEquals(View.INVISIBLE, visibility(R.id.difficulty_down_button));
		tap(R.id.difficulty_up_button);
		tap(R.id.difficulty_up_button);
		tap(R.id.difficulty_down_button);
		assertEquals("2", text(R.id.difficulty_text));
		// Left from map 1 stays on map 1.
		tap(R.id.map_left_button);
		assertEquals("地图:1", text(R.id.map_ma));
		tap(R.id.map_right_button);
		assertEquals("地图:2", text(R.id.map_ma));
		assertEquals("2/100", text(R.id.map1_trophy_count));
		tap(R.id.map_right_button);
		// Map 3 is open; map 4 shows the lock.
		assertEquals(View.INVISIBLE, visibility(R.id.suoLevel));
		tap(R.id.map_right_button);
		assertEquals("地图:4", text(R.id.map_ma));
		assertEquals("0/100", text(R.id.map1_trophy_count));
		assertEquals(View.VISIBLE, visibility(R.id.suoLevel));
		// 未解锁: 点地图走解锁购买, 没有SIM卡, 仍在地图屏幕
		tap(R.id.map_center_button);
		assertEquals(NO_SIM, ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, visibility(R.id.suoLevel));
		// The lock follows whichever map is shown.
		tap(R.id.map_left_button);
		assertEquals(View.INVISIBLE, visibility(R.id.suoLevel));
		tap(R.id.map_right_button);
		assertEquals(View.VISIBLE, visibility(R.id.suoLevel));
		// 解锁到帐 (测试自己设置状态): 锁消失, 地图4可以开始
		TNTnew.prefsPrivate.edit().putInt("isctjh", 1000).commit();
		// Once message 33 is handled, the lock is hidden.
		game.messageHandler.sendEmptyMessage(33);
		idle();
		assertEquals(View.INVISIBLE, visibility(R.id.suoLevel));
		tap(R.id.map_center_button);
		assertNotNull(game.findViewById(R.id.tntview));
		// Map 4 is index 3, and difficulty 2 gives level 2.
		assertEquals(3, game.tntView.gameData.currentMap);
		assertEquals(2, game.tntView.gameData.currentLevel);
	}

	@Test
	public void mapScreenReturnsToMainMenu() {
		start();
		tap(R.id.new_game_button);
		tap(R.id.main_menu_button);
		assertMainMenu();
	}

	@Test
	public void scoreScreenListsSavedScores() {
		// The four hiScore keys with suffix _0 fill the first row, and lastScore3 holds the
		// last-score line.
		prefs.edit().putString("hiScore0_0", "麦田").putString("hiScore1_0", "12").putString("hiScore2_0", "3")
				.putString("hiScore3_0", "4500").putString("lastScore3", "积分:4500").commit();
		start();
		tap(R.id.score_button);
		assertTrue(text(R.id.score_map).contains("麦田"));
		assertTrue(text(R.id.score).contains("4500"));
		assertTrue(text(R.id.score_ranking).contains("1"));
		assertEquals("积分:4500", text(R.id.score_last));
		tap(R.id.main_menu_button);
		assertMainMenu();
	}

	@Test
	public void trophyUpgradeBoughtThenRefused() {
		int cannonShort = Turret.costA[1] + 1; // 够机枪一级, 不够加农炮一级
		// Enough for machine gun, interest and start cash at tier 1, plus cannonShort. If costA[1]
		// were 100, interestCosts[1] 200 and startCashCosts[1] 300, the total would be 100 + 200 +
		// 300 + 101 = 701.
		int total = Turret.costA[1] + GameData.interestCosts[1] + GameData.startCashCosts[1] + cannonShort;
		prefs.edit().putInt("trophyTotal", total).commit();
		start();
		tap(R.id.upgrade_button);
		assertEquals("" + total, text(R.id.trophy_total_text));
		tap(R.id.machinegun_button);
		tap(R.id.upgrade_A_button);
		// An upgrade's level is saved under turretUpgradeA plus the turret index; the machine gun
		// is index 0.
		assertEquals(1, prefs.getInt("turretUpgradeA0", 0));
		tap(R.id.back_button);
		// 利息和初始农场币
		tap(R.id.interest_button);
		tap(R.id.upgrade_A_button);
		tap(R.id.upgrade_B_button);
		// Interest and start cash are upgrades A and B of index 4.
		assertEquals(1, prefs.getInt("turretUpgradeA4", 0));
		assertEquals(1, prefs.getInt("turretUpgradeB4", 0));
		// All three costs come out of the total, leaving cannonShort.
		assertEquals(cannonShort, prefs.getInt("trophyTotal", -1));
		assertEquals("" + cannonShort, text(R.id.trophy_total_text));
		tap(R.id.back_button);
		// 功勋不够, 金币也不够: 走购买, 没有SIM卡, 什么都不变
		tap(R.id.cannon_button);
		tap(R.id.upgrade_A_button);
		assertEquals(NO_SIM, ShadowToast.getTextOfLatestToast());
		assertEquals(0, prefs.getInt("turretUpgradeA1", 0));
		// Neither the saved level nor the in-memory level of the cannon, index 1, changes.
		assertEquals(0, game.turretUpgradeA[1]);
		assertEquals(cannonShort, prefs.getInt("trophyTotal", -1));
		tap(R.id.back_button);
		// Back returns to the turret list, where the laser button is.
		assertNotNull(game.findViewById(R.id.laser_button));
		tap(R.id.main_menu_button);
		assertMainMenu();
	}

	@Test
	public void trophyExchangeOnUpgradeScreenWhenGoldSuffices() {
		// 20 gold, exactly one exchange's worth.
		prefs.edit().putInt("capMoney", 20).commit();
		start();
		tap(R.id.upgrade_button);
		tap(R.id.cannon_button);
		tap(R.id.upgrade_B_button);
		assertEquals("金币兑换功勋", shadowOf(dialog()).getTitle().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		// 20 gold become 60 trophies, and the upgrade itself is not bought.
		assertEquals(60, prefs.getInt("trophyTotal", 0));
		assertEquals(0, prefs.getInt("capMoney", -1));
		assertEquals("60", text(R.id.trophy_total_text));
		assertEquals(0, game.turretUpgradeB[1]);
	}

	@Test
	public void settingsStayAfterRestart() {
		start();
		String on = game.getString(R.string.on);
		String off = game.getString(R.string.off);
		tap(R.id.settings_button);
		assertEquals(on, text(R.id.sound_music_button));
		assertEquals(on, text(R.id.sound_effects_button));
		tap(R.id.sound_music_button);
		tap(R.id.sound_effects_button);
		assertEquals(off, text(R.id.sound_music_button));
		assertEquals(off, text(R.id.sound_effects_button));
		tap(R.id.main_menu_button);
		assertMainMenu();
		// A full teardown followed by a new activity shows the switches are read back from
		// preferences.
		controller.pause().stop().destroy();
		start();
		tap(R.id.settings_button);
		assertEquals(off, text(R.id.sound_music_button));
		assertEquals(off, text(R.id.sound_effects_button));
		assertFalse(game.musicOn);
	}

	@Test
	public void infoScreenAndTutorial() {
		start();
		tap(R.id.info_help_button);
		assertNotNull(game.findViewById(R.id.help_teach));
		tap(R.id.main_menu_button);
		assertMainMenu();
		// 教程按钮之后 TNTnew 调用 System.exit, 这里直接打开教程
		TeachActivity teach = Robolectric.buildActivity(TeachActivity.class).setup().get();
		// The tutorial text is the first child of the back button's parent.
		TextView teachText = (TextView) ((ViewGroup) teach.backButton.getParent()).getChildAt(0);
		assertTrue(teachText.getText().toString().startsWith("游戏教程"));
		teach.backButton.performClick();
		// Back starts TNTnew and finishes the tutorial.
		Intent next = shadowOf(teach).getNextStartedActivity();
		assertEquals(TNTnew.class.getName(), next.getComponent().getClassName());
		assertTrue(teach.isFinishing());
	}

	@Test
	public void aboutShowsVersionName() throws Exception {
		start();
		tap(R.id.about_button);
		// The expected text is built from the package's own versionName.
		String versionName = game.getPackageManager().getPackageInfo(game.getPackageName(), 0).versionName;
		assertNotNull(versionName);
		assertEquals("版本号：" + versionName, text(R.id.vsersionname));
		tap(R.id.main_menu_button);
		assertMainMenu();
	}

	@Test
	public void quitDialogCancelStaysOkLeaves() {
		start();
		tap(R.id.quitgame_button);
		assertEquals(game.getString(R.string.quit_title), shadowOf(dialog()).getTitle().toString());
		// Cancel keeps the activity running; OK finishes it.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(game.isFinishing());
		tap(R.id.quitgame_button);
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
	}

	void exchange(int id, String title) {
		// Reset so every exchange tap starts from a zero lastClickTime, as the first tap would.
		game.payHelper.lastClickTime = 0;
		tap(id);
		assertEquals(title, shadowOf(dialog()).getTitle().toString());
		press(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void shopExchangesGoldForEachItemThenPays() {
		// 80 gold covers four exchanges of 20.
		prefs.edit().putInt("capMoney", 80).commit();
		start();
		tap(R.id.paydj_button);
		assertEquals("总金币:80枚", text(R.id.totalcashPay));
		int cash = GameData.instance.cash;
		exchange(R.id.paycash_z, "金币兑换农场币");
		assertEquals("总金币:60枚", text(R.id.totalcashPay));
		// Gold for farm cash adds 10000 to both the game's cash and the saved value.
		assertEquals(cash + 10000, GameData.instance.cash);
		assertEquals(cash + 10000, prefs.getInt("cash", 0));
		exchange(R.id.payyanshi_z, "金币兑换时光之轮");
		// Slow gives 10, lightning 3 and trophies 60.
		assertEquals(10, prefs.getInt("slow", 0));
		exchange(R.id.paybisha_z, "金币兑换闪电风暴");
		assertEquals(3, prefs.getInt("bisha", 0));
		exchange(R.id.paytrophy_z, "金币兑换功勋");
		assertEquals(60, prefs.getInt("trophyTotal", 0));
		assertEquals(0, prefs.getInt("capMoney", -1));
		assertEquals("总金币:0枚", text(R.id.totalcashPay));
		// 金币不足20: 不再兑换, 改走购买
		AlertDialog last = dialog();
		game.payHelper.lastClickTime = 0;
		tap(R.id.paycash_z);
		// No new dialog appears: the latest one is still the trophy exchange.
		assertSame(last, dialog());
		assertEquals(NO_SIM, ShadowToast.getTextOfLatestToast());
		assertEquals(cash + 10000, GameData.instance.cash);
		tap(R.id.main_menu_button);
		assertMainMenu();
	}

	@Test
	public void slowAndLightningUsedFromGameDialogs() {
		// One of each item is saved before start, so both totals read 1 at first.
		prefs.edit().putInt("slow", 1).putInt("bisha", 1).commit();
		start();
		tap(R.id.new_game_button);
		tap(R.id.map_center_button);
		assertEquals("1个", text(R.id.all_slow_total));
		game.findViewById(R.id.all_slow).performClick();
		assertEquals(game.getString(R.string.use), shadowOf(dialog()).getTitle().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("0个", text(R.id.all_slow_total));
		// Using the slow sets slowActive, and the count shown drops to 0.
		assertTrue(game.slowActive);
		game.findViewById(R.id.all_sha).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("0个", text(R.id.all_sha_total));
		// Lightning starts, and its count also drops to 0.
		assertTrue(TNTnew.bishaStarted);
		assertEquals(0, game.bishaCount);
	}

	@Test
	public void quitRunDialogCanBeShownAgainThenReturnsToMenu() {
		start();
		tap(R.id.new_game_button);
		tap(R.id.map_center_button);
		tap(R.id.menu_button);
		AlertDialog first = dialog();
		assertTrue(first.isShowing());
		// Back dismisses the dialog; the next menu press must build a new dialog, not reuse the
		// dismissed one.
		first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertFalse(first.isShowing());
		tap(R.id.menu_button);
		assertTrue(dialog() != first && dialog().isShowing());
		// Cancel stays in the run; OK leaves for the main menu.
		press(DialogInterface.BUTTON_NEGATIVE);
		tap(R.id.menu_button);
		press(DialogInterface.BUTTON_POSITIVE);
		assertMainMenu();
	}
}
