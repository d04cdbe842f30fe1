/*
 * Confirm/cancel dialog with a settable title and message. Both buttons go to onClick, which
 * dismisses the dialog first and, only for the confirm button, then runs the confirm listener.
 */
package com.pelmedex.offline.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelmedex.offline.R;

/**
 * 系统提示框：确定后执行监听并关闭，取消只关闭
 */
public class SystemDialog extends Dialog implements View.OnClickListener {

	private TextView tvTitle;
	private TextView tvMessage;
	/**
	 * Called directly when confirm is pressed, so it must be set before the dialog is shown.
	 */
	private View.OnClickListener onConfirmClickListener;

	public SystemDialog(Context context) {
		super(context, R.style.TipsDialog);
		setContentView(R.layout.widgets_dialog_system);
		tvTitle = (TextView) findViewById(R.id.tv_system_title);
		tvMessage = (TextView) findViewById(R.id.tv_system_message);
		findViewById(R.id.btn_system_cancel).setOnClickListener(this);
		findViewById(R.id.btn_system_confirm).setOnClickListener(this);
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public void setMessage(String message) {
		tvMessage.setText(message);
	}

	public void setOnConfirmClickListener(View.OnClickListener listener) {
		this.onConfirmClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Runs for either button, so cancel needs no listener.
		dismiss();
		if (v.getId() == R.id.btn_system_confirm) {
			onConfirmClickListener.onClick(v);
		}
	}
}
