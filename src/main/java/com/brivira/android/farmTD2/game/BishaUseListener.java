/*
 * Spends one lightning storm. It starts both timers and raises the static flags that
 * GameData.update consumes on its next frame to kill every enemy. It then updates the counter text
 * and dims the icon.
 */
package com.brivira.android.farmTD2.game;

import android.content.DialogInterface;

//使用一个闪电风暴(全体秒杀)
final class BishaUseListener implements DialogInterface.OnClickListener {
	final TNTnew game;

	BishaUseListener(final TNTnew game) {
		super();
		this.game = game;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		game.bishaStartTime = System.currentTimeMillis();
		game.bishaEffectTime = System.currentTimeMillis();
		TNTnew.bishaStarted = true;
		TNTnew.bishaInUse = true;
		game.bishaCount--;
		game.allShaTotal.setText(game.bishaCount + "个");
		// An alpha of 100 out of 255 marks the item as in use.
		game.allShaImage.getBackground().setAlpha(100);
	}
}
