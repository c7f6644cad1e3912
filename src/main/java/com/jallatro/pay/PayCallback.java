/*
 * Single-method sink that pay helpers such as AliPayHelper call with a PayNotifyCode value.
 */
package com.jallatro.pay;

public abstract interface PayCallback
{
  public abstract void onPayEvent(int eventCode);
}
