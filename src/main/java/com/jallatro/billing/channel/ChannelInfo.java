/*
 * Telephony helpers for carrier billing: classify the SIM operator into a channel number, pick a
 * subscriber identifier, and send one text message after a permission check.
 */
package com.jallatro.billing.channel;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

public final class ChannelInfo {
	// SIM卡运营商: 1 移动, 2 联通, 3 电信, 0 未知
	public static int getChannel(Context context) {
		String op = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
		if (op == null)
			return 0;
		// Each channel matches a fixed list of operator strings; anything unlisted falls through
		// to 0.
		if (op.equals("46000") || op.equals("46002") || op.equals("46007"))
			return 1;
		if (op.equals("46001") || op.equals("46006"))
			return 2;
		if (op.equals("46003") || op.equals("46005") || op.equals("46011"))
			return 3;
		return 0;
	}

	// 用户标识: IMSI, 没有时用IMEI
	public static String channelOf(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = tm.getSubscriberId();
		// An empty subscriber id is treated the same as null.
		return (imsi == null || imsi.equals("")) ? tm.getDeviceId() : imsi;
	}

	// 发送一条短信, 发出时返回true
	public static boolean sendMessage(String dest, String text, Context context) {
		// Without SEND_SMS granted it returns false before touching SmsManager.
		if (context.checkCallingOrSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED)
			return false;
		try {
			// No sent or delivery intents are passed, so true only means the message was handed to
			// SmsManager, not that it was delivered.
			SmsManager.getDefault().sendTextMessage(dest, null, text, null, null);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
