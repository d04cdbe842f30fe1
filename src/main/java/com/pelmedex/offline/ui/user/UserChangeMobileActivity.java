/*
 * Lets the user replace the account's mobile number in two steps: ask for an SMS captcha for the
 * new number, then submit the number with the captcha. Clicking the captcha button starts its
 * countdown, and sendSms hands the number to commonLogic. The OK button validates both fields and
 * the network, shows the loading dialog and calls userLogic.changeMobile. All replies arrive in
 * handleStateMessage, which hides the dialog first and resets the countdown when the captcha
 * request fails. On success it returns the new number to the calling screen with result code 1 and
 * then finishes.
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
 * 修改手机号
 *
 */
public class UserChangeMobileActivity extends BasicActivity {

    private ClearEditText change_edit_phone;//手机号
    private ClearEditText change_edit_input_number;//验证码
    private Button change_button_ok;// 提交
    /**
     * Started in sendSms and put back to its default state by initDefaultBtn when the captcha
     * request fails.
     */
    private CountDownButton change_button_getsms;//获取验证码的按钮


    private IUserLogic userLogic;
    private ICommonLogic commonLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_change_mobile);
        initView();
        initListener();
    }

    @Override
    protected void initLogics() {
        userLogic = new UserLogic(mContext);
        commonLogic = new CommonLogic(mContext);
    }

    /**
     * 初始化变量
     */
    private void initView() {
        //输入手机号
        change_edit_phone = (ClearEditText) findViewById(R.id.change_edit_phone);
        //验证码
        change_edit_input_number = (ClearEditText) findViewById(R.id.change_edit_input_number);
        //获取验证码
        change_button_getsms = (CountDownButton) findViewById(R.id.change_button_getsms);
        change_button_ok = (Button) findViewById(R.id.change_mobile_ok);
        change_edit_phone.setHint(R.string.input_newphone);
        setTitleName(R.string.user_change_mobile_title);
        setTitleBack();
    }

    private void initListener() {
        change_button_getsms.setOnCountDownClickListener(new CountDownButton.OnCountDownClickListener() {
            @Override
            public void click(View v) {
                sendSms();
            }
        });
        change_button_ok.setOnClickListener(click);
    }

    /**
     * 发送短信验证码
     */
    private void sendSms() {
        // Only emptiness is checked here, so any non-empty text is passed to sendCaptcha as typed.
        String phone = change_edit_phone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            change_edit_phone.setShakeAnimation();
            showToast(R.string.input_phone);
        } else {
            // The countdown starts before the captcha request is sent; a failed request ends it.
            change_button_getsms.start();
            commonLogic.sendCaptcha(phone, GlobalConstants.SMS.SENDSMS_MODIFY_MOBILE);//获取验证码
        }
    }

    /**
     * 判断检测输入
     */
    private boolean checkInput() {
        // The checks run captcha first, then phone, then network. The first one that fails shakes
        // and focuses its field (the network check has no field), shows one toast and returns
        // false.
        boolean valid = false;
        if (TextUtils.isEmpty(change_edit_input_number.getText())) {
            change_edit_input_number.setShakeAnimation();
            change_edit_input_number.requestFocus();
            showToast(R.string.input_code);
            return valid;
        }

        if (TextUtils.isEmpty(change_edit_phone.getText())) {
            change_edit_phone.setShakeAnimation();
            change_edit_phone.requestFocus();
            showToast(R.string.input_phone);
            return valid;
        }

        //检测网络
        if (!NetWorkState.isNetworkAvailable(this)) {
            showToast(R.string.system_net_error_message);
            return valid;
        }

        return true;
    }

    //获取要操作视图的id
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.change_mobile_ok:
                    if (checkInput()) {
                        // The shared dialog's message is replaced before it is shown, so it reads
                        // as a change in progress for this request.
                        loadingDialog.setMessage(mContext.getString(R.string.change_tip));
                        loadingDialog.show();
                        // Both values are read after checkInput has passed, so neither one is
                        // empty.
                        String newPhone = change_edit_phone.getText().toString();
                        String captcha = change_edit_input_number.getText().toString();
                        userLogic.changeMobile(newPhone, captcha);
                    }
                    break;
            }
        }
    };

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        // The dialog is hidden for every message, including captcha replies for which it was never
        // shown.
        hideLoadingDialog();
        switch (msg.what) {
            // 验证码成功发送
            case CommonMessageType.SEND_CAPTCHA_END:
                DynaCommonResult smsResult = (DynaCommonResult) msg.obj;
                switch (smsResult.retcode) {
                    case 0://验证码发送成功
                        showToast(R.string.smscode_sent_success);
                        break;
                    default:
                        //验证码发送失败
                        showToast(smsResult.msg);
                        // Resetting the button lets the user ask for a new captcha at once instead
                        // of waiting out the countdown started in sendSms.
                        change_button_getsms.initDefaultBtn();
                        break;
                }
                break;
            // 验证码发送错误
            case CommonMessageType.SEND_CAPTCHA_ERROR:
                showToast(R.string.system_data_error_message);
                change_button_getsms.initDefaultBtn();
                break;
            // 变更手机号成功
            case UserMessageType.CHANGE_PHONE_END:
                DynaCommonResult result = (DynaCommonResult) msg.obj;
                // A non-zero retcode shows the server's message and leaves the screen open for
                // another try.
                if (result.retcode != 0) {
                    showToast(result.msg);
                    return;
                } else {
                    //变更成功，返回新手机号给前端
                    showToast(R.string.mobile_change_success);

                    Intent data = new Intent();
                    // The number is read from the field at the moment the reply is handled and
                    // returned under the key "newPhone", with result code 1 given to setResult.
                    data.putExtra("newPhone", change_edit_phone.getText().toString());
                    this.setResult(1, data);
                    finish();
                }
                break;
            // 变更手机号失败
            case UserMessageType.CHANGE_PHONE_ERROR:
                // A failed change request shows a generic message and keeps the screen open.
                showToast(R.string.system_data_error_message);
                break;
        }
    }
}
