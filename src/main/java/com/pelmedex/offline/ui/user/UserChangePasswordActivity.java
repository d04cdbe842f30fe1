/*
 * Changes the login password. The user enters the old password and the new one twice, and after
 * checkInput passes, the OK button sends the old and new passwords through userLogic.changePasswd.
 * The underlined forget-password link opens ForgetPasswdActivity instead. handleStateMessage hides
 * the loading dialog for every reply, finishes the screen on success and otherwise shows the
 * server's message or a generic error.
 */
package com.pelmedex.offline.ui.user;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelmedex.offline.R;
import com.pelmedex.offline.api.base.dyna.DynaCommonResult;
import com.pelmedex.offline.common.GlobalMessageType.UserMessageType;
import com.pelmedex.offline.logic.user.IUserLogic;
import com.pelmedex.offline.logic.user.UserLogic;
import com.pelmedex.offline.ui.basic.BasicActivity;
import com.pelmedex.offline.ui.view.ClearEditText;
import com.pelmedex.offline.utils.NetWorkState;
import com.pelmedex.offline.utils.UIHelper;

/**
 * 修改登录密码
 *
 */
public class UserChangePasswordActivity extends BasicActivity {

    private ClearEditText user_input_past_passwd;//原密码
    private ClearEditText change_edit_input_newPasswd1;//新密码1
    private ClearEditText change_edit_input_newPasswd2;//新密码2
    private Button change_passwrd_ok;//确定
    private TextView user_forget_password;//忘记密码

    private IUserLogic userLogic;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_change_password);
        initView();
        initListener();
    }

    @Override
    protected void initLogics() {
        userLogic = new UserLogic(mContext);
    }

    private void initView() {
        user_input_past_passwd = (ClearEditText) findViewById(R.id.user_input_past_passwd);
        change_edit_input_newPasswd1 = (ClearEditText) findViewById(R.id.change_edit_input_passwd);
        change_edit_input_newPasswd2 = (ClearEditText) findViewById(R.id.change_edit_input_passwd2);
        user_forget_password = (TextView) findViewById(R.id.user_forget_password);
        change_passwrd_ok = (Button) findViewById(R.id.change_passwrd_ok);
        setTitleName(R.string.user_change_password_title);
        setTitleBack();
        // setFlags replaces all of the paint's flags with the underline flag, so anti-aliasing has
        // to be turned on again on the next line.
        user_forget_password.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        user_forget_password.getPaint().setAntiAlias(true);

    }

    private void initListener() {
        change_passwrd_ok.setOnClickListener(click);
        user_forget_password.setOnClickListener(click);
    }

    /**
     * 判断检测输入
     */
    private boolean checkInput() {
        String passwd = user_input_past_passwd.getText().toString();
        String newPasswd1 = change_edit_input_newPasswd1.getText().toString();
        String newPasswd2 = change_edit_input_newPasswd2.getText().toString();
        // -1 means no error. Each branch below stores the string id for the first check that
        // fails, so at most one toast appears per click.
        int messageId = -1;
        if (TextUtils.isEmpty(passwd)) {
            user_input_past_passwd.setShakeAnimation();
            user_input_past_passwd.requestFocus();
            messageId = R.string.input_past_passwd;
        } else if (TextUtils.isEmpty(newPasswd1)) {
            change_edit_input_newPasswd1.setShakeAnimation();
            change_edit_input_newPasswd1.requestFocus();
            messageId = R.string.input_new_passwd1;
        } else if (TextUtils.isEmpty(newPasswd2)) {
            change_edit_input_newPasswd2.setShakeAnimation();
            change_edit_input_newPasswd2.requestFocus();
            messageId = R.string.input_new_passwd2;
        } else if (!newPasswd1.equals(newPasswd2)) {
            change_edit_input_newPasswd2.setShakeAnimation();
            change_edit_input_newPasswd2.requestFocus();
            messageId = R.string.input_passwd_error;
        } else if (!NetWorkState.isNetworkAvailable(this)) {
            //检测网络
            messageId = R.string.system_net_error_message;
        }

        if (messageId != -1) {
            showToast(messageId);
            return false;
        }
        return true;
    }

    //获取要操作视图的id
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.user_forget_password:
                    toForgetPasswd();
                    break;
                case R.id.change_passwrd_ok:
                    if (checkInput()) {
                        // The shared dialog's message is set to the change tip before it is shown.
                        loadingDialog.setMessage(mContext.getString(R.string.change_tip));
                        loadingDialog.show();
                        String passwd = user_input_past_passwd.getText().toString();
                        // The second new-password field is sent; checkInput has already made it
                        // equal to the first.
                        String newPasswd = change_edit_input_newPasswd2.getText().toString();
                        userLogic.changePasswd(passwd, newPasswd);
                    }
                    break;
            }
        }
    };

    /**
     * 进入忘记密码页面
     */
    private void toForgetPasswd() {
        UIHelper.forwardTargetActivity(mContext, ForgetPasswdActivity.class, null, false);
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        hideLoadingDialog();
        switch (msg.what) {
            // 修改登录密码成功
            case UserMessageType.CHANGE_REQUEST_END:
                DynaCommonResult result = (DynaCommonResult) msg.obj;
                // On a non-zero retcode the server's message is shown and the screen stays open,
                // so the fields keep what was typed.
                if (result.retcode != 0) {
                    showToast(result.msg);
                } else {
                    //变更成功，退出当前页面
                    showToast(R.string.passwd_change_success);
                    finish();
                }
                break;
            // 修改登录密码请求错误
            case UserMessageType.CHANGE_REQUEST_ERROR:
                showToast(R.string.system_data_error_message);
                break;
        }
    }
}
