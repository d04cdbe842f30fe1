/*
 * Second registration step: nickname, address and years of service, plus an optional profile
 * photo. Tapping the image opens the activity's picture dialog, and the callback keeps only the
 * local path. Before submitting, uploadImag sends that file to Qiniu storage and builds a URL from
 * the returned key, or reports completion at once when no photo was picked. formData then adds the
 * URL only if the upload succeeded, and the form check ignores the photo.
 */
package com.pelmedex.offline.ui.reg;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelmedex.offline.R;
import com.pelmedex.offline.common.GlobalConstants;
import com.pelmedex.offline.ui.basic.BasicActivity;
import com.pelmedex.offline.ui.photo.BasePicActivity;
import com.pelmedex.offline.utils.QiniuUploader;
import com.pelmedex.offline.utils.UIHelper;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegStep2Fragment extends RegBaseFragment {

    private LayoutInflater layoutInflater;
    
    private ImageView photoIm;
    private EditText nicknameEd;
    private EditText addrEd;
    private EditText workAgeEd;
    
    /**
     * Local path from the picture callback; null means no photo was chosen.
     */
    private String imagPath;
    /**
     * Set only after a successful upload and cleared at the start of each upload, so formData
     * never sends a URL from an earlier try.
     */
    private String imagurl;
    /**
     * File name, width and height passed to openPicDialog together with the photo ImageView.
     */
    private String userPhotoFileName = "uphoto.jpeg";
    private int photoWidth = 300;
    private int photoHeight = 400;
    
    public String getImagPath() {
        return imagPath;
    }
    
    @Override
    protected int getLayout() {
        return R.layout.r_fragment_register_step2;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The base class builds the view only on the first call; later calls skip it and return
        // the view already held.
        if (getView() == null) {
            super.onCreateView(inflater, container, savedInstanceState);
            layoutInflater = getActivity().getLayoutInflater();
        }
       return getView();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        photoIm = (ImageView) view.findViewById(R.id.photo_im);
        photoIm.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                picUserPhoto();
            }
        });
        nicknameEd = (EditText) view.findViewById(R.id.nickname_ed);
        addrEd = (EditText) view.findViewById(R.id.addr_ed);
        workAgeEd = (EditText) view.findViewById(R.id.work_age_ed);
        
    }
    
    private void picUserPhoto() {
        ImageView imageView = (ImageView) getView().findViewById(R.id.photo_im);
        BasePicActivity basePicActivity = (BasePicActivity) getActivity();
        // The true flag here differs from step three, which passes false for its ID card picture.
        basePicActivity.openPicDialog(userPhotoFileName, photoWidth, photoHeight, imageView, true, callBack);
    }
    private BasePicActivity.GetPicCallBack callBack = new BasePicActivity.GetPicCallBack() {

        @Override
        public void getPicCallBack(String reqCode, ImageView imageView, String path) {
            imagPath = path;
        }
    };

    /**
     * Only the text fields block moving on; the photo is optional.
     */
    @Override
    public boolean canGoNext() {
        return validFrom();
    }

    @Override
    public boolean validFrom() {
        boolean ret = false;
        if (TextUtils.isEmpty(nicknameEd.getText().toString())) {
            UIHelper.showMsg(getActivity(), getString(R.string.input_nickname));
        } else if (TextUtils.isEmpty(addrEd.getText().toString())) {
            UIHelper.showMsg(getActivity(), getString(R.string.input_addr));
        } else if (TextUtils.isEmpty(workAgeEd.getText().toString())) {
            UIHelper.showMsg(getActivity(), getString(R.string.input_work_age));
        } else {
            ret = true;
        }
        return ret;
    }

    @Override
    public Map<String, Object> formData() {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("nickName", nicknameEd.getText().toString());
        param.put("address", addrEd.getText().toString());
        param.put("serviceYears", workAgeEd.getText().toString());
        if(imagurl!=null){
            param.put("headImageUrl", imagurl);
        }
        return param;
    }
    
    /**
     * Calls onUploadFinishListener when the photo upload succeeds, or straight away when there is
     * no photo. A failed upload hides the loading dialog and returns without calling it, so the
     * user can submit again.
     */
    public void uploadImag(){
        imagurl = null;
        if(imagPath!=null){
            final File file = new File(getImagPath());
            QiniuUploader.uploadFile(file, new UpCompletionHandler() {
                
                @Override
                public void complete(String key, ResponseInfo resInfo, JSONObject jsonObject) {
                    if (!resInfo.isOK()) { // 上传失败：提示并停止提交，可再次提交
                        UIHelper.showMsg(getActivity(), getString(R.string.pic_upload_err));
                        ((BasicActivity) getActivity()).hideLoadingDialog();
                        return;
                    }
                    String finalKey = jsonObject.optString("key");
                    Log.i("qiniu upload RegStep2Fragment","jsonObject:"+jsonObject);
                    // The public URL is the QINIU_URL prefix followed by the key from the
                    // response.
                    imagurl = GlobalConstants.Common.QINIU_URL + finalKey; 
                    // isUploadFinished is true here because imagurl was just set, so the listener
                    // runs once per successful upload.
                    if(isUploadFinished()){
                        if (onUploadFinishListener != null) {
                            onUploadFinishListener.OnUploadFinish();
                        }
                    }
                }
            });
        }else{
            if(isUploadFinished()){
                if (onUploadFinishListener != null) {
                    onUploadFinishListener.OnUploadFinish();
                }
            }
        }
    }
    
    /**
     * True when no photo was chosen or once an uploaded URL is stored; a photo that was picked but
     * not yet uploaded gives false.
     */
    @Override
    public boolean isUploadFinished() {
        return imagPath == null || imagurl!=null;
    }
}
