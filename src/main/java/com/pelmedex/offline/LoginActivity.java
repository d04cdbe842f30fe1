/*
 * Login screen: it prefills the name and password from preferences, validates the fields and sends
 * the credentials with the push token through IUserLogic, then handles the reply asynchronously in
 * handleStateMessage. On success it copies the access token and worker profile into UserContext,
 * saves the name, blanks the stored password, and opens either a push-message target or the main
 * screen. Links open registration and password reset; a result from the reset screen carrying data
 * logs in at once with the returned phone and password. Back sends the task to the home screen
 * instead of closing it.
 */
package com.pelmedex.offline;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hysd.android.platform.net.base.ResultItem;
import com.pelmedex.offline.api.base.dyna.DynaCommonResult;
import com.pelmedex.offline.common.CommonResource;
import com.pelmedex.offline.common.GlobalMessageType.UserMessageType;
import com.pelmedex.offline.logic.user.IUserLogic;
import com.pelmedex.offline.logic.user.UserLogic;
import com.pelmedex.offline.ui.MainActivity;
import com.pelmedex.offline.ui.basic.BasicActivity;
import com.pelmedex.offline.ui.reg.RegisterActivity;
import com.pelmedex.offline.ui.user.ForgetPasswdActivity;
import com.pelmedex.offline.ui.view.ClearEditText;
import com.pelmedex.offline.umeng.UmengSendMsg;
import com.pelmedex.offline.user.UserContext;
import com.pelmedex.offline.utils.NetWorkState;
import com.pelmedex.offline.utils.PreferencesUtil;
import com.pelmedex.offline.utils.UIHelper;
import com.umeng.message.UmengRegistrar;

public class LoginActivity extends BasicActivity {

    private ClearEditText login_edit_username;
    private ClearEditText login_edit_password;
    private Button login_button;
    private TextView login_text_forget;
    private Button reg_btn;

    /**
     * Taken from the launching intent's "typeMsg" extra; when absent it stays null and toHome
     * opens MainActivity.
     */
    private String[] typeMsg;
    /**
     * Assigned in the initLogics override; login calls it, so it must be set before the first
     * click.
     */
    private IUserLogic userLogic;
    private PreferencesUtil preUtil;

