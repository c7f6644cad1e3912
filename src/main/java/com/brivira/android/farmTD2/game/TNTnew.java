/*
 * Runs the whole tower-defence game inside one activity: the main menu, map and difficulty picker,
 * in-game HUD, turret upgrade screens, score table, settings, item shop and redeem-code dialog.
 * Each show method swaps the content view, rebinds the widget fields for that layout and sets
 * screenState, and onTouch uses screenState to pick which branch handles a tap. The game engine
 * reached through tntView.gameData posts Bundle messages that handleMessage turns into HUD
 * changes, sounds, level rewards and high-score updates. Persistent progress lives in the static
 * prefs store: onResume loads it into fields, and saveGame writes it back, so onCreate must run
 * before any menu reads those fields.
 */
package com.brivira.android.farmTD2.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import com.jallatro.pay2.PayManager;
import com.jallatro.billing.dialog.PaymentManager;
import com.jallatro.payment.store.PurchaseManager;
import com.jallatro.billing.channel.ChannelInfo;
import com.jallatro.sdk.PaySdk;

/**
 * Acts as both click listener and touch listener: the slow and instant-kill icons on the game
 * screen use setOnClickListener and land in onClick, while every other button on every screen
 * registers this activity as its touch listener and is routed by onTouch.
 */
public class TNTnew extends Activity implements View.OnClickListener, View.OnTouchListener
{
	/**
	 * Opened in onCreate with MODE_MULTI_PROCESS; in the code here it holds only the "isctjh"
	 * map-unlock key, and it is static so the static unlockAllMaps can write it without an
	 * activity reference.
	 */
	public static SharedPreferences prefsPrivate;
	/**
	 * Assigned in the constructor, so it always points at the most recently created activity;
	 * handleMessage reads bishaEffectTime through it.
	 */
	public static TNTnew instance;
	public static int loadProgress;
	/**
	 * Cached copy of the "isctjh" value, re-read from prefsPrivate just before every lock check;
	 * the value 1000, written by unlockAllMaps, unlocks map indexes 3 and above.
	 */
	public int isctjhValue;
	/**
	 * Set at the start of redeemCode; the catch and finally blocks compare elapsed time against
	 * requestTimeout to decide whether to show the connection-failure message or the timeout
	 * message.
	 */
	long requestStartTime;
	HttpClient httpClient;
	HttpGet httpGet;
	/**
	 * Milliseconds used both as the HTTP connect and socket timeout and as the elapsed-time
	 * threshold that selects the timeout toast in redeemCode.
	 */
	int requestTimeout = 8000;
	/**
	 * Base address for the redeem-code query; redeemCode appends appid, gameid, the URL-encoded
	 * paycode and gamename as query parameters.
	 */
	String payCodeUrl = "http://pay.example/androidpay/payCode.jsp";
	private ProgressDialog progressDialog = null;
	String activateUrl = "http://pay.example/androidpay/gamePayjh.jsp";
	/**
	 * Static so it survives the activity being recreated; it is consumed only when positive, by
	 * onActivityResult and addPendingCash, which add it to cashTotal, zero it and save.
	 */
	private static int pendingCash;
	/**
	 * A single editor created from prefs in onCreate and shared by redeemCode, showGameScreen and
	 * every payHelper.pay call; other methods open fresh editors instead.
	 */
	static SharedPreferences.Editor prefsEditor;
	/**
	 * Activity-private store for all saved progress; static so static helpers such as
	 * getStringPref and setPayState can reach it, and null until onCreate assigns it.
	 */
	public static SharedPreferences prefs;
	/**
	 * Copy of the "ispay" preference, refreshed by showGameScreen and refreshPayState;
	 * showGameScreen uses it to decide whether a new game resets cash.
	 */
	public int payState;
    /**
     * Runs before onCreate, so only the static instance and uiHandler are set here; prefs and
     * views are not available yet.
     */
    public TNTnew() {
		super();
		instance=this;
		uiHandler = new UiHandler(this);
     }
    public static String payResult;
	/**
	 * Requires onCreate to have run, because prefs is assigned there and is null before.
	 */
	public static String getStringPref(String key,String defaultValue){
		return prefs.getString(key,defaultValue); 
	}
	/**
	 * Two independent checks run on every result: the request code 128856 credits any pending cash
	 * and refreshes the result text, and separately, when the store-channel string and channel
	 * number 3 both match, the raw result data is forwarded to PurchaseManager.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 128856) {
			// Only a positive pending amount is moved into cashTotal; it is zeroed before saving
			// so a second result cannot credit it twice.
			if (pendingCash>0) {
				cashTotal += pendingCash;
				pendingCash = 0;
				saveGame(); 				
				}
		
			// The result label is only updated if a view has been bound to it; payResult may still
			// be null, which TextView shows as empty.
			if (payResultText != null)
				payResultText.setText(payResult);
		}
		// String comparison comes first, so PurchaseManager and the channel lookup are only
		// consulted when the configured channel string matches.
		if(PayHelper.channelCtstore.equals("ctstoresdk")&& PurchaseManager.instance!=null 
				&&ChannelInfo.getChannel(this)==3){
			PurchaseManager.instance.onPayResult(data);
	    }
	}	
	private TextView payResultText;
	// 游戏视图
	FrameLayout slideout;
	private ImageView slideoutImage;
	private TextView completedLevelText;
	private TextView interestText;
	private TextView trophiesEarnedText;
	private TextView nextLevelText;
	public TNTView tntView;
	// 主菜单
	public TextView versionText;
	public static int sessionCounter;
	/**
	 * Time the use-slow confirmation was last shown; onClick refuses to build another within 2500
	 * ms so repeated taps do not stack dialogs. bishaDialogTime does the same for the instant-kill
	 * item.
	 */
	long slowDialogTime;
	long bishaDialogTime;

	/**
	 * Set true when the main menu is built and cleared at the start of every onTouch call.
	 */
	boolean menuShown;
	boolean levelDown;
	/**
	 * Set by message 11 (level failed); while true, onClick ignores taps on the slow and
	 * instant-kill icons.
	 */
	public boolean levelDone;
	public boolean musicOn;
	private boolean soundOn;
	// 地图菜单
	public Button mapCenterButton; 
	public Button mapLeftButton;
	public Button mapRightButton; 
	public LinearLayout lockLevel;
	public LinearLayout levelLeft;
	public LinearLayout levelCenter;
	public LinearLayout levelRight;
	public TextView mapNameText;
	private TextView difficultyText;
	public TextView trophyTotalText;
	private Button difficultyUpButton;
	private Button difficultyDownButton;
	public ImageView cityBg0;
	public ImageView cityBg1;
	public ImageView cityBg2;		
	/**
	 * Map shown on the picker, 0 to 6; the left and right arrow branches keep it inside that
	 * range.
	 */
	public int mapIndex;
	/**
	 * Stars earned on the picker's current map at the chosen difficulty, read from chapterStars.
	 */
	public int mapChapterStars;    
	/**
	 * Static flags for the two consumable items: slowInUse blocks a new slow from onClick until
	 * handleMessage ends the effect, and bishaInUse does the same for instant-kill until its 1500
	 * ms icon reset.
	 */
	public static boolean slowInUse;
	public static boolean bishaInUse;
	public static boolean bishaStarted;
	/**
	 * While true, every message reaching handleMessage advances the slow effect via tickSlow, and
	 * the effect ends once 5000 ms have passed since slowStartTime.
	 */
	public boolean slowActive;   //延时是否实行中
	public long slowStartTime;   //延时启动时间
	public long slowEffectTime;  //延时效果启动时间
	public long bishaStartTime;  //杀启动时间
	public long bishaEffectTime;  //杀效果启动时间
	
	private ImageView starA1;
	private ImageView starA2;
	private ImageView starA3;
	private ImageView starA4;
	private ImageView starA5;
	private ImageView starA6;
	private ImageView starB1;
	private ImageView starB2;
	private ImageView starB3;
	private ImageView starB4;
	
	// 已存储在SharedPreferences中的游戏状态
	private int newGameDifficulty;
	/**
	 * Merit points earned by clearing rounds and spent on permanent upgrades; trophyTotalSaved is
	 * a snapshot of the stored value taken in onResume.
	 */
	public int trophyTotal;
	public int trophyTotalSaved;
	/**
	 * Grows only when pendingCash is credited; saved nowhere in saveGame.
	 */
	private int cashTotal;
	int trophyCount;
	/**
	 * Coins obtained through redeem codes; throughout the file a balance of 20 or more shows the
	 * exchange dialog instead of starting a paid purchase.
	 */
	public int capMoney;
	/**
	 * Indexed [map 0..6][difficulty 1..10]; each entry is the sum of stars for the cleared rounds
	 * recorded in chapterFlags.
	 */
	private int[][] chapterStars;
	/**
	 * Indexed [map][difficulty][round]; true once that round has been cleared, which stops the
	 * same round from awarding stars and trophies twice.
	 */
	private boolean[][][] chapterFlags;
	/**
	 * Stock of the slow item; each use removes one, and the value is saved under "slow".
	 * bishaCount below is the instant-kill stock saved under "bisha".
	 */
	public int slowCount=0;
	public int bishaCount=0;
	/**
	 * Ten rows kept in descending score order; columns are map title, round, difficulty and score,
	 * all strings, and an empty score marks an unused row at the end.
	 */
	private String[][] hiScores;
	/**
	 * Map, round, difficulty and score labels of the most recently finished game, filled by
	 * message 14 and shown on the score screen.
	 */
	private String[] lastScores;

	/**
	 * Permanent upgrade levels indexed by upgradeIndex: 0 to 3 are the four turret kinds and 4 is
	 * the economy slot (interest in A, starting cash in B). Turret A levels stop at 6, interest
	 * and all B levels stop at 4.
	 */
	protected int[] turretUpgradeA;
	protected int[] turretUpgradeB;
	/**
	 * Which of the five upgrade slots the upgrade screen is showing, 0 to 4.
	 */
	protected int upgradeIndex;
	/**
	 * Track chosen by message 16; resuming a game restarts this track.
	 */
	private int musicIndex;
	
	// 音效
	private SoundPool soundPool;
	/**
	 * SoundPool sample ids; a gunId of 0 means the samples have not been loaded yet, which is how
	 * showGameScreen loads them only once.
	 */
	protected int gunId;
	protected int artilleryId;
	protected int missileId;
	protected int blastId;
	protected int explodeId;
	/**
	 * When true, the pause button leaves the music alone and message 15 plays no sound.
	 */
	private boolean slowPaused;

	/**
	 * Last System.nanoTime at which each sample was played; message 15 drops a repeat of the same
	 * sample within 100 ms.
	 */
	private long gunTime;
	private long artilleryTime;
	private long missileTime;
	private long blastTime;
	private long explodeTime;
	
	// 主菜单
	private Button newGameButton;
	private Button resumeButton;
	private Button scoreButton;
	private Button upgradeButton;
	private Button infoHelpButton;
	private Button settingsButton;
	private Button aboutButton;
	private Button duihuanButton;
	private Button paydjButton;   //道具商城
	private Button quitGameButton;

	// 地图
	private Button map2Button;
	private Button map3Button;
	private Button map4Button;
	private Button map5Button;
	private Button map6Button;
 
	// 升级菜单
	protected TextView upgrade2Price;
	private TextView upgrade2Text;
	protected TextView upgrade3Price;
	protected TextView upgradeDeletePrice;
	
	// 升级屏幕
	private TextView upgradeATextA;
	private TextView upgradeATextB;
	private TextView upgradeBTextA;
	private TextView upgradeBTextB;
	private Button upgradeAButton;
	private Button upgradeBButton;
	
	// 得分屏幕
	private TextView scoreRanking;
	private TextView scoreMap;
	private TextView scoreLevel;
	private TextView scoreDifficulty;
	private TextView scoreLastMap;
	private TextView scoreLastLevel;
	private TextView scoreLastDifficulty;
	private TextView scoreLast;
	
	// 设置屏幕
	private Button soundEffectsButton;
	private Button soundMusicButton;
	// 道具屏幕
	protected Button payCashButton;
	protected Button payYanshiButton;
	protected Button cashPaysButton;
	protected Button payTrophyButton;
	protected Button payBishaButton;
	protected TextView totalCashPayText;
	
	private Button backButton;
	private Button mainMenuButton;
	private Button helpTeachButton;
	
	// 游戏菜单
	protected FrameLayout menuFrame;
	protected LinearLayout sideMenuFrame;
	protected FrameLayout placementFrame;
	protected LinearLayout upgradeFrame;
	protected LinearLayout upgrade2Frame;
	protected LinearLayout upgrade3Frame;

	// 游戏贴图
	protected Button menuButton;
	protected Button speedButton;
	protected Button pauseButton;
	protected ImageView trophyImage;
	protected ImageView allSlowImage;
	public TextView allSlowTotal;
	public ImageView allShaImage;
	public TextView allShaTotal;	
	protected Button acceptButton;
	protected Button cancelButton;
	protected Button machinegunButton;
	protected Button cannonButton;
	protected Button missileButton;
	protected Button laserButton;
	protected Button interestButton;
	protected Button upgradeDeleteButton;
	protected Button upgrade2Button;
	protected Button upgrade3Button;
	protected Button upgradeCancelButton;
	protected ImageView machinegunImage;
	protected ImageView cannonImage;
	protected ImageView missileImage;
	protected ImageView laserImage;
	protected ImageView speedImage;
	protected ImageView pauseImage;
	protected TextView machinegunPrice;
	protected TextView cannonPrice;
	protected TextView missilePrice;
	protected TextView laserPrice;
	protected TextView overlayText;
	protected TextView scoreText;
	protected TextView escapesText;
	protected TextView cashText;
	protected TextView trophyText;
	protected TextView levelText;
	protected TextView gameDifficultyText;
	
	/**
	 * Handed to the engine in showGameScreen so engine events arrive as messages on the main
	 * thread.
	 */
	protected Handler gameHandler;
	private Drawable pauseDrawable;
	private Drawable playDrawable;
	private Drawable fastDrawable;
	private Drawable fasterDrawable;
	private Drawable fastestDrawable;
	
	// 背景音乐
	public MediaPlayer music;
	public ImageView piaoxueImage;
	Handler uiHandler;
	/**
	 * Either a new turret being dragged into place, from createTurret, or an existing turret
	 * picked for upgrading, from findTurretAt; upgradeOpen tells which. Null means neither.
	 */
	private Turret selectedTurret;
	// 升级
	private int upgradeCostA;
	private int upgradeCostB;
	private int upgradeCostC;
	
	/**
	 * Which screen is showing: 0 main menu, 1 game, 2 map picker, 3 upgrade menu, 4 scores, 5
	 * help, 6 settings, 7 single upgrade screen, 10 about, 12 item shop. onTouch and onKeyDown
	 * branch on it.
	 */
	int screenState;
	/**
	 * True while the sell/upgrade panel for a placed turret is open; it blocks dragging and new
	 * purchases in the touch handlers.
	 */
	private boolean upgradeOpen;   //是否打开了炮塔升级菜单
	LinearLayout sideBar;
	
	ImageView turretImage;
	private ImageView turretBaseImage;
	
	private FrameLayout turretButtonLayout;
	private FrameLayout interestButtonLayout;
	
	Resources resources;
	/**
	 * Set when the abandon-run dialog is built; while it stays true, confirmQuitRun builds
	 * nothing.
	 */
	boolean quitRunShown;
	
	/**
	 * Becomes true the first time the game screen is built; upgrade purchases on screen 7 are only
	 * allowed after that, otherwise the no-funds dialog appears.
	 */
	public boolean isPlaying = false;
	
	public Handler messageHandler = new MessageHandler(this);
	
	public Vibrator vibrator = null;
	
	/**
	 * Writes "ispay" and commits at once, so the value is on disk before any later read in
	 * showGameScreen or refreshPayState.
	 */
	public static void setPayState(int ispayInt) { 
	        SharedPreferences.Editor editor = prefs.edit(); 
	        if (prefs != null) { 
	                editor.putInt("ispay", ispayInt); 
	                editor.commit(); 
	        } 
	    }	
	
