/*
 * Integer outcomes 0 to 3, aliased one-to-one by PayResultCode.
 */
package com.jallatro.pay;

// 支付结果(PayResultListener.onPayResult)
public final class ResultCode {
	public static final int SUCCESS = 0;
	public static final int FAIL = 1;
	public static final int CANCEL = 2;
	public static final int ERROR = 3;
}
