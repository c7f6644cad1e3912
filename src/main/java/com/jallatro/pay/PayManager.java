/*
 * Runs in-game purchases through carrier SMS billing, UnionPay or Alipay, keeping all payment
 * state in one static instance. getInstance creates it, startInit fetches the server config
 * through InitTask and detectSim reads the SIM channel; startPayFlow then shows a pay-type chooser
 * or calls startPay directly. startPay sizes the charge with preparePrice and hands it to the
 * helper for the current channel. Helpers report back through onPayEvent, which counts sent
 * messages, sends the next one through payFallback and passes a final code to the
 * PayResultListener.
 */
package com.jallatro.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.jallatro.pay.alipay.AliPayHelper;
import com.jallatro.pay.telecom.UnionPayHelper;
import com.jallatro.billing.channel.ChannelInfo;

public final class PayManager implements PayCallback {
	public static PayManager instance;
	public static String SMS_PAY = "smspay";
	public static String UNION_PAY = "unionpay";
	public static String ALI_PAY = "alipay";
	Activity activity;
	AliPayHelper aliPayHelper;
	String appId;
	String configUrl;
	private int unitPrice;
	PayResultListener resultListener;
	PayStartListener startListener;
	com.jallatro.billing.dialog.PayConfirmDialog unicomPayHelper;
	UnionPayHelper unionPayHelper;
	PayOrder payOrder;
	/**
	 * Channel from ChannelInfo.getChannel: 1, 2 and 3 select an SMS route in startPay, while any
	 * other value, including the initial 0, ends an SMS payment with a start failure.
	 */
	int simType;
	boolean simReady;
	public com.jallatro.pay3.PayManager smsHelper;
	public String currentPayType;
	int timeout;
	public String[] payGroups;
	public String[] smsPayOrder;
	/**
	 * With messageCount, splits one charge into several messages; preparePrice resets sentCount to
	 * 0 and onPayEvent counts it up to messageCount.
	 */
	private int messageCount;
	private int sentCount;
	String supportedTypes;

	/**
	 * Defaults hold until InitTask or detectSim overwrite them; simReady starts true, so a payment
	 * can begin before the SIM is checked.
	 */
	private PayManager() {
		this.simType = 0;
		this.simReady = true;
		this.messageCount = 1;
		this.sentCount = 0;
		this.appId = "1";
		this.unitPrice = 0;
		this.currentPayType = SMS_PAY;
		this.configUrl = "http://pay.example/androidpay/MmSMSsdkpay_ctestore/payInfofarm_allpay.jsp";
		this.supportedTypes = (SMS_PAY + "," + UNION_PAY + "," + ALI_PAY);
		this.timeout = 8000;
	}

	/**
	 * Later calls return the existing instance and ignore all their arguments.
	 */
	public static PayManager getInstance(Activity activity,
			PayResultListener payResultListener,
			PayStartListener payStartListener, String appId) {
		if (instance == null) {
			instance = new PayManager();
			instance.activity = activity;
			instance.resultListener = payResultListener;
			instance.startListener = payStartListener;
			instance.appId = appId;
		}
		return instance;
	}

	/**
	 * Reads the channel afresh without storing it; simType changes only in detectSim and InitTask.
	 */
	public final int getSimType() {
		return ChannelInfo.getChannel(this.activity);
	}