	/**
	 * Fills the level-complete panel and slides it in. Interest shows the rate for the current
	 * interest level as a percentage and the cash it yields. The trophy award is 1 for difficulty
	 * 2 or lower, 3 for 9 or higher and 2 otherwise, or 0 when the round was not a first clear;
	 * for example difficulty 5 on a first clear shows 2. The picture previews the next level's
	 * vehicle.
	 */
	private void showLevelComplete(int levelNumber,int cash,int difficulty, boolean isHighestLevel) {
		completedLevelText.setText(resources.getString(R.string.completed_level) + " " + levelNumber);

		// 利息
		interestText.setText(resources.getString(R.string.interest_at) + " " +
				100.0F * GameData.interestRates[turretUpgradeA[4]] + "% : $" + (int) (cash * GameData.interestRates[turretUpgradeA[4]]));

		// 功勋点 奖励
		int tr = 2;
		if (difficulty <=2)
		{
			tr = 1;
		}
		else if (difficulty >= 9)
		{
			tr = 3;
		}
		// A round that was cleared before, or a failed round, earns nothing, so the displayed
		// reward matches what handleMessage actually added.
		if (!isHighestLevel)
		{
			tr = 0;
		}
		
		trophiesEarnedText.setText(resources.getString(R.string.trophies_earned) + " "  + (tr));

		nextLevelText.setText(resources.getString(R.string.next_level) + " " + (levelNumber + 1));

		// The vehicle cycles every six levels by (levelNumber + 1) % 6; remainder 4 has no case
		// and falls to the jeep. For example levelNumber 11 gives 12 % 6 = 0, the tank.
		switch ((levelNumber + 1) % 6){
		case 0:
			slideoutImage.setImageDrawable(resources.getDrawable(R.drawable.tank_slideout_arctic));
			break;
		case 1:
			slideoutImage.setImageDrawable(resources.getDrawable(R.drawable.apc_slideout_arctic));
			break;
		case 2:
			slideoutImage.setImageDrawable(resources.getDrawable(R.drawable.bike_slideout_arctic));
			break;
		case 3:
			slideoutImage.setImageDrawable(resources.getDrawable(R.drawable.humvee_slideout_arctic));
			break;
		case 5:
			slideoutImage.setImageDrawable(resources.getDrawable(R.drawable.chopper_slideout_arctic));
			break;	
		default:
			slideoutImage.setImageDrawable(resources.getDrawable(R.drawable.jeep_slideout_arctic));
			break;
		}
		// 每第20关显示标志图
		if ((levelNumber + 1)%20==0){
			// Overrides the vehicle picture; for example levelNumber 19 gives next level 20, which
			// is divisible by 20, so the logo shows.
			slideoutImage.setImageDrawable(resources.getDrawable(R.drawable.plain_logo_small));
		}
		Animation anim = AnimationUtils.loadAnimation(slideout.getContext(), R.anim.slideout);
		// The listener is attached before the animation starts so it receives every callback from
		// this run.
		anim.setAnimationListener(new SlideoutListener(this));
		slideout.startAnimation(anim);
	}
	
	
	/**
	 * Uses reflection to set the mShowing field declared on the dialog's superclass to true;
	 * redeemCode calls it after a successful redeem. Any reflection failure is printed and
	 * ignored, leaving the dialog unchanged.
	 */
	private static void forceDialogShowing(DialogInterface dialog) {
	    try
	    {
	      Class superclass = dialog.getClass().getSuperclass();
	      Field mShowing = superclass.getDeclaredField("mShowing");
	      mShowing.setAccessible(true);
	      mShowing.set(dialog, Boolean.valueOf(true));
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();     
	    }
	  }

	/**
	 * Static helper that hides the side bar of the given activity; the bar must already be bound
	 * or this throws.
	 */
	static void hideSideBar(TNTnew activity) {
		activity.sideBar.setVisibility(View.INVISIBLE);
	}

