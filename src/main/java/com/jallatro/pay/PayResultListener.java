/*
 * Receives PayManager's final payment result code, pay type and SIM channel.
 */
package com.jallatro.pay;

public abstract interface PayResultListener
{
  public abstract void onPayResult(int result, String payType, int simType);
}
