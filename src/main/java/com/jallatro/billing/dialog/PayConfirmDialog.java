/*
 * Runs one SMS purchase step. showPayDialog stores the item data and, unless the detailed pay view
 * is already up, shows a prompt that cannot be cancelled, wired to the sibling listener classes.
 * Buying opens the pay view, and confirming there sends the code on a background thread. Every
 * path ends in notifyResult. The package-visible fields are the state those listeners share.
 */
package com.jallatro.billing.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.jallatro.billing.PayResult;
import com.jallatro.pay.PayCallback;
import com.jallatro.pay.PayNotifyCode;
import com.jallatro.pay.PayWaitDialog;

public final class PayConfirmDialog extends PayWaitDialog {
	/**
	 * Overwritten by every constructor call, so it always points to the most recently created
	 * dialog.
	 */
	public static PayConfirmDialog instance;
	String title;
	String body;
	int unitPrice;
	int messageCount;
	String code;
	String exchangeName;
	/**
	 * True while the detailed pay view is attached; showPayDialog opens no new prompt while it is
	 * set.
	 */
	boolean payViewShown;
	View payView;
	public TextView infoView;
	public TextView payMethodView;
	public TextView cpView;
	public TextView gameNameView;
	public TextView priceView;
	public TextView priceNameView;
	
	public PayConfirmDialog(final Activity activity, final PayCallback callback) {
		super(activity, callback);
		title = "";
		body = "";
		instance = this;
	}
	
	public final void showPayDialog(
			final int unitPrice, 
			final String code,
			final String title, 
			final String body, 
			final String exchangeName, 
			final int messageCount
	) {
		this.messageCount = messageCount;
		this.exchangeName = exchangeName;
		this.unitPrice = unitPrice;
		this.code = code;
		this.title = title;
		this.body = body;
		Log.v("", "1." + this.code);
		if (!payViewShown) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(this.title);
			builder.setMessage(this.body);
			builder.setPositiveButton("购买", new ShowPayViewListener(this));
			builder.setNegativeButton("取消", new PayCancelListener(this));
			builder.setOnCancelListener(new PayDismissListener(this));
			final AlertDialog dialog = builder.create();
			dialog.setOnKeyListener(new PayKeyListener(this));
			dialog.setCancelable(false);
			dialog.show();
		}
	}
	
	public final void verifyCode(final String s) {
		new Thread(new VerifyCodeTask(this, s)).start();
	}

	// 一步的结果: 结束等待并通知PayCallback(短信已发出即一步完成)
	public final void notifyResult(final PayResult result) {
		// SUCCESS maps to CODE_SENT and FAILED to CODE_SEND_FAIL; any other result, including
		// CANCELLED, maps to CODE_ABORT.
		dismissProgressDialog(result == PayResult.SUCCESS ? PayNotifyCode.CODE_SENT
				: result == PayResult.FAILED ? PayNotifyCode.CODE_SEND_FAIL : PayNotifyCode.CODE_ABORT);
	}
}
