/*
 * Buy-button handler of the confirm prompt. It inflates the detailed payment layout and fills its
 * text views from the owner's stored purchase data and PaySettings. It then wires the confirm and
 * cancel buttons, overlays the layout on the activity's content and closes the prompt. Setting
 * payViewShown first stops showPayDialog from opening another prompt while this view is up.
 */
package com.jallatro.billing.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivira.android.farmTD2.game.R;

//购买的监听，点击购买按钮时弹出详细的购买信息
final class ShowPayViewListener implements DialogInterface.OnClickListener {
    final PayConfirmDialog owner;

	ShowPayViewListener(final PayConfirmDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        owner.payViewShown = true;
        // A new view is inflated on every purchase, and the confirm and cancel handlers only set
        // it to GONE, so earlier overlays stay attached to the activity.
        owner.payView = View.inflate(owner.activity, R.layout.paylayout, null);
        owner.gameNameView = (TextView)owner.payView.findViewById(R.id.paygamename);
        owner.gameNameView.setText("业务名称:" + PaySettings.getInstance().serviceDesc);
        owner.cpView = (TextView)owner.payView.findViewById(R.id.paycp);
        owner.priceView = (TextView)owner.payView.findViewById(R.id.payprice);
        final StringBuilder val = new StringBuilder();
        val.append("资费:");
        val.append(owner.unitPrice);
        val.append("元/次(需发送");
        val.append(owner.messageCount);
        val.append("条共");
        // The total is int multiplication, so a unitPrice of 2 with 3 messages reads
        // 资费:2元/次(需发送3条共6元,不含通信费).
        val.append((owner.unitPrice * owner.messageCount));
        val.append("元,不含通信费)");
        owner.priceView.setText(val.toString());
        final String appName = owner.activity.getResources().getString(R.string.app_name);
        owner.priceNameView = (TextView)owner.payView.findViewById(R.id.paypricename);
        owner.priceNameView.setText("兑换方式:[" + PaySettings.getInstance().productName + "]兑换" + appName + "[" + owner.exchangeName + "]");
        owner.infoView = (TextView)owner.payView.findViewById(R.id.xinxishuoming);
        owner.infoView.setText("感谢您使用" + PaySettings.getInstance().productName + "兑换业务，确定购买请点击【确认支付】按钮将自动发送购买短信，成功后会收到扣费短信，并直接从你手机话费中扣除。");
        owner.payMethodView = (TextView)owner.payView.findViewById(R.id.paysp);
        owner.payMethodView.setText("支付方式:通过中国联通手机支付");
        final Button okButton = (Button)owner.payView.findViewById(R.id.pay_ok);
        okButton.setOnClickListener(new PayOkClickListener(owner));
        ((Button)owner.payView.findViewById(R.id.pay_cancl)).setOnClickListener(new PayCancelClickListener(owner));
        owner.payView.setClickable(false);
        // MATCH_PARENT in both directions makes the overlay cover the activity's whole content
        // area.
        owner.activity.addContentView(owner.payView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.dismiss();
    }
}
