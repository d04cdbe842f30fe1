/*
 * Base for the registration step fragments. Each step checks its own form and returns its fields
 * as a map. A step may upload an image first and then call the listener. The defaults let a step
 * move on at once with nothing to upload.
 */
package com.pelmedex.offline.ui.reg;

import com.pelmedex.offline.ui.basic.BaseFragment;

import java.util.Map;

public abstract class RegBaseFragment extends BaseFragment {
    
    protected OnUploadFinishListener onUploadFinishListener;  //图片上传完成后回调接口
    
    public abstract boolean validFrom();
    public abstract Map<String, Object> formData();
    
    /**
     * 点击下一步是否可以继续
     * @return
     */
    public boolean canGoNext() {
        return true;
    }
    
    /**
     * 图片上传
     */
    public void uploadImag() {
        
    }
    
    /**
     * The default reports no pending upload, which matches the empty uploadImag.
     */
    public boolean isUploadFinished() {
        return true;
    }
    public OnUploadFinishListener getOnUploadFinishListener() {
        return onUploadFinishListener;
    }
    public void setOnUploadFinishListener(
            OnUploadFinishListener onUploadFinishListener) {
        this.onUploadFinishListener = onUploadFinishListener;
    }
    
    public interface OnUploadFinishListener{
        void OnUploadFinish();
    }
}
