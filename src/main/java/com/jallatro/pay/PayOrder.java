/*
 * Plain mutable order data: price starts at 0 and every text field at an empty string until
 * filled.
 */
package com.jallatro.pay;

// 一次支付的订单(由PayHelper.onPayStart填写)
public final class PayOrder {
	public int price;
	public String productName = "";
	public String description = "";
	public String productId = "";
	public String title = "";
	public String payLabel = "";
	public String successText = "";
	public String failText = "";
	public String cancelText = "";
}
