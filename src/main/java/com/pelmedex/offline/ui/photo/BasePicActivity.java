/*
 * Base for screens that let the user take a photo or pick one from the gallery and fit it into a
 * given ImageView. openPicDialog stores the request (name, size, target, crop mode, callback) in
 * fields and then shows a bottom popup. The chosen source comes back through onActivityResult,
 * which decodes a Bitmap and hands it to setPic. setPic crops or fits the image, writes it to
 * SDPATH + reqCode + ".png", displays it, and reports the path. Only one request is tracked at a
 * time: calling openPicDialog again before a result arrives overwrites the fields that result will
 * use.
 */
package com.pelmedex.offline.ui.photo;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.pelmedex.offline.R;
import com.pelmedex.offline.common.GlobalConstants;
import com.pelmedex.offline.ui.basic.BasicActivity;
import com.pelmedex.offline.ui.photo.util.FileUtils;
import com.pelmedex.offline.utils.RequestPermissionUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 选择图片的基础类：拍照或从相册选取，按要求的尺寸缩放后保存，显示在目标控件上并回调图片路径
 */
public abstract class BasePicActivity extends BasicActivity {

    /**
     * Passed to the permission check; when the check returns false, that click does not open the
     * camera.
     */
    private final int REQUESTCAMERACODE = 111;//请求码

    private PopupWindow mPop;
    private LinearLayout mLlPopup;

    // 当前选图请求
    private String picReqCode;
    private int picWidth;
    private int picHeight;
    private ImageView picTarget;
    private boolean isCrop;
    private GetPicCallBack picCallBack;

    public interface GetPicCallBack {
        void getPicCallBack(String reqCode, ImageView imageView, String path);
    }

    /**
     * 打开拍照/相册选择框
     *
     * @param reqCode 请求标识，也是保存的文件名（FileUtils.SDPATH + reqCode + ".png"）
     * @param width   图片宽度
     * @param height  图片高度
     * @param target  显示图片的控件
     * @param isCrop  true 居中裁剪成 width×height，false 等比缩放到 width×height 以内
     * @param cb      图片保存后的回调
     */
    public void openPicDialog(String reqCode, int width, int height, ImageView target, boolean isCrop, GetPicCallBack cb) {
        this.picReqCode = reqCode;
        this.picWidth = width;
        this.picHeight = height;
        this.picTarget = target;
        this.isCrop = isCrop;
        this.picCallBack = cb;
        // The popup is built once and reused, so its handlers work with whatever request fields
        // are current when a button is clicked.
        if (mPop == null) {
            initPop();
        }
        // The slide-in animation on the inner panel is cleared again on every dismiss path below.
        mLlPopup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
        mPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void initPop() {
        mPop = new PopupWindow(this);

        View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);

        mLlPopup = (LinearLayout) view.findViewById(R.id.ll_popup);

        mPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPop.setBackgroundDrawable(new BitmapDrawable());
        mPop.setFocusable(true);
        mPop.setOutsideTouchable(true);
        mPop.setContentView(view);

        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
        Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
        Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
        // A tap on the root layout outside the buttons closes the popup the same way Cancel does.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();
                mLlPopup.clearAnimation();
            }
        });
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the check returns false, the popup stays open.
                if (RequestPermissionUtil.getInstance().CheckRequestPermission(BasePicActivity.this, Manifest.permission.CAMERA, REQUESTCAMERACODE)) {
                    // 拍照，图片在返回的"data"中
                    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Without EXTRA_OUTPUT, the camera returns only a small thumbnail Bitmap in
                    // the "data" extra, which is what onActivityResult reads.
                    startActivityForResult(openCameraIntent, GlobalConstants.ORDERDETAIL.TAKE_PICTURE);
                    mPop.dismiss();
                    mLlPopup.clearAnimation();
                }
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 相册
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // Picks a single image, which decodeUri decodes on return.
                startActivityForResult(intent, GlobalConstants.ORDERDETAIL.SELECT_PICTURE);
                mPop.dismiss();
                mLlPopup.clearAnimation();
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();
                mLlPopup.clearAnimation();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result leaves the target view and the saved file unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap bm = null;
        switch (requestCode) {
            case GlobalConstants.ORDERDETAIL.TAKE_PICTURE:
                // The camera thumbnail is scaled up or down to the requested size by setPic.
                bm = (Bitmap) data.getExtras().get("data");
                break;
            case GlobalConstants.ORDERDETAIL.SELECT_PICTURE:
                bm = decodeUri(data.getData());
                break;
            default:
                // Any other request code is left alone here.
                return;
        }
        if (bm != null) {
            setPic(bm);
        }
    }

    /**
     * 读取相册图片，按要求的尺寸取样，避免读入整张大图
     */
    private Bitmap decodeUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            // Doubles the sample size while halving again would still meet both targets. For
            // example, a 4000×3000 image with an 800×600 target goes 1→2→4 and stops there,
            // because 500×375 would be too small; decoding then yields 1000×750.
            while (options.outWidth / (sample * 2) >= picWidth && options.outHeight / (sample * 2) >= picHeight) {
                sample *= 2;
            }
            // The stream is reopened for the real decode because the bounds pass consumed the
            // first one.
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            Bitmap bm = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bm;
        } catch (IOException e) {
            // An IOException gives null, and onActivityResult skips a null bitmap.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 缩放（或裁剪）、保存、显示并回调
     */
    private void setPic(Bitmap bm) {
        Bitmap pic;
        int w = bm.getWidth();
        int h = bm.getHeight();
        if (isCrop) {
            // Crop mode uses the larger ratio so the image covers the target. For example,
            // 1000×500 into 200×200 gives scale 0.4 and a scaled size of 400×200; the centre
            // 200×200 is then cut out starting at x=100, y=0.
            float scale = Math.max((float) picWidth / w, (float) picHeight / h);
            // Math.max stops rounding from leaving a side one pixel short of the target, which
            // would make the createBitmap cut go out of bounds.
            Bitmap scaled = Bitmap.createScaledBitmap(bm, Math.max(picWidth, Math.round(w * scale)), Math.max(picHeight, Math.round(h * scale)), true);
            pic = Bitmap.createBitmap(scaled, (scaled.getWidth() - picWidth) / 2, (scaled.getHeight() - picHeight) / 2, picWidth, picHeight);
        } else {
            // Fit mode uses the smaller ratio so the whole image fits inside; for example,
            // 1000×500 into 200×200 gives scale 0.2 and a 200×100 result.
            float scale = Math.min((float) picWidth / w, (float) picHeight / h);
            // Math.max(1, …) stops a very thin image from rounding to zero width or height.
            pic = Bitmap.createScaledBitmap(bm, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
        }
        // The file name is reqCode alone, so a later request with the same reqCode overwrites the
        // earlier file.
        FileUtils.saveBitmap(pic, picReqCode);
        // Built to match the name saveBitmap uses; saveBitmap logs write errors rather than
        // throwing, so this path is reported either way.
        String path = FileUtils.SDPATH + picReqCode + ".png";
        picTarget.setImageBitmap(pic);
        if (picCallBack != null) {
            picCallBack.getPicCallBack(picReqCode, picTarget, path);
        }
    }
}
