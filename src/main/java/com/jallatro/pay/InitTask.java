/*
 * Fetches the payment configuration on the background thread started by PayManager.startInit, then
 * builds the payment helpers for the SIM's channel. The JSON reply fills the owner's payGroups and
 * smsPayOrder, copies recognised channel names into static PayHelper fields and loads carrier SMS
 * parameters into the PaySettings, AltPaySettings and CtPaySettings singletons. On every path
 * TNTnew.loadProgress becomes 1000 and the connection manager is shut down before the SIM is
 * inspected. A failed request or parse therefore still leaves the helpers built, with the owner's
 * arrays left as they were.
 */
package com.jallatro.pay;

import android.telephony.TelephonyManager;

import com.brivira.android.farmTD2.game.LogActivity;
import com.brivira.android.farmTD2.game.PayHelper;
import com.brivira.android.farmTD2.game.TNTnew;
import com.jallatro.pay.alipay.AliPayHelper;
import com.jallatro.pay.telecom.CtPaySettings;
import com.jallatro.pay.telecom.UnionPayHelper;
import com.jallatro.billing.dialog.AltPaySettings;
import com.jallatro.billing.dialog.PayConfirmDialog;
import com.jallatro.billing.dialog.PaySettings;
import com.jallatro.billing.channel.ChannelInfo;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

final class InitTask implements Runnable {
	final PayManager owner;

