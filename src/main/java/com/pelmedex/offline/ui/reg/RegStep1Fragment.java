/*
 * First registration step: it collects a phone number, an SMS code and a password entered twice.
 * The code button starts its countdown and asks CommonLogic to send a registration captcha. When
 * the user moves on, canGoNext checks the form; unless this phone and code pair has already
 * passed, it shows the loading dialog, calls checkVercode and returns false. The result arrives in
 * handleStateMessage, which stores the pair and calls goNext on RegisterActivity. formData
 * supplies the mobile and an MD5 hash of the password.
 */
package com.pelmedex.offline.ui.reg;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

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
import com.pelmedex.offline.ui.view.CountDownButton;
import com.pelmedex.offline.ui.view.LoadingDialog;
import com.pelmedex.offline.utils.MD5Util;
import com.pelmedex.offline.utils.UIHelper;

import java.util.HashMap;
import java.util.Map;

public class RegStep1Fragment extends RegBaseFragment {
    private ICommonLogic commonLogic;
    private IUserLogic iUserLogic;
    private LoadingDialog loadingDialog;
    
    private EditText regPhoneEd;
    private EditText regVcodeEd;
    private CountDownButton getVcodeBtn;
    private EditText regPwdEd;
    private EditText regConpwdEd;
    
    /**
     * Holds the phone text followed by the code text from the last check that succeeded, e.g.
     * "123" and "456" are stored as "123456". It is null until a check passes, and editing either
     * field makes the pair differ, so the check runs again.
     */
    private String validedCode;
    
    @Override
    protected int getLayout() {
        return R.layout.r_fragment_register_step1;
    }
    
    @Override
    protected void initView(View view) {
        super.initView(view);
        
        regPhoneEd = (EditText) view.findViewById(R.id.reg_phone_ed);
        regVcodeEd = (EditText) view.findViewById(R.id.reg_vcode_ed);
        getVcodeBtn = (CountDownButton) view.findViewById(R.id.get_vcode_btn);
        getVcodeBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                getVerCode();
                
            }
        });
        regPwdEd = (EditText) view.findViewById(R.id.reg_pwd_ed);
        regConpwdEd = (EditText) view.findViewById(R.id.reg_conpwd_ed);
        
        // The cast needs the host to be a BasicActivity, and initView must run before any method
        // below uses these objects.
        commonLogic = new CommonLogic(getActivity());
        iUserLogic = new UserLogic(getActivity());
        loadingDialog = ((BasicActivity) getActivity()).getLoadingDialog();
    }

    /**
     * With an empty phone field only a prompt is shown: the countdown does not start and no SMS
     * request is sent.
     */
    private void getVerCode() {
        String phoneNum = regPhoneEd.getText().toString();
        if(TextUtils.isEmpty(phoneNum)){
            UIHelper.showMsg(getActivity(), getString(R.string.input_phone));
        }else{
            getVcodeBtn.start();
            commonLogic.sendCaptcha(phoneNum, GlobalConstants.SMS.SENDSMS_REGIST);
        }
    }
    
    /**
     * Returns true only when the form is valid and the current phone and code equal the stored
     * pair. Otherwise it starts an asynchronous check and returns false, leaving
     * handleStateMessage to advance.
     */
    @Override
    public boolean canGoNext() {
        boolean ret = false;
        if (validFrom()) {
            if (validedCode == null
                    || !validedCode.equals(regPhoneEd.getText().toString() + regVcodeEd.getText().toString())) {
                loadingDialog.setMessage(getString(R.string.reg_check_vcode)); // 校验验证码
                loadingDialog.show();
                iUserLogic.checkVercode(regPhoneEd.getText().toString(), regVcodeEd.getText().toString());
            }else{
                ret = true;
            }
        }
        return ret;
    }
    
    /**
     * Checks fields in order and shows the message for the first problem only; the two passwords
     * must be non-empty and equal as exact strings.
     */
    @Override
    public boolean validFrom() {
        boolean ret = false;
        if(TextUtils.isEmpty(regPhoneEd.getText().toString())){
            UIHelper.showMsg(getActivity(), getString(R.string.input_phone));
        }else if(TextUtils.isEmpty(regVcodeEd.getText().toString())){
            UIHelper.showMsg(getActivity(), getString(R.string.input_code));
        }else if(TextUtils.isEmpty(regPwdEd.getText().toString())){
            UIHelper.showMsg(getActivity(), getString(R.string.input_new_passwd1));
        }else if(TextUtils.isEmpty(regConpwdEd.getText().toString())){
            UIHelper.showMsg(getActivity(), getString(R.string.input_new_passwd2));
        }else if(!regConpwdEd.getText().toString().equals(regPwdEd.getText().toString())){
            UIHelper.showMsg(getActivity(), getString(R.string.input_passwd_error));
        }else{
            ret = true;
        }
        return ret;
    }
    
    /**
     * Receives the results of both asynchronous requests above. The loading dialog is dismissed
     * for every message, including the captcha result, for which getVerCode never showed it.
     */
    public void handleStateMessage(Message msg) {
        loadingDialog.dismiss();
        String errorMsg = "";
        switch (msg.what) {
        case UserMessageType.CHECK_VERCODE_END: { // 验证码校验结果
            DynaCommonResult dynaResult = (DynaCommonResult) msg.obj;
            if (dynaResult.retcode == 0) {
                // A missing "data|code" value yields -1 and is handled as a failed check, like any
                // nonzero code.
                int ret = dynaResult.data.getInt("data|code", -1);
                if (ret == 0) {
                    UIHelper.showMsg(getActivity(), getString(R.string.reg_check_vcode_ok));
                    
                    validedCode = regPhoneEd.getText().toString() + regVcodeEd.getText().toString(); // 验证通过
                    ((RegisterActivity) getActivity()).goNext();
                } else {
                    errorMsg = dynaResult.data.getString("data|text");
                    if (errorMsg == null || errorMsg.isEmpty()) {
                        errorMsg = getString(R.string.reg_check_vcode_nook);
                    }
                    UIHelper.showMsg(getActivity(), errorMsg);
                }
            }else{
                // A nonzero retcode is reported with the result's own msg, and validedCode stays
                // unchanged.
                errorMsg = dynaResult.msg;
                UIHelper.showMsg(getActivity(), errorMsg);
            }
            break;
        }
        case CommonMessageType.SEND_CAPTCHA_END: // 短信验证码发送结果
            DynaCommonResult captchaResult = (DynaCommonResult) msg.obj;
            if (captchaResult.retcode == 0) {
                UIHelper.showMsg(getActivity(), getString(R.string.smscode_sent_success));
            } else {
                errorMsg = captchaResult.msg;
                UIHelper.showMsg(getActivity(), errorMsg);
                // A failed send calls initDefaultBtn on the button whose countdown getVerCode
                // started, so the user can ask again.
                getVcodeBtn.initDefaultBtn();
            }
            break;
        }
    }
    
    @Override
    public Map<String, Object> formData() {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("mobile", regPhoneEd.getText().toString());
        // Only the MD5 hash of the password, encoded as UTF-8, goes into the map; the confirmation
        // field is left out.
        param.put("password", MD5Util.MD5Encode(regPwdEd.getText().toString(), "utf-8"));
        return param;
    }
}
