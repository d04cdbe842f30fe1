/*
 * Shows an order's before and after service photos in two grids, uploads pending photos one at a
 * time, and deletes photos. The grids draw the shared static lists Bimp.tempBeforeSelectBitmap and
 * Bimp.tempAfterSelectBitmap directly, so every change is made in place on those lists and then
 * redrawn by refreshView. Upload runs as a chain: the button marks failed photos pending,
 * uploadNext sends the first pending one and records it in mUploadImage, and each reply goes to
 * uploadFinish, which sets its status and calls uploadNext again until none is pending. Deletes
 * also run one at a time through mDeleteImage.
 */
package com.pelmedex.offline.ui.order;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hysd.android.platform.net.base.ResultItem;
import com.hysd.android.platform.net.http.image.ImageLoaderManager;
import com.pelmedex.offline.R;
import com.pelmedex.offline.api.base.dyna.DynaCommonResult;
import com.pelmedex.offline.api.order.data.ServiceImgGetListResult;
import com.pelmedex.offline.bean.order.ServiceImage;
import com.pelmedex.offline.bean.photo.ImageItem;
import com.pelmedex.offline.common.GlobalConstants;
import com.pelmedex.offline.common.GlobalMessageType;
import com.pelmedex.offline.logic.common.CommonLogic;
import com.pelmedex.offline.logic.common.ICommonLogic;
import com.pelmedex.offline.logic.order.IOrderLogic;
import com.pelmedex.offline.logic.order.OrderLogic;
import com.pelmedex.offline.ui.basic.BasicActivity;
import com.pelmedex.offline.ui.view.UploadDialog;
import com.pelmedex.offline.utils.Bimp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务照片墙：显示服务前、服务后照片（Bimp.tempBeforeSelectBitmap / tempAfterSelectBitmap），
 * 逐张上传未上传的照片，删除照片。
 */
public class PhotoWallActivity extends BasicActivity {

    /**
     * The order id from the intent extra "orderID", used for the photo query and for every upload.
     */
    private String orderId;

    private GridView gvBefore;
    private GridView gvAfter;
    private Button btnUpload;

    private PhotoAdapter beforeAdapter;
    private PhotoAdapter afterAdapter;

    private UploadDialog mDialog;

    private IOrderLogic orderLogic;
    private ICommonLogic mCommonLogic;

