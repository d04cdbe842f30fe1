/*
 * Takes a photo with the system camera, decodes a barcode or QR code in the returned image with
 * ZXing, and finishes with the decoded text in the "result" extra. The camera opens automatically
 * on first creation and again from btn_capture, both times only when the camera permission check
 * returns true. A failed decode shows a toast and keeps the screen open, so the user can try
 * again.
 */
package com.pelmedex.offline.ui.user.barscanner;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.pelmedex.offline.R;
import com.pelmedex.offline.common.GlobalConstants;
import com.pelmedex.offline.ui.basic.BasicActivity;
import com.pelmedex.offline.utils.RequestPermissionUtil;

import java.util.EnumMap;
import java.util.Map;

/**
 * 扫描条码：用相机拍下条码，识别后把内容放在"result"中返回
 */
public class CaptureActivity extends BasicActivity {

    /**
     * Request code passed to the permission check for the camera permission.
     */
    private final int REQUESTCAMERACODE = 111;//请求码

    private ImageView ivPic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        setTitleName(R.string.capture_title);
        setTitleBack();
        ivPic = (ImageView) findViewById(R.id.iv_capture_pic);
        findViewById(R.id.btn_capture).setOnClickListener(this);
        // Only on a fresh start; after recreation, e.g. rotation, the camera is not launched again
        // automatically.
        if (savedInstanceState == null) {
            takePicture();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_capture:
                takePicture();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    //调相机
    private void takePicture() {
        // The camera intent is started only when CheckRequestPermission returns true.
        if (RequestPermissionUtil.getInstance().CheckRequestPermission(this, Manifest.permission.CAMERA, REQUESTCAMERACODE)) {
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(openCameraIntent, GlobalConstants.ORDERDETAIL.TAKE_PICTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GlobalConstants.ORDERDETAIL.TAKE_PICTURE && resultCode == RESULT_OK && data != null) {
            // Without EXTRA_OUTPUT the camera returns a small thumbnail Bitmap in the "data"
            // extra, so decoding works on that reduced image.
            Bitmap bm = (Bitmap) data.getExtras().get("data");
            if (bm == null) {
                return;
            }
            ivPic.setImageBitmap(bm);
            String text = decode(bm);
            if (text != null) {
                Intent intent = new Intent();
                intent.putExtra("result", text);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                showToast(R.string.capture_fail);
            }
        }
    }

    /**
     * 识别图片中的条码/二维码，识别不到返回null
     */
    private String decode(Bitmap bm) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        // One ARGB int per pixel; e.g. a 160x120 thumbnail gives 19,200 entries.
        int[] pixels = new int[width * height];
        bm.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // TRY_HARDER trades speed for accuracy, which suits a single still image.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new MultiFormatReader().decode(bitmap, hints);
            return result.getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    @Override
    protected void initLogics() {

    }
}
