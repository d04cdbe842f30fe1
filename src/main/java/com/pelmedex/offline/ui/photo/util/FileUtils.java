/*
 * Writes Bitmaps as PNG files into one shared directory, SDPATH under JmedConfig.ROOT, which other
 * classes also use to build the same file paths.
 */
package com.pelmedex.offline.ui.photo.util;

import android.graphics.Bitmap;

import com.pelmedex.offline.config.JmedConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照图片的保存
 */
public class FileUtils {

	/** 拍照图片保存目录 */
	public static String SDPATH = JmedConfig.ROOT + "/photo/";

	/**
	 * 保存图片到 SDPATH + name + ".png"
	 */
	public static void saveBitmap(Bitmap bm, String name) {
		File dir = new File(SDPATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File f = new File(SDPATH, name + ".png");
		try {
			FileOutputStream out = new FileOutputStream(f);
			// PNG is lossless, so the quality value 90 has no effect.
			bm.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