    /**
     * Non-null while one file is being sent; the next is sent only after its reply.
     */
    private ImageItem mUploadImage;//上传中的图片
    /**
     * Set while a server delete is pending; a second delete is refused until the reply clears it.
     */
    private ImageItem mDeleteImage;//删除中的图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderId = getIntent().getStringExtra("orderID");
        setContentView(R.layout.activity_photo_wall);
        setTitleName(R.string.photo_wall_title);
        setTitleBack();
        initView();
        // "isLoading" false means the lists were just filled by the caller: no reload from the server.
        if (getIntent().getBooleanExtra("isLoading", true)) {
            loadingDialog.setMessage(getString(R.string.system_load_message));
            loadingDialog.show();
            // The reply arrives in handleStateMessage, which merges the server photos into the
            // shared lists.
            orderLogic.queryServiceImages(orderId);
        }
    }

    private void initView() {
        gvBefore = (GridView) findViewById(R.id.gv_photo_before);
        gvAfter = (GridView) findViewById(R.id.gv_photo_after);
        btnUpload = (Button) findViewById(R.id.btn_photo_upload);
        // The adapters hold the Bimp lists themselves, not copies, so setServiceImages clears and
        // refills them rather than assigning new lists.
        beforeAdapter = new PhotoAdapter(mContext, Bimp.tempBeforeSelectBitmap);
        afterAdapter = new PhotoAdapter(mContext, Bimp.tempAfterSelectBitmap);
        gvBefore.setAdapter(beforeAdapter);
        gvAfter.setAdapter(afterAdapter);
        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 上传失败的照片重新上传
                for (ImageItem item : allImages()) {
                    if (item.getUploadStatus() == GlobalConstants.ORDERDETAIL.IMGAGEUPLOAD_STATUS_UPLOADEDERR) {
                        item.setUploadStatus(GlobalConstants.ORDERDETAIL.IMGAGEUPLOAD_STATUS_NOTUPLOADED);
                    }
                }
                // Starts the chain; a click while an upload is running gets no new request.
                uploadNext();
            }
        });
        refreshView();
    }

    private List<ImageItem> allImages() {
        // A fresh list on each call, holding the before photos and then the after photos, which
        // sets the upload order.
        List<ImageItem> items = new ArrayList<ImageItem>();
        items.addAll(Bimp.tempBeforeSelectBitmap);
        items.addAll(Bimp.tempAfterSelectBitmap);
        return items;
    }

    /**
     * 上传下一张未上传的照片，没有时结束上传
     */
    private void uploadNext() {
        // Only one upload runs at a time: a call made during one does nothing, and that upload's
        // reply resumes the chain through uploadFinish.
        if (mUploadImage != null) return;//正在上传
        for (ImageItem item : allImages()) {
            // Only pending photos are taken, so a photo that failed earlier stays failed until the
            // upload button marks it pending again.
            if (item.getUploadStatus() == GlobalConstants.ORDERDETAIL.IMGAGEUPLOAD_STATUS_NOTUPLOADED) {
                mUploadImage = item;
                // Marked as uploading before the request, so refreshView disables the button and
                // deleteImage refuses this photo.
                item.setUploadStatus(GlobalConstants.ORDERDETAIL.IMGAGEUPLOAD_STATUS_UPLOADEDING);
                List<File> files = new ArrayList<File>();
                files.add(new File(item.getImagePath()));
                showProgressDialog();
                // One file per request, sent with the photo's own type.
                mCommonLogic.uploadFile(orderId, item.getType(), files);
                refreshView();
                return;
            }
        }
        // Nothing is pending, so the chain ends and the progress dialog is closed if it was ever
        // made.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        refreshView();
    }

    /**
     * 当前照片上传结束，继续下一张
     */
    private void uploadFinish(boolean success) {
        // Guarded because a reply may arrive with no upload recorded; in that case it only moves
        // on.
        if (mUploadImage != null) {
            mUploadImage.setUploadStatus(success ? GlobalConstants.ORDERDETAIL.IMGAGEUPLOAD_STATUS_UPLOADED
                    : GlobalConstants.ORDERDETAIL.IMGAGEUPLOAD_STATUS_UPLOADEDERR);
            // The photo leaves the unuploaded list whether it succeeded or failed; after a failure
            // it is tracked only by its failed status.
            Bimp.tempUnUploadSelectBitmap.remove(mUploadImage);
            mUploadImage = null;
        }
        uploadNext();
        // The toast shows once, after the last upload in a chain, and only if that one succeeded.
        // For example, with three pending photos the first two each start the next upload, so no
        // toast shows; if the third succeeds, uploadNext finds nothing, mUploadImage stays null
        // and the toast shows.
        if (mUploadImage == null && success) {
            showToast(R.string.pic_upload_service);
        }
    }

    private void showProgressDialog() {
        // The dialog is made once on first use and reused for later uploads.
        if (mDialog == null) {
            mDialog = new UploadDialog(mContext);
            mDialog.setCancelable(false);
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * 有未上传或上传失败的照片时才能点上传
     */
    private void refreshView() {
        boolean hasUnUpload = false;
        for (ImageItem item : allImages()) {
            if (item.getUploadStatus() == GlobalConstants.ORDERDETAIL.IMGAGEUPLOAD_STATUS_NOTUPLOADED
                    || item.getUploadStatus() == GlobalConstants.ORDERDETAIL.IMGAGEUPLOAD_STATUS_UPLOADEDERR) {
                hasUnUpload = true;
            }
        }
        // For example, one failed photo with no upload running enables the button; the same photo
        // while another one is uploading leaves it disabled.
        btnUpload.setEnabled(hasUnUpload && mUploadImage == null);
        // Both grids redraw because either list may have changed.
        beforeAdapter.notifyDataSetChanged();
        afterAdapter.notifyDataSetChanged();
    }

    /**
     * 用服务器的照片替换已上传的照片，保留本地未上传的照片
     */
    private void setServiceImages(List<ImageItem> images, List<ServiceImage> serviceImages) {
        // Keeps every photo not yet on the server: pending, uploading and failed ones.
        List<ImageItem> local = new ArrayList<ImageItem>();
        for (ImageItem item : images) {
            if (item.getUploadStatus() != GlobalConstants.ORDERDETAIL.IMGAGEUPLOAD_STATUS_UPLOADED) {
                local.add(item);
            }
        }
        images.clear();
        if (serviceImages != null) {
            for (ServiceImage serviceImage : serviceImages) {
                ImageItem imageItem = new ImageItem();
                imageItem.setImageId(serviceImage.getImageId());
                imageItem.setImagePath(serviceImage.getImageUrl());
                imageItem.setType(serviceImage.getType());
                // Server photos count as uploaded and keep their URL as the path, so the grid
                // loads them from the network and deleting them goes to the server.
                imageItem.setUploadStatus(GlobalConstants.ORDERDETAIL.IMGAGEUPLOAD_STATUS_UPLOADED);
                images.add(imageItem);
            }
        }
        // Server photos come first and local ones after. For example, [U1 uploaded, L1 pending]
        // with server S1, S2 becomes [S1, S2, L1]; U1 is dropped and comes back only if the server
        // lists it.
        images.addAll(local);
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        DynaCommonResult res;
        switch (msg.what) {
            //服务照片列表
            case IOrderLogic.QUERY_SERVICE_IMAGES_SUCCESS:
                ServiceImgGetListResult imgResult = (ServiceImgGetListResult) msg.obj;
                if (imgResult.retcode == 0) {
                    // Each grid's list is merged with its own half of the reply.
                    setServiceImages(Bimp.tempBeforeSelectBitmap, imgResult.getBeforeItems());
                    setServiceImages(Bimp.tempAfterSelectBitmap, imgResult.getAfterItems());
                    refreshView();
                } else {
                    showToast(imgResult.msg);
                }
                break;
            case IOrderLogic.QUERY_SERVICE_IMAGES_FAILED:
                showToast(R.string.system_data_error_message);
                break;
            //上传结果
            case GlobalMessageType.CommonMessageType.UPLOAD_FILE_END:
                res = (DynaCommonResult) msg.obj;
                // Success needs retcode 0, a non-empty media_list and a recorded upload; anything
                // else marks the photo as failed.
                boolean success = false;
                if (res.retcode == 0) {
                    ResultItem data = (ResultItem) res.data.get("data");
                    List<ResultItem> dataList = data == null ? null : data.getItems("media_list");
                    if (dataList != null && dataList.size() > 0 && mUploadImage != null) {
                        // Only the first media entry is read, since one file is sent per request.
                        // The access URL becomes the path, so the grid then shows the photo from
                        // the network.
                        String imgURL = dataList.get(0).getString("access_url");
                        mUploadImage.setImageId(dataList.get(0).getString("media_id"));
                        mUploadImage.setImagePath(imgURL);
                        mUploadImage.setImageUrl(imgURL);
                        success = true;
                    }
                } else {
                    showToast(res.msg);
                }
                // Called on every end reply, so the chain continues whether this photo succeeded
                // or not.
                uploadFinish(success);
                break;
            case GlobalMessageType.CommonMessageType.UPLOAD_FILE_ERROR:
                showToast(R.string.system_data_error_message);
                // A transport error also ends this photo as failed and moves on to the next one.
                uploadFinish(false);
                break;
            //上传进度
            case GlobalMessageType.CommonMessageType.UPLOAD_FILE_PROGRESS:
                res = (DynaCommonResult) msg.obj;
                // Progress is shown only when the reply carries it and the dialog exists.
                if (res.progress != null && mDialog != null) {
                    mDialog.setProgressUpdate(res.progress.totalSize, res.progress.completeSize);
                }
                break;
            //删除照片
            case IOrderLogic.DELETE_ORDER_IMAGE_SUCCESS:
                res = (DynaCommonResult) msg.obj;
                if (res.retcode == 0) {
                    // Removed from both lists because the photo sits in only one of them, and
                    // removing an absent item changes nothing.
                    Bimp.tempBeforeSelectBitmap.remove(mDeleteImage);
                    Bimp.tempAfterSelectBitmap.remove(mDeleteImage);
                    refreshView();
                } else {
                    showToast(res.msg);
                }
                // Cleared on every reply, so the next delete is accepted even after a refusal.
                mDeleteImage = null;
                break;
            case IOrderLogic.DELETE_ORDER_IMAGE_FAILED:
                mDeleteImage = null;
                showToast(R.string.system_data_error_message);
                break;
            default:
                break;
        }
    }

    /**
     * 删除照片：已上传的照片先从服务器删除，未上传的直接移除
     */
    private void deleteImage(ImageItem item) {
        // A photo being uploaded cannot be deleted, and no photo can be deleted while another
        // delete is pending.
        if (item.getUploadStatus() == GlobalConstants.ORDERDETAIL.IMGAGEUPLOAD_STATUS_UPLOADEDING || mDeleteImage != null) return;
        // Only uploaded photos need the server, and their removal waits for
        // DELETE_ORDER_IMAGE_SUCCESS.
        if (item.getUploadStatus() == GlobalConstants.ORDERDETAIL.IMGAGEUPLOAD_STATUS_UPLOADED) {
            mDeleteImage = item;
            loadingDialog.setMessage(getString(R.string.system_commit_message));
            loadingDialog.show();
            orderLogic.deleteServiceImage(item.getImageId());
        } else {
            // Pending and failed photos exist only locally, so they leave all three lists at once.
            Bimp.tempBeforeSelectBitmap.remove(item);
            Bimp.tempAfterSelectBitmap.remove(item);
            Bimp.tempUnUploadSelectBitmap.remove(item);
            refreshView();
        }
    }

    @Override
    protected void initLogics() {
        orderLogic = new OrderLogic(mContext);
        mCommonLogic = new CommonLogic(mContext);
    }

    private class PhotoAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater inflater;
        private List<ImageItem> imageDatas;

        public PhotoAdapter(Context context, List<ImageItem> imageDatas) {
            mContext = context;
            inflater = LayoutInflater.from(mContext);
            this.imageDatas = imageDatas;
        }

        @Override
        public int getCount() {
            return imageDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return imageDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_photo, null);
                holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_photo_img);
                holder.tvDel = (TextView) convertView.findViewById(R.id.tv_photo_del);
                holder.tvUploadStatus = (TextView) convertView.findViewById(R.id.tv_photo_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ImageItem item = imageDatas.get(position);
            // Four statuses map to four labels and colours; any other status keeps whatever text
            // the recycled row had.
            if (item.getUploadStatus() == GlobalConstants.ORDERDETAIL.IMGAGEUPLOAD_STATUS_NOTUPLOADED) {
                holder.tvUploadStatus.setText(R.string.pic_no_upload);
                holder.tvUploadStatus.setTextColor(mContext.getResources().getColor(R.color.blue_0068B9));
            } else if (item.getUploadStatus() == GlobalConstants.ORDERDETAIL.IMGAGEUPLOAD_STATUS_UPLOADED) {
                holder.tvUploadStatus.setText(R.string.pic_yes_upload);
                holder.tvUploadStatus.setTextColor(mContext.getResources().getColor(R.color.green_6FBA2A));
            } else if (item.getUploadStatus() == GlobalConstants.ORDERDETAIL.IMGAGEUPLOAD_STATUS_UPLOADEDING) {
                holder.tvUploadStatus.setText(R.string.pic_upload_ing);
                holder.tvUploadStatus.setTextColor(mContext.getResources().getColor(R.color.color_FFFF5F0F));
            } else if (item.getUploadStatus() == GlobalConstants.ORDERDETAIL.IMGAGEUPLOAD_STATUS_UPLOADEDERR) {
                holder.tvUploadStatus.setText(R.string.pic_upload_err);
                holder.tvUploadStatus.setTextColor(mContext.getResources().getColor(R.color.red));
            }

            //网络图片加载，本地图片直接显示
            if (item.getImagePath() != null && item.getImagePath().indexOf("http") != -1) {
                ImageLoaderManager.getIntance().display(this, item.getImagePath(), holder.ivPic);
            } else {
                holder.ivPic.setImageBitmap(item.getBitmap());
            }

            // The row's item goes in the tag and a new listener is set on each bind, so a recycled
            // row deletes the photo it now shows.
            holder.tvDel.setTag(item);
            holder.tvDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteImage((ImageItem) view.getTag());
                }
            });
            return convertView;
        }

        private class ViewHolder {
            ImageView ivPic;
            TextView tvDel;
            TextView tvUploadStatus;
        }
    }
}