	/**
	 * The start listener is told first, then preparePrice sets unitPrice and messageCount before
	 * any helper receives them. Helper exceptions are printed and swallowed, so in that case no
	 * result reaches the listener.
	 */
	final void startPay() {
		this.startListener.onPayStart(this.payOrder, this.currentPayType,
				this.simType, "cmcc2");
		preparePrice();

		try {

			if (this.currentPayType.equals(SMS_PAY)) {
				// Channel 1 switches to Alipay when the server list names "alipay"; without
				// smsHelper, channel 1 falls through to the start-failure branch.
				if ((simType == 1) && (smsHelper != null)) {
					if (smsPayOrder != null) {
						for (int i = 0; i < smsPayOrder.length; i++) {
							if (this.smsPayOrder[i].equals(ALI_PAY)) {
								currentPayType = ALI_PAY;
								aliPayHelper.startAliPay(appId,
										payOrder.productId, unitPrice,
										payOrder.productName, payOrder.description);
								return;
							}
						}
					} else {
						 // smsPayOrder is still null if the config fetch failed or has not
						 // finished, and this is reported as a send failure.
						 onPayEvent(PayNotifyCode.CODE_SEND_FAIL);
							return;
					}
				} else if (simType == 2) {
					if (unicomPayHelper == null)
						Toast.makeText(this.activity, "初始化失败,请稍后再试.", Toast.LENGTH_SHORT).show();
					else {
						unicomPayHelper.showPayDialog(this.unitPrice, this.appId,
								payOrder.productName, payOrder.description,
								payOrder.title, this.messageCount);
					}
				} else if (simType == 3) {
					if (unionPayHelper == null)
						Toast.makeText(this.activity, "初始化失败,请稍后再试.", Toast.LENGTH_SHORT).show();
					else {
						unionPayHelper.startUnionPay(unitPrice, appId,
								payOrder.productName, payOrder.description,
								payOrder.title, messageCount);
					}
				} else {
					onPayEvent(PayNotifyCode.CODE_START_FAIL);
					return;
				}
			} else if (currentPayType.equals(ALI_PAY)) {
				currentPayType = ALI_PAY;
				aliPayHelper.startAliPay(appId, payOrder.productId, unitPrice,
						payOrder.productName, payOrder.description);
			}
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the next message of a multi-part charge, or retries after a no-support event, using
	 * the helper calls that take no product texts.
	 */
	private void payFallback() {
		if (this.currentPayType.equals(SMS_PAY)) {
			if (this.simType == 1) {
				if (smsPayOrder != null) {
					for (int i = 0; i < smsPayOrder.length; i++) {
						if (this.smsPayOrder[i].equals(ALI_PAY)) {
							currentPayType = ALI_PAY;
							aliPayHelper.startAliPay(appId,
									payOrder.productId, unitPrice);
							return;
						}
					}
				} else {
					 onPayEvent(PayNotifyCode.CODE_START_FAIL);
					 return;
				}
			} else if (simType == 2)
				unicomPayHelper.verifyCode(appId);
			else if (simType == 3)
				unionPayHelper.startUnionPay(appId);
			else {
				onPayEvent(PayNotifyCode.CODE_START_FAIL);
			}
		} else if (this.currentPayType.equals(ALI_PAY)) {
			this.currentPayType = ALI_PAY;
			this.aliPayHelper.startAliPay(this.appId, this.payOrder.productId,
					this.unitPrice);
		}
	}

	/**
	 * Channels 2 and 3 split a price into 2-unit messages: price 6 gives three messages, 4 gives
	 * two, 2 gives one. Any other price keeps the previous messageCount and unitPrice. UnionPay
	 * and Alipay charge the whole price at once.
	 */
	private void preparePrice() {
		if (currentPayType.equals(SMS_PAY)) {
			if (simType == 1) {
				try {
					if (smsPayOrder != null) {
						for (int i = 0; i < smsPayOrder.length; i++) {
						}
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (simType == 2) {
				if (payOrder.price == 2) {
					messageCount = 1;
					sentCount = 0;
					unitPrice = 2;
				} else if (payOrder.price == 4) {
					messageCount = 2;
					sentCount = 0;
					unitPrice = 2;
				} else if (payOrder.price == 6) {
					messageCount = 3;
					sentCount = 0;
					unitPrice = 2;
				}
			} else if (simType == 3) {
				if (payOrder.price == 2) {
					messageCount = 1;
					sentCount = 0;
					unitPrice = 2;
				} else if (payOrder.price == 4) {
					messageCount = 2;
					sentCount = 0;
					unitPrice = 2;
				} else if (payOrder.price == 6) {
					messageCount = 3;
					sentCount = 0;
					unitPrice = 2;
				}
			}

		} else if (this.currentPayType.equals(UNION_PAY)) {
			this.messageCount = 1;
			this.sentCount = 0;
			this.unitPrice = this.payOrder.price;
		} else if (this.currentPayType.equals(ALI_PAY)) {
			this.messageCount = 1;
			this.sentCount = 0;
			this.unitPrice = this.payOrder.price;
		}
	}

	public final void startInit() {
		new Thread(new InitTask(this)).start();
	}

	/**
	 * Example with messageCount 3: the first two CODE_SENT events raise sentCount to 1 and 2 and
	 * each call payFallback; the third reaches 3 and reports success. Unknown codes produce no
	 * callback.
	 */
	@Override
	public final void onPayEvent(int eventCode) {
		int resultCode = 0;
		if (eventCode == PayNotifyCode.CODE_NO_SUPPORT) {
			Log.v("payment", "PaymentNotifyCode.payCodeNoSupport");
			preparePrice();
			payFallback();
			return;
		} else if (eventCode == PayNotifyCode.CODE_SENT) {
			this.sentCount++;
			if (this.sentCount >= this.messageCount) {
				resultCode = PayResultCode.RESULT_SUCCESS;
			} else {
				payFallback();
				return;
			}
		} else if (eventCode == PayNotifyCode.CODE_ABORT) {
			resultCode = PayResultCode.RESULT_ABORT;
		} else if (eventCode == PayNotifyCode.CODE_SEND_FAIL) {
			resultCode = PayResultCode.RESULT_SEND_FAIL;
		} else if (eventCode == PayNotifyCode.CODE_START_FAIL) {
			// Once any message has gone out, a start failure is dropped, so a partly paid charge
			// is never reported as a failure to start.
			if (this.sentCount != 0) {
				return;
			} else {
				resultCode = PayResultCode.RESULT_START_FAIL;
			}
		} else {
			return;
		}
		if (this.resultListener != null)
			this.resultListener.onPayResult(resultCode, this.currentPayType,
					this.simType);
	}

	/**
	 * 支付流程
	 */
	public final void startPayFlow(String appId) {
		// Each call replaces the order, and startPay and preparePrice read their price and texts
		// from this new object.
		this.appId = appId;
		this.payOrder = new PayOrder();
		if (this.simReady) {

			boolean showPayTypes = false;
			// With fewer than two groups no chooser appears and the current pay type, SMS by
			// default, is used.
			if ((payGroups != null) && (payGroups.length > 1)) {
				showPayTypes = true;
			}
			if (showPayTypes) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						this.activity);
				alertDialog.setTitle("请选择支付方式");
				alertDialog.setItems(this.payGroups, new PayTypeClickListener(
						this, this.payGroups));
				alertDialog.setOnCancelListener(new PayCancelListener(this));
				alertDialog.create().show();
			} else {
				this.startPay();
			}
		} else {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					this.activity);
			alertDialog.setTitle("错误");
			alertDialog.setMessage("请检查SIM卡状态！");
			alertDialog.setCancelable(true);
			alertDialog.setPositiveButton("确定", new DismissClickListener(this));
			alertDialog.show();
		}
	}

	/**
	 * Must run before a channel-1 payment, because smsHelper is created only here; it also
	 * refreshes simReady.
	 */
	public final void detectSim() {
		this.simType = ChannelInfo.getChannel(this.activity);
		TelephonyManager telephonyManager = (TelephonyManager) this.activity
				.getSystemService("phone");
		this.simReady = (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY);

		if (this.simType == 1) {
			this.smsHelper = new com.jallatro.pay3.PayManager(this.activity);
		}
	}
}
