/*
 * Builds a comma string of the device model and OS release, followed by the IMEI and IMSI from
 * TelephonyManager.
 */
package com.brivira.android.farmTD2.game;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

//设备信息: 型号,系统版本,IMEI,IMSI
final class DeviceInfo {
	static String getDeviceInfo(final Context context) {
		String info = Build.MODEL + "," + Build.VERSION.RELEASE;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// If the telephony lookup throws, the result stays as model,release only.
			info += "," + tm.getDeviceId() + "," + tm.getSubscriberId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
}
