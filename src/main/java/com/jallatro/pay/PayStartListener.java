/*
 * Called by PayManager.startPay before pricing, with the order, pay type and channel.
 */
package com.jallatro.pay;

public abstract interface PayStartListener
{
  public abstract void onPayStart(PayOrder order, String payType, int simType, String tag);
}
