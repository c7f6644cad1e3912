/*
 * A Handler on the constructing thread's looper that keeps the TNTnew game; it handles no messages
 * itself.
 */
package com.brivira.android.farmTD2.game;

import android.os.Handler;

final class UiHandler extends Handler {
	final TNTnew game;

	UiHandler(final TNTnew game) {
		super();
		this.game = game;
	}
}
