package com.infinit.multimode_billing5.net;

// Stand-in for China Unicom's multimode billing SDK configuration (com.infinit.multimode_billing5.net.MultimodeConfig),
// which cannot be had here: no SMS is sent, so there is no fee id.
public final class MultimodeConfig {
	public static String getFidsms() {
		return "";
	}
}
