/*
 * Dialog button handler that starts DownloadService with a "url" extra read from TNTnew.prefs
 * under the "upurl" key.
 */
package com.brivira.android.farmTD2.game;

import android.content.DialogInterface;
import android.content.Intent;

import com.jallatro.sdk.download.DownloadService;

// 立即升级: 后台下载新版本
final class UpgradePositiveListener implements DialogInterface.OnClickListener {
	final TNTnew activity;

	UpgradePositiveListener(TNTnew activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity, DownloadService.class);
		// The extra falls back to an empty string when no "upurl" entry has been saved.
		intent.putExtra("url", TNTnew.prefs.getString("upurl", ""));
		activity.startService(intent);
	}
}
