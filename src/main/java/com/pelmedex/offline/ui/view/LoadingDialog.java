/*
 * A waiting dialog in the TipsDialog style whose message can be set from a string or a string
 * resource id.
 */
package com.pelmedex.offline.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.pelmedex.offline.R;

/**
 * 加载等待框
 */
public class LoadingDialog extends Dialog {

	private TextView tvMessage;

	public LoadingDialog(Context context) {
		super(context, R.style.TipsDialog);
		setContentView(R.layout.widgets_dialog_loading);
		tvMessage = (TextView) findViewById(R.id.tv_loading_msg);
	}

	public void setMessage(String message) {
		tvMessage.setText(message);
	}

	/**
	 * Takes a string resource id, not a number to display.
	 */
	public void setMessage(int resId) {
		tvMessage.setText(resId);
	}
}
