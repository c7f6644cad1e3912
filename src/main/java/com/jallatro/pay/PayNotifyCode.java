package com.jallatro.pay;

// 支付通道报给PayCallback的事件
public final class PayNotifyCode {
	// 通道不支持
	public static final int CODE_NO_SUPPORT = 0;
	// 一条计费短信已发出
	public static final int CODE_SENT = 1;
	// 用户取消
	public static final int CODE_ABORT = 2;
	// 发送失败
	public static final int CODE_SEND_FAIL = 3;
	// 无法开始支付
	public static final int CODE_START_FAIL = 4;
}
