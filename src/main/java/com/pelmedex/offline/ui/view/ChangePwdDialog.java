/*
 * Holds the old password field and two new-password fields, and forwards the OK and cancel buttons
 * to listeners the caller sets. checkInput validates in field order and stops at the first
 * problem, shaking and focusing that field and returning the message id to show. Clicks neither
 * validate nor dismiss the dialog themselves; both happen only in the caller's handlers.
 */
package com.pelmedex.offline.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.pelmedex.offline.R;

/**
 * 修改密码框
 */
public class ChangePwdDialog extends Dialog implements View.OnClickListener {

	private ClearEditText etLastPwd;
	private ClearEditText etNewPwd;
	private ClearEditText etNewPwd2;
	private OnOkClickListener onOkClickListener;
	private OnCancelClickListener onCancelClickListener;

	public interface OnOkClickListener {
		void OnOkClick(View v);
	}

	public interface OnCancelClickListener {
		void OnCancelClick(View v);
	}

	public ChangePwdDialog(Context context) {
		super(context, R.style.TipsDialog);
		setContentView(R.layout.widgets_dialog_change_pwd);
		etLastPwd = (ClearEditText) findViewById(R.id.et_pwd_last);
		etNewPwd = (ClearEditText) findViewById(R.id.et_pwd_new);
		etNewPwd2 = (ClearEditText) findViewById(R.id.et_pwd_new2);
		findViewById(R.id.btn_pwd_ok).setOnClickListener(this);
		findViewById(R.id.btn_pwd_cancel).setOnClickListener(this);
	}

	public void setOnOkClickListener(OnOkClickListener listener) {
		this.onOkClickListener = listener;
	}

	public void setOnCancelListener(OnCancelClickListener listener) {
		this.onCancelClickListener = listener;
	}

	/**
	 * 检查输入
	 * @return -1 输入有效，否则为提示文字的资源id
	 */
	public int checkInput() {
		// Checks run in order: old password, new password, confirmation, then a match; e.g. a
		// filled form with "abc" and "abd" reaches the last check and returns input_passwd_error.
		if (TextUtils.isEmpty(getLastPwd())) {
			etLastPwd.setShakeAnimation();
			etLastPwd.requestFocus();
			return R.string.input_past_passwd;
		} else if (TextUtils.isEmpty(getNewPwd())) {
			etNewPwd.setShakeAnimation();
			etNewPwd.requestFocus();
			return R.string.input_new_passwd1;
		} else if (TextUtils.isEmpty(etNewPwd2.getText().toString())) {
			etNewPwd2.setShakeAnimation();
			etNewPwd2.requestFocus();
			return R.string.input_new_passwd2;
		} else if (!getNewPwd().equals(etNewPwd2.getText().toString())) {
			etNewPwd2.setShakeAnimation();
			etNewPwd2.requestFocus();
			return R.string.input_passwd_error;
		}
		// Resource ids are positive, so -1 marks valid input without clashing with a message id.
		return -1;
	}

	public String getLastPwd() {
		return etLastPwd.getText().toString();
	}

	public String getNewPwd() {
		return etNewPwd.getText().toString();
	}

	@Override
	public void onClick(View v) {
		// Any other click, i.e. btn_pwd_cancel, goes to the cancel listener; both listeners must
		// be set beforehand.
		if (v.getId() == R.id.btn_pwd_ok) {
			onOkClickListener.OnOkClick(v);
		} else {
			onCancelClickListener.OnCancelClick(v);
		}
	}
}
