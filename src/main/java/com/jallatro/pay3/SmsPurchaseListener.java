/*
 * Receives callbacks from the SMS purchase SDK and turns each billing result into game rewards,
 * statistics and a server report. onBillingFinish first maps PayManager.instance.productKey to a
 * price and billing code. It then branches on the status code: 1001 grants the product, saves the
 * changed values through PayManager's editor and reports success, while 1201 and every other code
 * log a failure statistic and report failure with the SDK's reason text. The listener works
 * directly on the shared singletons TNTnew.instance and PayManager.instance and on the static
 * GameData.cash, so these must exist before the SDK calls back. Count labels are refreshed by
 * posting the updater runnables to handler.
 */
package com.jallatro.pay3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.brivira.android.farmTD2.game.R;
import com.brivira.android.farmTD2.game.TNTnew;
import com.brivira.android.farmTD2.game.GameData;
import com.jallatro.sdk.PaySdk;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

public final class SmsPurchaseListener implements OnSMSPurchaseListener {
	private final String tag = "IAPListener";
	/**
	 * Used in every billing branch to reach the telephony service that supplies the subscriber or
	 * device ID for the server report.
	 */
	private Activity activity;
	/**
	 * Target of the INIT_FINISH message built in onInitFinish.
	 */
	private GameHandler gameHandler;
	
	//计费代码
	public String billingCode;
	/**
	 * Both this field and billingCode are set from productKey at the start of each onBillingFinish
	 * and then passed to sendPayCallback. A key with no match leaves the values from the previous
	 * call, or null if no key has matched yet.
	 */
	public String price;
	
	/**
	 * The context must be an Activity, because it is cast without a check and any other Context
	 * throws ClassCastException here.
	 */
	public SmsPurchaseListener(Context context, GameHandler gameHandler) {
		this.activity = (Activity) context;
		this.gameHandler = gameHandler;
	}

	/**
	 * 初始化后回调函数
	 * 
	 * @param statusCode
	 */
	@Override
	public final void onInitFinish(int statusCode) {
		Log.d(tag, "Init finish, status code = " + statusCode);
		// Turns the numeric status into readable text with SMSPurchase.getReason and passes it as
		// msg.obj, so the text is handled on whatever thread gameHandler runs on.
		String message = "初始化结果：" + SMSPurchase.getReason(statusCode);
		Message msg = gameHandler.obtainMessage(GameHandler.INIT_FINISH);
		msg.obj = message;
		msg.sendToTarget();
	}

