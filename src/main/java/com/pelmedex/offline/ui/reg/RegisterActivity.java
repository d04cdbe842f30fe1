/*
 * Runs a three-step registration form inside one container; the next button advances only when the
 * current step's fragment passes canGoNext. On the last step, goNext starts every fragment's image
 * upload and then calls registerUser. registerUser is also called from each upload-finished
 * callback, and it sends the merged form data only when every fragment reports its upload finished
 * and isRegistering is still set. Results come back through handleStateMessage, and captcha
 * messages are passed on to the first step's fragment. registerUser sends through userLogic, which
 * is assigned in initLogics.
 */
package com.pelmedex.offline.ui.reg;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.pelmedex.offline.R;
import com.pelmedex.offline.api.base.dyna.DynaCommonResult;
import com.pelmedex.offline.common.GlobalMessageType.CommonMessageType;
import com.pelmedex.offline.common.GlobalMessageType.UserMessageType;
import com.pelmedex.offline.logic.user.IUserLogic;
import com.pelmedex.offline.logic.user.UserLogic;
import com.pelmedex.offline.ui.photo.BasePicActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册：手机验证、个人信息、实名认证三步，最后上传图片并提交注册
 */
public class RegisterActivity extends BasePicActivity {

    private IUserLogic userLogic;

    private RegBaseFragment[] fragments;
    /**
     * Index into fragments of the visible step; only goNext changes it.
     */
    private int currentStep = 0;

    private Button btnNext;

    /**
     * Set while the last step's images upload. The first time every step reports its upload
     * finished, it is cleared and the registration is sent, so it goes out only once.
     */
    private boolean isRegistering = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setTitleName(R.string.reg_title);
        setTitleBack();

        btnNext = (Button) findViewById(R.id.btn_reg_next);
        btnNext.setOnClickListener(this);

        // 三个步骤同时加入，只显示当前步骤，切换时保留已填写的内容
        fragments = new RegBaseFragment[]{new RegStep1Fragment(), new RegStep2Fragment(), new RegStep3Fragment()};
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Fragments are added in array order, so currentStep indexes both the array and the step
        // order.
        for (int i = 0; i < fragments.length; i++) {
            ft.add(R.id.fl_reg_content, fragments[i]);
            if (i != currentStep) {
                ft.hide(fragments[i]);
            }
        }
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reg_next:
                // 第一步校验验证码通过后由RegStep1Fragment自己调用goNext
                if (fragments[currentStep].canGoNext()) {
                    goNext();
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * 下一步，最后一步时上传图片并注册
     */
    public void goNext() {
        // Before the last step this only switches which fragment is visible; moving from index 1
        // to index 2 also relabels the button as submit.
        if (currentStep < fragments.length - 1) {
            getFragmentManager().beginTransaction()
                    .hide(fragments[currentStep])
                    .show(fragments[currentStep + 1])
                    .commit();
            currentStep++;
            if (currentStep == fragments.length - 1) {
                btnNext.setText(R.string.reg_submit);
            }
        } else {
            loadingDialog.setMessage(getString(R.string.system_commit_message));
            loadingDialog.show();
            // Set before the uploads start, so callbacks fired during uploadImag already pass the
            // guard in registerUser.
            isRegistering = true;
            for (RegBaseFragment fragment : fragments) {
                // The listener is attached before each upload begins, so an upload that finishes
                // at once still reports back.
                fragment.setOnUploadFinishListener(uploadFinishListener);
                fragment.uploadImag();
            }
            // 没有需要上传的图片时直接注册
            registerUser();
        }
    }

    private RegBaseFragment.OnUploadFinishListener uploadFinishListener = new RegBaseFragment.OnUploadFinishListener() {
        @Override
        public void OnUploadFinish() {
            registerUser();
        }
    };

    private void registerUser() {
        // Returns before submit has been pressed or after the request has gone out, which drops
        // repeated callbacks.
        if (!isRegistering) {
            return;
        }
        // If any fragment is still uploading, sending waits; that fragment's finish callback calls
        // this method again.
        for (RegBaseFragment fragment : fragments) {
            if (!fragment.isUploadFinished()) {
                return;
            }
        }
        // Cleared before sending, so later callbacks stop at the guard above.
        isRegistering = false;
        Map<String, Object> param = new HashMap<String, Object>();
        for (RegBaseFragment fragment : fragments) {
            // On duplicate keys the later step's value wins, because putAll overwrites.
            param.putAll(fragment.formData());
        }
        userLogic.registerUser(param);
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            //注册结果
            case UserMessageType.USER_REGIST_END:
                DynaCommonResult result = (DynaCommonResult) msg.obj;
                // A retcode of 0 closes the screen; any other value shows result.msg and leaves
                // the user on the last step, where submit can be pressed again.
                if (result.retcode == 0) {
                    showToast(R.string.reg_success);
                    finish();
                } else {
                    showToast(result.msg);
                }
                break;
            case UserMessageType.USER_REGIST_ERROR:
                showToast(R.string.system_data_error_message);
                break;
            // 验证码校验、短信发送结果交给第一步处理
            case UserMessageType.CHECK_VERCODE_END:
            // The cast depends on fragments[0] being the RegStep1Fragment created in onCreate.
            case CommonMessageType.SEND_CAPTCHA_END:
                ((RegStep1Fragment) fragments[0]).handleStateMessage(msg);
                break;
        }
    }

    @Override
    protected void initLogics() {
        // The only place userLogic is assigned.
        userLogic = new UserLogic(mContext);
    }
}
