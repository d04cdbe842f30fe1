/*
 * Resets a forgotten password with an SMS code. The user first requests a code for the entered
 * phone number through the common logic, which also starts the countdown button. checkInput then
 * validates the code and both password fields before the user logic submits the phone, new
 * password and code. Both requests report back as messages to handleStateMessage, which hides the
 * loading dialog. On a successful reset it returns the phone and new password to the calling
 * activity and finishes. The logic objects come from initLogics and must exist before either
 * button is used.
 */
package com.pelmedex.offline.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.pelmedex.offline.R;
import com.pelmedex.offline.api.base.dyna.DynaCommonResult;
import com.pelmedex.offline.common.GlobalConstants;
import com.pelmedex.offline.common.GlobalMessageType.CommonMessageType;
import com.pelmedex.offline.common.GlobalMessageType.UserMessageType;
import com.pelmedex.offline.logic.common.CommonLogic;
import com.pelmedex.offline.logic.common.ICommonLogic;
import com.pelmedex.offline.logic.user.IUserLogic;
import com.pelmedex.offline.logic.user.UserLogic;
import com.pelmedex.offline.ui.basic.BasicActivity;
import com.pelmedex.offline.ui.view.ClearEditText;
import com.pelmedex.offline.ui.view.CountDownButton;
import com.pelmedex.offline.utils.NetWorkState;

/**
 * 忘记密码
 * 
 */
public class ForgetPasswdActivity extends BasicActivity {

	private Button change_button_ok;
	private ClearEditText change_edit_phone, change_edit_input_number,
			change_edit_input_newPasswd1, change_edit_input_newPasswd2;
	/**
	 * Button that requests the SMS code; initDefaultBtn resets it after a failed request so it can
	 * be pressed again.
	 */
	private CountDownButton change_button_getsms;
	private ICommonLogic commonLogic;
	private IUserLogic userLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password_main);
		initView();
		initListener();
	}

	private void initView() {
		change_edit_phone = (ClearEditText) findViewById(R.id.change_edit_phone);
		change_edit_input_number = (ClearEditText) findViewById(R.id.change_edit_input_number);
		change_edit_input_newPasswd1 = (ClearEditText) findViewById(R.id.change_edit_input_passwd);
		change_edit_input_newPasswd2 = (ClearEditText) findViewById(R.id.change_edit_input_passwd2);
		change_button_getsms = (CountDownButton) findViewById(R.id.change_button_getsms);
		change_button_ok = (Button) findViewById(R.id.change_button_ok);
		setTitleName(R.string.change_password_title_text);
		setTitleBack();
	}

	private void initListener() {
		change_button_getsms
				.setOnCountDownClickListener(new CountDownButton.OnCountDownClickListener() {
					@Override
					public void click(View v) {
						sendSms();
					}
				});
		change_button_ok.setOnClickListener(click);
	}

	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.change_button_ok:
				// The phone field is checked for emptiness only when a code is requested, not
				// here. The password sent comes from the confirmation field, which checkInput has
				// just proven equal to the first.
				if (checkInput()) {
					loadingDialog.setMessage(mContext
							.getString(R.string.change_tip));
					loadingDialog.show();
					String phoneNum = change_edit_phone.getText().toString();
					String passwd = change_edit_input_newPasswd2.getText()
							.toString();
					String code = change_edit_input_number.getText().toString();
					userLogic.forgetPasswd(phoneNum, passwd, code);
				}
				break;
			}
		}
	};

	/** 验证输入 **/
	private boolean checkInput() {
		String num = change_edit_input_number.getText().toString();
		String passwd = change_edit_input_newPasswd1.getText().toString();
		String newPasswd = change_edit_input_newPasswd2.getText().toString();
		int messageId = -1;
		boolean valid = true;
		if (TextUtils.isEmpty(num)) {
			change_edit_input_number.setShakeAnimation();
			change_edit_input_number.requestFocus();
			messageId = R.string.input_code;
		} else if (TextUtils.isEmpty(passwd)) {
			change_edit_input_newPasswd1.setShakeAnimation();
			change_edit_input_newPasswd1.requestFocus();
			messageId = R.string.input_new_passwd1;
		} else if (TextUtils.isEmpty(newPasswd)) {
			change_edit_input_newPasswd2.setShakeAnimation();
			change_edit_input_newPasswd2.requestFocus();
			messageId = R.string.input_new_passwd2;
		} else if (!newPasswd.equals(passwd)) {
			change_edit_input_newPasswd2.setShakeAnimation();
			change_edit_input_newPasswd2.requestFocus();
			messageId = R.string.input_passwd_error;
		} else if (!NetWorkState.isNetworkAvailable(this)) {
			messageId = R.string.system_net_error_message;
		}

		if (messageId != -1) {
			showToast(messageId);
			valid = false;
		}
		return valid;
	}

	/** 发送验证短信 **/
	private void sendSms() {
		String phoneNum = change_edit_phone.getText().toString();
		// An empty phone number shakes the field and shows a toast without starting the countdown
		// or sending anything.
		if (TextUtils.isEmpty(phoneNum)) {
			change_edit_phone.setShakeAnimation();
			showToast(R.string.input_phone);
		} else {
			// The countdown starts before the captcha request is sent; a failed request ends it.
			change_button_getsms.start();
			commonLogic.sendCaptcha(phoneNum,
					GlobalConstants.SMS.SENDSMS_FORGET_PASSWORD);
		}
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		// Runs for every message, including captcha replies, so the loading dialog shown for a
		// submit is dismissed whatever the outcome.
		hideLoadingDialog();
		switch (msg.what) {
		// 发送验证码回调
		case CommonMessageType.SEND_CAPTCHA_END:
			DynaCommonResult smsResult = (DynaCommonResult) msg.obj;
			// A nonzero retcode means the captcha was not sent; the server's message is shown and
			// the button can be pressed again.
			if (smsResult.retcode != 0) {
				showToast(smsResult.msg);
				change_button_getsms.initDefaultBtn();
			} else {
				showToast(R.string.smscode_sent_success);
			}
			break;
		// A failed captcha request also resets the countdown button.
		case CommonMessageType.SEND_CAPTCHA_ERROR:
			showToast(R.string.system_data_error_message);
			change_button_getsms.initDefaultBtn();
			break;
		// 提交回调
		case UserMessageType.CHANGE_FORGET_REQUEST_END:
			DynaCommonResult forgetPasswdResult = (DynaCommonResult) msg.obj;
			if (forgetPasswdResult.retcode != 0) {
				showToast(forgetPasswdResult.msg);
			} else {
				showToast(R.string.passwd_change_success);
				// The result Intent carries the phone under "phone" and the new password under
				// "passwd", both read from the fields when the reply arrives.
				Intent data = new Intent();
				data.putExtra("phone", change_edit_phone.getText().toString());
				data.putExtra("passwd", change_edit_input_newPasswd2.getText()
						.toString());
				setResult(RESULT_OK, data);
				finish();
			}
			break;
		// A failed reset request only shows a toast, and the screen stays open for another
		// attempt.
		case UserMessageType.CHANGE_FORGET_REQUEST_ERROR:
			showToast(R.string.system_data_error_message);
			break;
		}
	}

	@Override
	protected void initLogics() {
		userLogic = new UserLogic(mContext);
		commonLogic = new CommonLogic(mContext);
	}
}
