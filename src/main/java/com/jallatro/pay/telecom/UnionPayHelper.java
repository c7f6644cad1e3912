/*
 * Runs a multi-step SMS payment on top of PayWaitDialog. The first step stores price, code and
 * product text and shows a non-cancelable confirm dialog; buying inflates an info page over the
 * activity's content, and its confirm button checks the SIM, shows the progress dialog and sends
 * the first message. Later steps call the one-argument startUnionPay, which sends straight away
 * without any dialog. Every outcome is passed as a PayNotifyCode to dismissProgressDialog.
 */
package com.jallatro.pay.telecom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brivira.android.farmTD2.game.R;
import com.jallatro.billing.channel.ChannelInfo;
import com.jallatro.pay.PayCallback;
import com.jallatro.pay.PayNotifyCode;
import com.jallatro.pay.PayWaitDialog;

// 电信短信支付: 确认对话框, 支付说明页, 每步发送一条计费短信(配置见CtPaySettings)
public final class UnionPayHelper extends PayWaitDialog {
	int unitPrice;
	int messageCount;
	String code;
	String exchangeName;
	boolean payViewShown;
	View payView;

	public UnionPayHelper(Activity activity, PayCallback callback) {
		super(activity, callback);
	}

	public final void startUnionPay(int unitPrice, String code, String title,
			String body, String exchangeName, int messageCount) {
		this.unitPrice = unitPrice;
		this.code = code;
		this.exchangeName = exchangeName;
		this.messageCount = messageCount;
		// While the info page is up, a repeat call only refreshes these fields and shows no second
		// dialog; payViewShown is set in showPayView and cleared in hidePayView.
		if (payViewShown)
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(body);
		builder.setPositiveButton("购买", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				showPayView();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dismissProgressDialog(PayNotifyCode.CODE_ABORT);
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		// 屏蔽搜索键
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
				return keyCode == KeyEvent.KEYCODE_SEARCH;
			}
		});
		dialog.setCancelable(false);
		dialog.show();
	}

	// 后续步骤: 直接发送下一条计费短信
	public final void startUnionPay(String code) {
		this.code = code;
		sendInBackground();
	}

	final void showPayView() {
		CtPaySettings settings = CtPaySettings.getInstance();
		payViewShown = true;
		// The price line shows unitPrice times messageCount as the total, e.g. 2 and 3 give
		// 资费:2元/次(需发送3条共6元,不含通信费).
		payView = View.inflate(activity, R.layout.paylayout, null);
		((TextView) payView.findViewById(R.id.paygamename)).setText("业务名称:" + settings.serviceDesc);
		((TextView) payView.findViewById(R.id.payprice)).setText("资费:" + unitPrice + "元/次(需发送"
				+ messageCount + "条共" + (unitPrice * messageCount) + "元,不含通信费)");
		String appName = activity.getResources().getString(R.string.app_name);
		((TextView) payView.findViewById(R.id.paypricename)).setText("兑换方式:[" + settings.productName
				+ "]兑换" + appName + "[" + exchangeName + "]");
		((TextView) payView.findViewById(R.id.xinxishuoming)).setText("感谢您使用" + settings.productName
				+ "兑换业务，确定购买请点击【确认支付】按钮将自动发送购买短信，成功后会收到扣费短信，并直接从你手机话费中扣除。");
		((TextView) payView.findViewById(R.id.paysp)).setText("支付方式:通过中国电信手机支付");
		payView.findViewById(R.id.pay_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// SIM卡就绪时才发送购买短信
				if (((TelephonyManager) activity.getSystemService("phone")).getSimState() != TelephonyManager.SIM_STATE_READY) {
					// "phone" above names the telephony service; without a ready SIM this toast is
					// all that happens and no message is sent.
					Toast.makeText(activity, "SIM卡无效.", Toast.LENGTH_SHORT).show();
				} else {
					showProgressDialog();
					sendInBackground();
				}
				// The page is hidden in every branch, so after a SIM failure the purchase has to
				// be started again.
				hidePayView();
			}
		});
		payView.findViewById(R.id.pay_cancl).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismissProgressDialog(PayNotifyCode.CODE_ABORT);
				hidePayView();
			}
		});
		payView.setClickable(false);
		activity.addContentView(payView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	final void hidePayView() {
		payView.setVisibility(View.GONE);
		payViewShown = false;
	}

	final void sendInBackground() {
		new Thread(new Runnable() {
			public void run() {
				CtPaySettings settings = CtPaySettings.getInstance();
				// An empty configured note means the step's own code is sent as the message text.
				String note = settings.note.equals("") ? code : settings.note;
				if (ChannelInfo.sendMessage(settings.shortCode, note, activity)) {
					try {
						// Waits one second after a successful send before reporting CODE_SENT; if
						// the sleep is interrupted it still reports sent.
						Thread.sleep(1000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					dismissProgressDialog(PayNotifyCode.CODE_SENT);
				} else {
					// A false from sendMessage, whether from missing permission or an exception,
					// is reported as CODE_SEND_FAIL.
					dismissProgressDialog(PayNotifyCode.CODE_SEND_FAIL);
				}
			}
		}).start();
	}
}