	InitTask(PayManager owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		HttpClient httpClient = new DefaultHttpClient();
		try {
			// Connect and read timeouts both use owner.timeout, 8000 ms by default, so a stalled
			// server ends the request instead of holding the thread.
			httpClient.getParams().setParameter("http.connection.timeout",
					Integer.valueOf(this.owner.timeout));
			httpClient.getParams().setParameter("http.socket.timeout",
					Integer.valueOf(this.owner.timeout));

			// Example: appId "1" with the default supportedTypes gives
			// "?appid=1&support=smspay,unionpay,alipay&gameid=" followed by LogActivity.gameId.
			StringBuilder sb = new StringBuilder();
			sb.append(this.owner.configUrl);
			sb.append("?appid=");
			sb.append(this.owner.appId);
			sb.append("&support=");
			sb.append(this.owner.supportedTypes);
			sb.append("&gameid=");
			sb.append(LogActivity.gameId);
			HttpGet httpGet = new HttpGet(sb.toString());
			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			if (httpEntity != null) {
				String responseStr = EntityUtils.toString(httpEntity);
				// A missing key or bad JSON stops parsing at that point but keeps what was already
				// assigned, so payGroups may be set while smsPayOrder stays null.
				try {
					JSONObject jsonObj = new JSONObject(responseStr);
					JSONArray groupArray = jsonObj.getJSONArray("group");
					int length = groupArray.length();
					// startPayFlow offers these labels in its chooser, and shows that chooser only
					// when there are at least two.
					this.owner.payGroups = new String[length];
					for (int i = 0; i < length; i++){
						this.owner.payGroups[i] = groupArray.getString(i);
					}

					// remember which carrier SDKs the server has enabled
					JSONArray smspayorder = jsonObj.getJSONArray("smspayorder");
					int smsOrderCount = smspayorder.length();
					this.owner.smsPayOrder = new String[smsOrderCount];
					// Entries keep the server's order, which startPay scans for "alipay"; a later
					// name for the same carrier overwrites an earlier one, so
					// ["unicom","unicomwosdk"] leaves channelUnicom as "unicomwosdk".
					for (int i = 0; i < smsOrderCount; i++) {
						this.owner.smsPayOrder[i] = smspayorder.getString(i);
						if (this.owner.smsPayOrder[i].equals("unicomwosdk")) {
							PayHelper.channelUnicom = this.owner.smsPayOrder[i];
						} else if (this.owner.smsPayOrder[i].equals("unicom")) {
							PayHelper.channelUnicom = this.owner.smsPayOrder[i];
						} else if (this.owner.smsPayOrder[i]
								.equals("ctstoresdk")) {
							PayHelper.channelCtstore = this.owner.smsPayOrder[i];
						} else if (this.owner.smsPayOrder[i].equals("ctpay")) {
							PayHelper.channelCtstore = this.owner.smsPayOrder[i];
						}
						if (this.owner.smsPayOrder[i].equals("i189sdkn")) {
							PayHelper.channelI189 = this.owner.smsPayOrder[i];
						}
					}

					// Each info array is read by position: short code, note, product name, integer
					// service type, description, and for unioncominfo and ctinfo an app id at
					// index 5; arrays of four or fewer entries are skipped.
					JSONArray unionComInfo = jsonObj
							.getJSONArray("unioncominfo");
					if (unionComInfo.length() > 4) {
						String shortCode = unionComInfo.getString(0);
						String note = unionComInfo.getString(1);
						String productName = unionComInfo.getString(2);
						int serviceType = unionComInfo.getInt(3);
						String serviceDesc = unionComInfo.getString(4);
						String unicomAppId = unionComInfo.getString(5);
						PaySettings paySettings = PaySettings.getInstance();
						paySettings.shortCode = shortCode;
						paySettings.note = note;
						paySettings.productName = productName;
						paySettings.serviceType = serviceType;
						paySettings.serviceDesc = serviceDesc;
						// The carrier app id replaces the one given to PayManager.getInstance;
						// ctinfo is handled later, so its id wins when both are present.
						PayHelper.appId = unicomAppId;
						PayManager.instance.appId = unicomAppId;
					}

					JSONArray unionCom2Info = jsonObj .getJSONArray("unioncom1info");
					if (unionCom2Info.length() > 4) {
						String shortCode = unionCom2Info.getString(0);
						String note = unionCom2Info.getString(1);
						String productName = unionCom2Info.getString(2);
						int serviceType = unionCom2Info.getInt(3);
						String serviceDesc = unionCom2Info.getString(4);
						AltPaySettings altPaySettings = AltPaySettings
								.getInstance();
						altPaySettings.shortCode = shortCode;
						altPaySettings.note = note;
						altPaySettings.productName = productName;
						altPaySettings.serviceType = serviceType;
						altPaySettings.serviceDesc = serviceDesc;
					}

					JSONArray ctInfo = jsonObj.getJSONArray("ctinfo");
					if (ctInfo.length() > 4) {
						String shortCode = ctInfo.getString(0);
						String note = ctInfo.getString(1);
						String productName = ctInfo.getString(2);
						int serviceType = ctInfo.getInt(3);
						String serviceDesc = ctInfo.getString(4);
						String ctAppId = ctInfo.getString(5);
						CtPaySettings ctPaySettings = CtPaySettings.getInstance();
						ctPaySettings.shortCode = shortCode;
						ctPaySettings.note = note;
						ctPaySettings.productName = productName;
						ctPaySettings.serviceType = serviceType;
						ctPaySettings.serviceDesc = serviceDesc;
						PayManager.instance.appId = ctAppId;
						PayHelper.appId = ctAppId;

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				TNTnew.loadProgress = 1000;

			}
		} catch (Exception e) {
			TNTnew.loadProgress = 1000;
			e.printStackTrace();
		} finally {
			// Repeated here so progress reaches 1000 even when an exception escapes both catch
			// blocks' paths.
			TNTnew.loadProgress = 1000;
			httpClient.getConnectionManager().shutdown();

		}

		// Helpers exist only once the thread gets this far; until then startPay finds a null
		// carrier helper and shows a toast.
		PayManager payManager = this.owner;
		payManager.simType = ChannelInfo
				.getChannel(payManager.activity);
		TelephonyManager telephonyManager = (TelephonyManager) payManager.activity .getSystemService("phone");
		payManager.simReady = (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY);
		// Channel 1 gets no helper here because detectSim creates its smsHelper; 2 gets a
		// PayConfirmDialog, 3 a UnionPayHelper, and every channel gets the Alipay helper.
		if (payManager.simType != 1) {
			if (payManager.simType == 2) {
				payManager.unicomPayHelper = new PayConfirmDialog(
						payManager.activity, payManager);
			} else if (payManager.simType == 3) {
				payManager.unionPayHelper = new UnionPayHelper(
						payManager.activity, payManager);
			}
		}
		payManager.aliPayHelper = new AliPayHelper(
				payManager.activity, payManager);
	}
}
