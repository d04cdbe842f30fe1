/*
 * Runs the system image picker with multiple selection allowed, copies each chosen image into
 * FileUtils.SDPATH, and appends one ImageItem per copied file to the shared
 * Bimp.tempUnUploadSelectBitmap list. Each item's image type comes from the "status" extra through
 * getImageType. The activity shows no UI of its own: onCreate launches the picker, and
 * onActivityResult always finishes, setting SELECT_PICTURE_OK only when the picker returned data.
 */
package com.pelmedex.offline.ui.photo;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import com.pelmedex.offline.bean.photo.ImageItem;
import com.pelmedex.offline.common.GlobalConstants;
import com.pelmedex.offline.ui.basic.BasicActivity;
import com.pelmedex.offline.ui.photo.util.FileUtils;
import com.pelmedex.offline.ui.photo.util.PublicWay;
import com.pelmedex.offline.utils.Bimp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图：打开系统相册（可多选，最多PublicWay.num张），把选中的图片复制到本地，
 * 作为未上传图片放入Bimp.tempUnUploadSelectBitmap，返回结果码GlobalConstants.PICTURE.SELECT_PICTURE_OK。
 * 调用者再把它们移入各自的图片列表。
 */
public class AlbumActivity extends BasicActivity {

    private String mStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "status" is an image type (PHOTO_OF_*) or, from the order detail, the order status.
        mStatus = getIntent().getStringExtra("status");
        // Prevents a recreated activity from opening a second picker.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(intent, GlobalConstants.ORDERDETAIL.SELECT_PICTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GlobalConstants.ORDERDETAIL.SELECT_PICTURE && resultCode == RESULT_OK && data != null) {
            List<Uri> uris = new ArrayList<Uri>();
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                // Multiple selections arrive as ClipData; the loop stops after PublicWay.num URIs,
                // so any extra selections are dropped without notice.
                for (int i = 0; i < clipData.getItemCount() && uris.size() < PublicWay.num; i++) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            String type = getImageType();
            for (int i = 0; i < uris.size(); i++) {
                ImageItem item = new ImageItem();
                try {
                    // The index keeps file names distinct when several images are copied within
                    // the same millisecond.
                    String path = copyToLocal(uris.get(i), i);
                    item.setImagePath(path);
                    item.setBitmap(Bimp.revitionImageSize(path));
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed copy skips only that image; the remaining images are still added
                    // and the OK result is still set.
                    continue;
                }
                item.setType(type);
                item.setUploadStatus(0);
                Bimp.tempUnUploadSelectBitmap.add(item);
            }
            // Set even when every copy failed, so the caller can receive OK with no new items in
            // the list.
            setResult(GlobalConstants.PICTURE.SELECT_PICTURE_OK);
        }
        // Finishes on every result, including a cancel, which leaves the default cancelled result
        // code.
        finish();
    }

    /**
     * 图片类型：传入的是图片类型时直接使用；传入订单状态时，已完成订单为服务后图片，否则为服务前图片
     */
    private String getImageType() {
        // A value starting with PHOTO_OF_ is returned unchanged; ORDER_STATUS_FINISH gives the
        // after-service type; null or any other status gives the before-service type.
        if (mStatus != null && mStatus.startsWith("PHOTO_OF_")) {
            return mStatus;
        } else if (GlobalConstants.ORDER.ORDER_STATUS_FINISH.equals(mStatus)) {
            return GlobalConstants.ORDER.SERVICE_IMGAGE_AFTER;
        } else {
            return GlobalConstants.ORDER.SERVICE_IMGAGE_BEFORE;
        }
    }

    /**
     * 把相册图片复制到FileUtils.SDPATH下，返回本地路径
     */
    private String copyToLocal(Uri uri, int index) throws IOException {
        // An unknown or missing MIME type falls back to the jpg extension.
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        if (ext == null) {
            ext = "jpg";
        }
        File dir = new File(FileUtils.SDPATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Names take the form <current millis>_<index>.<ext>; for example, the third image of a
        // png batch ends in _2.png.
        File file = new File(dir, System.currentTimeMillis() + "_" + index + "." + ext);
        InputStream in = getContentResolver().openInputStream(uri);
        // openInputStream can return null; turning that into an IOException sends it to the
        // per-image skip in onActivityResult.
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        OutputStream out = new FileOutputStream(file);
        // Copies in 8 KB chunks, and the finally block closes both streams even if a read or write
        // throws.
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
        return file.getAbsolutePath();
    }

    @Override
    protected void initLogics() {

    }
}
