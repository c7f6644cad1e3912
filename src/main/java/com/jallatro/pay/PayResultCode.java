/*
 * Aliases the ResultCode numbers, so each result compares equal to its base code; e.g.
 * RESULT_ABORT equals CANCEL, which is 2.
 */
package com.jallatro.pay;

// PayManager交给PayResultListener的结果
public final class PayResultCode {
	// 全部短信步骤已发送: 支付完成
	public static final int RESULT_SUCCESS = ResultCode.SUCCESS;
	public static final int RESULT_ABORT = ResultCode.CANCEL;
	public static final int RESULT_SEND_FAIL = ResultCode.FAIL;
	public static final int RESULT_START_FAIL = ResultCode.ERROR;
}
