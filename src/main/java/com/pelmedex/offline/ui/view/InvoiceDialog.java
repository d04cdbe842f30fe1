/*
 * A confirmation dialog whose title and message are set by the caller. Both buttons go to one
 * listener, which tells them apart by view id. The dialog does not dismiss itself.
 */
package com.pelmedex.offline.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelmedex.offline.R;

/**
 * 结束服务确认框：取消(btn_invoice_cancel)与确认(btn_invoice_confirm)都交给监听处理
 */
public class InvoiceDialog extends Dialog implements View.OnClickListener {

	private TextView tvTitle;
	private TextView tvMessage;
	private OnInvoiceClickListener onInvoiceClickListener;

	public interface OnInvoiceClickListener {
		void onInvoiceClick(View v);
	}

	public InvoiceDialog(Context context) {
		super(context, R.style.TipsDialog);
		setContentView(R.layout.widgets_dialog_invoice);
		tvTitle = (TextView) findViewById(R.id.tv_invoice_title);
		tvMessage = (TextView) findViewById(R.id.tv_invoice_message);
		findViewById(R.id.btn_invoice_cancel).setOnClickListener(this);
		findViewById(R.id.btn_invoice_confirm).setOnClickListener(this);
	}

	/**
	 * Overloads Dialog.setTitle with a String parameter so it fills the layout's own title view
	 * instead of the window title.
	 */
	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public void setMessage(String message) {
		tvMessage.setText(message);
	}

	public void setOnInvoiceClickListener(OnInvoiceClickListener listener) {
		this.onInvoiceClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		// The listener must be set before either button is tapped.
		onInvoiceClickListener.onInvoiceClick(v);
	}
}
