/*
 * Dialog key filter that consumes one key and passes the rest on.
 */
package com.brivira.android.farmTD2.game;

import android.content.DialogInterface;
import android.view.KeyEvent;

// 屏蔽搜索键, 升级提示不被按键关闭
final class UpgradeKeyListener implements DialogInterface.OnKeyListener {
	final TNTnew activity;

	UpgradeKeyListener(TNTnew activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// True only for the search key; any other key returns false so the dialog handles it as
		// usual.
		return keyCode == KeyEvent.KEYCODE_SEARCH;
	}
}