	// 向服务器查询兑换码并发放奖励
	static void redeemCode(TNTnew activity, String code, Context context, DialogInterface dialog) {
		activity.httpClient = new DefaultHttpClient();
		// The same limit is used for connecting and for waiting on the socket, so a request gives
		// up after about requestTimeout ms at each stage.
		activity.httpClient.getParams().setParameter("http.connection.timeout", activity.requestTimeout);
		activity.httpClient.getParams().setParameter("http.socket.timeout", activity.requestTimeout);
		activity.requestStartTime = System.currentTimeMillis();
		try {
			// String.valueOf turns a null code into the text "null" instead of throwing, and URL
			// encoding keeps spaces or symbols in the code from breaking the query.
			activity.httpGet = new HttpGet(activity.payCodeUrl + "?appid=" + LogActivity.appId + "&gameid=" + LogActivity.gameId
					+ "&paycode=" + URLEncoder.encode(String.valueOf(code), "UTF-8") + "&gamename=farmtd2");
			HttpEntity entity = activity.httpClient.execute(activity.httpGet).getEntity();
			if (entity != null) {
				String response = EntityUtils.toString(entity);
				try {
					// Malformed JSON, a missing "paycode" key or a non-numeric amount all throw
					// into the inner catch, which shows the access-error message.
					JSONArray jsonArray = new JSONObject(response).getJSONArray("paycode");
					if (jsonArray.length() > 0) {
						String name = jsonArray.getString(0);
						int amount = Integer.parseInt(jsonArray.getString(1));
						// The third element is read only so that a short array throws and is
						// reported like any other malformed reply.
						jsonArray.getString(2);
						String type = jsonArray.getString(3);
						if (type.equals("cash")) {
							// The coins are committed before the toast, so the reward is stored
							// even if showing the message fails.
							activity.capMoney += amount;
							prefsEditor.putInt("capMoney", activity.capMoney);
							prefsEditor.commit();
							forceDialogShowing(dialog);
							Toast.makeText(context, "恭喜您,您已成功兑换" + amount + "金币", Toast.LENGTH_SHORT).show();
						} else if (type.equals("game_jh")) {
							unlockAllMaps();
							activity.capMoney += amount;
							prefsEditor.putInt("capMoney", activity.capMoney);
							prefsEditor.commit();
							forceDialogShowing(dialog);
							Toast.makeText(context, "恭喜您,您已成功兑换" + name, Toast.LENGTH_SHORT).show();
						} else if (type.equals("game_jh_cash")) {
							unlockAllMaps();
							activity.capMoney += amount;
							prefsEditor.putInt("capMoney", activity.capMoney);
							prefsEditor.commit();
							// The combo type may carry zero coins; in that case only the unlock is
							// announced.
							if (amount <= 0) {
								Toast.makeText(context, "恭喜您,您已成功兑换全部赛道解锁道具.", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(context, "恭喜您,您已成功兑换全部赛道解锁道具.并获得" + amount + "金币",
										Toast.LENGTH_SHORT).show();
							}
							forceDialogShowing(dialog);
						} else {
							Toast.makeText(context, "兑换码无效,请重新输入兑换码.", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					Toast.makeText(context, "兑换访问出错,请稍候再试或与客服联系.", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			// Failures that happen before the timeout get the connection message; slower failures
			// are left to the timeout message in finally, so the user sees one message, not two.
			if (System.currentTimeMillis() - activity.requestStartTime < activity.requestTimeout) {
				Toast.makeText(context, "连接兑换服务器失败,请检查您的网络或稍候再试.", Toast.LENGTH_SHORT).show();
			}
			e.printStackTrace();
			return;
		} finally {
			// Finally also runs after the return in the catch, so the timeout message and the
			// connection shutdown happen on every path.
			if (System.currentTimeMillis() - activity.requestStartTime >= activity.requestTimeout) {
				Toast.makeText(context, " 连接服务器超时,请检查您的网络或稍候再试.", Toast.LENGTH_SHORT).show();
			}
			// Shutting down the connection manager frees the client's connections; the next redeem
			// builds a new client.
			activity.httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Builds the game screen. It binds every HUD widget, hands the handler and activity to the
	 * engine, resets and loads the engine state, loads the sounds once and wires the touch
	 * listeners. A new game then restores prefs and starts the level at level with
	 * newGameDifficulty; a resume reloads the saved state and restarts the music. The map picker
	 * passes its mapIndex as level.
	 */
	private void showGameScreen(boolean newGame, int level) {
		setContentView(R.layout.main);
		screenState = 1;
		upgradeOpen = false;
		selectedTurret = null;
		isPlaying = true;

		if (prefs != null) {
	        payState = prefs.getInt("ispay", 0); 
		}
		// Any stored "ispay" other than 3209811 means a new game starts at 500 cash and "ispay" is
		// written back as 0; with that value the cash carried in the engine is kept.
		if (payState!=3209811) {
		if (newGame) {
			GameData.instance.cash = 500;
			prefsEditor.putInt("cash", GameData.instance.cash);
			prefsEditor.commit();
			setPayState(0);
		}
		}
		menuButton = (Button) findViewById(R.id.menu_button);
		speedButton = (Button) findViewById(R.id.speed_button);
		pauseButton = (Button) findViewById(R.id.pause_button);
		acceptButton = (Button) findViewById(R.id.accept_button);
		cancelButton = (Button) findViewById(R.id.cancel_button);
		machinegunButton = (Button) findViewById(R.id.machinegun_button);
		cannonButton = (Button) findViewById(R.id.cannon_button);
		missileButton = (Button) findViewById(R.id.missile_button);
		laserButton = (Button) findViewById(R.id.laser_button);
		allSlowImage = (ImageView) findViewById(R.id.all_slow);	
		allSlowTotal = (TextView) findViewById(R.id.all_slow_total);
		allShaImage = (ImageView) findViewById(R.id.all_sha);		
		allShaTotal = (TextView) findViewById(R.id.all_sha_total);		
		upgradeDeleteButton = (Button) findViewById(R.id.upgrade_delete_button);
		upgrade2Button = (Button) findViewById(R.id.upgrade2_button);
		upgrade3Button = (Button) findViewById(R.id.upgrade3_button);
		upgradeCancelButton = (Button) findViewById(R.id.upgrade_cancel_button);
		machinegunImage = (ImageView) findViewById(R.id.machinegun_image);
		trophyImage = (ImageView) findViewById(R.id.trophy_image);
		cannonImage = (ImageView) findViewById(R.id.cannon_image);
		missileImage = (ImageView) findViewById(R.id.missile_image);
		laserImage = (ImageView) findViewById(R.id.laser_image);
		speedImage = (ImageView) findViewById(R.id.speed);
		pauseImage = (ImageView) findViewById(R.id.pause);
		machinegunPrice = (TextView) findViewById(R.id.machinegun_price);
		cannonPrice = (TextView) findViewById(R.id.cannon_price);
		missilePrice = (TextView) findViewById(R.id.missile_price);
		laserPrice = (TextView) findViewById(R.id.laser_price);
		overlayText = (TextView) findViewById(R.id.overlay);
		scoreText = (TextView) findViewById(R.id.score);
		escapesText = (TextView) findViewById(R.id.escapes);
		cashText = (TextView) findViewById(R.id.cash);
		trophyText = (TextView) findViewById(R.id.trophy);//关卡结束后获得的勋章 
		levelText = (TextView) findViewById(R.id.level);//当前关卡等级
		gameDifficultyText = (TextView) findViewById(R.id.difficulty);//难度等级
		upgradeDeletePrice = (TextView) findViewById(R.id.upgrade_delete_price);
		upgrade2Price = (TextView) findViewById(R.id.upgrade2_price);
		upgrade3Price = (TextView) findViewById(R.id.upgrade3_price);
		menuFrame = (FrameLayout) findViewById(R.id.menu_frame);
		sideMenuFrame = (LinearLayout) findViewById(R.id.side_menu_frame);
		placementFrame = (FrameLayout) findViewById(R.id.placement_frame);
		upgradeFrame = (LinearLayout) findViewById(R.id.upgrade_frame);
		upgrade2Frame = (LinearLayout) findViewById(R.id.upgrade2_frame);
		upgrade3Frame = (LinearLayout) findViewById(R.id.upgrade3_frame);
		slideout = (FrameLayout) findViewById(R.id.slideout);
		completedLevelText = (TextView) findViewById(R.id.completed_level_text);
		interestText = (TextView) findViewById(R.id.interest_text);
		trophiesEarnedText = (TextView) findViewById(R.id.trophies_earned_text);
		nextLevelText = (TextView) findViewById(R.id.next_level_text);
		slideoutImage = (ImageView) findViewById(R.id.slideout_image);
		
		tntView = (TNTView) findViewById(R.id.tntview);
		// The handler and activity must be set before reset and loadPrefs so that any HUD messages
		// the engine posts during loading reach handleMessage.
		tntView.gameData.setHandler(gameHandler);
		tntView.gameData.setActivity(this);
		
		tntView.gameData.reset();
		tntView.gameData.loadPrefs(prefs);
		
		// soundPool lives for the whole activity, so samples loaded on the first game screen stay
		// valid after later screen swaps; the last argument of each load is its priority, 0 to 4.
		if (gunId == 0) {
			Context context = tntView.getContext();

			gunId = soundPool.load(context, R.raw.gun_1, 0);
			artilleryId = soundPool.load(context, R.raw.artiller, 1);
			missileId = soundPool.load(context, R.raw.missle1, 2);
			blastId = soundPool.load(context, R.raw.blast, 3);
			explodeId = soundPool.load(context, R.raw.explode, 4);
		}
		
		menuButton.setOnTouchListener(this);
		speedButton.setOnTouchListener(this);
		pauseButton.setOnTouchListener(this);
		trophyImage.setOnTouchListener(this);
		// The two item icons use click listeners, so their taps go to onClick rather than to
		// handleGameTouch.
		allSlowImage.setOnClickListener(this);
		allShaImage.setOnClickListener(this);
		acceptButton.setOnTouchListener(this);
		cancelButton.setOnTouchListener(this);
		machinegunButton.setOnTouchListener(this);
		cannonButton.setOnTouchListener(this);
		missileButton.setOnTouchListener(this);
		laserButton.setOnTouchListener(this);
		upgradeCancelButton.setOnTouchListener(this);
		upgradeDeleteButton.setOnTouchListener(this);
		upgrade2Button.setOnTouchListener(this);
		upgrade3Button.setOnTouchListener(this);

		// Only a new game starts a round; a resume keeps whatever round the saved engine state
		// holds.
		if (newGame) {
			tntView.gameData.restorePrefs(prefs);
			
			tntView.gameData.setActivity(this);
			tntView.gameData.beginRound();
			tntView.gameData.startLevel(level, newGameDifficulty);
		} else {
			tntView.gameData.loadPrefs(prefs);
			playBackgroundMusic(musicIndex);
		}

		trophyText.setVisibility(View.VISIBLE);
		//进入后显示可使用的勋章总数
		trophyText.setText("" +trophyTotal);
		
		// Key 12 makes handleMessage redraw the cash label and dim or light each turret button for
		// the current cash.
		tntView.gameData.setHudText(12, "" + tntView.gameData.cash);
		
		allSlowTotal.setText(slowCount+"个");
		allShaTotal.setText(bishaCount+"个");
	}

	/**
	 * Returns true only when an active network reports connected; a missing connectivity service
	 * or any exception counts as no network.
	 */
	public static boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager)
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo ni = cm.getActiveNetworkInfo();
	        
	        if(ni != null && ni.isConnected()) {
	        	return true;
	        }
		} catch(Exception ex) {			
		}
		return false;	
	}
	
	/**
	 * Handles game-screen buttons by touch phase. On release it handles menu, speed, items, pause,
	 * cancel, the upgrade panel and dropping a dragged turret; on press, with no panel open, it
	 * handles accept, the trophy icon and the four turret buy buttons; on move it drags the
	 * pending turret. A false return lets the touch fall through to normal view handling.
	 */
	private boolean handleGameTouch(View view, MotionEvent event) {
		boolean handled = false;
		try { 

			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (menuButton.equals(view))
				{
					if (prefs != null) {
						SharedPreferences.Editor editor = prefs.edit();	
						
						// The engine state is written before the abandon dialog opens, so choosing
						// to leave does not lose the round.
						tntView.gameData.savePrefs(editor);
					}
			
					confirmQuitRun();

					return true;
				}
				else if (speedButton.equals(view))
				{
					tntView.gameData.toggleSpeed();
					return true;
				}
				else if (allSlowImage.equals(view))//全体延时
				{   
					// With no stock, coin holders of 20 or more are sent to the exchange dialog
					// and everyone else to the purchase flow; with stock, one is used and the slow
					// starts, which handleMessage ends 5000 ms later.
					if(slowCount<=0){
						if (capMoney >= 20) {
							payHelper.showExchangeDialog("slow");
						} else {
							payHelper.pay("slow", prefsEditor);//走道具购买
										  }
					}else if(slowCount>0){
						   GameEffects.instance.slowEffect.isStateful();
						   GameEffects.instance.slowEffect.stop();
						   slowCount--;
						   allSlowTotal.setText(slowCount + "个");
						   slowInUse=true;
						   slowActive=true;
						   slowStartTime=System.currentTimeMillis();						   
					     }
					return true;
				}
				else if (allShaImage.equals(view))//全体秒杀
				{
					  // A second instant-kill is refused until handleMessage clears bishaInUse
					  // about 1500 ms after the last one.
					  if(!bishaInUse){									
						    if(bishaCount<=0){
						    	if (capMoney >= 20) {
									payHelper.showExchangeDialog("bisha");
								} else {
									payHelper.pay("bisha", prefsEditor);//走道具购买
												  }
						    	GameData.instance.playDenied();						    	
							}else if(bishaCount>0){
								 // Both timestamps start now; handleMessage restores the icon and
								 // clears bishaInUse once 1500 ms have passed since
								 // bishaEffectTime.
								 bishaStartTime=System.currentTimeMillis();
								 bishaEffectTime=System.currentTimeMillis();
								 bishaStarted=true;
								 bishaInUse=true;
								 bishaCount--;
								 allShaTotal.setText(bishaCount + "个");
								 // The icon is dimmed to alpha 100 while the item is in effect;
								 // handleMessage replaces the drawable to undim it.
								 allShaImage.getBackground().setAlpha(100);
								 }								 
					  }
					return true;
				}
				else if (pauseButton.equals(view))
				{
					tntView.gameData.togglePause();
					// Music follows the engine's pause state only when music is enabled and a
					// player exists.
					if(slowPaused!=true){
			    	   if (musicOn && music!=null) {
			     		  if (tntView.gameData.paused) {		
			     			 music.pause();
				          } else {		
		        			  music.start();
			                           }
			                }
					}
					return true;
				}				
				else if (cancelButton.equals(view))
				{
					// Dropping the pending turret without paying: the engine removes it and the
					// turret menu comes back.
					placementFrame.setVisibility(View.INVISIBLE);
					
					tntView.gameData.cancelPlacement(selectedTurret);
					selectedTurret = null;
					menuFrame.setVisibility(View.VISIBLE);
					
					return true;
				}
				else if (selectedTurret != null)
				{
					if (upgradeOpen) {
						if (upgradeDeleteButton.equals(view)) {
							upgradeFrame.setVisibility(View.INVISIBLE);
							
							// Selling refunds upgradeCostA, the value worked out from the turret's
							// tier when the panel was opened.
							tntView.gameData.addCash(upgradeCostA);
							tntView.gameData.removeTurret(selectedTurret);
							selectedTurret = null;
							upgradeOpen = false;
							tntView.gameData.clearSelection();
							
							return true;
						}
						else if (upgrade2Button.equals(view))
						{
							// The upgrade is paid only when cash covers it; otherwise the denied
							// sound plays and the coin exchange or purchase flow opens, and the
							// panel stays open.
							if (tntView.gameData.cash >= upgradeCostB) {
								upgradeFrame.setVisibility(View.INVISIBLE);
								
								tntView.gameData.addCash(-upgradeCostB);
								selectedTurret.upgrade(2);
								selectedTurret = null;
								upgradeOpen = false;
								tntView.gameData.clearSelection();
								
								return true;
							}
							else	{
								tntView.gameData.playDenied();
								// The same rule as everywhere: 20 or more coins offers the
								// exchange dialog, fewer starts a paid purchase.
								if (capMoney >= 20) {
									payHelper.showExchangeDialog("cash");//金币不足，提示兑换码获取金额
												} else {
									payHelper.pay("cash", prefsEditor);//金币不足，走道具购买
												  }
								return true;
							}
						}
						else if (upgrade3Button.equals(view))
						{
							if (tntView.gameData.cash >= upgradeCostC) {
								upgradeFrame.setVisibility(View.INVISIBLE);
								
								tntView.gameData.addCash(-upgradeCostC);
								selectedTurret.upgrade(3);
								selectedTurret = null;
								tntView.gameData.clearSelection();
								upgradeOpen = false;
								
								return true;
							}
							else
							{
								tntView.gameData.playDenied();
								if (capMoney >= 20) {
									payHelper.showExchangeDialog("cash");//金币不足，提示兑换码获取金额
												} else {
									payHelper.pay("cash", prefsEditor);//金币不足，走道具购买
												  }
								return true;
							}
						}
						else if (upgradeCancelButton.equals(view))
						{
							upgradeFrame.setVisibility(View.INVISIBLE);
							selectedTurret = null;
							upgradeOpen = false;
							tntView.gameData.clearSelection();
							
							return true;
						}
						
						return false;
					}

					// moveTurret returning false means the drop spot is invalid, so placement is
					// cancelled and the turret menu returns; on success the placement panel stays
					// up waiting for accept.
					if (!tntView.gameData.moveTurret(selectedTurret, event.getRawX(), event.getRawY() - tntView.gameData.yOffset)) {
						tntView.gameData.cancelPlacement(selectedTurret);
						
						selectedTurret = null;
						menuFrame.setVisibility(View.VISIBLE);
						placementFrame.setVisibility(View.INVISIBLE);
					}
					
					return true;
				} else
					return false;
			}
			else if (!upgradeOpen && event.getAction() == MotionEvent.ACTION_DOWN)
			{
				// Reported only if the block below throws; the normal return is handled, which is
				// set only by the turret buy buttons.
				boolean accepted = false;			
				
				if (acceptButton.equals(view))
				{
					// Prices by kind are 250, 1500, 2000 and 6000, the same values as the
					// buy-button checks here, the affordability thresholds in message 12 and
					// turretCost in onTouchEvent, so all four places must change together.
					switch (selectedTurret.kind) {
						case 0:
							tntView.gameData.addCash(-250);
							break;
						case 1:
							tntView.gameData.addCash(-1500);
							break;
						case 2:
							tntView.gameData.addCash(-2000);
							break;
						case 3:
							tntView.gameData.addCash(-6000);
							break;
					}

					placementFrame.setVisibility(View.INVISIBLE);
					
					tntView.gameData.placeTurret(selectedTurret);
					selectedTurret = null;
					menuFrame.setVisibility(View.VISIBLE);
					
					accepted = true;
				}
				
				try {
					// The trophy icon saves both the engine and game state and then leaves the
					// game screen for the upgrade menu.
					if (trophyImage.equals(view)) {
						if (prefs != null) {
							SharedPreferences.Editor editor = prefs.edit();					
							tntView.gameData.savePrefs(editor);
							saveGame();
						}
			      		showUpgradeMenu();
						accepted = true;
					}

					// A turret can only be bought while no other is pending placement, so there is
					// at most one turret being dragged.
					if (machinegunButton.equals(view) && selectedTurret == null)
					{
						if (tntView.gameData.cash >= 250) {
							menuFrame.setVisibility(View.INVISIBLE);
							placementFrame.setVisibility(View.VISIBLE);
											
							selectedTurret = tntView.gameData.createTurret(0);
						}
						else	{
							tntView.gameData.playDenied();
							if (capMoney >= 20) {
								payHelper.showExchangeDialog("cash");//金币不足，提示兑换码获取金额
							} else {
								payHelper.pay("cash", prefsEditor);//金币不足，走道具购买
							}
						}
						
						handled = true;
					}
					else if (cannonButton.equals(view) && selectedTurret == null)
					{
						if (tntView.gameData.cash >= 1500) {
							menuFrame.setVisibility(View.INVISIBLE);
							placementFrame.setVisibility(View.VISIBLE);
								
							selectedTurret = tntView.gameData.createTurret(1);
						}
						else		{
							if (capMoney >= 20) {
								payHelper.showExchangeDialog("cash");//金币不足，提示兑换码获取金额
							} else {
								payHelper.pay("cash", prefsEditor);//金币不足，走道具购买
							}
							tntView.gameData.playDenied();
						}
						
						handled = true;
					}
					else if (missileButton.equals(view) && selectedTurret == null)
					{
						if (tntView.gameData.cash >= 2000) {
							menuFrame.setVisibility(View.INVISIBLE);
							placementFrame.setVisibility(View.VISIBLE);
											
							selectedTurret = tntView.gameData.createTurret(2);
						}
						else	{
							if (capMoney >= 20) {
								payHelper.showExchangeDialog("cash");//金币不足，提示兑换码获取金额
							} else {
								payHelper.pay("cash", prefsEditor);//金币不足，走道具购买
							}
							tntView.gameData.playDenied();
						}
																	
						handled = true;
					}
					else if (laserButton.equals(view) && selectedTurret == null)
					{
						if (tntView.gameData.cash >= 6000) {
							menuFrame.setVisibility(View.INVISIBLE);
							placementFrame.setVisibility(View.VISIBLE);
								
							selectedTurret = tntView.gameData.createTurret(3);
						}
						else	{
							if (capMoney >= 20) {
								payHelper.showExchangeDialog("cash");//金币不足，提示兑换码获取金额
							} else {
								payHelper.pay("cash", prefsEditor);//金币不足，走道具购买
							}
							tntView.gameData.playDenied();
						}
						handled = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return accepted;
				}

				// 只有炮塔按钮的按下被视为已处理
				return handled;
			}
			// Drag updates are returned as handled even with no pending turret, which keeps move
			// events from reaching other handlers.
			if (!upgradeOpen && event.getAction() == MotionEvent.ACTION_MOVE)
			{
				if (selectedTurret != null)
					GameData.dragTurret(selectedTurret, event.getRawX(), event.getRawY() - tntView.gameData.yOffset);
				return true;
			} 
			else return false;
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Releases any existing player first so at most one MediaPlayer exists. Index 0 and 2 have
	 * their own tracks and every other index plays the default track. The track loops and starts
	 * only when music is enabled.
	 */
	private void playBackgroundMusic(int index) {
		if (music != null)
			music.release();

		Context context = tntView.getContext();
		
		switch (index) {
		case 0:
			music = MediaPlayer.create(context, R.raw.helicopter_idle_on_ground_2);
			break;
		case 2:
			music = MediaPlayer.create(context, R.raw.heroes_arrive);
			break;
		default:
			music = MediaPlayer.create(context, R.raw.sound_the_charge);
			break;
		}
		
		music.setLooping(true);

		if (musicOn && music != null)
			music.start();
	}

	/**
	 * Shared handler for the score, help and about screens. Main menu returns to the menu, and the
	 * tutorial button launches the tutorial activity, then finishes this one and ends the process.
	 */
	private boolean handleMenuTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			if (mainMenuButton.equals(view))
			{
				showMainMenu();
			}
			else if (helpTeachButton.equals(view))
			{
				startActivity(new Intent(this,TeachActivity.class));
				finish();
				System.exit(0);
			}
			else
				return false;
		}
		else
			return false;

		return true;
	}

	/**
	 * Sets the three background tiles by stars earned: 20 or fewer shows the _1 variant on all
	 * three, 21 to 50 changes the first, 51 to 119 the first two and 120 or more all three. For
	 * example 60 stars gives two plain tiles and one _1 tile.
	 */
	private void updateMapBackgrounds(int points) {
		if (points <= 50 && points > 20) {
			cityBg0.setBackgroundResource(R.drawable.jiangbei);
			cityBg1.setBackgroundResource(R.drawable.jiangbei_1);
			cityBg2.setBackgroundResource(R.drawable.jiangbei_1);
		} else if (points > 50 	&& points < 120) {
			cityBg0.setBackgroundResource(R.drawable.jiangbei);
			cityBg1.setBackgroundResource(R.drawable.jiangbei);
			cityBg2.setBackgroundResource(R.drawable.jiangbei_1);
		} else if (points <= 20) {
			cityBg0.setBackgroundResource(R.drawable.jiangbei_1);
			cityBg1.setBackgroundResource(R.drawable.jiangbei_1);
			cityBg2.setBackgroundResource(R.drawable.jiangbei_1);
		} else {
			cityBg0.setBackgroundResource(R.drawable.jiangbei);
			cityBg1.setBackgroundResource(R.drawable.jiangbei);
			cityBg2.setBackgroundResource(R.drawable.jiangbei);
		}
	}

	/**
	 * Shows one upgrade slot. Slots 0 to 3 show the turret image over its base with a rotation
	 * animation and a bottom margin that lines the image up on the base; slot 4 swaps the turret
	 * area for the interest area and starts no animation.
	 */
	private void showUpgradeScreen(int aUpgradeIndex) {
		setContentView(R.layout.upgrade2);

		screenState = 7;
		upgradeIndex = aUpgradeIndex;
	
		upgradeAButton = (Button) findViewById(R.id.upgrade_A_button);
		upgradeBButton = (Button) findViewById(R.id.upgrade_B_button);
		backButton = (Button) findViewById(R.id.back_button);
		turretImage = (ImageView) findViewById(R.id.turret);
		turretBaseImage = (ImageView) findViewById(R.id.turret_base);
		turretButtonLayout = (FrameLayout) findViewById(R.id.turret_button_layout);
		interestButtonLayout = (FrameLayout) findViewById(R.id.interest_button_layout);
		
		upgradeAButton.setOnTouchListener(this);
		upgradeBButton.setOnTouchListener(this);
		backButton.setOnTouchListener(this);
		
		// Must follow setContentView, because it looks up the star and text views in the newly
		// inflated layout.
		bindUpgradeStars();
		
		Animation rotateAnim = null;
		
		switch (upgradeIndex) {
		case 0: {
			turretImage.setBackgroundDrawable(resources.getDrawable(R.drawable.mg_3_large));
			turretBaseImage.setBackgroundDrawable(resources.getDrawable(R.drawable.base_bags_large));
			rotateAnim = AnimationUtils.loadAnimation(turretImage.getContext(), R.anim.rotate_machinegun);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 0, -8);
			params.gravity = Gravity.CENTER;
			turretImage.setLayoutParams(params);
			break;
		}
		case 1: {
			turretImage.setBackgroundDrawable(resources.getDrawable(R.drawable.gun_3_large));
			turretBaseImage.setBackgroundDrawable(resources.getDrawable(R.drawable.base_concrete_large));
			rotateAnim = AnimationUtils.loadAnimation(turretImage.getContext(), R.anim.rotate_cannon);
			FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params2.setMargins(0, 0, 0, -14);
			params2.gravity = Gravity.CENTER;
			turretImage.setLayoutParams(params2);
			break;
		}
		case 2:
			turretImage.setBackgroundDrawable(resources.getDrawable(R.drawable.launcher_3_large));
			turretBaseImage.setBackgroundDrawable(resources.getDrawable(R.drawable.base_blue_large));
			rotateAnim = AnimationUtils.loadAnimation(turretImage.getContext(), R.anim.rotate);
			break;
		case 3: {
			turretImage.setBackgroundDrawable(resources.getDrawable(R.drawable.laser_blue_large));
			turretBaseImage.setBackgroundDrawable(resources.getDrawable(R.drawable.base_d_large));
			rotateAnim = AnimationUtils.loadAnimation(turretImage.getContext(), R.anim.rotate_laser);
			FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params3.setMargins(0, 0, 0, -4);
			params3.gravity = Gravity.CENTER;
			turretImage.setLayoutParams(params3);
			break;
		}
		case 4:
			turretButtonLayout.setVisibility(View.INVISIBLE);
			interestButtonLayout.setVisibility(View.VISIBLE);
		}
		// Only turret slots have an animation to start; the interest slot loaded none.
		if (upgradeIndex != 4) {
			rotateAnim.setAnimationListener(new TurretRotateListener(this));
			turretImage.startAnimation(rotateAnim);
		}
	}
	
	/**
	 * Handles the game-screen item icons. With no stock the exchange or purchase flow opens; with
	 * stock a confirmation dialog is built whose listeners perform the use. Both are ignored after
	 * a level has failed or while the same item is already in effect.
	 */
	@Override
	public void onClick(View view){
		// Checked before the id switch so the back button on screen 8 returns to the upgrade menu
		// regardless of its id.
		if (screenState == 8 && view == backButton) {
			showUpgradeMenu();
		}
		switch(view.getId())
		{
		case R.id.all_slow:{
			if(!levelDone && !slowInUse){
				 if(slowCount<=0){
					  if (capMoney >= 20) {
						payHelper.showExchangeDialog("slow");
					 } else {
						payHelper.pay("slow", prefsEditor);//走道具购买
					 		 }
				 tntView.gameData.playDenied();
	               }else{
	            	   tntView.gameData.playDenied();
	            	   // Throttles the dialog: a tap at 0 ms shows it, a tap at 1000 ms is
	            	   // ignored, and a tap at 2600 ms shows it again.
	            	   if(System.currentTimeMillis()-slowDialogTime>=2500){
	            		    slowDialogTime=System.currentTimeMillis();
						 String useSlow=getResources().getString(R.string.use);        
		                 String okUse=getResources().getString(R.string.ok_use);      
		                 String slowuse=getResources().getString(R.string.slowuse);
		                 TextView viewSlow=new TextView(this);
		                 // The string resource contains HTML markup, which fromHtml turns into
		                 // styled text for the dialog body.
		                 viewSlow.setText(Html.fromHtml(slowuse));
		                 String cancelUse=getResources().getString(R.string.cancel_use);
		                 AlertDialog.Builder dlg=new AlertDialog.Builder(this);
		                 dlg.setTitle(useSlow);
		                 dlg.setView(viewSlow);
		                 dlg.setPositiveButton(okUse,new SlowUseListener(this));	                 
		                 dlg.setNegativeButton(cancelUse, new SlowCancelListener(this));
		                 dlg.create().show();
	            	    }	
	                 }
			}
			
			break;		
			}
		
		case R.id.all_sha:{
			if(!levelDone && !bishaInUse){
                 if(bishaCount<=0){
                	  if (capMoney >= 20) {
         						payHelper.showExchangeDialog("bisha");
         					 } else {
         						payHelper.pay("bisha", prefsEditor);//走道具购买
         								  }
         				 tntView.gameData.playDenied();
                     }else{
            	   tntView.gameData.playDenied();
            	   if(System.currentTimeMillis()-bishaDialogTime>=2500){
            		    bishaDialogTime=System.currentTimeMillis();
 					 String useBisha=getResources().getString(R.string.use);        
	                 String okUse=getResources().getString(R.string.ok_use);      
	                 String bishause=getResources().getString(R.string.bishaiuse);
	                 TextView viewSha=new TextView(this);
	                 viewSha.setText(Html.fromHtml(bishause));
	                 String cancelUse=getResources().getString(R.string.cancel_use);
	                 AlertDialog.Builder dlg=new AlertDialog.Builder(this);
	                 dlg.setTitle(useBisha);
	                 dlg.setView(viewSha);
	                 dlg.setPositiveButton(okUse,new BishaUseListener(this));	                 
	                 dlg.setNegativeButton(cancelUse, new BishaCancelListener(this));
	                 dlg.create().show(); 	                 
            	    }	
                 }
			}
			
			break;
			}
		
		}
	}
	
	/**
	 * Moves any pending cash into cashTotal and saves; a zero or negative pending amount leaves
	 * everything unchanged.
	 */
	private void addPendingCash() {
		if (pendingCash > 0) {
			cashTotal += pendingCash;
			pendingCash = 0;
			saveGame(); 
		}
	}
	
	/**
	 * Shown when an upgrade is attempted before any game screen exists; the positive button leads
	 * to the item shop through its listener.
	 */
	private void showNoFundsDialog() {
		TextView message = new TextView(this);
		message.setText(Html.fromHtml("抱歉!你现在没有足够的功勋来进行武器强化,请点击‘进入商城’按钮后选择‘功勋’进行购买即可获得."));
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("购买功勋");
		builder.setView(message);
		builder.setPositiveButton("进入商城", new ShopEnterListener(this));
		builder.setNegativeButton("暂不升级", new UpgradeLaterListener(this));
		builder.create().show();
	}

	
	/**
	 * Builds the score screen as five columns: each column string starts with its header, then
	 * adds one line per table row. Rank numbers count only non-empty rows, so a table with three
	 * entries shows ranks 1 to 3 followed by seven blank lines.
	 */
	private void showScoreScreen() {
		setContentView(R.layout.score);

		screenState = 4;
		
		scoreRanking = (TextView) findViewById(R.id.score_ranking);
		scoreMap = (TextView) findViewById(R.id.score_map);
		scoreLevel = (TextView) findViewById(R.id.score_level);
		scoreDifficulty = (TextView) findViewById(R.id.score_difficulty);
		scoreText = (TextView) findViewById(R.id.score);
		scoreLastMap = (TextView) findViewById(R.id.score_last_map);
		scoreLastLevel = (TextView) findViewById(R.id.score_last_level);
		scoreLastDifficulty = (TextView) findViewById(R.id.score_last_difficulty);
		scoreLast = (TextView) findViewById(R.id.score_last);

		mainMenuButton = (Button) findViewById(R.id.main_menu_button);

		String[] scoreStrings = new String[10];
		
		// The used slots start as empty strings so the += below appends to text instead of
		// producing "null".
		scoreStrings[4] = "";
		scoreStrings[3] = "";
		scoreStrings[2] = "";
		scoreStrings[1] = "";
		scoreStrings[0] = "";

		scoreStrings[0] += (resources.getString(R.string.difficulty_level_text) + "\n");
		scoreStrings[1] += (resources.getString(R.string.level_text) + "\n");
		scoreStrings[2] += (resources.getString(R.string.difficulty_text) + "\n");
		scoreStrings[3] += (resources.getString(R.string.score) + "\n");
		scoreStrings[4] += (resources.getString(R.string.order_text) + "\n");
		int rank=0;//当前排名
				
		for (int i = 0; i < 10; ++i)
		{
			String rankText="";
			if (!hiScores[i][0].equals(""))
				{
				rank++;
				rankText=""+rank;
			}
			
				scoreStrings[0] += (hiScores[i][0] + "\n");
				scoreStrings[1] += (hiScores[i][1] + "\n");
				scoreStrings[2] += (hiScores[i][2] + "\n");
				scoreStrings[3] += (hiScores[i][3] + "\n");
				scoreStrings[4] += (rankText + "\n");
			
		}
		
		scoreRanking.setText(scoreStrings[4]);
		scoreMap.setText(scoreStrings[0]);
		scoreLevel.setText(scoreStrings[1]);
		scoreDifficulty.setText(scoreStrings[2]);
		scoreText.setText(scoreStrings[3]);
		
		// Last-game labels come from message 14 or, after a restart, from the values onResume
		// loaded.
		scoreLastMap.setText(lastScores[0]);
		scoreLastLevel.setText(lastScores[1]);
		scoreLastDifficulty.setText(lastScores[2]);
		scoreLast.setText(lastScores[3]);
		
		mainMenuButton.setOnTouchListener(this);
	}
	
	// 道具包
	
	final void showPayScreen() {
		// Shows the item shop. capMoney is re-read from prefs because redeem and purchase flows
		// commit coins through editors, and the field may be older than the stored value.
		setContentView(R.layout.paydj);

		screenState = 12;
		
		payCashButton = (Button) findViewById(R.id.paycash_z);
		payTrophyButton = (Button) findViewById(R.id.paytrophy_z);
		payYanshiButton = (Button) findViewById(R.id.payyanshi_z);
		payBishaButton= (Button) findViewById(R.id.paybisha_z);
		mainMenuButton = (Button) findViewById(R.id.main_menu_button);		
		cashPaysButton= (Button) findViewById(R.id.cashPays);
		totalCashPayText= (TextView) findViewById(R.id.totalcashPay);
		payCashButton.setOnTouchListener(this);
		payTrophyButton.setOnTouchListener(this);
		payYanshiButton.setOnTouchListener(this);
		payBishaButton.setOnTouchListener(this);
		cashPaysButton.setOnTouchListener(this);
		mainMenuButton.setOnTouchListener(this);
		
		capMoney=prefs.getInt("capMoney", 0);
		totalCashPayText.setText("总金币:"+capMoney+"枚");
	}

	
	/**
	 * Shows the upgrade menu with five slot buttons; the four turret buttons each run their own
	 * rotation animation with their own listener.
	 */
	private void showUpgradeMenu() {
		setContentView(R.layout.upgrade);

		screenState = 3;
		
		trophyTotalText = (TextView) findViewById(R.id.trophy_total_text);
		machinegunButton = (Button) findViewById(R.id.machinegun_button);
		cannonButton = (Button) findViewById(R.id.cannon_button);
		missileButton = (Button) findViewById(R.id.missile_button);
		laserButton = (Button) findViewById(R.id.laser_button);
		interestButton = (Button) findViewById(R.id.interest_button);
		mainMenuButton = (Button) findViewById(R.id.main_menu_button);
		
		trophyTotalText.setText("" + trophyTotal);
		
		machinegunButton.setOnTouchListener(this);
		cannonButton.setOnTouchListener(this);
		missileButton.setOnTouchListener(this);
		laserButton.setOnTouchListener(this);
		interestButton.setOnTouchListener(this);
		mainMenuButton.setOnTouchListener(this);
		
		Animation rotateAnim = AnimationUtils.loadAnimation(machinegunButton.getContext(), R.anim.rotate_machinegun);
		rotateAnim.setAnimationListener(new RotateMgListener(this));
		machinegunButton.startAnimation(rotateAnim);
		
		Animation rotateAnim2 = AnimationUtils.loadAnimation(cannonButton.getContext(), R.anim.rotate_cannon);
		rotateAnim2.setAnimationListener(new RotateCannonListener(this));
		cannonButton.startAnimation(rotateAnim2);
		
		Animation rotateAnim3 = AnimationUtils.loadAnimation(missileButton.getContext(), R.anim.rotate);
		rotateAnim3.setAnimationListener(new RotateMissileListener(this));
		missileButton.startAnimation(rotateAnim3);
		
		Animation rotateAnim4 = AnimationUtils.loadAnimation(laserButton.getContext(), R.anim.rotate_laser);
		rotateAnim4.setAnimationListener(new RotateLaserListener(this));
		laserButton.startAnimation(rotateAnim4);
	}
	
	/**
	 * Binds the upgrade-screen views and lights stars to match the current levels: the A row has
	 * six stars and the B row four, with level n lighting n + 1 stars; values outside those cases
	 * leave the stars as the layout set them. It then fills the level texts for the current slot
	 * and writes the trophy total through GameData.saveTrophies.
	 */
	private void bindUpgradeStars() {
		upgradeATextA = (TextView) findViewById(R.id.upgrade_A_text_A);
		upgradeATextB = (TextView) findViewById(R.id.upgrade_A_text_B);
		upgradeBTextA = (TextView) findViewById(R.id.upgrade_B_text_A);
		upgradeBTextB = (TextView) findViewById(R.id.upgrade_B_text_B);
		
	starA1=(ImageView)findViewById(R.id.starA_1);
	starA2=(ImageView)findViewById(R.id.starA_2);
	starA3=(ImageView)findViewById(R.id.starA_3);
	starA4=(ImageView)findViewById(R.id.starA_4);
	starA5=(ImageView)findViewById(R.id.starA_5);
	starA6=(ImageView)findViewById(R.id.starA_6);
	starB1=(ImageView)findViewById(R.id.starB_1);
	starB2=(ImageView)findViewById(R.id.starB_2);
	starB3=(ImageView)findViewById(R.id.starB_3);
	starB4=(ImageView)findViewById(R.id.starB_4);
	// For example a level of 2 lights stars 1 to 3 with star_1 and leaves stars 4 to 6 as star_2.
	if(turretUpgradeA[upgradeIndex]==0){
		starA1.setBackgroundResource(R.drawable.star_1);
		starA2.setBackgroundResource(R.drawable.star_2);
		starA3.setBackgroundResource(R.drawable.star_2);
		starA4.setBackgroundResource(R.drawable.star_2);
		starA5.setBackgroundResource(R.drawable.star_2);
		starA6.setBackgroundResource(R.drawable.star_2);
		}
	else if(turretUpgradeA[upgradeIndex]==1){
		starA1.setBackgroundResource(R.drawable.star_1);
		starA2.setBackgroundResource(R.drawable.star_1);
		starA3.setBackgroundResource(R.drawable.star_2);
		starA4.setBackgroundResource(R.drawable.star_2);
		starA5.setBackgroundResource(R.drawable.star_2);
		starA6.setBackgroundResource(R.drawable.star_2);
		}
	else if(turretUpgradeA[upgradeIndex]==2){
		starA1.setBackgroundResource(R.drawable.star_1);
		starA2.setBackgroundResource(R.drawable.star_1);
		starA3.setBackgroundResource(R.drawable.star_1);
		starA4.setBackgroundResource(R.drawable.star_2);
		starA5.setBackgroundResource(R.drawable.star_2);
		starA6.setBackgroundResource(R.drawable.star_2);
		}
	else if(turretUpgradeA[upgradeIndex]==3){
		starA1.setBackgroundResource(R.drawable.star_1);
		starA2.setBackgroundResource(R.drawable.star_1);
		starA3.setBackgroundResource(R.drawable.star_1);
		starA4.setBackgroundResource(R.drawable.star_1);
		starA5.setBackgroundResource(R.drawable.star_2);
		starA6.setBackgroundResource(R.drawable.star_2);
		}
	else if(turretUpgradeA[upgradeIndex]==4){
		starA1.setBackgroundResource(R.drawable.star_1);
		starA2.setBackgroundResource(R.drawable.star_1);
		starA3.setBackgroundResource(R.drawable.star_1);
		starA4.setBackgroundResource(R.drawable.star_1);
		starA5.setBackgroundResource(R.drawable.star_1);
		starA6.setBackgroundResource(R.drawable.star_2);
		}
	else if(turretUpgradeA[upgradeIndex]==5){
		starA1.setBackgroundResource(R.drawable.star_1);
		starA2.setBackgroundResource(R.drawable.star_1);
		starA3.setBackgroundResource(R.drawable.star_1);
		starA4.setBackgroundResource(R.drawable.star_1);
		starA5.setBackgroundResource(R.drawable.star_1);
		starA6.setBackgroundResource(R.drawable.star_1);
		}
	
	if(turretUpgradeB[upgradeIndex]==0){
		starB1.setBackgroundResource(R.drawable.star_1);
		starB2.setBackgroundResource(R.drawable.star_2);
		starB3.setBackgroundResource(R.drawable.star_2);
		starB4.setBackgroundResource(R.drawable.star_2);
		}
	else if(turretUpgradeB[upgradeIndex]==1){
		starB1.setBackgroundResource(R.drawable.star_1);
		starB2.setBackgroundResource(R.drawable.star_1);
		starB3.setBackgroundResource(R.drawable.star_2);
		starB4.setBackgroundResource(R.drawable.star_2);
		}
	else if(turretUpgradeB[upgradeIndex]==2){
		starB1.setBackgroundResource(R.drawable.star_1);
		starB2.setBackgroundResource(R.drawable.star_1);
		starB3.setBackgroundResource(R.drawable.star_1);
		starB4.setBackgroundResource(R.drawable.star_2);
		}
	else if(turretUpgradeB[upgradeIndex]==3){
		starB1.setBackgroundResource(R.drawable.star_1);
		starB2.setBackgroundResource(R.drawable.star_1);
		starB3.setBackgroundResource(R.drawable.star_1);
		starB4.setBackgroundResource(R.drawable.star_1);
		}

	// Slot 4 has no entry here, so the interest screen keeps the layout's own text.
	upgrade2Text=(TextView)findViewById(R.id.upgrade2tex);
	if(upgradeIndex==0){
		upgrade2Text.setText(R.string.upgrade_0);
	}else if(upgradeIndex==1){
		upgrade2Text.setText(R.string.upgrade_1);
	}else if(upgradeIndex==2){
		upgrade2Text.setText(R.string.upgrade_2);
	}else if(upgradeIndex==3){
		upgrade2Text.setText(R.string.upgrade_3);
	}

	trophyTotalText=(TextView)findViewById(R.id.trophy_total_text);//升级界面动态显示勋章
	trophyTotalText.setText("" + trophyTotal);
	
	if (prefs != null) {
		SharedPreferences.Editor editor = prefs.edit();	
		GameData.saveTrophies(editor, trophyTotal);
	}
	// For each slot the first line shows the current level and multiplier and the second shows the
	// next level and its trophy cost, black when affordable and red otherwise; at the cap the
	// second line is hidden. For example machine-gun damage level 1 shows "lv2" with damageA[1]
	// and offers "lv3" with damageA[2] for costA[2] points.
	switch (upgradeIndex) {
	case 0:  //机枪升级
		upgradeATextA.setText("" + resources.getString(R.string.damage) + " lv" + (turretUpgradeA[0] + 1) + " X" + Turret.damageA[turretUpgradeA[0]]);
			if (turretUpgradeA[0] < 6) {
				upgradeATextB.setText("lv" + (turretUpgradeA[0] + 2) + " X" + Turret.damageA[turretUpgradeA[0] + 1] + "需" + Turret.costA[turretUpgradeA[0] + 1] + "功勋点");
					if (trophyTotal >= Turret.costA[turretUpgradeA[0] + 1])
					upgradeATextB.setTextColor(Color.BLACK);
					else 
						upgradeATextB.setTextColor(Color.RED);
				} else
				upgradeATextB.setVisibility(View.INVISIBLE);
		
		upgradeBTextA.setText("" + resources.getString(R.string.range)  + " lv" + (turretUpgradeB[0] + 1) + " X" + Turret.rangeA[turretUpgradeB[0]]);
		if (turretUpgradeB[0] < 4) {
			upgradeBTextB.setText("lv" + (turretUpgradeB[0] + 2) + " X" + Turret.rangeA[turretUpgradeB[0] + 1] + "需" + Turret.costRangeA[turretUpgradeB[0] + 1] + "功勋点");
			if (trophyTotal >= Turret.costRangeA[turretUpgradeB[0] + 1])
				upgradeBTextB.setTextColor(Color.BLACK);
			else
				upgradeBTextB.setTextColor(Color.RED);
		} else
			upgradeBTextB.setVisibility(View.INVISIBLE);
		break;
	case 1://加农炮
			upgradeATextA.setText("" + resources.getString(R.string.damage) + " lv" + (turretUpgradeA[1] + 1)+ " X" + Turret.damageB[turretUpgradeA[1]]);
			if (turretUpgradeA[1] < 6){
				upgradeATextB.setText("lv" + (turretUpgradeA[1] + 2) + " X" + Turret.damageB[turretUpgradeA[1] + 1] + "需" + Turret.costB[turretUpgradeA[1] + 1] + "功勋点");
			if (trophyTotal >= Turret.costB[turretUpgradeA[1] + 1])
				upgradeATextB.setTextColor(Color.BLACK);
			else 
				upgradeATextB.setTextColor(Color.RED);
		} else
			upgradeATextB.setVisibility(View.INVISIBLE);
		
		upgradeBTextA.setText("" + resources.getString(R.string.speed)  + " lv" + (turretUpgradeB[1] + 1) + " X" + Turret.speedB[turretUpgradeB[1]]);
		if (turretUpgradeB[1] < 4) {
			upgradeBTextB.setText("lv" + (turretUpgradeB[1] + 2) + " X" + Turret.speedB[turretUpgradeB[1] + 1] + "需" + Turret.costSpeedB[turretUpgradeB[1] + 1] + "功勋点");
			if (trophyTotal >= Turret.costSpeedB[turretUpgradeB[1] + 1])
				upgradeBTextB.setTextColor(Color.BLACK);
			else
				upgradeBTextB.setTextColor(Color.RED);
		} else
			upgradeBTextB.setVisibility(View.INVISIBLE);
		break;
	case 2:   //导弹
			upgradeATextA.setText("" + resources.getString(R.string.damage) + " lv" + (turretUpgradeA[2] + 1)+ " X" + Turret.damageC[turretUpgradeA[2]]);
			if (turretUpgradeA[2] < 6) {
				upgradeATextB.setText("lv" + (turretUpgradeA[2] + 2) + " X " + Turret.damageC[turretUpgradeA[2] + 1] + "需" + Turret.costC[turretUpgradeA[2] + 1] + "功勋点");
				if (trophyTotal >= Turret.costC[turretUpgradeA[2] + 1])
				upgradeATextB.setTextColor(Color.BLACK);
				else
				upgradeATextB.setTextColor(Color.RED);
			} else
				upgradeATextB.setVisibility(View.INVISIBLE);
			
		upgradeBTextA.setText("" + resources.getString(R.string.air) + " " + resources.getString(R.string.damage) + " lv" + (turretUpgradeB[2] + 1) + " X" + Turret.airDamage[turretUpgradeB[2]]);
		if (turretUpgradeB[2] < 4) {
			upgradeBTextB.setText("lv" + (turretUpgradeB[2] + 2) + " X" + Turret.airDamage[turretUpgradeB[2] + 1] + "需" + Turret.costAir[turretUpgradeB[2] + 1] + "功勋点");
			if (trophyTotal >= Turret.costAir[turretUpgradeB[2] + 1])
				upgradeBTextB.setTextColor(Color.BLACK);
			else
				upgradeBTextB.setTextColor(Color.RED);
		} else
			upgradeBTextB.setVisibility(View.INVISIBLE);
		break;
	case 3:  //激光
		upgradeATextA.setText("" + resources.getString(R.string.damage) + " lv" + (turretUpgradeA[3] + 1) + " X" + Turret.damageD[turretUpgradeA[3]]);
			if (turretUpgradeA[3] < 6) {
				upgradeATextB.setText("lv" + (turretUpgradeA[3] + 2) + " X" + Turret.damageD[turretUpgradeA[3] + 1] + "需" + Turret.costD[turretUpgradeA[3] + 1] + "功勋点");
			if (trophyTotal >= Turret.costD[turretUpgradeA[3] + 1])
				upgradeATextB.setTextColor(Color.BLACK);
			else 
				upgradeATextB.setTextColor(Color.RED);
		} else
			upgradeATextB.setVisibility(View.INVISIBLE);
		
		upgradeBTextA.setText("" + resources.getString(R.string.speed) + " lv" + (turretUpgradeB[3] + 1) + " X" + Turret.speedD[turretUpgradeB[3]]);
		if (turretUpgradeB[3] < 4) {
			upgradeBTextB.setText("lv" + (turretUpgradeB[3] + 2) + " X " + Turret.speedD[turretUpgradeB[3] + 1] + "需" + Turret.costSpeedD[turretUpgradeB[3] + 1] + "功勋点");
			if (trophyTotal >= Turret.costSpeedD[turretUpgradeB[3] + 1])
				upgradeBTextB.setTextColor(Color.BLACK);
			else
				upgradeBTextB.setTextColor(Color.RED);
		} else
			upgradeBTextB.setVisibility(View.INVISIBLE);	
		break;
	case 4:  //利息
		// Rates are fractions, so 100 times the rate, cut to an int, gives the percentage; for
		// example 0.05 shows as 5%.
		upgradeATextA.setText("" + resources.getString(R.string.interest) + " lv" + (turretUpgradeA[4] + 1) + " " + (int) (100.0F * GameData.interestRates[turretUpgradeA[4]]) + "%");
		if (turretUpgradeA[4] < 4) {
			upgradeATextB.setText("lv" + (turretUpgradeA[4] + 2) + " " + (int) (100.0F * GameData.interestRates[turretUpgradeA[4] + 1]) + "% " + GameData.interestCosts[turretUpgradeA[4] + 1] + "功勋点");
				if (trophyTotal >= GameData.interestCosts[turretUpgradeA[4] + 1])
				upgradeATextB.setTextColor(Color.BLACK);
				else
				upgradeATextB.setTextColor(Color.RED);
				} else
				upgradeATextB.setVisibility(View.INVISIBLE);
		upgradeBTextA.setText(resources.getString(R.string.start_cash) + " L" + (turretUpgradeB[4] + 1) + " $" + GameData.startCashValues[turretUpgradeB[4]]);
		if (turretUpgradeB[4] < 4) {
			upgradeBTextB.setText("lv" + (turretUpgradeB[4] + 2) + " $" + GameData.startCashValues[turretUpgradeB[4] + 1] + " " + GameData.startCashCosts[turretUpgradeB[4] + 1] + "功勋点");
			if (trophyTotal >= GameData.startCashCosts[turretUpgradeB[4] + 1])
				upgradeBTextB.setTextColor(Color.BLACK);
			else
				upgradeBTextB.setTextColor(Color.RED);
		} else
			upgradeBTextB.setVisibility(View.INVISIBLE);
		
		break;
		}
		}

	/**
	 * Asks before leaving the game; the positive listener does the quitting and the negative
	 * button just closes the dialog.
	 */
	private void confirmQuit()
	{
		String titleQuit = getResources().getString(R.string.quit_title);
		String ok = getResources().getString(R.string.ok_title);
		String cancel = getResources().getString(R.string.cancel_title);

		AlertDialog.Builder dlg=new AlertDialog.Builder(this);
		dlg.setTitle(titleQuit);
		dlg.setPositiveButton(ok,
			new QuitPositiveListener(this));		
		dlg.setNegativeButton(cancel, null);
		dlg.create().show();
	}
	
	/**
	 * Builds the abandon-run dialog at most once while quitRunShown is true. It cannot be
	 * dismissed by touching outside, and a key listener handles keys such as back, so the player
	 * must choose an answer.
	 */
	private void confirmQuitRun()
	{
		if (quitRunShown == false) {
			quitRunShown=true;
		String titleQuit = getResources().getString(R.string.quit_run_title);//是否放弃
		String ok = getResources().getString(R.string.ok_title);
		String cancel = getResources().getString(R.string.cancel_title);

		AlertDialog.Builder dlg=new AlertDialog.Builder(this);
		dlg.setTitle(titleQuit);
		dlg.setPositiveButton(ok,
			new QuitRunPositiveListener(this));		
		dlg.setNegativeButton(cancel, new QuitRunNegativeListener(this));
		dlg.setCancelable(false).setOnKeyListener(new CancelKeyListener(this)).create().show();
		}
	}

	// 标记全部地图已解锁
	static void unlockAllMaps() {
		SharedPreferences.Editor editor = prefsPrivate.edit();
		if (prefsPrivate != null) {
			editor.putInt("isctjh", 1000);
			editor.commit();
		}
	}

	/**
	 * Re-reads the unlock value and, only when it is 1000, swaps the backgrounds of map buttons 2
	 * to 6 to their unlocked pictures; those buttons must already be bound.
	 */
	public final void refreshMapUnlocks() {
		if (prefsPrivate != null) {
			isctjhValue = prefsPrivate.getInt("isctjh", 0);
		}
		if (isctjhValue == 1000) {
			map2Button.setBackgroundResource(R.drawable.tilemap2_button);
			map3Button.setBackgroundResource(R.drawable.tilemap3_button);
			map4Button.setBackgroundResource(R.drawable.tilemap4_button);
			map5Button.setBackgroundResource(R.drawable.tilemap5_button);
			map6Button.setBackgroundResource(R.drawable.tilemap6_button);
		}
	}

	/**
	 * Stores the count in the field and puts it into the given editor without committing; the
	 * caller must commit.
	 */
	public final void saveTrophyTotal(SharedPreferences.Editor editor, int trophyCount) {
	    this.trophyCount = trophyCount;	    
	    editor.putInt("trophyTotal", trophyCount);
	}

	
	/**
	 * Runs for every engine message. It first handles the item timers: the instant-kill icon is
	 * restored 1500 ms after use, and the slow effect advances and ends 5000 ms after it started.
	 * It then reads the Bundle's "key", "viz" and "text" entries and updates the HUD, awards
	 * rewards, records scores, plays sounds or changes music according to key.
	 */
	public final void handleMessage(Message msg) {	
		if(bishaInUse&&(System.currentTimeMillis()-instance.bishaEffectTime>=1500)){
			bishaEffectTime = System.currentTimeMillis();
		    allShaImage.setBackgroundDrawable(resources.getDrawable(R.drawable.bisha));	 
			bishaInUse=false;	 
			}
		if(slowActive){
			tntView.gameData.tickSlow();
			if(System.currentTimeMillis()-slowStartTime>=5000){
				slowEffectTime = System.currentTimeMillis();
			    instance.allSlowImage.setBackgroundDrawable(resources.getDrawable(R.drawable.yanshi));
				slowActive=false;
				slowInUse=false;
				GameEffects.instance.slowVisible=false;
			}					
		}
		// Missing Bundle entries read as 0 or null, so an unknown key falls through to default and
		// does nothing.
		int k = msg.getData().getInt("key");
		int vi = msg.getData().getInt("viz");
		String s = msg.getData().getString("text");

		switch (k) {
		case 1:
			if (s.equals("fastest")) {
				speedImage.setBackgroundDrawable(fastestDrawable);
			} else if (s.equals("faster")) {
				speedImage.setBackgroundDrawable(fasterDrawable);
			} else
				speedImage.setBackgroundDrawable(fastDrawable);
			break;
		case 2:
			// The text "false" means not paused, so the pause icon is offered; any other text
			// shows the play icon.
			if (s.equals("false")) {
				pauseImage.setBackgroundDrawable(pauseDrawable);
			} else
				pauseImage.setBackgroundDrawable(playDrawable);
			break;
		case 3:
			// viz carries a View visibility constant chosen by the engine.
			overlayText.setVisibility(vi);
			overlayText.setText(s);
			break;
		case 5:
			scoreText.setVisibility(vi);
			scoreText.setText(s);
			break;
		case 6:
			escapesText.setVisibility(vi);
			escapesText.setText(s);
			break;
		case 7:
			cashText.setVisibility(vi);
			cashText.setText(s);					
			break;
		case 8:
			levelText.setVisibility(vi);
			levelText.setText(s);
			break;
		case 9:    //显示难度等级（游戏里）
			gameDifficultyText.setVisibility(vi);
			gameDifficultyText.setText(s);
			break;
		// Round cleared. A first clear of this round at this map and difficulty sets its flag and
		// adds stars and trophies: 1 for difficulty 2 or lower, 3 for 9 or higher, 2 otherwise, so
		// difficulty 9 adds 3 of each. A repeat clear shows the panel with no reward. Rounds above
		// 300 would overrun the flag array and are never recorded.
		case 10: {
			int round = Integer.parseInt(s.trim());
			if (round <= 300 && !chapterFlags[tntView.gameData.currentMap][tntView.gameData.currentLevel][round]) {
				chapterFlags[tntView.gameData.currentMap][tntView.gameData.currentLevel][round] = true;
				
				chapterStars[tntView.gameData.currentMap][tntView.gameData.currentLevel] += ((tntView.gameData.currentLevel <= 2) ? 1
								: ((tntView.gameData.currentLevel >= 9) ? 3: 2));
				
				trophyTotal += ((tntView.gameData.currentLevel <= 2) ? 1 : ((tntView.gameData.currentLevel <9) ? 2: 3));
				trophyText.setText("" + trophyTotal);
				
				showLevelComplete(round,tntView.gameData.cash,tntView.gameData.currentLevel,true);
			} else {
				showLevelComplete(round,tntView.gameData.cash,tntView.gameData.currentLevel,false);
			}
			break;
		}
		// Round failed: levelDone blocks item use and the panel shows with no reward.
		case 11: {//未过关时使用
			levelDone=true;
			int round = Integer.parseInt(s.trim());
			showLevelComplete(round,tntView.gameData.cash,tntView.gameData.currentLevel,false);
			break;
		}
		// Example: cash 1800 lights the machine gun (250) and cannon (1500) at full alpha 0xff and
		// dims the missile (2000) and laser (6000) to 0x40.
		case 12: {
			// 根据当前金钱刷新炮塔按钮和升级价格的颜色
			int cash = Integer.parseInt(s.trim());
			cashText.setText(resources.getString(R.string.cash) + ":$" + cash);
			
			if (cash >= 250) {
				machinegunImage.setAlpha(0xff);
				machinegunPrice.setTextColor(Color.WHITE);
			} else {
				machinegunImage.setAlpha(0x40);
				machinegunPrice.setTextColor(Color.BLACK);
			}
			
			if (cash >= 1500) {
				cannonImage.setAlpha(0xff);
				cannonPrice.setTextColor(Color.WHITE);
			} else {
				cannonImage.setAlpha(0x40);
				cannonPrice.setTextColor(Color.BLACK);
			}
				
			if (cash >= 2000) {
				missileImage.setAlpha(0xff);
				missilePrice.setTextColor(Color.WHITE);
			} else {
				missileImage.setAlpha(0x40);
				missilePrice.setTextColor(Color.BLACK);
			}
			
			if (cash >= 6000) {
				laserImage.setAlpha(0xff);
				laserPrice.setTextColor(Color.WHITE);
			} else {
				laserImage.setAlpha(0x40);
				laserPrice.setTextColor(Color.BLACK);
			}

			// With the upgrade panel open, prices only turn black here once cash reaches them; the
			// red colour is set when the panel opens. Thresholds are 2 and 6 times the base price
			// from tier 1 and 4 times from tier 2, matching onTouchEvent; for the cannon these are
			// 3000, 9000 and 6000.
			if (upgradeOpen) {
				switch (selectedTurret.kind) {
				case 0:
					if (selectedTurret.tier == 1) {
						if (cash >= 500)
							upgrade2Price.setTextColor(Color.BLACK);
						if (cash >= 1500)
							upgrade3Price.setTextColor(Color.BLACK);
					} else if (selectedTurret.tier == 2) {
						if (cash >= 1000)
							upgrade3Price.setTextColor(Color.BLACK);
					}
					break;
				case 1:
					if (selectedTurret.tier == 1) {
						if (cash >= 3000)
							upgrade2Price.setTextColor(Color.BLACK);
						if (cash >= 9000)
							upgrade3Price.setTextColor(Color.BLACK);
					} else if (selectedTurret.tier == 2) {
						if (cash >= 6000)
							upgrade3Price.setTextColor(Color.BLACK);
					}
					break;
				case 2:
					if (selectedTurret.tier == 1) {
						if (cash >= 4000)
							upgrade2Price.setTextColor(Color.BLACK);
						if (cash >= 12000)
							upgrade3Price.setTextColor(Color.BLACK);
					} else if (selectedTurret.tier == 2) {
						if (cash >= 8000)
							upgrade3Price.setTextColor(Color.BLACK);
					}
					break;
				case 3:
					if (selectedTurret.tier == 1) {
						if (cash >= 12000)
							upgrade2Price.setTextColor(Color.BLACK);
						if (cash >= 36000)
							upgrade3Price.setTextColor(Color.BLACK);
					} else if (selectedTurret.tier == 2) {
						if (cash >= 24000)
							upgrade3Price.setTextColor(Color.BLACK);
					}
					break;
				}
			}
			break;
		}
		// Game over: the parse rejects non-numeric text by throwing, the engine state is saved,
		// and the score screen replaces the game screen.
		case 13: {
			Integer.parseInt(s.trim());

			SharedPreferences.Editor editor=prefs.edit();
			if (tntView!= null) {
			tntView.gameData.savePrefs(editor);
			}
			showScoreScreen();	
			break;
		}
		// Text is "score,difficulty,round,map". The loop finds the first empty row or the first
		// row with a lower score, so equal scores go after existing ones. For example with 900,
		// 700 and 500 stored, 800 stops at row 1; rows 1 to 8 shift down one, dropping the old row
		// 9, and 800 is written at row 1. If no row qualifies, the rank is 10 and nothing is
		// stored or saved.
		case 14: {
			String[] mapStrings = new String[7];
			
			String[] stringTokens = s.split(",");
			int score = Integer.parseInt(stringTokens[0]);
			int difficulty = Integer.parseInt(stringTokens[1]);
			int round = Integer.parseInt(stringTokens[2]);
			int mapNumber = Integer.parseInt(stringTokens[3]);
			
			if (prefs != null) {
				SharedPreferences.Editor editor = prefs.edit();	
				
			tntView.gameData.savePrefs(editor);
			}

			mapStrings[0] = resources.getString(R.string.map0_title);
			mapStrings[1] = resources.getString(R.string.map1_title);
			mapStrings[2] = resources.getString(R.string.map2_title);
			mapStrings[3] = resources.getString(R.string.map3_title);
			mapStrings[4] = resources.getString(R.string.map4_title);
			mapStrings[5] = resources.getString(R.string.map5_title);
			mapStrings[6] = resources.getString(R.string.map6_title);
			
			// The last-game labels are set on every game over, even when the score does not make
			// the table.
			lastScores[0] = mapStrings[mapNumber];
			lastScores[1] = "回合:" + round;
			lastScores[2] = "难度:" + difficulty;
			lastScores[3] = "积分:" + score;
			
			int rank = 0;
			
			for (rank = 0; rank < 10; ++rank) {
				if (hiScores[rank][3].equals(""))
					break;
				
				int hiScore = Integer.parseInt(hiScores[rank][3]);
				
				if (score > hiScore)
					break;
			}
			
			if (rank != 10) {
				for (int ii = 9; ii > rank; --ii) {
					hiScores[ii][0] = hiScores[ii-1][0];
					hiScores[ii][1] = hiScores[ii-1][1];
					hiScores[ii][2] = hiScores[ii-1][2];
					hiScores[ii][3] = hiScores[ii-1][3];
				}
				
				hiScores[rank][0] = mapStrings[mapNumber];
				hiScores[rank][1] = "" + round;
				hiScores[rank][2] = "" + difficulty;
				hiScores[rank][3] = "" + score;
				
				saveGame();
			}
			break;
		}
		// Sound request: the text is a sample id. Each known sample is throttled to one play per
		// 100 ms (100,000,000 ns), and the break leaves the switch without playing. Ids not in the
		// chain play without throttling.
		case 15: {
			int soundIndex = Integer.parseInt(s.trim());

			if (slowPaused!=true)
			if (soundOn) {
				long nowTime = System.nanoTime();
				if (soundIndex == gunId) {
					if (nowTime - gunTime < 100000000) {
						break;
					}

					gunTime = nowTime;
				} else if (soundIndex == artilleryId) {
					if (nowTime - artilleryTime < 100000000) {
						break;
					}

					artilleryTime = nowTime;
				} else if (soundIndex == missileId) {
					if (nowTime - missileTime < 100000000) {
						break;
					}

					missileTime = nowTime;
				} else if (soundIndex == blastId) {
					if (nowTime - blastTime < 100000000) {
						break;
					}

					blastTime = nowTime;
				} else if (soundIndex == explodeId) {
					if (nowTime - explodeTime < 100000000) {
						break;
					}

					explodeTime = nowTime;
				}
				
				soundPool.play(soundIndex, 1.0F, 1.0F, 0, 0, 1.0F);
			}
			break;
		}
		// The track index is stored only while music is on, so a track change sent with music off
		// is forgotten.
		case 16:
			if (musicOn) {
				musicIndex = Integer.parseInt(s.trim());
				playBackgroundMusic(musicIndex);
			}
			break;
		// Starts the revive purchase through the shared pay helper.
		case 1313:
			payHelper.pay("fuhuo", prefsEditor);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows the main menu: it pauses music, loads saved state into the shared engine data, and
	 * sets menuShown. When the stored "update" flag is "y" and the stored "upversion" is higher
	 * than this build's version code, an update dialog is shown that cannot be dismissed by
	 * touching outside.
	 */
	public final void showMainMenu() {
		setContentView(R.layout.menu);
		screenState = 0;  
		
		newGameButton = (Button) findViewById(R.id.new_game_button);
		resumeButton = (Button) findViewById(R.id.resume_button);
		scoreButton = (Button) findViewById(R.id.score_button);
		upgradeButton = (Button) findViewById(R.id.upgrade_button);
		infoHelpButton = (Button) findViewById(R.id.info_help_button);
	    settingsButton = (Button) findViewById(R.id.settings_button);
	    aboutButton = (Button) findViewById(R.id.about_button);
	    duihuanButton = (Button) findViewById(R.id.duihuan_button);
		paydjButton = (Button) findViewById(R.id.paydj_button);
		quitGameButton = (Button) findViewById(R.id.quitgame_button);
		piaoxueImage = (ImageView)findViewById(R.id.piaoxue);
		if (musicOn && music != null) {
			music.pause();
		}
		
		newGameButton.setOnTouchListener(this);
		resumeButton.setOnTouchListener(this);
		scoreButton.setOnTouchListener(this);
		upgradeButton.setOnTouchListener(this);
		infoHelpButton.setOnTouchListener(this);
		settingsButton.setOnTouchListener(this);		
		aboutButton.setOnTouchListener(this);
		duihuanButton.setOnTouchListener(this);
		quitGameButton.setOnTouchListener(this);
		if (paydjButton!=null) {
			paydjButton.setOnTouchListener(this);
		}
		GameData.instance.restorePrefs(prefs);
		
		menuShown = true;
		       
		// 服务器要求升级时提示更新
		if(prefs.getString("update", "no").equals("y")&&prefs.getInt("upversion", 0)>LogActivity.versionCode){
		String upmemo = prefs.getString("upmemo", "您好,由于您当前版本较低,请进行版本升级.");
    	AlertDialog.Builder b=new AlertDialog.Builder(this);
        b.setTitle("升级提醒");        
        b.setMessage(upmemo);
        b.setPositiveButton("立即升级",new UpgradePositiveListener(this));
        b.setNegativeButton("退出游戏", new UpgradeNegativeListener(this));
        b.setOnKeyListener(new UpgradeKeyListener(this)).setCancelable(false).create().show();
        }
	}

	
	/**
	 * Writes every saved field through one editor and commits. Chapter flags use keys
	 * "tA<map>,<level>,<round>" for rounds 1 to 100, which is 7 × 10 × 100 = 7000 boolean entries.
	 * After the commit the same editor is handed to the engine's savePrefs.
	 */
	protected final void saveGame()
	{
		SharedPreferences.Editor editor = prefs.edit();
		if (prefs != null) {
		
			editor.putInt("newGameDifficulty", newGameDifficulty);
			
			editor.putBoolean("music", musicOn);
			editor.putBoolean("sound", soundOn);
			
			editor.putInt("trophyTotal", trophyTotal);
			editor.putInt("slow", slowCount);
			editor.putInt("capMoney",capMoney);
			editor.putInt("bisha", bishaCount);
			for (int ii = 0; ii < 5; ++ii) {
				editor.putInt("turretUpgradeA" + ii, turretUpgradeA[ii]);
				editor.putInt("turretUpgradeB" + ii, turretUpgradeB[ii]);
			}
			
			for (int i = 0; i <= 6; ++i) {
				for (int level=1;level<=10;level++){
				for (int ii = 1; ii <=100; ++ii) {	
					editor.putBoolean("tA" + i +","+level+","+ ii, chapterFlags[i][level][ii]);
				}
			}
			}
			
			for (int ii = 0; ii < 10; ++ii) {
				editor.putString("hiScore0_" + ii, hiScores[ii][0]);
				editor.putString("hiScore1_" + ii, hiScores[ii][1]);
				editor.putString("hiScore2_" + ii, hiScores[ii][2]);
				editor.putString("hiScore3_" + ii, hiScores[ii][3]);
			}
			
			editor.putString("lastScore0", lastScores[0]);
			editor.putString("lastScore1", lastScores[1]);
			editor.putString("lastScore2", lastScores[2]);
			editor.putString("lastScore3", lastScores[3]);		
	    
	         editor.commit();
			
			if (tntView != null) {
				tntView.gameData.savePrefs(editor);
			}
			
		}
	}

	/**
	 * Re-reads "ispay" into payState; leaves it unchanged if prefs is not set.
	 */
	public final void refreshPayState() {
		if (prefs != null) {
			payState = prefs.getInt("ispay", 0);
		}
	}

	final Handler mainHandler = new Handler();
	/**
	 * Posted from onCreate, so the task runs on the main thread after onCreate and the rest of the
	 * current message have finished.
	 */
	final Runnable delayedTask = new DelayedTask(this);
    
	public PaySdk paySdk;

	/**
	 * Order matters here. The window flags must precede any setContentView, prefsPrivate is opened
	 * before the delayed task is queued, prefs exists before prefsEditor, and the progress arrays
	 * are allocated before onResume fills them. The channel number selects which payment manager
	 * is created, and showMainMenu runs last because it reads prefs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		prefsPrivate = getPreferences(MODE_MULTI_PROCESS);   
		
		mainHandler.post(delayedTask);

		paySdk = new PaySdk(getApplicationContext(), 
			LogActivity.gameId, LogActivity.appId, LogActivity.sdkIdA, LogActivity.sdkIdB);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		vibrator =(Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		resources = getResources();
		pauseDrawable = resources.getDrawable(R.drawable.pause);
		playDrawable = resources.getDrawable(R.drawable.play);
		fastDrawable = resources.getDrawable(R.drawable.fast);
		fasterDrawable = resources.getDrawable(R.drawable.faster);
		fastestDrawable = resources.getDrawable(R.drawable.fastest);
				
		prefs = getPreferences(MODE_PRIVATE);
		
		chapterFlags = new boolean[7][11][301];
		chapterStars = new int[7][11];
		turretUpgradeA = new int[5];
		turretUpgradeB = new int[5];
		hiScores = new String[10][4];
		lastScores = new String[4];

		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);
		gameHandler = new GameViewHandler(this);
		if (ChannelInfo.getChannel(this)==3) {
			new PayManager(this);
			PurchaseManager.getInstance(this);
		}
		else if(ChannelInfo.getChannel(this)==2){
			new PaymentManager(this);
		}
		
		prefsEditor = prefs.edit();
		
		showMainMenu();
		
	}
	  

	/**
	 * Back goes from the upgrade screen to the upgrade menu, asks before abandoning a game, saves
	 * and asks before quitting from the main menu, and returns to the main menu from every other
	 * screen. Home only pauses music and returns false so the system still handles it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean handled = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (screenState == 7) {
				showUpgradeMenu();
			}
			else if (screenState == 1) {
				tntView.gameData.playDenied();
				confirmQuitRun();
			}
			else if (screenState == 0) {
				saveGame();
				confirmQuit();
			} else {
				showMainMenu();
			}
			handled = true;
		}
		else if (keyCode == KeyEvent.KEYCODE_HOME) {
			if (musicOn && music != null)
				music.pause();
		}
		
		return handled;
	}

	// 钩子
	@Override
	protected void onPause() {
		super.onPause();
		paySdk.onPause(this);
		saveGame();
		
		if (tntView != null)
			tntView.gameLoop.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (music != null)
			music.release();
		soundPool.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		paySdk.onResume(this);
		if (prefs != null) {
			newGameDifficulty = prefs.getInt("newGameDifficulty", 1);
			
			musicOn = prefs.getBoolean("music", true);
			soundOn = prefs.getBoolean("sound", true);
			
			trophyTotal = prefs.getInt("trophyTotal", 0);
			trophyTotalSaved = prefs.getInt("trophyTotal", 0);
			capMoney = prefs.getInt("capMoney",0);
			slowCount=prefs.getInt("slow", 0);
			bishaCount=prefs.getInt("bisha", 0);		
			for (int i = 0; i < 5; ++i) {
				turretUpgradeA[i] = prefs.getInt("turretUpgradeA" + i, 0);
				turretUpgradeB[i] = prefs.getInt("turretUpgradeB" + i, 0);
			}

			chapterFlags = new boolean[7][11][301];
			chapterStars = new int[7][11];
			for (int i = 0; i <= 6; ++i) {
				for (int level=1;level<=10;level++){
				for (int ii = 1; ii <= 100; ++ii) {
					
					chapterFlags[i][level][ii] = prefs.getBoolean("tA" + i +","+level+","+ ii, false);					
					if (chapterFlags[i][level][ii]){
						chapterStars[i][level] += ((level <= 2) ? 1
								: ((level >= 9) ? 3 : 2));
					}
				}
			}}
			
			// Each pass rewrites the same last-game labels and calls addPendingCash, which only
			// does work the first time because it zeroes pendingCash.
			for (int ii = 0; ii < 10; ++ii) {
				lastScores[0] = prefs.getString("lastScore0", "");
				lastScores[1] = prefs.getString("lastScore1", "");
				lastScores[2] = prefs.getString("lastScore2", "");
				lastScores[3] = prefs.getString("lastScore3", "");
				
				addPendingCash();

				hiScores[ii][0] = prefs.getString("hiScore0_" + ii, "");
				hiScores[ii][1] = prefs.getString("hiScore1_" + ii, "");
				hiScores[ii][2] = prefs.getString("hiScore2_" + ii, "");
				hiScores[ii][3] = prefs.getString("hiScore3_" + ii, "");
			}
		}
		
		if (tntView != null)
			tntView.gameLoop.resume();
	}
	PayHelper payHelper;

	/**
	 * Routes every button touch by screenState; the game screen goes to handleGameTouch and the
	 * score, help and about screens share handleMenuTouch. The return value says whether the touch
	 * was consumed.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		menuShown = false;

		boolean handled = false;

		switch (screenState) {
		case 0: // 主菜单
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (newGameButton.equals(view)) {
					// Opening the map picker resets it to map 0 with the left arrow hidden and the
					// lock overlay off, and shows the stars for map 0 at the current difficulty.
					setContentView(R.layout.level);
					screenState = 2;
					
					mapCenterButton = (Button) findViewById(R.id.map_center_button);
					mapLeftButton = (Button) findViewById(R.id.map_left_button);
					mapRightButton = (Button) findViewById(R.id.map_right_button);
					levelLeft = (LinearLayout) findViewById(R.id.level_left);
					levelCenter=(LinearLayout) findViewById(R.id.level_center);
					levelRight = (LinearLayout) findViewById(R.id.level_right);
					map1TrophyCount = (TextView) findViewById(R.id.map1_trophy_count);
					mapNameText = (TextView) findViewById(R.id.map_ma);					
					lockLevel = (LinearLayout) findViewById(R.id.suoLevel);
					lockLevel.setVisibility(View.INVISIBLE);
					cityBg0 = (ImageView) findViewById(R.id.jiangbei0);
					cityBg1 = (ImageView) findViewById(R.id.jiangbei1);
					cityBg2 = (ImageView) findViewById(R.id.jiangbei2);
					
					mapCenterButton.setOnTouchListener(this);
					mapLeftButton.setOnTouchListener(this);
					mapRightButton.setOnTouchListener(this);
				
					difficultyText = (TextView) findViewById(R.id.difficulty_text);
					difficultyUpButton = (Button) findViewById(R.id.difficulty_up_button);
					difficultyDownButton = (Button) findViewById(R.id.difficulty_down_button);
					if (newGameDifficulty == 1 || newGameDifficulty > 9){
						difficultyDownButton.setVisibility(View.INVISIBLE);
					}
					mainMenuButton = (Button) findViewById(R.id.main_menu_button);
					
					difficultyText.setText(""+newGameDifficulty);
					mapIndex = 0;
					mapNameText.setText("地图:"+(mapIndex+1));
					levelLeft.setVisibility(View.INVISIBLE);
					
					// Each round can give at most the star value for this difficulty, so the
					// maximum is that value times 100; difficulty 9 gives 3 × 100 = 300.
					int starsPerRound = (newGameDifficulty <= 2) ? 1 : ((newGameDifficulty >= 9) ? 3 : 2);
					int maxStars= starsPerRound * 100;
					
					mapChapterStars = chapterStars[mapIndex][newGameDifficulty];
					map1TrophyCount.setText(""+mapChapterStars+"/"+maxStars);
					//地图中间的背景
					updateMapBackgrounds(mapChapterStars);

					difficultyUpButton.setOnTouchListener(this);
					difficultyDownButton.setOnTouchListener(this);
					mainMenuButton.setOnTouchListener(this);
					
					handled = true;
				} else if (resumeButton.equals(view)) {
					// Resumes the saved game; the level argument is not used when newGame is
					// false.
					showGameScreen(false, 1);
					handled = true;
				} else if (scoreButton.equals(view)) {
					showScoreScreen();
					handled = true;
				} else if (upgradeButton.equals(view)) {
					// Builds the game screen first if none exists, so tntView is available for the
					// save calls on the upgrade screens and isPlaying becomes true.
					if (!isPlaying)
						showGameScreen(false, 1);
					
					showUpgradeMenu();
					handled = true;
				} else if (settingsButton.equals(view)) {
					setContentView(R.layout.settings);
					screenState = 6;

					soundEffectsButton = (Button) findViewById(R.id.sound_effects_button);
					soundMusicButton = (Button) findViewById(R.id.sound_music_button);
					mainMenuButton = (Button) findViewById(R.id.main_menu_button);				
					if (musicOn) {
						soundMusicButton.setText(resources.getString(R.string.on));
					} else
					soundMusicButton.setText(resources.getString(R.string.off));
					
					if (soundOn) {
						soundEffectsButton.setText(resources.getString(R.string.on));
					} else
					soundEffectsButton.setText(resources.getString(R.string.off));
										
					soundEffectsButton.setOnTouchListener(this);
					soundMusicButton.setOnTouchListener(this);
					mainMenuButton.setOnTouchListener(this);
							
				handled = true;
		} else if (infoHelpButton.equals(view)) {
		    setContentView(R.layout.info);
			screenState = 5;
			mainMenuButton = (Button) findViewById(R.id.main_menu_button);
			mainMenuButton.setOnTouchListener(this);
			helpTeachButton = (Button) findViewById(R.id.help_teach);					
			helpTeachButton.setOnTouchListener(this);				
			handled = true;
		} else if (aboutButton.equals(view)) {
		    setContentView(R.layout.about);
			screenState = 10;
				
			mainMenuButton = (Button) findViewById(R.id.main_menu_button);					
			mainMenuButton.setOnTouchListener(this);
			versionText = (TextView) findViewById(R.id.vsersionname);
			
			try {
				PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
				versionText.setText("版本号：" + packageInfo.versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
										
		handled = true;
		} else if (quitGameButton.equals(view)) {
			confirmQuit();
			handled = true;
		} else if (duihuanButton.equals(view)) {
			// The redeem dialog passes the input field to its positive listener, which reads the
			// code when the player confirms.
			final EditText input = new EditText(this);

		    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("金币或激活码兑换")
		     .setMessage("请输入您获得的正确游戏兑换码并点击兑换即可获得相应的道具功能.\n(温馨提示:参加渠道活动、为游戏评5星、提出改进建议等都有可能获得游戏兑换码，客服:010-12345678)")
		     .setIcon(android.R.drawable.ic_dialog_info).setView(input).setNegativeButton("取消", new ExchangeNegativeListener(this));
			dialog.setPositiveButton("兑换", new ExchangePositiveListener(this, input, this));
			dialog.show();
			handled = true;
		} else if (paydjButton.equals(view)) {
			showPayScreen();
			handled = true;
		}

			}
			break;
		case 1: // 游戏中
			handled = handleGameTouch(view, event);
			break;
		case 2:  //地图选择
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (difficultyUpButton.equals(view)) {
					// Difficulty stops at 10; the star display is refreshed for the new difficulty
					// on the same map.
					if (newGameDifficulty < 10){
						newGameDifficulty++;						
						difficultyText.setText(""+newGameDifficulty);
						int starsPerRound = (newGameDifficulty <= 2) ? 1 : ((newGameDifficulty >= 9) ? 3 : 2);
						int maxStars= starsPerRound * 100;
						
						mapChapterStars = chapterStars[mapIndex][newGameDifficulty];
						map1TrophyCount.setText(""+mapChapterStars+"/"+maxStars);
						//地图中间的背景
						updateMapBackgrounds(mapChapterStars);
					}
					
					if(newGameDifficulty>9)	{
						difficultyDownButton.setVisibility(View.VISIBLE);
						difficultyUpButton.setVisibility(View.INVISIBLE);
					}
					else{
						difficultyDownButton.setVisibility(View.VISIBLE);
						difficultyUpButton.setVisibility(View.VISIBLE);
					}

					handled = true;
				} else if (difficultyDownButton.equals(view)) {
					if (newGameDifficulty > 1){
						newGameDifficulty--;					
						difficultyText.setText(""+newGameDifficulty);
						
						int starsPerRound = (newGameDifficulty <= 2) ? 1 : ((newGameDifficulty >= 9) ? 3 : 2);
						int maxStars= starsPerRound * 100;
						
						mapChapterStars = chapterStars[mapIndex][newGameDifficulty];
						map1TrophyCount.setText(""+mapChapterStars+"/"+maxStars);
						//地图中间的背景	
						updateMapBackgrounds(mapChapterStars);
						}
					
					if(newGameDifficulty==1)
					{
						difficultyUpButton.setVisibility(View.VISIBLE);
						difficultyDownButton.setVisibility(View.INVISIBLE);
					}
					else{
						difficultyUpButton.setVisibility(View.VISIBLE);
						difficultyDownButton.setVisibility(View.VISIBLE);
					}
					
					handled = true;
				} else if (mapIndex==0 && mapLeftButton.equals(view)) {					
					
				} else if(mapIndex==6 && mapRightButton.equals(view)){
					
				} else if (mapLeftButton.equals(view)) {
					// Stepping left changes the centre picture to the new map, shows both arrows
					// and hides the left arrow again on map 0.
					--mapIndex;
					mapNameText.setText("地图:"+(mapIndex+1));
					levelRight.setVisibility(View.VISIBLE);
					levelLeft.setVisibility(View.VISIBLE);
					if(mapIndex==0){
						mapCenterButton.setBackgroundResource(R.drawable.tilemap0_button);
						levelLeft.setVisibility(View.INVISIBLE);
					}else if(mapIndex==1){
						mapCenterButton.setBackgroundResource(R.drawable.tilemap1_button);
					}else if(mapIndex==2){
						mapCenterButton.setBackgroundResource(R.drawable.tilemap2_button);
					}else if(mapIndex==3){
						mapCenterButton.setBackgroundResource(R.drawable.tilemap3_button);
					}else if(mapIndex==4){
						mapCenterButton.setBackgroundResource(R.drawable.tilemap4_button);
					}else if(mapIndex==5){
						mapCenterButton.setBackgroundResource(R.drawable.tilemap5_button);
					}else if(mapIndex==6){
						mapCenterButton.setBackgroundResource(R.drawable.tilemap6_button);
						levelRight.setVisibility(View.VISIBLE);
					}
					if(mapIndex<0){
						mapIndex=0;
					}
					if(prefsPrivate!=null){
						isctjhValue = prefsPrivate.getInt("isctjh", 0); 
					}
					// Maps with index 3 and above show the lock overlay until the stored unlock
					// value is 1000.
					if(mapIndex>=3&&isctjhValue != 1000){//1000代表已解锁全部地图
						lockLevel.setVisibility(View.VISIBLE);
					}else{
						lockLevel.setVisibility(View.INVISIBLE);
					}
					
					//显示获得的总星星数
					int starsPerRound = (newGameDifficulty <= 2) ? 1 : ((newGameDifficulty >= 9) ? 3 : 2);
					int maxStars= starsPerRound * 100;
					
					mapChapterStars = chapterStars[mapIndex][newGameDifficulty];
					map1TrophyCount.setText(""+mapChapterStars+"/"+maxStars);
					//地图中间的背景
					updateMapBackgrounds(mapChapterStars);

					handled = true;
				} else if (mapCenterButton.equals(view)) {
				
					if(prefsPrivate!=null){
						isctjhValue = prefsPrivate.getInt("isctjh", 0); 
					}
					// Tapping a locked map starts the unlock purchase instead of a game.
					if(mapIndex>=3&&isctjhValue != 1000){
					payHelper.pay("game_jh", prefsEditor);							
					}  else	{
						showGameScreen(true, mapIndex);
						}

					handled = true;
				} else if (mapRightButton.equals(view)) {
					levelRight.setVisibility(View.VISIBLE);
					levelLeft.setVisibility(View.VISIBLE);					
					
					// Stepping right mirrors the left branch and hides the right arrow on map 6.
					mapIndex=mapIndex+1;
					mapNameText.setText("地图:"+(mapIndex+1));
					if(mapIndex==1){
						mapCenterButton.setBackgroundResource(R.drawable.tilemap1_button);
						}else if(mapIndex==2){
						mapCenterButton.setBackgroundResource(R.drawable.tilemap2_button);
						}else if(mapIndex==3){
						mapCenterButton.setBackgroundResource(R.drawable.tilemap3_button);
						}else if(mapIndex==4){
						mapCenterButton.setBackgroundResource(R.drawable.tilemap4_button);
						}else if(mapIndex==5){
						mapCenterButton.setBackgroundResource(R.drawable.tilemap5_button);
						}else if(mapIndex==6){
						mapCenterButton.setBackgroundResource(R.drawable.tilemap6_button);
						levelRight.setVisibility(View.INVISIBLE);
						}
					
					if(mapIndex>6){
						mapIndex=6;
					}
					if(prefsPrivate!=null){
						isctjhValue = prefsPrivate.getInt("isctjh", 0); 
					}
					if(mapIndex>=3&&isctjhValue != 1000){
						lockLevel.setVisibility(View.VISIBLE);
					}else{
						lockLevel.setVisibility(View.INVISIBLE);
					}

					//显示获得的总星星数
					int starsPerRound = (newGameDifficulty <= 2) ? 1 : ((newGameDifficulty >= 9) ? 3 : 2);
					int maxStars= starsPerRound * 100;
					
					mapChapterStars = chapterStars[mapIndex][newGameDifficulty];
					map1TrophyCount.setText(""+mapChapterStars+"/"+maxStars);
					//地图中间的背景
					updateMapBackgrounds(mapChapterStars);

					handled = true;
				} else if (mainMenuButton.equals(view)) {
					showMainMenu();
					handled = true;
				}
			}
			break;
		case 3: // 升级菜单
			// Any release on this screen counts as handled unless it matched none of the six
			// buttons.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				handled = true;
				if (mainMenuButton.equals(view)) {
					showMainMenu();
				} else if (machinegunButton.equals(view)) {
					showUpgradeScreen(0);
				} else if (cannonButton.equals(view)) {
					showUpgradeScreen(1);
				} else if (missileButton.equals(view)) {
					showUpgradeScreen(2);
				} else if (laserButton.equals(view)) {
					showUpgradeScreen(3);
				} else if (interestButton.equals(view)) {
					showUpgradeScreen(4);
				} else {
					handled = false;
				}
			}
			break;
		case 4: // 得分
			handled = handleMenuTouch(view, event);
			break;
		case 5: // 帮助
			handled = handleMenuTouch(view, event);
			break;
		case 6: // 设置
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (mainMenuButton.equals(view)) {
					showMainMenu();
					handled = true;
				} else if (soundEffectsButton.equals(view)) {
					// Toggles change only the in-memory flags; they are written when saveGame next
					// runs, for example in onPause. Turning music off here does not stop a track
					// that is already playing.
					if (soundOn) {
						soundOn = false;
						soundEffectsButton.setText(resources.getString(R.string.off));
					} else
						{soundEffectsButton.setText(resources.getString(R.string.on));
						soundOn = true;
						}
					handled = true;
				} else if (soundMusicButton.equals(view)) {
					if (musicOn) {
						musicOn = false;
						soundMusicButton.setText(resources.getString(R.string.off));
					} else {
						musicOn = true;
						soundMusicButton.setText(resources.getString(R.string.on));
					}
					handled = true;
				}
			}
			break;
		case 7: // 炮塔升级
			// Buys a permanent upgrade with trophy points. The cost checked is the next level's,
			// then the level is raised and the same entry, now at the new level, is subtracted.
			// For example level 2 with costA[3] ≤ trophyTotal becomes level 3 and trophyTotal
			// drops by costA[3]. Turret damage stops at 6, the rest at 4. A shortfall opens the
			// exchange or purchase flow, and before any game screen exists the no-funds dialog
			// appears.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (backButton.equals(view)) {
					showUpgradeMenu();
					handled = true;
				} else {
					SharedPreferences.Editor editor = null;
					if (prefs != null) {
						editor = prefs.edit();
					}
				// Stars are bound before the switch so the text views exist, and again afterwards
				// so they show the new level.
				if (upgradeAButton.equals(view)) {
					bindUpgradeStars();
					switch (upgradeIndex) {
					case 0://机枪A
						if (isPlaying) {	
						if (turretUpgradeA[upgradeIndex] < 6&&Turret.costA[turretUpgradeA[upgradeIndex]+1]<=trophyTotal) {
							turretUpgradeA[upgradeIndex] += 1;							
							trophyTotal -= Turret.costA[turretUpgradeA[upgradeIndex]];
							saveGame();
							tntView.gameData.savePrefs(editor);
						} else if (turretUpgradeA[upgradeIndex] <6&& Turret.costA[turretUpgradeA[upgradeIndex]+1]>trophyTotal) {
							if (capMoney >= 20) {
									payHelper.showExchangeDialog("sory");//功勋点不足，提示兑换码获取点数
												} else {
												payHelper.pay("sory", prefsEditor);//走道具购买
								}
						}
						} else showNoFundsDialog();

						break;
						case 1://加农炮A 单体伤害
							if (isPlaying) {	
						if (turretUpgradeA[upgradeIndex] < 6&&Turret.costB[turretUpgradeA[upgradeIndex]+1]<=trophyTotal) {
							turretUpgradeA[upgradeIndex] += 1;
							trophyTotal -= Turret.costB[turretUpgradeA[upgradeIndex]];
							saveGame();
							tntView.gameData.savePrefs(editor);
						} else if (turretUpgradeA[upgradeIndex] <6 && Turret.costB[turretUpgradeA[upgradeIndex]+1]>trophyTotal) {
							if (capMoney >= 20) {
								payHelper.showExchangeDialog("sory");//功勋点不足，提示兑换码获取点数
											} else {
							payHelper.pay("sory", prefsEditor);//走道具购买
						 		   }
							}	} else showNoFundsDialog();
						
						break;
					case 2://导弹A 单体伤害
							if (isPlaying) {	
						if (turretUpgradeA[upgradeIndex] < 6&&Turret.costC[turretUpgradeA[upgradeIndex]+1]<=trophyTotal) {
							turretUpgradeA[upgradeIndex] += 1;
							trophyTotal -= Turret.costC[turretUpgradeA[upgradeIndex]];
							saveGame();
							tntView.gameData.savePrefs(editor);
						} else if (turretUpgradeA[upgradeIndex] <6 && Turret.costC[turretUpgradeA[upgradeIndex]+1]>trophyTotal) {
							if (capMoney >= 20) {
								payHelper.showExchangeDialog("sory");//功勋点不足，提示兑换码获取点数
										} else {
							payHelper.pay("sory", prefsEditor);//走道具购买
											}
							}
							} else showNoFundsDialog();
						
						break;
					case 3://激光A单体伤害
							if (isPlaying) {	
						if (turretUpgradeA[upgradeIndex] < 6&&Turret.costD[turretUpgradeA[upgradeIndex]+1]<=trophyTotal) {
							turretUpgradeA[upgradeIndex] += 1;
							trophyTotal -= Turret.costD[turretUpgradeA[upgradeIndex]];
							saveGame();
							tntView.gameData.savePrefs(editor);
						} else if (turretUpgradeA[upgradeIndex] <6 && Turret.costD[turretUpgradeA[upgradeIndex]+1]>trophyTotal) {
							if (capMoney >= 20) {
								payHelper.showExchangeDialog("sory");//功勋点不足，提示兑换码获取点数
										} else {
							payHelper.pay("sory", prefsEditor);//走道具购买
											}
							}
							} else showNoFundsDialog();
						
						break;
					case 4://利息
						if (isPlaying) {	
					if (turretUpgradeA[upgradeIndex] < 4&&GameData.interestCosts[turretUpgradeA[upgradeIndex]+1]<=trophyTotal) {
						turretUpgradeA[upgradeIndex] += 1;
						trophyTotal -= GameData.interestCosts[turretUpgradeA[upgradeIndex]];
						saveGame();
						tntView.gameData.savePrefs(editor);
					} else if (turretUpgradeA[upgradeIndex] <4 && GameData.interestCosts[turretUpgradeA[upgradeIndex]+1]>trophyTotal) {
						if (capMoney >= 20) {
							payHelper.showExchangeDialog("sory");//功勋点不足，提示兑换码获取点数
									} else {
							payHelper.pay("sory", prefsEditor);//走道具购买
									}
						}
						} else showNoFundsDialog();
					
					break;
					}
					
					//星级标
					bindUpgradeStars();
					handled = true;
				} else if (upgradeBButton.equals(view)) {
					bindUpgradeStars();
					switch (upgradeIndex) {
					case 0://机枪B 射程
					   if(isPlaying){
						if (turretUpgradeB[upgradeIndex] < 4&&Turret.costRangeA[turretUpgradeB[upgradeIndex]+1]<=trophyTotal) {
							turretUpgradeB[upgradeIndex] += 1;
							trophyTotal -= Turret.costRangeA[turretUpgradeB[upgradeIndex]];
							saveGame();
							tntView.gameData.savePrefs(editor);
						} else if (turretUpgradeB[upgradeIndex] <4 && Turret.costRangeA[turretUpgradeB[upgradeIndex]+1]>trophyTotal) {
							if (capMoney >= 20) {
								payHelper.showExchangeDialog("sory");//功勋点不足，提示兑换码获取点数
										} else {
							payHelper.pay("sory", prefsEditor);//走道具购买
										}
							}
							}else showNoFundsDialog();
						
						break;

					case 1://加农炮B 射速
						if(isPlaying){
						if (turretUpgradeB[upgradeIndex] < 4&&Turret.costSpeedB[turretUpgradeB[upgradeIndex]+1]<=trophyTotal) {
							turretUpgradeB[upgradeIndex] += 1;
							trophyTotal -= Turret.costSpeedB[turretUpgradeB[upgradeIndex]];
							saveGame();
							tntView.gameData.savePrefs(editor);
						} else if (turretUpgradeB[upgradeIndex] <4 && Turret.costSpeedB[turretUpgradeB[upgradeIndex]+1]>trophyTotal) {
							if (capMoney >= 20) {
								payHelper.showExchangeDialog("sory");//功勋点不足，提示兑换码获取点数
										} else {
							payHelper.pay("sory", prefsEditor);//走道具购买
										}
							}
							}else showNoFundsDialog();
						
						break;
					case 2://导弹B 防空
						if(isPlaying){
						if (turretUpgradeB[upgradeIndex] < 4&&Turret.costAir[turretUpgradeB[upgradeIndex]+1]<=trophyTotal) {
							turretUpgradeB[upgradeIndex] += 1;
							trophyTotal -= Turret.costAir[turretUpgradeB[upgradeIndex]];
							saveGame();
							tntView.gameData.savePrefs(editor);
						} else if (turretUpgradeB[upgradeIndex] <4 && Turret.costAir[turretUpgradeB[upgradeIndex]+1]>trophyTotal) {
							if (capMoney >= 20) {
								payHelper.showExchangeDialog("sory");//功勋点不足，提示兑换码获取点数
										} else {
							payHelper.pay("sory", prefsEditor);//走道具购买
										}
							}
							}else showNoFundsDialog();
						
						break;
					case 3://激光B 射速
						if(isPlaying){
						if (turretUpgradeB[upgradeIndex] < 4&&Turret.costSpeedD[turretUpgradeB[upgradeIndex]+1]<=trophyTotal) {
							turretUpgradeB[upgradeIndex] += 1;
							trophyTotal -= Turret.costSpeedD[turretUpgradeB[upgradeIndex]];
							saveGame();
							tntView.gameData.savePrefs(editor);
						} else if (turretUpgradeB[upgradeIndex] <4 && Turret.costSpeedD[turretUpgradeB[upgradeIndex]+1]>trophyTotal) {
							if (capMoney >= 20) {
								payHelper.showExchangeDialog("sory");//功勋点不足，提示兑换码获取点数
										} else {
							payHelper.pay("sory", prefsEditor);//走道具购买
										}
							}
							}else showNoFundsDialog();
						
						break;
					case 4://初始资金
						if(isPlaying){
						if (turretUpgradeB[upgradeIndex] < 4&&GameData.startCashCosts[turretUpgradeB[upgradeIndex]+1]<=trophyTotal) {
							turretUpgradeB[upgradeIndex] += 1;
							trophyTotal -= GameData.startCashCosts[turretUpgradeB[upgradeIndex]];
							saveGame();
							tntView.gameData.savePrefs(editor);
						} else if (turretUpgradeB[upgradeIndex] <4 && GameData.startCashCosts[turretUpgradeB[upgradeIndex]+1]>trophyTotal) {
							if (capMoney >= 20) {
								payHelper.showExchangeDialog("sory");//功勋点不足，提示兑换码获取点数
										} else {
							payHelper.pay("sory", prefsEditor);//走道具购买
											}
							}
							}else showNoFundsDialog();
						
						break;
					}
					//星级标
					bindUpgradeStars();
					handled = true;
				}
				}
			}
			break;
		case 10: // 关于我们
			handled = handleMenuTouch(view, event);
			break;
		case 12: // 道具商城
			// Every shop item follows the coin rule: 20 or more opens the exchange dialog,
			// otherwise a paid purchase starts. The plain coin purchase always goes straight to
			// payment.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				handled = true;
			if (mainMenuButton.equals(view)) {
				showMainMenu();
			} else if (payBishaButton.equals(view)) {
				if (capMoney >= 20) {
					payHelper.showExchangeDialog("bisha1");
								} else {
					payHelper.pay("bisha1", prefsEditor);//走道具购买
								  }
			} 
			 else if (payCashButton.equals(view)) {
				if (capMoney >= 20) {
					payHelper.showExchangeDialog("cash1");
								} else {
					payHelper.pay("cash1", prefsEditor);//走道具购买
								  }
			} 
			 else if (payTrophyButton.equals(view)) {
				if (capMoney >= 20) {
					payHelper.showExchangeDialog("trophy1");
								} else {
					payHelper.pay("trophy1", prefsEditor);//走道具购买
								  }
			}
			 else if (payYanshiButton.equals(view)) {
					if (capMoney >= 20) {
						payHelper.showExchangeDialog("slow1");
									} else {
						payHelper.pay("slow1", prefsEditor);//走道具购买
									  }
				}
			 else if (cashPaysButton.equals(view)) {
				payHelper.pay("shopPay", prefsEditor);
			}
			 else {
				handled = false;
			}
		}
			
			break;
		}
		return handled;
	}
	
	/**
	 * Receives touches on the game screen that no button consumed. A pending turret follows the
	 * finger on press and move, and on release it is placed or cancelled as in handleGameTouch.
	 * With nothing pending, a release picks the turret under the finger and opens its sell and
	 * upgrade panel.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
			
		int action = event.getAction();
		
		if (screenState == 1) {	
			if (!upgradeOpen && (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_DOWN)){
				if (selectedTurret != null){
					GameData.dragTurret(selectedTurret, event.getRawX(), event.getRawY() - tntView.gameData.yOffset);
					handled = true;
				}
				else
					handled = false;
			}
			else if (!upgradeOpen && action == MotionEvent.ACTION_UP) {
				if (selectedTurret != null) {
					if (!tntView.gameData.moveTurret(selectedTurret, event.getRawX(), event.getRawY() - tntView.gameData.yOffset)) {
						tntView.gameData.cancelPlacement(selectedTurret);
						
						selectedTurret = null;
						menuFrame.setVisibility(View.VISIBLE);
						placementFrame.setVisibility(View.INVISIBLE);
					}
					
					handled = true;
				}
				else {
					// Hit-test at the touch point; null means empty ground and nothing opens.
					selectedTurret = tntView.gameData.findTurretAt(event.getRawX(), event.getRawY());
				
					if (selectedTurret != null) {
						tntView.gameData.highlightCell((int)selectedTurret.x,(int) selectedTurret.y);
						upgradeOpen = true;
						upgradeFrame.setVisibility(View.VISIBLE);
						// Base price by kind, the same values charged on placement; kind 0 and any
						// unknown kind use the machine gun's 250.
						int turretCost = 0;

						Drawable upgradeItemImage1 = null;
						Drawable upgradeItemImage2 = null;
						Drawable upgradeItemImage3= null;
						
						switch (selectedTurret.kind) {
						case 1:
							upgradeItemImage1 = resources.getDrawable(R.drawable.gun_1_large);
							upgradeItemImage2 = resources.getDrawable(R.drawable.gun_2_large);
							upgradeItemImage3 = resources.getDrawable(R.drawable.gun_3_large);
							turretCost = 1500;
							break;
						case 2:
							upgradeItemImage1 = resources.getDrawable(R.drawable.launcher_1_large);
							upgradeItemImage2 = resources.getDrawable(R.drawable.launcher_2_large);
							upgradeItemImage3 = resources.getDrawable(R.drawable.launcher_3_large);
							turretCost = 2000;
							break;
						case 3:
							upgradeItemImage1 = resources.getDrawable(R.drawable.laser_red_large);
							upgradeItemImage2 = resources.getDrawable(R.drawable.laser_green_large);
							upgradeItemImage3 = resources.getDrawable(R.drawable.laser_blue_large);
							turretCost = 6000;
							break;
						default:
							upgradeItemImage1 = resources.getDrawable(R.drawable.mg_1_large);
							upgradeItemImage2 = resources.getDrawable(R.drawable.mg_2_large);
							upgradeItemImage3 = resources.getDrawable(R.drawable.mg_3_large);
							turretCost = 250;
							break;
						}
						// 删除按钮显示当前等级的炮塔图片
						switch (selectedTurret.tier) {
							case 2:
								upgradeDeleteButton.setBackgroundDrawable(upgradeItemImage2);
								upgrade3Button.setBackgroundDrawable(upgradeItemImage3);
								upgrade2Frame.setVisibility(View.INVISIBLE);
								upgrade3Frame.setVisibility(View.VISIBLE);

								upgradeCostA = (int) (3.0 * (turretCost * 0.75));
								upgradeCostC = turretCost * 4;
								
								upgradeDeletePrice.setText("$" + upgradeCostA);
								upgradeDeletePrice.setTextColor(Color.BLACK);
								upgrade3Price.setText("$" + upgradeCostC);
								if (tntView.gameData.cash >= upgradeCostC)
									upgrade3Price.setTextColor(Color.BLACK);
								else
									upgrade3Price.setTextColor(Color.RED);
								handled = true;
								break;
							case 3:
								upgradeDeleteButton.setBackgroundDrawable(upgradeItemImage3);
								upgrade2Frame.setVisibility(View.INVISIBLE);
								upgrade3Frame.setVisibility(View.INVISIBLE);

								upgradeCostA = (int) (7.0 * (turretCost * 0.75));								
								upgradeDeletePrice.setText("$" + upgradeCostA);
								upgradeDeletePrice.setTextColor(Color.BLACK);
								handled = true;
								break;
							default:
								upgradeDeleteButton.setBackgroundDrawable(upgradeItemImage1);
								upgrade2Button.setBackgroundDrawable(upgradeItemImage2);
								upgrade3Button.setBackgroundDrawable(upgradeItemImage3);
								upgrade2Frame.setVisibility(View.VISIBLE);
								upgrade3Frame.setVisibility(View.VISIBLE);
								
								upgradeCostA = (int) (turretCost * 0.75);
								 upgradeCostB = turretCost * 2;
								 upgradeCostC = turretCost * 6;
								 
								upgradeDeletePrice.setText("$" + upgradeCostA);
								upgradeDeletePrice.setTextColor(Color.BLACK);
								upgrade2Price.setText("$" + upgradeCostB);
								if (tntView.gameData.cash >= upgradeCostB)
									upgrade2Price.setTextColor(Color.BLACK);
								else
									upgrade2Price.setTextColor(Color.RED);
								upgrade3Price.setText("$" + upgradeCostC);
								if (tntView.gameData.cash >= upgradeCostC)
									upgrade3Price.setTextColor(Color.BLACK);
								else
									upgrade3Price.setTextColor(Color.RED);
								handled = true;
								break;
						}
					}
				}
			}
		}
		
		return handled;
	}

    private TextView map1TrophyCount;
	
	/**
	 * Music follows window focus: it resumes when focus returns and pauses when focus is lost, for
	 * example while a dialog is on top, but only when music is enabled and a player exists.
	 */
	@Override
	public void onWindowFocusChanged (boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus){
			if (musicOn && music!=null) {
				music.start();
			}
			} else {			
				if (musicOn && music!=null) {				
				music.pause();		
				}
		     }
	}
}
