/*
 * Third registration step: real name, ID card number and an ID card picture. The picture dialog
 * callback stores the local path. uploadImag sends the file to Qiniu storage, builds the image URL
 * from the returned key and then calls onUploadFinishListener. formData includes that URL only
 * after a successful upload, and validation checks just the two text fields.
 */
package com.pelmedex.offline.ui.reg;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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

public class RegStep3Fragment extends RegBaseFragment {

    private ImageView idcardIm;
    private EditText nameEd;
    private EditText idcardEd;
    
    private String imagPath;
    /**
     * Cleared at the start of each upload and set on success, so only the current upload's URL
     * reaches formData.
     */
    private String imagurl;
    /**
     * Request code and size passed to openPicDialog with the ID card ImageView and a false flag.
     */
    private String reqCode = "idcard_req";
    private int photoWidth = 600;
    private int photoHeight = 800;
    
    public String getImagPath() {
        return imagPath;
    }
    
    @Override
    protected int getLayout() {
        return R.layout.r_fragment_register_step3;
    }
    
    @Override
    protected void initView(View view) {
        super.initView(view);
        
        idcardIm = (ImageView) view.findViewById(R.id.idcard_im);
        idcardIm.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                picPhoto();
            }
        });
        
        nameEd = (EditText) view.findViewById(R.id.name_ed);
        idcardEd = (EditText) view.findViewById(R.id.idcard_ed);
        
    }
    private void picPhoto() {
        BasePicActivity basePicActivity = (BasePicActivity) getActivity();
        basePicActivity.openPicDialog(reqCode , photoWidth, photoHeight, idcardIm, false, callBack);
    }
    private BasePicActivity.GetPicCallBack callBack = new BasePicActivity.GetPicCallBack() {

        @Override
        public void getPicCallBack(String reqCode, ImageView imageView, String path) {
            imagPath = path;
        }
    };
    /**
     * Moving on depends on the text fields alone; the picture is not required.
     */
    @Override
    public boolean canGoNext() {
        return validFrom();
    }

    @Override
    public boolean validFrom() {
        boolean ret = false;
        if (TextUtils.isEmpty(nameEd.getText().toString())) {
            UIHelper.showMsg(getActivity(), getString(R.string.input_name));
        } else if (TextUtils.isEmpty(idcardEd.getText().toString())) {
            UIHelper.showMsg(getActivity(), getString(R.string.input_idcard));
        } else {
            ret = true;
        }
        return ret;
    }

    @Override
    public Map<String, Object> formData() {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("name", nameEd.getText().toString());
        param.put("cardNum", idcardEd.getText().toString());
        if(imagurl!=null){
            param.put("cardImgUrl", imagurl);
        }
        return param;
    }
    
    /**
     * With a picture, the listener runs after a successful upload. A failed upload shows an error,
     * hides the loading dialog and returns without calling it. With no picture, nothing is called
     * here.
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
                    Log.i("qiniu upload RegStep3Fragment","jsonObject:"+jsonObject);
                    // The URL is the QINIU_URL prefix plus the key from the upload response JSON.
                    imagurl = GlobalConstants.Common.QINIU_URL + finalKey;
                    // Always true at this point, since imagurl was just assigned a non-null
                    // string.
                    if(isUploadFinished()){
                        if (onUploadFinishListener != null) {
                            onUploadFinishListener.OnUploadFinish();
                        }
                    }
                }
            });
        }
    }
    /**
     * True when no picture was chosen or an uploaded URL is stored; false between picking a
     * picture and a successful upload.
     */
    public boolean isUploadFinished() {
        return imagPath == null || imagurl!=null;
    }
}
