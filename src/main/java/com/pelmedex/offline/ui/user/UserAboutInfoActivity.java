/*
 * Shows the signed-in worker's avatar, name and mobile from UserContext, refreshes them from the
 * server, and offers the QR code, a password change and logout. Requests go through userLogic, and
 * their outcomes come back as UserMessageType messages in handleStateMessage. That method first
 * hides the loading dialog each request opened. A successful user-info reply writes the worker
 * fields into UserContext and then redraws the views from there.
 */
package com.pelmedex.offline.ui.user;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hysd.android.platform.net.base.ResultItem;
import com.hysd.android.platform.net.http.image.ImageLoaderManager;
import com.pelmedex.offline.EngineerApplication;
import com.pelmedex.offline.LoginActivity;
import com.pelmedex.offline.R;
import com.pelmedex.offline.api.base.dyna.DynaCommonResult;
import com.pelmedex.offline.common.GlobalMessageType.UserMessageType;
import com.pelmedex.offline.logic.user.IUserLogic;
import com.pelmedex.offline.logic.user.UserLogic;
import com.pelmedex.offline.ui.basic.BasicActivity;
import com.pelmedex.offline.ui.view.ChangePwdDialog;
import com.pelmedex.offline.ui.view.QrcodeDialog;
import com.pelmedex.offline.user.UserContext;
import com.pelmedex.offline.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息
 */
public class UserAboutInfoActivity extends BasicActivity {


    private View parentView;
    private TextView tvQrcode;
    private TextView tvChangePassword;
    private TextView tvExit;
    private ImageView ivPhoto;
    private TextView tvUserName;
    private TextView tvUserMoblie;

