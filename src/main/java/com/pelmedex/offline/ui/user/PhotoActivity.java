/*
 * Lets the user gather warranty photos from the camera or the album into the shared list
 * Bimp.warrantyBitmap, shows them in a grid with an upload state each, and uploads them one file
 * at a time. The ok button calls uploadBitmap, and startLoad sends the first item in state 0 or 3
 * through mCommonLogic and queues it in tempImages. handleStateMessage receives the end, error and
 * progress messages for that upload. When a file is fully sent, setDialogProgress marks it 1 and
 * starts the next one while state-0 items remain. The states are 0 not uploaded, 1 uploaded, 2
 * uploading and 3 failed, and the screen needs a non-empty "status" extra.
 */
package com.pelmedex.offline.ui.user;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hysd.android.platform.net.base.ResultItem;
import com.hysd.android.platform.net.http.image.ImageLoaderManager;
import com.hysd.android.platform.utils.StringUtils;
import com.pelmedex.offline.R;
import com.pelmedex.offline.api.base.ProgressInfo;
import com.pelmedex.offline.api.base.dyna.DynaCommonResult;
import com.pelmedex.offline.bean.photo.ImageItem;
import com.pelmedex.offline.common.GlobalConstants;
import com.pelmedex.offline.common.GlobalMessageType.CommonMessageType;
import com.pelmedex.offline.logic.common.CommonLogic;
import com.pelmedex.offline.logic.common.ICommonLogic;
import com.pelmedex.offline.ui.basic.BasicActivity;
import com.pelmedex.offline.ui.photo.AlbumActivity;
import com.pelmedex.offline.ui.photo.util.FileUtils;
import com.pelmedex.offline.ui.view.UploadDialog;
import com.pelmedex.offline.utils.Bimp;
import com.pelmedex.offline.utils.RequestPermissionUtil;
import com.pelmedex.offline.utils.UIHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends BasicActivity {

    private TextView title;
    private ImageView add, back;
    private Button btnOk;
    private GridView gridView;

    private PhotoAdapter photoAdapter;

    private UploadDialog mDialog;

    private View mRootView;
    private PopupWindow mPop;
    private LinearLayout mLlPopup;

    /**
     * The required "status" extra. onCreate finishes without it, and the album screen is opened
     * with the same value.
     */
    private String mStatus;

    private ICommonLogic mCommonLogic;

    /**
     * Request code handed to the camera permission check in the popup.
     */
    private final int REQUESTCAMERACODE = 111;//请求码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStatus = getIntent().getStringExtra("status");
        // Without a status the screen closes before any view is inflated, and the return keeps the
        // rest of onCreate from running after finish().
        if (StringUtils.isEmpty(mStatus)) {
            finish();
            return;
        }
        mUploadImgIndexList = new ArrayList<Integer>();
        mRootView = getLayoutInflater().inflate(R.layout.activity_photo, null);
        setContentView(mRootView);
        initView();
        initListener();
        initPop();
        getLocalData();
    }

    private void getLocalData() {
        title.setText(R.string.item_photo);
        // The ok button is wired here only if a selection was pending when the screen opened;
        // otherwise onActivityResult wires it after a photo is added. The pending list is then
        // cleared so a later addAll in onActivityResult does not put the same entries into
        // warrantyBitmap again.
        if (Bimp.tempUnUploadSelectBitmap.size() > 0) {
            btnOk.setOnClickListener(click);
        }
        Bimp.tempUnUploadSelectBitmap.clear();//清空临时选中集合 防止重复添加
    }

    private void initListener() {
        title.setOnClickListener(click);
        add.setOnClickListener(click);
        back.setOnClickListener(click);
    }

    private void initView() {
        title = (TextView) findViewById(R.id.activity_photo_title_text);
        add = (ImageView) findViewById(R.id.iv_photo_add);
        back = (ImageView) findViewById(R.id.button_photo_back);
        btnOk = (Button) findViewById(R.id.btn_photo_ok);
        gridView = (GridView) findViewById(R.id.grid_photo_view);

        // The adapter reads Bimp.warrantyBitmap directly, so every change to that list needs
        // notifyDataSetChanged to show.
        photoAdapter = new PhotoAdapter(mContext);
        gridView.setAdapter(photoAdapter);

    }

    private void uploadBitmap() {
        // With an empty list nothing is sent and the ok button has no effect.
        if (Bimp.warrantyBitmap.size() > 0) {
            startLoad(Bimp.warrantyBitmap);
        }
    }

    /**
     * Non-null while an upload is in flight. startLoad sends nothing else until setDialogProgress
     * resets it to null on completion, or a failed reply for it does.
     */
    private ImageItem mUploadImage;//上传图片中标识

    /**
     * Walks the list and sends the first item whose state is 0 or 3. That item becomes 2, its file
     * goes to uploadFile only when the list is Bimp.warrantyBitmap, and its position and item are
     * recorded. The next eligible item hits the mUploadImage check and returns, so each call sends
     * at most one file. Example: states [1, 3, 0] send index 1 and stop at index 2.
     */
    private void startLoad(List<ImageItem> bimpItems) {
        if (bimpItems == null || bimpItems.size() < 0) return;
        // Remembered so that removeIndex and setDialogProgress act only when the uploads came from
        // Bimp.warrantyBitmap.
        bimp = bimpItems;
        for (int i = 0; i < bimpItems.size(); i++) {
            List<File> files = new ArrayList<File>();
            //判断是否已经上传 未上传或者上传失败的上传
            if (bimpItems.get(i).getUploadStatus() == 0 || bimpItems.get(i).getUploadStatus() == 3) {
                if (mUploadImage != null) return;//如果有正在进行上传任务 则点击上传时无任何操作
                mUploadImage = bimpItems.get(i);
                mUploadImage.setUploadStatus(2);
                bimpItems.get(i).setUploadStatus(2);
                File file = new File(mUploadImage.imagePath);
                files.add(file);
                if (bimpItems == Bimp.warrantyBitmap) {
                    mCommonLogic.uploadFile("", GlobalConstants.ORDER.WARRANTY_IMGAGE, files);
                }
                //这里tempImages保留关联关系
                mUploadImgIndexList.add(i);
                tempImages.add(mUploadImage);
            }
        }
    }

    //调相机
    public void photo() {
        // Without an output URI the camera returns its picture as a Bitmap under the "data" extra,
        // which onActivityResult reads.
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(openCameraIntent, GlobalConstants.ORDERDETAIL.TAKE_PICTURE);
    }

    /**
     * Builds the bottom popup once. Its root layout, the cancel button and each completed action
     * dismiss it and clear the slide-in animation that the add button starts.
     */
    private void initPop() {
        mPop = new PopupWindow(this);


        View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);

        mLlPopup = (LinearLayout) view.findViewById(R.id.ll_popup);

        mPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that, with outside touch enabled, a tap outside the
        // popup dismisses it.
        mPop.setBackgroundDrawable(new BitmapDrawable());
        mPop.setFocusable(true);
        mPop.setOutsideTouchable(true);
        mPop.setContentView(view);

        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button btnCamera = (Button) view.findViewById(R.id.item_popupwindows_camera);
        Button btnAlbum = (Button) view.findViewById(R.id.item_popupwindows_Photo);
        Button btnCancel = (Button) view.findViewById(R.id.item_popupwindows_cancel);
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();
                mLlPopup.clearAnimation();
            }
        });
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera opens and the popup closes only when the check reports the permission
                // granted; otherwise the popup stays open.
                if (RequestPermissionUtil.getInstance().CheckRequestPermission(PhotoActivity.this, Manifest.permission.CAMERA, REQUESTCAMERACODE)) {
                    photo();
                    mPop.dismiss();
                    mLlPopup.clearAnimation();
                }

            }
        });
        btnAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                data.putString("status", mStatus);
                // The album reports success with result code PICTURE.SELECT_PICTURE_OK under this
                // request code in onActivityResult.
                UIHelper.forwardTargetResultActivity(mContext, AlbumActivity.class, data, GlobalConstants.ORDERDETAIL.SELECT_PICTURE);
                mPop.dismiss();
                mLlPopup.clearAnimation();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();
                mLlPopup.clearAnimation();
            }
        });

    }

    /**
     * Shared handler for back, add and ok. The ok button is attached to it only where a pending
     * selection or a new photo exists.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_photo_back:
                    finish();
                    break;
                case R.id.iv_photo_add:
                    // The animation runs on the popup's inner layout, while the popup itself is
                    // anchored at the bottom of the root view.
                    mLlPopup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
                    mPop.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
                    break;
                case R.id.btn_photo_ok:
                    uploadBitmap();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Adds a new camera photo or an album selection to Bimp.warrantyBitmap and refreshes the
        // grid. Other request codes and cancelled results change nothing.
        Bitmap bm;
        switch (requestCode) {
            case GlobalConstants.ORDERDETAIL.TAKE_PICTURE:
                if (resultCode == Activity.RESULT_OK) {
                    // The current time in milliseconds names the file. For example, a name of
                    // "123" gives the path FileUtils.SDPATH + "123.png", and the new item points
                    // at that local file.
                    String fileName = String.valueOf(System.currentTimeMillis());
                    bm = (Bitmap) data.getExtras().get("data");
                    FileUtils.saveBitmap(bm, fileName);

                    ImageItem takePhoto = new ImageItem();
                    takePhoto.setBitmap(bm);
                    takePhoto.setImagePath(FileUtils.SDPATH + fileName + ".png");
                    takePhoto.setType(GlobalConstants.ORDER.WARRANTY_IMGAGE);
                    Bimp.addImageItem(takePhoto);
                    photoAdapter.notifyDataSetChanged();
                    // The button is enabled only when the pending list has entries after
                    // addImageItem.
                    if (Bimp.tempUnUploadSelectBitmap.size() > 0) {
                        btnOk.setEnabled(true);
                        btnOk.setOnClickListener(click);
                    }

                }
                break;
            case GlobalConstants.ORDERDETAIL.SELECT_PICTURE:

                if (resultCode == GlobalConstants.PICTURE.SELECT_PICTURE_OK) {
                    // Appends the album's pending selection; the pending list itself is not
                    // cleared here.
                    Bimp.warrantyBitmap.addAll(Bimp.tempUnUploadSelectBitmap);
                    photoAdapter.notifyDataSetChanged();
                    if (Bimp.tempUnUploadSelectBitmap.size() > 0) {
                        btnOk.setEnabled(true);
                        btnOk.setOnClickListener(click);
                    }
                }
                break;
        }
    }

    /**
     * Items that were sent and still await a reply, oldest first. Every reply handler acts on
     * index 0 and finds that item in Bimp.warrantyBitmap by identity.
     */
    List<ImageItem> tempImages = new ArrayList<ImageItem>();

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        DynaCommonResult res = null;
        switch (msg.what) {
            // A non-empty media_list marks the sent item uploaded. An empty one, or a non-zero code,
            // marks it 3 (failed), drops it from tempImages and re-arms the ok button so it can be
            // retried.
            case CommonMessageType.UPLOAD_FILE_END://上传
                res = (DynaCommonResult) msg.obj;
                if (res.retcode == 0) {
                    ResultItem item = res.data;
                    if (item != null) {
                        // The upload reply nests the media list as data.data.media_list.
                        ResultItem data = (ResultItem) item.get("data");
                        List<ResultItem> dataList = data.getItems("media_list");
                        if (dataList != null && dataList.size() > 0) {
                            this.removeIndex(dataList);
                        } else {
                            for (ImageItem bitem : Bimp.warrantyBitmap) {
                                if (bitem == tempImages.get(0)) {
                                    bitem.setUploadStatus(3);
                                }
                            }
                            // The head is removed after the failure mark so the next reply lines
                            // up with the next item sent.
                            tempImages.remove(0);
                            photoAdapter.notifyDataSetChanged();
                            btnOk.setEnabled(true);
                            btnOk.setOnClickListener(click);
                        }
                    }
                } else {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    tempImages.remove(0).setUploadStatus(3);
                    photoAdapter.notifyDataSetChanged();
                    btnOk.setEnabled(true);
                }
                break;
            // The request failed. The pending item is flagged 3 (failed) and leaves tempImages, and
            // the ok button is re-armed for a retry, which can send it again.
            case CommonMessageType.UPLOAD_FILE_ERROR:
                showToast(R.string.system_data_error_message);
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                for (ImageItem bitem : Bimp.warrantyBitmap) {
                    if (bitem == tempImages.get(0)) {
                        bitem.setUploadStatus(3);
                    }
                }
                // mUploadImage is cleared only when the removed head is the in-flight item, which
                // lets startLoad send again.
                if (tempImages.remove(0) == mUploadImage) {
                    mUploadImage = null;
                }
                photoAdapter.notifyDataSetChanged();
                btnOk.setEnabled(true);
                btnOk.setOnClickListener(click);
                break;
            case CommonMessageType.UPLOAD_FILE_PROGRESS://上传进度
                // Each progress message shows the dialog if it is hidden and updates it; the
                // message where the two sizes are equal finishes the item.
                res = (DynaCommonResult) msg.obj;
                Log.e("tag", "progressInfo.completeSize----->" + res.progress.completeSize);
                setDialogProgress(res.progress);
                break;
            default:
                break;
        }
    }

    /**
     * The list passed to the latest startLoad call.
     */
    List<ImageItem> bimp;

    /*
     * 标记上传成功的图片
	 */
    private void removeIndex(List<ResultItem> dataList) {
        // Only the first media_list entry is read. Its access_url becomes both imagePath and
        // imageUrl, so the adapter then loads the image remotely, and media_id becomes imageId.
        // The item turns 1 and leaves tempImages, and the method returns before refreshing the
        // grid. The grid is refreshed here only when no item matched and no state-0 item is left.
        if (bimp == Bimp.warrantyBitmap) {
            for (ImageItem item : Bimp.warrantyBitmap) {
                if (item == tempImages.get(0)) {
                    String imgURL = dataList.get(0).getString("access_url");
                    String mediaID = dataList.get(0).getString("media_id");
                    item.imageId = mediaID;
                    item.imagePath = imgURL;
                    item.setImageUrl(dataList.get(0).getString("access_url"));
                    item.setUploadStatus(1);
                    tempImages.remove(0);
                    return;
                }
            }
        }
        if (notUploadImageSize() == 0) {
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示进度条弹出框
     *
     * @param progressInfo
     */
    private void setDialogProgress(ProgressInfo progressInfo) {
        // Null progress is ignored. Once completeSize reaches totalSize, the in-flight item, if
        // still 2, is set to 1 in Bimp.warrantyBitmap (found with equals). mUploadImage is then
        // cleared and the dialog closes.
        if (progressInfo != null) {
            showProgressDialog();
            mDialog.setProgressUpdate(progressInfo.totalSize, progressInfo.completeSize);
            if (progressInfo.totalSize == progressInfo.completeSize) {
                if (mUploadImage != null && mUploadImage.getUploadStatus() == 2 && bimp == Bimp.warrantyBitmap) {
                    for (int i = 0; i < Bimp.warrantyBitmap.size(); i++) {
                        if (Bimp.warrantyBitmap.get(i).equals(mUploadImage)) {
                            Bimp.warrantyBitmap.get(i).setUploadStatus(1);
                            break;
                        }
                    }
                }
                mUploadImage = null;
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                photoAdapter.notifyDataSetChanged();
                // Only state-0 items count, so failed items do not keep the chain going. Example:
                // states [1, 0, 3] give 1, so uploadBitmap sends index 1. With [1, 1, 3] the count
                // is 0, so the success toast shows and the ok button is disabled even though index
                // 2 failed.
                if (notUploadImageSize() == 0) {
                    showToast(R.string.pic_upload_service);
                    btnOk.setEnabled(false);
                    Bimp.tempUnUploadSelectBitmap.clear();
                } else {
                    uploadBitmap();
                }
            }
        }

    }

    private int notUploadImageSize() {
        int unUploadSize = 0;
        for (int i = 0; i < Bimp.warrantyBitmap.size(); i++) {
            if (Bimp.warrantyBitmap.get(i).getUploadStatus() == 0) {
                unUploadSize++;
            }
        }
        return unUploadSize;
    }

    /**
     * 显示进度条弹出框
     */
    private void showProgressDialog() {
        // The dialog is created once, cannot be cancelled with back, and is reused; later calls
        // only show it again if it is hidden.
        if (mDialog == null) {
            photoAdapter.notifyDataSetChanged();
            mDialog = new UploadDialog(mContext);
            mDialog.setCancelable(false);
            mDialog.show();
        } else {
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        }
    }

    /**
     * The position of each item that startLoad sent within the list it walked, in send order.
     */
    private ArrayList<Integer> mUploadImgIndexList;

    @Override
    protected void initLogics() {
        // startLoad sends its upload requests through this logic object.
        mCommonLogic = new CommonLogic(mContext);
    }

    private class PhotoAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater inflater;
        private List<ImageItem> imageDatas;

        public PhotoAdapter(Context context) {
            mContext = context;
            inflater = LayoutInflater.from(mContext);
            // Holds the same list object as Bimp.warrantyBitmap, so additions and removals made
            // elsewhere show after notifyDataSetChanged.
            imageDatas = Bimp.warrantyBitmap;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are inflated once and reused; the holder keeps their three child views.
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
            // Sets the label and colour for states 0 to 3. Any other value leaves whatever a
            // recycled row last showed.
            if (item.getUploadStatus() == 0) {
                holder.tvUploadStatus.setText(R.string.pic_no_upload);
                holder.tvUploadStatus.setTextColor(mContext.getResources().getColor(R.color.blue_0068B9));
            } else if (item.getUploadStatus() == 1) {
                holder.tvUploadStatus.setText(R.string.pic_yes_upload);
                holder.tvUploadStatus.setTextColor(mContext.getResources().getColor(R.color.green_6FBA2A));
            } else if (item.getUploadStatus() == 2) {
                holder.tvUploadStatus.setText(R.string.pic_upload_ing);
                holder.tvUploadStatus.setTextColor(mContext.getResources().getColor(R.color.color_FFFF5F0F));
            } else if (item.getUploadStatus() == 3) {
                holder.tvUploadStatus.setText(R.string.pic_upload_err);
                holder.tvUploadStatus.setTextColor(mContext.getResources().getColor(R.color.red));
            }


            if (item.getImagePath().indexOf("http") == -1) {
                ImageLoaderManager.getIntance().display(
                        this,
                        "file://" + item.getImagePath(),
                        holder.ivPic);
            } else {
                ImageLoaderManager.getIntance().display(
                        this,
                        item.getImagePath(),
                        holder.ivPic);
            }

            // The position travels in the tag and is read when the delete is tapped. Deleting
            // removes the entry from the shared list only, not from tempImages.
            holder.tvDel.setTag(position);
            holder.tvDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    Bimp.warrantyBitmap.remove(position);
                    notifyDataSetChanged();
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
