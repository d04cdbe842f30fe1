package com.pelmedex.offline.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelmedex.offline.bean.photo.ImageItem;
import com.pelmedex.offline.common.GlobalConstants;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Keeps the images picked for an order in static lists that the whole process shares, sorted by
 * image type, and downsamples large image files when loading them. revitionImageSize first reads
 * only the image's dimensions, then decodes it with the smallest power-of-two sample size that
 * brings both sides to 1000 pixels or less. addImageItem files one item by type into the before,
 * after or warranty list. It also adds the item to the invoice list and the unuploaded list when
 * those tests match, so one item can sit in two or three lists.
 */
public class Bimp {
	//最大的
	public  static int max = 0;
	// 临时拍摄之前已选择图片列表
	public static ArrayList<ImageItem> tempBeforeSelectBitmap = new ArrayList<ImageItem>();
	// 临时未上传拍摄图片
	public static ArrayList<ImageItem> tempUnUploadSelectBitmap = new ArrayList<ImageItem>();
	// 临时拍摄之后已选择图片列表
	public static ArrayList<ImageItem> tempAfterSelectBitmap = new ArrayList<ImageItem>();
	// 临时拍摄并且需要上传的发票
	public static ArrayList<ImageItem> tempInvoiceBitmap = new ArrayList<ImageItem>();
	// 质保凭证
	public static ArrayList<ImageItem> warrantyBitmap = new ArrayList<ImageItem>();
	
 


	public static Bitmap revitionImageSize(String path) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(
				new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass decodes only the bounds into options and returns no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		// The stream is closed and reopened below because the bounds pass has already consumed it.
		in.close();
		
		int i = 0;
		Bitmap bitmap = null;
		while (true) {
			// Shifting right by i halves both sides per step; 3000x2000 fails at i=0 and i=1
			// (1500x1000) and passes at i=2 (750x500), giving inSampleSize 4.
			if ((options.outWidth >> i <= 1000)
					&& (options.outHeight >> i <= 1000)) {
				in = new BufferedInputStream(new FileInputStream(new File(path)));
				// The exponent that passed becomes the sample size, and inJustDecodeBounds is
				// reset so the next decode returns real pixels.
				options.inSampleSize = (int) Math.pow(2.0D, i);
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeStream(in, null, options);
				in.close();
				break;
			}
			i += 1;
		}
		return bitmap;
	}

	/** 判断从本地添加的图片,显示有上传图标，还是完全上传 */
	public static void addImageItem(ImageItem item) {
		// Each type test calls equals on the constant, so a null type matches nothing and raises
		// no exception.
		if (GlobalConstants.ORDER.SERVICE_IMGAGE_BEFORE.equals(item.getType()))
			Bimp.tempBeforeSelectBitmap.add(item);
		else if (GlobalConstants.ORDER.SERVICE_IMGAGE_AFTER.equals(item
				.getType())) {
			Bimp.tempAfterSelectBitmap.add(item);
		} else if (GlobalConstants.ORDER.WARRANTY_IMGAGE.equals(item.getType())) {
			Bimp.warrantyBitmap.add(item);
		}
		// An upload status of 0 marks the item as not yet uploaded, whatever its type.
		if (item.getUploadStatus() == 0) {
			tempUnUploadSelectBitmap.add(item);
		}
		// The invoice test runs on its own, outside the before, after and warranty chain above.
		if (GlobalConstants.ORDER.INVOICE_IMGAGE.equals(item.getType()))
			Bimp.tempInvoiceBitmap.add(item);
	}
}
