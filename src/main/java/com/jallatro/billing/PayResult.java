/*
 * Outcome of one SMS payment step: success, failure or user cancel.
 */
package com.jallatro.billing;

// 短信支付一步的结果
public enum PayResult {
	SUCCESS, FAILED, CANCELLED
}