	/**
	 * 订购完成后回调函数
	 * 
	 * @param statusCode
	 * @param message
	 *            消息
	 */
	@Override
	public final void onBillingFinish(int statusCode, HashMap message) {
		//先假设它是成功的，不成功的话，下面会再改为失败
		String result = "订购结果：订购成功";
		Message msg = gameHandler.obtainMessage(GameHandler.BILLING_FINISH);
		
		//根据企业自定义的product key值获取对应的计费代码
		if (PayManager.instance.productKey.equals("cash")) {
			price="4";
			billingCode = "YOUR_PAYCODE_03";
		} else if (PayManager.instance.productKey.equals("slow")) {
			price="4";
			billingCode = "YOUR_PAYCODE_03";
		} else if (PayManager.instance.productKey.equals("bisha")) {
			price="4";
			billingCode = "YOUR_PAYCODE_03";
		} else if (PayManager.instance.productKey.equals("sory")) {
			price="4";
			billingCode = "YOUR_PAYCODE_03";
		} else if (PayManager.instance.productKey.equals("cash1")) {
			price="4";
			billingCode = "YOUR_PAYCODE_03";
		} else if (PayManager.instance.productKey.equals("slow1")) {
			price="4";
			billingCode = "YOUR_PAYCODE_03";
		} else if (PayManager.instance.productKey.equals("bisha1")) {
			price="4";
			billingCode = "YOUR_PAYCODE_03";
		} else if (PayManager.instance.productKey.equals("trophy1")) {
			price="4";
			billingCode = "YOUR_PAYCODE_03";
		} else if (PayManager.instance.productKey.equals("game_jh")) {
			price="6";
			billingCode = "YOUR_PAYCODE_01";
		} else if (PayManager.instance.productKey.equals("fuhuo")) {
			price="2";
			billingCode = "YOUR_PAYCODE_02";
		} else if (PayManager.instance.productKey.equals("cash15")) {
			price="15";
			billingCode = "YOUR_PAYCODE_05";
		} else if (PayManager.instance.productKey.equals("cash6")) {
			price="6";
			billingCode = "YOUR_PAYCODE_04";
		} else if (PayManager.instance.productKey.equals("cash4")) {
			price="4";
			billingCode = "YOUR_PAYCODE_03";
		} else if (PayManager.instance.productKey.equals("cash30")) {
			price="30";
			billingCode = "YOUR_PAYCODE_06";
		}
		
		//如果订购是成功的
		if (statusCode == 1001) {
			// Rewards are granted before the server report. The try block covers only the grants,
			// so an exception in one of them is printed and the success report below still goes
			// out.
			try {
				if(PayManager.instance.productKey.equals("cash")){
					PaySdk.sendStat("paycash", "paycash", "4");//统计

					// The gameData instance is credited with 10000 and refreshed before its cash
					// is saved. capMoney grows by 4*5 = 20, so 100 becomes 120. Both values are
					// committed before setPayState runs.
					TNTnew.instance.tntView.gameData.addCash(10000);
					TNTnew.instance.tntView.gameData.refresh();
					TNTnew.instance.capMoney = TNTnew.instance.capMoney + 4*5;
					PayManager.instance.editor.putInt("cash", TNTnew.instance.tntView.gameData.cash);
					PayManager.instance.editor.putInt("capMoney",TNTnew.instance.capMoney);
					PayManager.instance.editor.commit();

					TNTnew.setPayState(32098);
				} else if (PayManager.instance.productKey.equals("slow")) {
					PaySdk.sendStat("paycash", "paycash", "4");//统计

					TNTnew.instance.capMoney = TNTnew.instance.capMoney + 4*5;
					TNTnew.instance.slowCount += 10;
					// The label update is posted to handler instead of being set here, so
					// SlowCountUpdater runs on handler's thread and reads slowCount when it runs,
					// after the +10 above.
					handler.post(new SlowCountUpdater(this));
					PayManager.instance.editor.putInt("slow", TNTnew.instance.slowCount);
					PayManager.instance.editor.putInt("capMoney", TNTnew.instance.capMoney);
					PayManager.instance.editor.commit();
				} else if (PayManager.instance.productKey.equals("bisha")) {
					PaySdk.sendStat("paycash", "paycash", "4");//统计

					TNTnew.instance.capMoney = TNTnew.instance.capMoney + 4*5;
					TNTnew.instance.bishaCount += 3;
					// Same pattern as slow, with a grant of 3: a bishaCount of 2 becomes 5 before
					// BishaCountUpdater shows it.
					handler.post(new BishaCountUpdater(this));
					PayManager.instance.editor.putInt("bisha", TNTnew.instance.bishaCount);
					PayManager.instance.editor.putInt("capMoney", TNTnew.instance.capMoney);
					PayManager.instance.editor.commit();
				} else if (PayManager.instance.productKey.equals("sory")) {
					PaySdk.sendStat("paycash", "paycash", "4");//统计

					TNTnew.instance.capMoney = TNTnew.instance.capMoney + 4*5;
					TNTnew.instance.trophyTotal += 60;
					PayManager.instance.editor.putInt("trophyTotal", TNTnew.instance.trophyTotal);
					PayManager.instance.editor.putInt("capMoney", TNTnew.instance.capMoney);
					PayManager.instance.editor.commit();
					// trophyTotal grows by 60. Only this key signals messageHandler with 1 after
					// committing; the other count and cash keys use 0 or post a runnable.
					TNTnew.instance.messageHandler.sendEmptyMessage(1);
				} else if (PayManager.instance.productKey.equals("cash1")) {
					PaySdk.sendStat("paycash", "paycash", "4");//统计

					TNTnew.instance.capMoney = TNTnew.instance.capMoney + 4*5;
					// Credits the static GameData.cash, not the gameData instance used by the cash
					// key. The screen update is left to messageHandler message 0.
					GameData.cash += 10000;
					PayManager.instance.editor.putInt("cash", GameData.cash);
					PayManager.instance.editor.putInt("capMoney",TNTnew.instance.capMoney);
					PayManager.instance.editor.commit();
					TNTnew.instance.messageHandler.sendEmptyMessage(0);
					TNTnew.setPayState(32098);
				} else if (PayManager.instance.productKey.equals("slow1")) {
					PaySdk.sendStat("paycash", "paycash", "4");//统计

					// Gives the same grant as slow, but leaves the label to messageHandler message
					// 0 instead of SlowCountUpdater.
					TNTnew.instance.capMoney = TNTnew.instance.capMoney + 4*5;
					TNTnew.instance.slowCount += 10;
					PayManager.instance.editor.putInt("slow", TNTnew.instance.slowCount);
					PayManager.instance.editor.putInt("capMoney", TNTnew.instance.capMoney);
					PayManager.instance.editor.commit();
					TNTnew.instance.messageHandler.sendEmptyMessage(0);
				} else if (PayManager.instance.productKey.equals("bisha1")) {
					PaySdk.sendStat("paycash", "paycash", "4");//统计

					TNTnew.instance.capMoney = TNTnew.instance.capMoney + 4*5;
					TNTnew.instance.bishaCount += 3;
					PayManager.instance.editor.putInt("bisha", TNTnew.instance.bishaCount);
					PayManager.instance.editor.putInt("capMoney", TNTnew.instance.capMoney);
					PayManager.instance.editor.commit();
					TNTnew.instance.messageHandler.sendEmptyMessage(0);
				} else if (PayManager.instance.productKey.equals("trophy1")) {
					PaySdk.sendStat("paycash", "paycash", "4");//统计

					TNTnew.instance.capMoney = TNTnew.instance.capMoney + 4*5;
					TNTnew.instance.trophyTotal += 60;
					PayManager.instance.editor.putInt("trophyTotal", TNTnew.instance.trophyTotal);
					PayManager.instance.editor.putInt("capMoney", TNTnew.instance.capMoney);
					PayManager.instance.editor.commit();
					TNTnew.instance.messageHandler.sendEmptyMessage(0);
				}  else if(PayManager.instance.productKey.equals("game_jh")) {
					PaySdk.sendStat("pay_jh", "pay_jh", "6");//统计

					// Stores isctjh as 1000 and adds 8000 to the static GameData.cash in the same
					// commit. capMoney is not changed for this key.
					TNTnew.setPayState(3209811);
					
					TNTnew.instance.messageHandler.sendEmptyMessage(33);
					PayManager.instance.editor.putInt("isctjh",1000);
					GameData.cash += 8000;
					PayManager.instance.editor.putInt("cash",GameData.cash);
					PayManager.instance.editor.commit();
				} else if(PayManager.instance.productKey.equals("fuhuo")) {
					//初始化复活次数
					TNTnew.instance.tntView.gameData.escapeCount = 0;
					// After escapeCount is reset to 0, HUD slot 6 is rebuilt as the escapes
					// string, a colon and count over max; with an escapeMax of 3 it ends in
					// ":0/3". Nothing is saved to preferences for this key.
					TNTnew.instance.tntView.gameData.setHudText(6, TNTnew.instance.tntView.gameData.context.getString(R.string.escapes) + ":" + TNTnew.instance.tntView.gameData.escapeCount + "/" + TNTnew.instance.tntView.gameData.escapeMax);
					TNTnew.instance.tntView.gameData.refresh();
					PaySdk.sendStat("pay_fh", "pay_fh", "2");//统计

				} else if(PayManager.instance.productKey.equals("cash15")) {
					// Only the stored capMoney is raised, by 15*10 = 150, while
					// TNTnew.instance.capMoney keeps its old value in this call. cash6, cash4 and
					// cash30 follow the same pattern at ten per price unit, where the four-unit
					// items above add five per unit.
					PayManager.instance.editor.putInt("capMoney", TNTnew.instance.capMoney + 15*10);
					PayManager.instance.editor.commit();
					TNTnew.instance.messageHandler.sendEmptyMessage(0);
					PaySdk.sendStat("paycash", "paycash", "15");//统计

				} else if(PayManager.instance.productKey.equals("cash6")) {
					PayManager.instance.editor.putInt("capMoney", TNTnew.instance.capMoney + 6*10);
					PayManager.instance.editor.commit();
					TNTnew.instance.messageHandler.sendEmptyMessage(0);
					PaySdk.sendStat("paycash", "paycash", "6");//统计

				} else if(PayManager.instance.productKey.equals("cash4")) {
					PayManager.instance.editor.putInt("capMoney", TNTnew.instance.capMoney + 4*10);
					PayManager.instance.editor.commit();
					TNTnew.instance.messageHandler.sendEmptyMessage(0);
					PaySdk.sendStat("paycash", "paycash", "5");//统计

				} else if(PayManager.instance.productKey.equals("cash30")) {
					PayManager.instance.editor.putInt("capMoney", TNTnew.instance.capMoney + 30*10);
					PayManager.instance.editor.commit();
					PaySdk.sendStat("paycash", "paycash", "30");//统计
					TNTnew.instance.messageHandler.sendEmptyMessage(0);
				} 
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
			// message may be null. Its values are cast to String, and each one is appended only
			// when present and not blank, giving the success text followed by
			// ",Paycode:X,tradeid:Y".
			if (message != null) {
				String paycode = (String) message.get("Paycode");
				if (paycode != null && paycode.trim().length() != 0) {
					result += ",Paycode:" + paycode;
				}
				
				String tradeID = (String) message.get("TradeID");
				if (tradeID != null && tradeID.trim().length() != 0) {
					result += ",tradeid:" + tradeID;
				}
			}
			
			//向服务器发送数据
			TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			String subscriberId = telephonyManager.getSubscriberId();
			// When the subscriber ID is null or empty, the device ID is sent instead. Status 0
			// with an empty reason marks success, and the current time in milliseconds is sent as
			// a decimal string.
			PayManager.instance.sendPayCallback(System.currentTimeMillis()+"", billingCode, 0, price, subscriberId == null || subscriberId.equals("") ? telephonyManager.getDeviceId() : subscriberId,"");
		} 
		else if (statusCode == 1201){
			// For status 1201 each key logs a statistic made of its price followed by 1: 41 for
			// four-unit items, 61 for cash6 and game_jh, 21 for fuhuo, 151 for cash15 and 301 for
			// cash30.
			if (PayManager.instance.productKey.equals("cash")) {
				PaySdk.sendStat("paycash", "paycash", "41");//统计
			} else if (PayManager.instance.productKey.equals("slow")) {
				PaySdk.sendStat("paycash", "paycash", "41");//统计
			} else if (PayManager.instance.productKey.equals("bisha")) {
				PaySdk.sendStat("paycash", "paycash", "41");//统计
			} else if (PayManager.instance.productKey.equals("sory")) {
				PaySdk.sendStat("paycash", "paycash", "41");//统计
			} else if (PayManager.instance.productKey.equals("cash1")) {
				PaySdk.sendStat("paycash", "paycash", "41");//统计
			} else if (PayManager.instance.productKey.equals("slow1")) {
				PaySdk.sendStat("paycash", "paycash", "41");//统计
			} else if (PayManager.instance.productKey.equals("bisha1")) {
				PaySdk.sendStat("paycash", "paycash", "41");//统计
			} else if (PayManager.instance.productKey.equals("trophy1")) {
				PaySdk.sendStat("paycash", "paycash", "41");//统计
			} else if (PayManager.instance.productKey.equals("game_jh")) {
				// Clears music, finishes the activity and exits the process. Nothing after this
				// point in the call runs, so no server report is sent for this key.
				TNTnew.instance.music = null;
				
				PaySdk.sendStat("pay_jh", "pay_jh", "61");//统计

				TNTnew.instance.finish();
				System.exit(0);
			} else if (PayManager.instance.productKey.equals("fuhuo")) {
				// fuhuo ends the current game through gameOver instead of resetting the escape
				// count.
				TNTnew.instance.tntView.gameData.gameOver();
				TNTnew.instance.music = null;

				PaySdk.sendStat("pay_fh", "pay_fh", "21");//统计
			} else if (PayManager.instance.productKey.equals("cash15")) {
				PaySdk.sendStat("paycash", "paycash", "151");//统计

			} else if (PayManager.instance.productKey.equals("cash6")) {
				PaySdk.sendStat("paycash", "paycash", "61");//统计

			} else if (PayManager.instance.productKey.equals("cash4")) {
				PaySdk.sendStat("paycash", "paycash", "41");//统计

			} else if (PayManager.instance.productKey.equals("cash30")) {
				PaySdk.sendStat("paycash", "paycash", "301");//统计

			}
			try
			{
				// getReason is wrapped here so that an exception while building the text keeps the
				// earlier result string.
				result = "订购结果：" + SMSPurchase.getReason(statusCode);
			}
			catch(Exception ex){
			}
			
			//向服务器发送数据
			TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			String subscriberId = telephonyManager.getSubscriberId();
			// Reports status -1 with the SDK reason, which keeps 1201 apart from the -2 used for
			// every other non-success code.
			PayManager.instance.sendPayCallback(System.currentTimeMillis()+"", billingCode, -1, price, subscriberId == null || subscriberId.equals("") ? telephonyManager.getDeviceId() : subscriberId,SMSPurchase.getReason(statusCode));
		} 
		else {
			// Same key mapping as the 1201 branch, with the price followed by 2: 42, 62, 22, 152
			// or 302.
			if (PayManager.instance.productKey.equals("cash")) {
				PaySdk.sendStat("paycash", "paycash", "42");//统计
			} else if (PayManager.instance.productKey.equals("slow")) {
				PaySdk.sendStat("paycash", "paycash", "42");//统计
			} else if (PayManager.instance.productKey.equals("bisha")) {
				PaySdk.sendStat("paycash", "paycash", "42");//统计
			} else if (PayManager.instance.productKey.equals("sory")) {
				PaySdk.sendStat("paycash", "paycash", "42");//统计
			} else if (PayManager.instance.productKey.equals("cash1")) {
				PaySdk.sendStat("paycash", "paycash", "42");//统计
			} else if (PayManager.instance.productKey.equals("slow1")) {
				PaySdk.sendStat("paycash", "paycash", "42");//统计
			} else if (PayManager.instance.productKey.equals("bisha1")) {
				PaySdk.sendStat("paycash", "paycash", "42");//统计
			} else if (PayManager.instance.productKey.equals("trophy1")) {
				PaySdk.sendStat("paycash", "paycash", "42");//统计
			} else if (PayManager.instance.productKey.equals("game_jh")) {
				// As in the 1201 branch, the process exits here, before the -2 report below.
				TNTnew.instance.music = null;
				
				PaySdk.sendStat("pay_jh", "pay_jh", "62");//统计
				
				//退出
				TNTnew.instance.finish();
				System.exit(0);
			} else if (PayManager.instance.productKey.equals("fuhuo")) {
				TNTnew.instance.tntView.gameData.gameOver();
				TNTnew.instance.music = null;

				PaySdk.sendStat("pay_fh", "pay_fh", "22");//统计
			} else if (PayManager.instance.productKey.equals("cash15")) {
				PaySdk.sendStat("paycash", "paycash", "152");//统计

			} else if (PayManager.instance.productKey.equals("cash6")) {
				PaySdk.sendStat("paycash", "paycash", "62");//统计

			} else if (PayManager.instance.productKey.equals("cash4")) {
				PaySdk.sendStat("paycash", "paycash", "42");//统计

			} else if (PayManager.instance.productKey.equals("cash30")) {
				PaySdk.sendStat("paycash", "paycash", "302");//统计

			}
			
			//向服务器发送数据
			TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			String subscriberId = telephonyManager.getSubscriberId();
			// Sends status -2 with the reason text. Here result is set only after the report,
			// while the 1201 branch sets it before.
			PayManager.instance.sendPayCallback(System.currentTimeMillis()+"", billingCode, -2, price, subscriberId == null || subscriberId.equals("") ? telephonyManager.getDeviceId() : subscriberId,SMSPurchase.getReason(statusCode));
			
			result = "订购结果：" + SMSPurchase.getReason(statusCode);
		}
		
		// result is only printed to standard output and is not passed to gameHandler.
		System.out.println(result);
	}
	
	//定义Handler，可以让修改UI的操作回到主线程中去做 
	Handler handler=new Handler();

}
