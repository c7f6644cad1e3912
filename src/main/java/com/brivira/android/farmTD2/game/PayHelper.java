/*
 * Runs in-game purchases for the farm tower-defence game through an SMS and online pay SDK. It
 * keeps a single PayHelper that is both the SDK's start listener and its result listener. A caller
 * invokes pay() with a product key and a SharedPreferences editor; pay() routes by carrier channel
 * either to a carrier-specific manager or to beginPurchase, which leads to
 * PayManager.startPayFlow. The SDK then calls onPayStart to fill in the order text and price, and
 * later onPayResult to grant the goods and commit them through that editor. The static buyType
 * links these steps, so only one purchase should be in flight at a time.
 */
package com.brivira.android.farmTD2.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatro.pay.PayManager;
import com.jallatro.pay.PayOrder;
import com.jallatro.pay.PayResultListener;
import com.jallatro.pay.PayStartListener;
import com.jallatro.pay.ResultCode;
import com.jallatro.billing.channel.ChannelInfo;
import com.jallatro.payment.store.PurchaseManager;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public final class PayHelper implements PayStartListener, PayResultListener {
	// 计费应用ID
	public static String appId = "";
	public static String payTypeID = "";
	/**
	 * Holds PayManager.getSimType() from init; it is never read again in this class.
	 */
	public int channelType = 0;
	// 计费回调文本
	String callbackText;
	/**
	 * Never assigned in this class.
	 */
	long timestamp;
	public static SharedPreferences prefs;
	public static SharedPreferences newPrefs;
	/**
	 * Editor handed in by the caller of pay(); every commit in onPayResult writes into the
	 * caller's preferences file, not prefs or newPrefs.
	 */
	SharedPreferences.Editor editor;

	Activity activity;
	/**
	 * Singleton made by getInstance; the private constructor stops any other instance from being
	 * created.
	 */
	public static PayHelper instance;
	PayManager payApi;

	/**
	 * Set to the current time after every successful result, whatever the product.
	 */
	public static long lastPayTime;
	public static String savedAppId;
	/**
	 * Shared static text; onPayStart overwrites it per order (the unlock order uses a longer
	 * text), so it holds whatever the last order set.
	 */
	public static String successMessage = "购买成功！";
	public static String channelUnicom = "unicomwosdk";
	public static String channelCtstore = "ctstoresdk";
	public static String channelI189 = "i189sdkn";
	String payButtonText = "支付";
	String failMessage = "购买失败！";
	String cancelMessage = "购买取消！";
	public boolean unlockShown;
	public TNTnew game;
	public long lastClickTime;
	String orderInfo = "";
	/**
	 * Product key of the purchase in progress. beginPurchase sets it, and onPayStart and
	 * onPayResult branch on it, so starting a second purchase before the first reports back
	 * changes how the first is handled.
	 */
	public static String buyType = "";
	/**
	 * Built with the instance, so it posts to the looper of the thread that first calls
	 * getInstance; the result tasks are posted through it so that UI work leaves the SDK's
	 * callback thread.
	 */
	Handler handler=new Handler();

	private PayHelper() {
	}

	/**
	 * Only the first call sets things up; later calls return the existing instance and ignore both
	 * arguments, so the first Activity and game stay bound for the life of the process.
	 */
	public static PayHelper getInstance(Activity a, TNTnew game) {
		if (instance == null) {
			instance = new PayHelper();
			instance.activity = a;
			instance.game = game;
			prefs = a.getSharedPreferences("date",Context.MODE_PRIVATE);
			newPrefs = a.getSharedPreferences("datenew",Context.MODE_PRIVATE);

			try {
				appId = game.getResources().getString(R.string.appID); 
				 
				// Reads the stored app id from "datenew"; an empty result means this is the first
				// run.
				if(newPrefs!=null)
					savedAppId = newPrefs.getString("payxof", "");
	    		// On the first run the resource value is saved; on later runs the saved value
	    		// replaces the resource value, so changing the resource does not take effect after
	    		// the first launch.
	    		if(savedAppId.equals(""))
	    		{
	    			SharedPreferences.Editor prefsEditor = newPrefs.edit();
	    			if(newPrefs!=null)
	    			{
	    				prefsEditor.putString("payxof", appId);   	 			  		     
	    				prefsEditor.commit();
	    			}
	    		}
	    		else
	    			appId=savedAppId;
    		} catch (Exception e) {
				// A failure here leaves appId at the resource value or at empty, and init carries
				// on with it.
				e.printStackTrace();
			}
			// 初始化计费接口
			Log.v("", "api." + appId + ",i." + DeviceInfo.getDeviceInfo(game));
			// Passes this instance twice, as start listener and as result listener, so onPayStart
			// and onPayResult both land here.
			instance.payApi = PayManager.getInstance(a, instance,instance, appId);
			// 检测SIM卡是否有效
			instance.payApi.detectSim();
			instance.payApi.startInit();
			instance.channelType = instance.payApi.getSimType();
		}

		// Returns the same instance on every call after the first.
		return instance;

	}

	public static void checkUnlock() {
		if (buyType.equals("game_jh")) {
		}
	}

	// 处理支付类型
	private void beginPurchase(String buyName,SharedPreferences.Editor editor) {
		// Stored before any dialog opens, because the SDK callbacks read it later to decide what
		// to grant.
		buyType = buyName;
		this.editor=editor;
		// 关卡解锁先弹出确认对话框
		if (buyType.equals("game_jh")) {
			if (!unlockShown) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						activity);
				builder.setTitle("全部关卡解锁");
				builder.setMessage("恭喜您成功升级,请进行全部关卡解锁!");
				builder.setCancelable(false);
				builder.setOnKeyListener(new CancelKeyListener(this));
				builder.setPositiveButton("确定",
						new PurchasePositiveListener(this));
				builder.setNegativeButton("取消",
						new PurchaseNegativeListener(this));
				builder.create().show();
				unlockShown = true;
			}

		} else
		{
			// Every product except the unlock goes straight to the SIM check and payment.
			payWithSim();
		}

	}

	// 判断SIM卡 开始支付
	final void payWithSim() {
		// 检查SIM卡是否有效
		TelephonyManager tm = (TelephonyManager) this.game
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Only SIM_STATE_READY counts as usable; absent, locked or unknown states all lead to the
		// toast and no pay flow.
		boolean hasSim = tm.getSimState() == TelephonyManager.SIM_STATE_READY;
		if (hasSim) {
			// Start the pay flow
			payApi.startPayFlow(appId);
		} else
			Toast.makeText(this.game, "SIM卡无效,无法购买.", Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void onPayResult(int payResult, String type, int simType) {
		Log.d("notifyResult", "payTypeName=" + type + ",result=" + payResult
				+ ",imsi=" + simType + ",buyName==" + buyType);

		// 计费支付成功处理
		if (payResult == ResultCode.SUCCESS) {
			// The success notice is posted first for every product, before the goods are granted
			// on this thread.
			handler.post(new PurchaseSuccessTask(this)); 
			// Example for "cash": capMoney 5 becomes 25 and the farm cash grows by 10000. That net
			// +20 matches the order text, which grants 40 gold and spends 20 of it on the
			// exchange.
			if (buyType.equals("cash")) {  
				this.game.tntView.gameData.addCash(10000);
				TNTnew.setPayState(3209811);
				this.game.tntView.gameData.refresh();
				this.game.capMoney = this.game.capMoney + 20;
				this.editor.putInt("cash", this.game.tntView.gameData.cash);
				this.editor.putInt("capMoney", this.game.capMoney);
				this.editor.commit();
			} else if (buyType.equals("slow")) { 
				this.game.capMoney = this.game.capMoney + 20;
				this.game.slowCount = (10 + this.game.slowCount);
				handler.post(new SlowSuccessTask(this));  
				this.editor.putInt("slow", this.game.slowCount);
				this.editor.putInt("capMoney", this.game.capMoney);
				this.editor.commit();
			} else if (buyType.equals("bisha")) {
				this.game.capMoney = this.game.capMoney + 20;
				this.game.bishaCount = (3 + this.game.bishaCount);
				handler.post(new BishaSuccessTask(this));  
				this.editor.putInt("bisha", this.game.bishaCount);
				this.editor.putInt("capMoney", this.game.capMoney);
				this.editor.commit();
			} else if (buyType.equals("sory")) {  
				this.game.capMoney = this.game.capMoney + 20;
				this.game.trophyTotal = (60 + this.game.trophyTotal);
				this.editor.putInt("trophyTotal", this.game.trophyTotal);
				this.editor.putInt("capMoney", this.game.capMoney);
				this.editor.commit();
				this.game.messageHandler.sendEmptyMessage(1);
			} else if (buyType.equals("cash1")) {  
				this.game.capMoney = this.game.capMoney + 20;
				// The "1" variants change cash through GameData.instance, not through
				// tntView.gameData, and send message 0 so the game side refreshes.
				GameData.instance.cash = GameData.instance.cash + 10000;
				TNTnew.setPayState(3209811);
				this.editor.putInt("cash", GameData.instance.cash);
				this.editor.putInt("capMoney", this.game.capMoney);
				this.editor.commit();
				this.game.messageHandler.sendEmptyMessage(0);
			} else if (buyType.equals("slow1")) {  
				this.game.capMoney = this.game.capMoney + 20;
				this.game.slowCount = (10 + this.game.slowCount);
				this.editor.putInt("slow", this.game.slowCount);
				this.editor.putInt("capMoney", this.game.capMoney);
				this.editor.commit();
				this.game.messageHandler.sendEmptyMessage(0);
			} else if (buyType.equals("bisha1")) {   
				this.game.capMoney = this.game.capMoney + 20;
				this.game.bishaCount = (3 + this.game.bishaCount);
				this.editor.putInt("bisha", this.game.bishaCount);
				this.editor.putInt("capMoney", this.game.capMoney);
				this.editor.commit();
				this.game.messageHandler.sendEmptyMessage(0);
			} else if (buyType.equals("trophy1")) {  
				this.game.capMoney = this.game.capMoney + 20;
				this.game.trophyTotal = (60 + this.game.trophyTotal);
				this.editor.putInt("trophyTotal", this.game.trophyTotal);
				this.editor.putInt("capMoney", this.game.capMoney);
				this.editor.commit();
				this.game.messageHandler.sendEmptyMessage(0);
			} else if (buyType.equals("game_jh")) {  
				// Unlock: stores the activated flag, sends message 33 to the game, adds 8000 cash
				// and reports the order to the server. The commit only happens after reportOrder
				// returns, so the network call (up to the 5 s timeouts) runs before the unlock is
				// saved.
				this.editor.putInt("isctjh", 1000);
				TNTnew.instance.messageHandler.sendEmptyMessage(33);
				TNTnew.setPayState(3209811);
				GameData.instance.cash = GameData.instance.cash + 8000;
 				reportOrder();
 				this.editor.putInt("cash", GameData.instance.cash);
				this.editor.commit();
			} else if (buyType.equals("fuhuo")) {  
				// Revive clears the escape count and redraws the HUD escape text as "count/max".
				// Nothing is written to the editor for this product.
				this.game.tntView.gameData.escapeCount=0;
				this.game.tntView.gameData.setHudText(6, this.game.tntView.gameData.context.getString(R.string.escapes)+":" + this.game.tntView.gameData.escapeCount+ "/" + this.game.tntView.gameData.escapeMax);
				this.game.tntView.gameData.refresh();  
			} else if (buyType.equals("cash15")) {
				// The gold packs only add to the saved capMoney; game.capMoney itself is not
				// assigned here. Example: capMoney 10 with "cash15" saves 160.
				int newCapMoney = this.game.capMoney + 150;
				this.editor.putInt("capMoney", newCapMoney);
				this.editor.commit();
				this.game.messageHandler.sendEmptyMessage(0);
			} else if (buyType.equals("cash6")) {
				int newCapMoney = this.game.capMoney + 60;
				this.editor.putInt("capMoney", newCapMoney);
				this.editor.commit();
				this.game.messageHandler.sendEmptyMessage(0);
			} else if (buyType.equals("cash4")) {
				int newCapMoney = this.game.capMoney + 40;
				this.editor.putInt("capMoney", newCapMoney);
				this.editor.commit();
				this.game.messageHandler.sendEmptyMessage(0);
			} else if (buyType.equals("cash30")) {
				int newCapMoney = this.game.capMoney + 300;
				this.editor.putInt("capMoney", newCapMoney);
				this.editor.commit();
				this.game.messageHandler.sendEmptyMessage(0);
			}
 			lastPayTime = System.currentTimeMillis();
			 
		} else if (payResult == ResultCode.FAIL) {
			handler.post(new PurchaseFailTask(this));  
			// For fail, cancel and error, item and gold purchases need nothing undone, because
			// nothing was granted before the result.
			if (buyType.equals("cash") || buyType.equals("slow")
					|| buyType.equals("bisha") || buyType.equals("sory")
					|| buyType.equals("cash1") || buyType.equals("slow1")
					|| buyType.equals("bisha1") || buyType.equals("trophy1")
					|| buyType.equals("game_jh")) {
				// 道具购买失败无需处理
			} else if (buyType.equals("fuhuo")) {
				// A revive that fails ends the game and drops the music reference, in the same way
				// as the cancel and error branches below.
				this.game.tntView.gameData.gameOver();
				this.game.music = null;
			} else if (buyType.equals("cash15") || buyType.equals("cash6")
					|| buyType.equals("cash4") || buyType.equals("cash30")) {
			}
		} else if (payResult == ResultCode.CANCEL) {
			handler.post(new PurchaseCancelTask(this));  
			if (buyType.equals("cash") || buyType.equals("slow")
					|| buyType.equals("bisha") || buyType.equals("sory")
					|| buyType.equals("cash1") || buyType.equals("slow1")
					|| buyType.equals("bisha1") || buyType.equals("trophy1")
					|| buyType.equals("game_jh")) {
				// 道具购买取消无需处理
			} else if (buyType.equals("fuhuo")) {
				this.game.tntView.gameData.gameOver();
				this.game.music = null;
			} else if (buyType.equals("cash15") || buyType.equals("cash6")
					|| buyType.equals("cash4") || buyType.equals("cash30")) {
			}
		} else if (payResult == ResultCode.ERROR) {
			handler.post(new PurchaseErrorTask(this));  
			if (buyType.equals("cash") || buyType.equals("slow")
					|| buyType.equals("bisha") || buyType.equals("sory")
					|| buyType.equals("cash1") || buyType.equals("slow1")
					|| buyType.equals("bisha1") || buyType.equals("trophy1")
					|| buyType.equals("game_jh")) {
				// 道具购买出错无需处理
			} else if (buyType.equals("fuhuo")) {
				this.game.tntView.gameData.gameOver();
				this.game.music = null;
			} else if (buyType.equals("cash15") || buyType.equals("cash6")
					|| buyType.equals("cash4") || buyType.equals("cash30")) {
			}
		}
	}

	// 计费开始回调处理
	@Override
	public final void onPayStart(PayOrder order, String payTypeName,
			int simType, String tag) { 
		// The SDK's tag is kept but not read again in this class.
		callbackText = tag;

		// 短信计费
		if (payTypeName.equals(PayManager.SMS_PAY)) {
			// SMS orders are filled in only for SIM types 1 to 3; any other type leaves the order
			// as the SDK supplied it, with no title, price or product id set here.
			if ((simType == 1) || (simType == 2) || (simType == 3)) { 
				// 支付按钮文字
				order.payLabel =payButtonText;
				// 计费成功消息
				successMessage = "购买成功";
				order.successText =successMessage;
				// 计费失败消息
				order.failText =failMessage;

				// 计费取消消息
				order.cancelText =cancelMessage;
				
			// Each plain key and its "1" twin get the same title, description and price; the
			// description embeds the current capMoney at the moment the order starts.
			if (buyType.equals("cash")) {
					order.title = "1万农场币";
					order.description = "农场币:使您畅所购买各种武器.该道具需要使用游戏内的金币兑换,您现在拥有金币["
							+ this.game.capMoney
							+ "]枚,无法兑换[农场币]道具.您可继续游戏通过打怪获取,或点击“购买”即可获得40金币,并20金币兑换1万农场币,资费:4元/次,通过手机直接支付,是否购买?";
					order.price =4;
				} else if (buyType.equals("slow")) { 
					order.title = "购买时光之轮";
					order.description = "时光之轮:召唤古老的咒语,使害虫们减速,该道具需要使用游戏内的金币兑换,您现在拥有金币["
							+ this.game.capMoney
							+ "]枚,无法兑换[时光之轮]道具.点击确定即可获得40金币,并20金币兑换10个该道具.资费:4元/次,通过手机直接支付,是否购买?";
					order.price =4;
				} else if (buyType.equals("bisha")) {
					order.title = "购买闪电风暴";
					order.description = "闪电风暴:召唤起威力巨大的闪电风暴,袭击农场内所有的害虫.该道具需要使用游戏内的金币兑换,您现在拥有金币["
							+ this.game.capMoney
							+ "]枚,无法兑换[闪电风暴]道具.点击购买即可获得40金币,并20金币兑换3个该道具.资费:4元/次,通过手机直接支付,是否购买?";
					order.price =4;
				} else if (buyType.equals("sory")) {
					order.title = "购买功勋";
					order.description = "功勋:您将用它把您的炮台强化得更加威猛.该道具需要使用游戏内的金币兑换,您现在拥有金币["
							+ this.game.capMoney
							+ "]枚,无法兑换[功勋]道具.点击购买即可获得40金币,并20金币兑换60点功勋.资费:4元/次,通过手机直接支付,是否购买?";
					order.price =4;
				} else if (buyType.equals("cash1")) {
					order.title = "1万农场币";
					order.description = "农场币:使您畅所购买各种武器.该道具需要使用游戏内的金币兑换,您现在拥有金币["
							+ this.game.capMoney
							+ "]枚,无法兑换[农场币]道具.您可继续游戏通过打怪获取,或点击“购买”即可获得40金币,并20金币兑换1万农场币,资费:4元/次,通过手机直接支付,是否购买?";
					order.price =4;
				} else if (buyType.equals("slow1")) { 
					order.title = "购买时光之轮";
					order.description = "时光之轮:召唤古老的咒语,使害虫们减速,该道具需要使用游戏内的金币兑换,您现在拥有金币["
							+ this.game.capMoney
							+ "]枚,无法兑换[时光之轮]道具.点击确定即可获得40金币,并20金币兑换10个该道具.资费:4元/次,通过手机直接支付,是否购买?";
					order.price =4;
				} else if (buyType.equals("bisha1")) {
					order.title = "购买闪电风暴";
					order.description = "闪电风暴:召唤起威力巨大的闪电风暴,袭击农场内所有的害虫.该道具需要使用游戏内的金币兑换,您现在拥有金币["
							+ this.game.capMoney
							+ "]枚,无法兑换[闪电风暴]道具.点击购买即可获得40金币,并20金币兑换3个该道具.资费:4元/次,通过手机直接支付,是否购买?";
					order.price =4;
				} else if (buyType.equals("trophy1")) {
					order.title = "购买功勋";
					order.description = "功勋:您将用它把您的炮台强化得更加威猛.该道具需要使用游戏内的金币兑换,您现在拥有金币["
							+ this.game.capMoney
							+ "]枚,无法兑换[功勋]道具.点击购买即可获得40金币,并20金币兑换60点功勋.资费:4元/次,通过手机直接支付,是否购买?";
					order.price =4;
				} else if (buyType.equals("game_jh")) {					
					order.title = "关卡激活";
					order.description = "恭喜您成功升级,请进行全部关卡解锁,一次解锁可开通所有关卡,资费:6元/次,通过手机直接支付,现在解锁还可额外赠送8000农场币,是否解锁?感谢支持正版!有您的支持我们将开发更优秀的游戏!" ;
					successMessage = "恭喜您!您已成功解锁全部关卡,您可畅玩所有关卡了,另赠送8000金币已到帐,感觉您的支持!祝您玩的开心!" ;
					order.successText =successMessage;
					order.price =6;
				} else if (buyType.equals("fuhuo")) {

					order.title = "死亡复活";
					order.description = "您的农场被虫虫完全入侵,您可以召唤自然之力秒杀全部的入侵者(10个),资费:2元/次.通过手机直接支付,是否购买?";
					order.price =2;
				} else if (buyType.equals("cash15")) {
					order.title = "购买150金币";
					order.description = "金币:使用金币可以兑换游戏内的任何一种道具,点击购买即可获得150金币,资费:15元/次.通过手机直接支付,是否购买?";
					order.price =15;
				} else if (buyType.equals("cash6")) {
					order.title = "购买60金币";
					order.description = "金币:使用金币可以兑换游戏内的任何一种道具,点击购买即可获得60金币,资费:6元/次.通过手机直接支付,是否购买?";
					order.price =6;
				} else if (buyType.equals("cash4")) {
					order.title = "购买40金币";
					order.description = "金币:使用金币可以兑换游戏内的任何一种道具,点击购买即可获得40金币,资费:4元/次.通过手机直接支付,是否购买?";
					order.price = 4;
				} else if (buyType.equals("cash30")) {
					order.title = "购买300金币";
					order.description = "金币:使用金币可以兑换游戏内的任何一种道具,点击购买即可获得300金币,资费:30元/次.通过手机直接支付,是否购买?";
					order.price =30;
				} 
				// With an unknown buyType no branch runs, so productName copies whatever title the
				// order already had; productId is always the raw buyType key.
				order.productName = order.title;
				order.productId = buyType;
			}
		}// 非SMS支付（即手机支付和支付宝支付）
		else if (payTypeName.equals(PayManager.UNION_PAY)
				|| payTypeName.equals(PayManager.ALI_PAY)) {
			// 支付按钮文字
			order.payLabel =payButtonText;
 
			// 计费成功消息
			successMessage = "购买成功";
			order.successText =successMessage;
			// 计费失败消息
			order.failText =failMessage;

			// 计费取消消息
			order.cancelText =cancelMessage;
				if (buyType.equals("cash")
						|| buyType.equals("cash1")) {
					order.title = "1万农场币";
					order.description = "农场币:使您畅所购买各种武器.该道具需要使用游戏内的金币兑换,您现在拥有金币["
							+ this.game.capMoney
							+ "]枚,无法兑换[农场币]道具.您可继续游戏通过打怪获取,或点击“购买”即可获得40金币,并20金币兑换1万农场币,资费:4元/次,是否购买?";
					order.price =4;
				} else if (buyType.equals("slow")
						|| buyType.equals("slow1")) { 
					order.title = "购买时光之轮";
					order.description = "时光之轮:召唤古老的咒语,使害虫们减速,该道具需要使用游戏内的金币兑换,您现在拥有金币["
							+ this.game.capMoney
							+ "]枚,无法兑换[时光之轮]道具.点击确定即可获得40金币,并20金币兑换10个该道具.资费:4元/次,是否购买?";
					order.price =4;
				} else if (buyType.equals("bisha")
						|| buyType.equals("bisha1")) {
					order.title = "购买闪电风暴";
					order.description = "闪电风暴:召唤起威力巨大的闪电风暴,袭击农场内所有的害虫.该道具需要使用游戏内的金币兑换,您现在拥有金币["
							+ this.game.capMoney
							+ "]枚,无法兑换[闪电风暴]道具.点击购买即可获得40金币,并20金币兑换3个该道具.资费:4元/次,是否购买?";
					order.price =4;
				} else if (buyType.equals("sory")
						|| buyType.equals("trophy1")) {
					order.title = "购买功勋";
					order.description = "功勋:您将用它把您的炮台强化得更加威猛.该道具需要使用游戏内的金币兑换,您现在拥有金币["
							+ this.game.capMoney
							+ "]枚,无法兑换[功勋]道具.点击购买即可获得40金币,并20金币兑换60点功勋.资费:4元/次,是否购买?";
					order.price =4;
				} else if (buyType.equals("game_jh")) {  
					order.title = "关卡激活";
					order.description = "恭喜您成功升级,请进行全部关卡解锁,一次解锁可开通所有关卡,资费:6元/次,现在解锁还可额外赠送8000农场币,是否解锁?感谢支持正版!有您的支持我们将开发更优秀的游戏!" ;
					successMessage = "恭喜您!您已成功解锁全部关卡,您可畅玩所有关卡了,另赠送8000金币已到帐,感觉您的支持!祝您玩的开心!" ;
					order.successText =successMessage;
					order.price =6;
				} else if (buyType.equals("fuhuo")) {
					order.title = "死亡复活";
					order.description = "您的农场被虫虫完全入侵,您可以召唤自然之力秒杀全部的入侵者(10个),资费:2元/次,是否购买?";
					order.price =2;
				} else if (buyType.equals("cash15")) {
					order.title = "购买150金币";
					order.description = "金币:使用金币可以兑换游戏内的任何一种道具,点击购买即可获得150金币,资费:15元/次,是否购买?";
					order.price =15;
				} else if (buyType.equals("cash6")) {
					order.title = "购买60金币";
					order.description = "金币:使用金币可以兑换游戏内的任何一种道具,点击购买即可获得60金币,资费:6元/次,是否购买?";
					order.price =6;
				} else if (buyType.equals("cash4")) {
					order.title = "购买40金币";
					order.description = "金币:使用金币可以兑换游戏内的任何一种道具,点击购买即可获得40金币,资费:4元/次,是否购买?";
					order.price = 4;
				} else if (buyType.equals("cash30")) {
					order.title = "购买300金币";
					order.description = "金币:使用金币可以兑换游戏内的任何一种道具,点击购买即可获得300金币,资费:30元/次,是否购买?";
					order.price =30;
				}
				order.productName = order.title; 
				order.productId = buyType; 
		}
	}

	// 调用兑换对话框
	public final void showExchangeDialog(String buyType) {
		if (System.currentTimeMillis() - this.lastClickTime < 1500)
			return;
		this.lastClickTime = System.currentTimeMillis();
		String message = null;
		String title = null;
		String positiveText = null;
		String negativeText = null;
		// Only the four item pairs set text. Any other key leaves title, message and button labels
		// null.
		if ((buyType.equals("cash")) || (buyType.equals("cash1"))) {
			title = "金币兑换农场币";
			message = "您现有金币["
					+ this.game.capMoney
					+ "]枚,是否立即兑换1万农场币."
					+ "农场币:"
					+ "您可以购买和升级游戏内的各种武器."
					+ "20金币兑换1万农场币,是否兑换?";
			positiveText = "兑换";
			negativeText = "取消";
		} else if ((buyType.equals("slow")) || (buyType.equals("slow1"))) {
			title = "金币兑换时光之轮";
			message = "您现有金币["
					+ this.game.capMoney
					+ "]枚,是否立即兑换10个时时光之轮道具."
					+ "时光之轮:"
					+ "召唤古老的咒语,使害虫们减速."
					+ "20金币兑换10个,是否兑换?";
			positiveText = "兑换";
			negativeText = "取消";
		} else if ((buyType.equals("bisha")) || (buyType.equals("bisha1"))) {
			title = "金币兑换闪电风暴";
			message = "您现有金币["
					+ this.game.capMoney
					+ "]枚,是否立即兑换3个闪电风暴道具."
					+ "闪电风暴:"
					+ "召唤起威力巨大的闪电风暴,袭击农场内所有的害虫."
					+ "20金币兑换3个,是否兑换?";
			positiveText = "兑换";
			negativeText = "取消";
		} else if ((buyType.equals("sory")) || (buyType.equals("trophy1"))) {
			title = "金币兑换功勋";
			message = "您现有金币["
					+ this.game.capMoney
					+ "]枚,是否立即兑换60点功勋."
					+ "功勋:"
					+ "您将用它把您的炮台强化得更加威猛."
					+ "20金币兑换60点,是否兑换?";
			positiveText = "兑换";
			negativeText = "取消";
		}

		TextView textView = new TextView(game);
		// The message is passed through Html.fromHtml, so any markup in it would be rendered, not
		// shown as text.
		textView.setText(Html.fromHtml(message));
		AlertDialog.Builder builder = new AlertDialog.Builder(game);
		builder.setTitle(title);
		builder.setView(textView);
		builder.setPositiveButton(positiveText,
				new ExchangePositiveListener(this, buyType));
		builder.setNegativeButton(negativeText,
				new ExchangeNegativeListener(this, buyType));
		builder.setOnKeyListener(new ExchangeKeyListener(this));
		// Not cancelable, and an own key listener, so the dialog closes only by its buttons or by
		// what that listener does.
		builder.setCancelable(false).create().show();
	}

	// 开始支付
	public final void pay(String buyType,SharedPreferences.Editor editor) { 
		this.editor=editor;
 		Log.v("", "i." + appId);
 	 	// 移动
 		if( ChannelInfo.getChannel(game) == 1){
        		try
        		{
        			if(payApi.smsPayOrder != null){
            			for(int i = 0; i < payApi.smsPayOrder.length; i++){
            				if(payApi.smsPayOrder[i].equals("mm")){ 
            			    	if (buyType.equals("shopPay"))
            						com.jallatro.pay3.PayManager.instance.showCoinPicker(buyType,editor);
            					else
            						com.jallatro.pay3.PayManager.instance.showPurchaseDialog(buyType,editor);
            			        return;
            				}
            				else if(payApi.smsPayOrder[i].equals(PayManager.ALI_PAY)){ 
            					// Alipay is forced as the current type, and every key except the
            					// unlock becomes the 40-gold pack "cash4", whatever was asked for.
            					payApi.currentPayType = PayManager.ALI_PAY;
            					if (buyType.equals("game_jh")) 
        				    	{
            						beginPurchase(buyType,editor);
            					}
            					else
            					{	 
            						beginPurchase("cash4",editor);
            					}
            			        return;
            				}
            			}
            		}
            		else
            		{
    		    		// A null preference list goes to the same dialog manager as the "mm"
    		    		// entry.
    		    		if (buyType.equals("shopPay"))    			    	 
    	    					com.jallatro.pay3.PayManager.instance.showCoinPicker(buyType,editor);
    	    				else
    	    					com.jallatro.pay3.PayManager.instance.showPurchaseDialog(buyType,editor);
            		} 
        		}
        		catch(Exception e){
        			// Any exception in channel 1 is only printed, so the user sees no feedback and
        			// nothing is bought.
        			e.printStackTrace();
        		}
        	}
        	// 联通
        	else if( ChannelInfo.getChannel(game) == 2)
        	{
        		// channelUnicom is a public static field compared against its own starting text,
        		// so this branch runs unless other code reassigns it; the else branch uses the
        		// internal flow.
        		if(channelUnicom.equals("unicomwosdk"))
        		{
		    		if (buyType.equals("shopPay"))    			    	 
	    					com.jallatro.billing.dialog.PaymentManager.instance.showCoinChoice(editor);
	    			else
	    					com.jallatro.billing.dialog.PaymentManager.instance.showPurchaseDialog(buyType,editor);
        		}
        		else
        		{
        			if (buyType.equals("shopPay"))
					{
    					beginPurchase("cash4",editor);
					}
					else
					{
						beginPurchase(buyType,editor);
					}
        		}
        	}
        	// 电信
        	else if( ChannelInfo.getChannel(game) == 3)
        	{
        		// Channel 3 checks the two managers in order: channelI189 first, then
        		// channelCtstore, and only if both fields were changed does it fall back to the
        		// internal flow.
        		if(channelI189.equals("i189sdkn"))
        		{
		    		if (buyType.equals("shopPay"))    			    	 
	    					com.jallatro.pay2.PayManager.instance.showCoinChoice(editor);
	    			else
	    					com.jallatro.pay2.PayManager.instance.showPurchaseDialog(buyType,editor);
        		}
        		else if(channelCtstore.equals("ctstoresdk")) {        		  
        			    if (buyType.equals("shopPay"))    			    	 
	    					PurchaseManager.instance.showCoinDialog(editor);
	    				else
	    					PurchaseManager.instance.selectProduct(buyType,editor);
        		 
        		}
        		else
        		{
        			if (buyType.equals("shopPay"))
					{
    					beginPurchase("cash4",editor);
					}
					else
					{
						beginPurchase(buyType,editor);
					}
        		}
        	}
        	else {
    			// No known channel: a pending revive can't be paid for, so the game ends at once
    			// before the failure toast.
    			if(buyType.equals("fuhuo"))
    			{
    				game.tntView.gameData.gameOver();
    				game.music = null;
    			}
    			Toast.makeText(game, "支付失败,SIM卡无效.",Toast.LENGTH_SHORT).show();
        	} 
	}
	
	/**
	 * Sends a GET to payUrl carrying LogActivity's app id (not this class's appId), the device
	 * IMEI, the subscriber IMSI and a fixed game name. Connect and read each time out after 5000
	 * ms. The response is ignored and errors are only printed, so the caller goes on either way.
	 * It runs on the thread that delivered the pay result.
	 */
	public final void reportOrder(){
	    HttpClient httpClient = new DefaultHttpClient();
	    httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000); 
	    httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
	    TelephonyManager tm = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
	    HttpGet httpget = new HttpGet(payUrl+"?appid="+LogActivity.appId+"&imei="+tm.getDeviceId()+"&imsi="+tm.getSubscriberId()+"&gamename=farmtd2");   
	    try {
	        httpClient.execute(httpget);
	    } catch (ClientProtocolException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	}
	/**
	 * Base address for reportOrder; the query string is appended to it there.
	 */
	String payUrl="http://pay.gamevendor.example/androidpay/addPayjh.jsp"; 
}