    /**
     * loadData uses this during onCreate, so initLogics must have run before then.
     */
    private IUserLogic userLogic;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentView = getLayoutInflater().inflate(R.layout.activity_userinfo, null);
        setContentView(parentView);
        setTitleName(R.string.user_title_text);
        setTitleBack();
        // The request is sent before the views are looked up. The views are first filled from
        // cached UserContext values, and filled again when the user-info reply arrives.
        loadData();
        initView();
        initViewVlaue();
        initListener();
    }

    private void loadData() {
        loadingDialog.show();
        loadingDialog.setMessage(R.string.system_load_message);
        userLogic.loadUserInfo();
    }

    private void initListener() {
        tvQrcode.setOnClickListener(click);
        tvChangePassword.setOnClickListener(click);
        tvExit.setOnClickListener(click);

    }

    private void initView() {
        ivPhoto = (ImageView) findViewById(R.id.iv_user_info);
        tvUserName = (TextView) findViewById(R.id.tv_user_info_name);
        tvUserMoblie = (TextView) findViewById(R.id.tv_user_info_phone);
        tvQrcode = (TextView) findViewById(R.id.tv_user_info_qrcode);
        tvChangePassword = (TextView) findViewById(R.id.user_change_password);
        // Logout is the title bar's right-hand text, which initViewVlaue relabels.
        tvExit = (TextView) findViewById(R.id.activity_title_right);

    }

    private void initViewVlaue() {
        tvExit.setText("退出");
        ImageLoaderManager.getIntance().display(this, UserContext.getAvatar(), ivPhoto);
        tvUserName.setText(UserContext.getUserName());
        tvUserMoblie.setText(UserContext.getMobile());
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_user_info_qrcode:
                    loadingDialog.setMessage(R.string.system_load_message);
                    loadingDialog.show();
                    userLogic.loadUserQrCode();
                    break;
                case R.id.activity_title_right:
                    // On logout, the application's cleanStack receives a list holding
                    // UserInfoDetailActivity, the user context is cleared, and LoginActivity is
                    // opened.
                    List<Class<?>> list = new ArrayList<>();
                    list.add(UserInfoDetailActivity.class);
                    ((EngineerApplication) getApplication()).cleanStack(list);
                    UserContext.clear();
                    UIHelper.forwardTargetActivity(mContext, LoginActivity.class, null, true);
                    break;
                case R.id.user_change_password:
                    showDialog();
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * 弹出对话框更改密码
     */
    private void showDialog() {
        final ChangePwdDialog dialog = new ChangePwdDialog(mContext);

        dialog.show();
        dialog.setOnOkClickListener(new ChangePwdDialog.OnOkClickListener() {
            @Override
            public void OnOkClick(View click) {
                // checkInput returns -1 for valid input; any other value is passed to showToast as
                // the message. checkInput is evaluated a second time in the else branch.
                if (dialog.checkInput() == -1) {
                    String lastPwd = dialog.getLastPwd();
                    String newPwd = dialog.getNewPwd();
                    dialog.dismiss();
                    loadingDialog.show();
                    loadingDialog.setMessage(R.string.change_tip);
                    // The outcome arrives as CHANGE_REQUEST_END or CHANGE_REQUEST_ERROR.
                    userLogic.changePasswd(lastPwd, newPwd);

                } else {
                   showToast(dialog.checkInput());
                }
            }
        });
        dialog.setOnCancelListener(new ChangePwdDialog.OnCancelClickListener() {
            @Override
            public void OnCancelClick(View click) {
                closeDialog(dialog);
            }
        });

    }

    private void showQrcodeDialog(String qrcodeUrl) {
        // An empty URL shows nothing.
        if (TextUtils.isEmpty(qrcodeUrl)) {
            return;
        }
        QrcodeDialog qrcodeDialog = new QrcodeDialog(mContext, qrcodeUrl);
        qrcodeDialog.tv_qrcode_title.setText("我的二维码");
        qrcodeDialog.show();
    }

    @Override
    protected void handleStateMessage(Message message) {
        super.handleStateMessage(message);
        // Hidden for every message, whichever request it answers.
        this.hideLoadingDialog();
        DynaCommonResult res = null;
        switch (message.what) {
            case UserMessageType.CHANGE_REQUEST_END://修改密码回调

                res = (DynaCommonResult) message.obj;
                // On failure the server's msg is shown and the screen stays open; on success the
                // screen closes.
                if (res.retcode != 0) {
                    showToast(res.msg);
                } else {
                    showToast(R.string.passwd_change_success);
                    finish();
                }
                break;
            case UserMessageType.CHANGE_REQUEST_ERROR:
                showToast(R.string.system_data_error_message);
                break;

            case UserMessageType.USER_INFO_BASE_END:

                DynaCommonResult infoResult = (DynaCommonResult) message.obj;
                if (infoResult.retcode == 0) {
                    // The worker fields sit at data.data.worker_info. A non-zero retcode leaves
                    // UserContext and the views unchanged.
                    ResultItem user = (ResultItem) ((ResultItem) infoResult.data.get("data")).get("worker_info");
                    UserContext.setUserId(user.getString("id"));
                    UserContext.setuMengToken(user.getString("device_token"));
                    UserContext.setGender(user.getInt("gender"));
                    UserContext.setUserName(user.getString("name"));
                    UserContext.setAvatar(user.getString("head_image_url"));
                    UserContext.setRegion(user.getString("district"));
                    UserContext.setMobile(user.getString("mobile"));
                    UserContext.setBirthday(user.getString("birthday"));
                    UserContext.setJobYear(user.getInt("service_years"));
                    UserContext.setServiceNum(user.getInt("service_orders"));
                    UserContext.setAward(user.getString("reward_rate"));
                    UserContext.setGrade(user.getInt("appraise_stars"));
                    UserContext.setAhWorkerId(user.getString("ah_worker_id"));
                    initViewVlaue();
                }

                break;
            case UserMessageType.USER_INFO_BASE_ERROR:
                showToast(R.string.system_data_error_message);
                break;
            case UserMessageType.USER_QRCODE_URL_END://获取用户二维码地址
                res = (DynaCommonResult) message.obj;
                ResultItem data = res.data;
                // This reply is judged by the string field "code" in its data, not by retcode. On
                // failure the server's "text" is shown instead.
                String code = data.getString("code");
                if ("0".equals(code)) {
                    ResultItem resultItem = (ResultItem) data.get("data");
                    String qrcodeUrl = resultItem.getString("qr_code_url");
                    if (!TextUtils.isEmpty(qrcodeUrl)) {
                        showQrcodeDialog(qrcodeUrl);
                    }
                } else {
                    UIHelper.showMsg(mContext, data.getString("text"));
                }
                break;
            case UserMessageType.USER_QRCODE_URL_ERROR://获取用户二维码地址 error
                showToast("加载二维码失败");
                break;
        }
    }


    @Override
    protected void initLogics() {
        userLogic = new UserLogic(mContext);
    }
}
