/*
 * Tracks one photo through upload: its path on the device, the address it gets on the server, its
 * type, an upload status code and an optional decoded Bitmap.
 */
package com.pelmedex.offline.bean.photo;

import android.graphics.Bitmap;

/**
 * 图片：本地路径、网络地址、类型和上传状态
 */
public class ImageItem {
	/**
	 * Public fields with accessors too, so they can change without the setters.
	 */
	public String imageId;
	public String imagePath;
	private String imageUrl;
	private String type;
	// 上传状态：0未上传 1已上传 2上传中 3上传失败
	private int uploadStatus;
	/**
	 * Kept by reference, so its pixels stay in memory while this item is reachable.
	 */
	private Bitmap bitmap;

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getUploadStatus() {
		return uploadStatus;
	}

	public void setUploadStatus(int uploadStatus) {
		this.uploadStatus = uploadStatus;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
