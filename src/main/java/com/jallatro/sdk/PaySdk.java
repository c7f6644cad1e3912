/*
 * Reports usage events to a stats endpoint with HTTP GET. The constructor stores the four
 * identifiers in static fields, which sendStat encodes into every query string. It must therefore
 * run before any event is sent, or those values go out as the text null. onResume and onPause pair
 * up to measure one foreground session. send makes the request on a new thread with 8-second
 * timeouts, and a failure is only logged.
 */
package com.jallatro.sdk;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * 统计: 把事件发到厂商服务器, 在后台线程里发送, 不耽误调用者.
 */
public final class PaySdk {
	static String statUrl = "http://pay.example/androidpay/stat.jsp";
	static String gameId;
	static String appId;
	static String sdkIdA;
	static String sdkIdB;
	private long resumeTime;

	public PaySdk(Context context, String gameId, String appId, String sdkIdA, String sdkIdB) {
		PaySdk.gameId = gameId;
		PaySdk.appId = appId;
		PaySdk.sdkIdA = sdkIdA;
		PaySdk.sdkIdB = sdkIdB;
	}

	public final void onResume(Context context) {
		resumeTime = System.currentTimeMillis();
	}

	// 报告这次在前台停留的秒数
	public final void onPause(Context context) {
		// Integer division truncates, so a 2999 ms session reports 2.
		sendStat("session", "session", String.valueOf((System.currentTimeMillis() - resumeTime) / 1000));
	}

	public static void sendStat(String event, String label, String value) {
		send(statUrl + "?appid=" + enc(appId) + "&gameid=" + enc(gameId) + "&sdka=" + enc(sdkIdA) + "&sdkb="
				+ enc(sdkIdB) + "&event=" + enc(event) + "&label=" + enc(label) + "&value=" + enc(value));
	}

	// 在后台线程里请求一个地址(统计与支付结果报告), 不耽误调用者
	public static void send(final String url) {
		new Thread() {
			@Override
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				httpClient.getParams().setParameter("http.connection.timeout", 8000);
				httpClient.getParams().setParameter("http.socket.timeout", 8000);
				try {
					httpClient.execute(new HttpGet(url));
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Shutting down the connection manager in finally releases the client's
					// connections whether the request succeeded or threw.
					httpClient.getConnectionManager().shutdown();
				}
			}
		}.start();
	}

	public static String enc(String value) {
		// String.valueOf turns a null into the text null instead of throwing. Spaces become + and
		// non-ASCII text is UTF-8 percent-encoded.
		return URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8);
	}
}
