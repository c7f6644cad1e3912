/*
 * Shows a black splash with the app name and starts a background thread that asks the version
 * server about updates. After 1.5 s it opens TNTnew and finishes, whether or not the check has
 * completed. Any answer is written to the TNTnew preferences file, where the main menu can read it
 * later.
 */
package com.brivira.android.farmTD2.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

// 启动画面: 后台查询新版本, 随后进入游戏
public class LogActivity extends Activity {
	public static String appId = "";
	public static String gameId = "1";
	public static String sdkIdA = "1";
	public static String sdkIdB = "1";
	// 与 AndroidManifest.xml 的 versionCode 一致
	public static int versionCode = 1;
	String versionUrl = "http://pay.example/androidpay/version.jsp";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must run before the thread below starts, because the query reads appId.
		appId = getString(R.string.appID);

		TextView splash = new TextView(this);
		splash.setText(R.string.app_name);
		splash.setTextSize(32);
		splash.setTextColor(Color.WHITE);
		splash.setBackgroundColor(Color.BLACK);
		splash.setGravity(Gravity.CENTER);
		setContentView(splash);

		// The network call runs off the main thread, and the splash never waits for it.
		new Thread() {
			@Override
			public void run() {
				checkVersion();
			}
		}.start();

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(LogActivity.this, TNTnew.class));
				finish();
			}
		}, 1500);
	}

	// 询问服务器是否有新版本, 结果存入 TNTnew 的设置, 由 showMainMenu 提示升级
	final void checkVersion() {
		HttpClient httpClient = new DefaultHttpClient();
		// Connect and read timeouts of 8 s limit how long the thread can hang.
		httpClient.getParams().setParameter("http.connection.timeout", 8000);
		httpClient.getParams().setParameter("http.socket.timeout", 8000);
		try {
			HttpEntity entity = httpClient.execute(new HttpGet(versionUrl + "?appid=" + appId + "&gameid=" + gameId
					+ "&versioncode=" + versionCode)).getEntity();
			// All four values are committed together, so any failure, such as a missing JSON key,
			// reaches the catch and nothing is written.
			if (entity != null) {
				JSONObject json = new JSONObject(EntityUtils.toString(entity, "UTF-8"));
				getSharedPreferences("TNTnew", MODE_PRIVATE).edit()
						.putString("update", json.getString("update"))
						.putInt("upversion", json.getInt("upversion"))
						.putString("upmemo", json.getString("upmemo"))
						.putString("upurl", json.getString("upurl"))
						.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Releases connections whether or not the request succeeded.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