    /**
     * Holds whatever was last passed to login, from the fields or from the reset screen; this is
     * the name saved after a successful login.
     */
    private String userName;
    private String passwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.main_login);
        // Runs before initView, which writes the push token into UserContext.
        UserContext.initContext(this);
        typeMsg = getIntent().getStringArrayExtra("typeMsg");
        initView();
        initListener();
    }


    private void initView() {
        login_edit_username = (ClearEditText) findViewById(R.id.login_edit_username);
        login_edit_password = (ClearEditText) findViewById(R.id.login_edit_password);
        login_button = (Button) findViewById(R.id.login_button);
        reg_btn = (Button) findViewById(R.id.reg_btn);
        login_text_forget = (TextView) findViewById(R.id.login_text_resetpass);
        login_text_forget.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
        login_text_forget.getPaint().setAntiAlias(true);

        // Unlike the application's startup code, this stores the id even when it is null or empty.
        String device_token = UmengRegistrar.getRegistrationId(mContext);
        Log.i("LoginActivity.initView", "device_token:" + device_token);
        UserContext.setuMengToken(device_token);

        preUtil = new PreferencesUtil(mContext);
        // Same keys that handleStateMessage writes; since a successful login saves an empty
        // password, only the name is prefilled after one.
        userName = preUtil.getSettingParam("uname", "");
        passwd = preUtil.getSettingParam("password", "");

        if (!TextUtils.isEmpty(userName)) {
            login_edit_username.setText(userName);
        }
        if (!TextUtils.isEmpty(passwd)) {
            login_edit_password.setText(passwd);
        }
    }

    /**
     * 跳转到注册界面
     */
    private void go2Reg() {
        UIHelper.forwardTargetActivity(LoginActivity.this, RegisterActivity.class, null, false);
    }

    private android.view.View.OnClickListener click = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login_button:// 登陆
                    if (checkInput()) {// 前端验证
                        // The name is trimmed but the password is not, so spaces in the password
                        // are sent as typed.
                        userName = login_edit_username.getText().toString().trim();
                        passwd = login_edit_password.getText().toString();
                        login(userName, passwd);
                    }
                    break;
                case R.id.reg_btn:// 注册
                    go2Reg();
                    break;
                case R.id.login_text_resetpass:
                    toForgetPassword();
                    break;

                default:
                    break;
            }
        }
    };

    private void initListener() {
        login_button.setOnClickListener(click);
        reg_btn.setOnClickListener(click);
        login_text_forget.setOnClickListener(click);
    }

    private void login(String username, String passwd) {
        loadingDialog.setMessage(mContext.getString(R.string.logining_tip));
        loadingDialog.show();
        // The reply arrives in handleStateMessage under the login message types, where the result
        // is handled.
        userLogic.login(username, passwd, UserContext.getuMengToken());
    }

    /**
     * Checks run in order and stop at the first failure, shaking that field and showing one toast;
     * the network check runs only once both fields are filled.
     */
    private boolean checkInput() {
        boolean isCommit = false;
        if (TextUtils.isEmpty(login_edit_username.getText())) {// 用户名为空
            login_edit_username.setShakeAnimation();
            login_edit_username.requestFocus();
            showToast(R.string.input_username);
        } else if (TextUtils.isEmpty(login_edit_password.getText())) {
            login_edit_password.setShakeAnimation();
            login_edit_password.requestFocus();
            showToast(R.string.input_userpasswd);
        } else if (!NetWorkState.isNetworkAvailable(LoginActivity.this)) {
            showToast(R.string.system_net_error_message);
        } else {
            isCommit = true;
        }

        return isCommit;
    }

    /**
     * 进入系统首页
     */
    private void toHome() {
        if (typeMsg != null) {//友盟推送过来信息，点击通知进来的登录
            UmengSendMsg.skipApp(this, typeMsg, true);
        } else {
            UIHelper.forwardTargetActivity(mContext, MainActivity.class, null, true);
        }
    }


    @Override
    protected void initLogics() {
        userLogic = new UserLogic(mContext);
    }

    @Override
    public void onBackPressed() {
        // A HOME intent moves the task to the background; super.onBackPressed is never called, so
        // this screen is not finished.
        Intent inetnt = new Intent(Intent.ACTION_MAIN);
        inetnt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        inetnt.addCategory(Intent.CATEGORY_HOME);
        mContext.startActivity(inetnt);
    }

    private void toForgetPassword() {
        // Request code 1; onActivityResult checks neither code, so any returning screen that
        // supplies data triggers a login.
        UIHelper.forwardTargetResultActivity(mContext, ForgetPasswdActivity.class, null, 1);
    }

    @Override
    protected void handleStateMessage(Message message) {
        super.handleStateMessage(message);
        switch (message.what) {
            case UserMessageType.LOGIN_REQUEST_END:// 登录请求成功
                DynaCommonResult userResult = (DynaCommonResult) message.obj;
                // retcode 0 means success; any other value shows the server's msg text as the
                // toast.
                if (userResult.retcode == 0) {
                    // The profile sits two levels deep: data, then worker_info inside it.
                    ResultItem dataItem = (ResultItem) userResult.data.get("data");
                    ResultItem rItem = (ResultItem) dataItem.get("worker_info");

                    UserContext.setAuthToken(dataItem.getString("access_token"));

                    // Stored before the branch below, which chooses how the rest of the profile is
                    // copied.
                    UserContext.setWorkerType(rItem.getString("worker_type"));

                    if(UserContext.isSkyworth()) {
                        UserContext.setUserId(rItem.getString("id"));
                        // In this branch the push token is replaced by the device_token the server
                        // returns.
                        UserContext.setuMengToken(rItem.getString("device_token"));
                        UserContext.setGender(rItem.getInt("gender"));
                        UserContext.setWorkerNum(rItem.getString("worker_no"));
                        UserContext.setNickName(rItem.getString("nick_name"));
                        UserContext.setUserName(rItem.getString("name"));
                        UserContext.setAvatar(rItem.getString("head_image_url"));
                        UserContext.setRegion(rItem.getString("district"));
                        UserContext.setMobile(rItem.getString("mobile"));
                        UserContext.setBirthday(rItem.getString("birthday"));
                        UserContext.setJobYear(rItem.getInt("service_years"));
                        UserContext.setServiceNum(rItem.getInt("service_orders"));
                        UserContext.setAward(rItem.getString("reward_rate"));
                        UserContext.setGrade(rItem.getInt("appraise_stars"));
                    } else {
                        // In this branch the profile is copied by initUserInfo, and three
                        // comma-free id strings go through convert2BaseItems into item lists.
                        UserContext.initUserInfo(rItem);
                        UserContext.setIntalls(CommonResource.convert2BaseItems(rItem.getString("install_pids")));
                        UserContext.setRepairs(CommonResource.convert2BaseItems(rItem.getString("repair_pids")));
                        UserContext.setRights(CommonResource.convert2BaseItems(rItem.getString("auth_bids")));
                    }

                    //存储用户名；密码不存明文，并清掉以前存下的
                    preUtil.setSettingParam("uname", userName);
                    // Overwrites any password saved earlier with an empty string.
                    preUtil.setSettingParam("password", "");
                    // Navigates only after UserContext is filled, so the next screen sees the
                    // logged-in profile.
                    toHome();
                } else {
                    String msg = userResult.msg;
                    showToast(msg);
                }
                break;
            case UserMessageType.LOGIN_REQUEST_ERROR:// 登录请求失败
                // Transport or server failure gets one generic toast, without the server message
                // used for non-zero retcodes.
                showToast(R.string.server_error_tip);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Data is null when the reset screen closes without returning a result, so no login is
        // attempted.
        if (data != null) {
            userName = data.getStringExtra("phone");
            passwd = data.getStringExtra("passwd");
            login(userName, passwd);
        }
    }

}
