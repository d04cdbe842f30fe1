// Stand-in for the outside framework class
// com.hysd.android.platform.net.http.image.ImageLoaderManager (not served by any registry):
// a small working image loader written from the app's callers.
package com.hysd.android.platform.net.http.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.hysd.android.platform.utils.BeanUtils;
import com.hysd.android.platform.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * display() loads the image in the background and sets it on the ImageView on the main thread. An
 * http(s) URL is fetched once and kept in the cache folder (file name = MD5 of the URL); anything
 * else is read as a local file path. The owner (an activity, adapter, context or null) is not
 * needed. A null or empty URL, or a failed load, shows the fail image when one is given. When an
 * ImageView is asked for another URL before a load ends (recycled list rows), the older load is
 * not shown.
 */
public class ImageLoaderManager {
	private static final int MAX_SIDE = 1024;
	private static ImageLoaderManager sInstance;

	private final ExecutorService pool = Executors.newFixedThreadPool(3);
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();
	private String cachePath;

	public static synchronized ImageLoaderManager getIntance() {
		if (sInstance == null) {
			sInstance = new ImageLoaderManager();
		}
		return sInstance;
	}

	public void setCachePath(String dir) {
		cachePath = dir;
	}

	public void display(Object owner, String url, ImageView iv) {
		display(owner, url, iv, 0, 0);
	}

	public void display(Object owner, final String url, final ImageView iv, int loadingResId,
			final int failResId) {
		if (iv == null) {
			return;
		}
		wanted.put(iv, url);
		if (BeanUtils.isEmpty(url)) {
			if (failResId != 0) {
				iv.setImageResource(failResId);
			}
			return;
		}
		if (loadingResId != 0) {
			iv.setImageResource(loadingResId);
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (!url.equals(wanted.get(iv))) {
							return;
						}
						if (bitmap != null) {
							iv.setImageBitmap(bitmap);
						} else if (failResId != 0) {
							iv.setImageResource(failResId);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String url) {
		try {
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				return decode(new File(url.startsWith("file://") ? url.substring(7) : url));
			}
			File cached = cachePath == null ? null : new File(cachePath, BeanUtils.md532(url));
			if (cached != null && cached.length() > 0) {
				return decode(cached);
			}
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(15000);
			c.setReadTimeout(30000);
			if (c.getResponseCode() != 200) {
				c.disconnect();
				return null;
			}
			InputStream in = c.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				bytes.write(buf, 0, n);
			}
			in.close();
			c.disconnect();
			byte[] data = bytes.toByteArray();
			if (cached != null && (cached.getParentFile().isDirectory() || cached.getParentFile().mkdirs())) {
				File part = new File(cached.getPath() + ".part");
				FileOutputStream out = new FileOutputStream(part);
				out.write(data);
				out.close();
				if (part.renameTo(cached)) {
					return decode(cached);
				}
			}
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			Logger.e("ImageLoaderManager", "load " + url + ": " + e);
			return null;
		}
	}

	/** Decodes a file, scaled down by a power of two so no side is much above MAX_SIDE. */
	private static Bitmap decode(File file) {
		if (!file.isFile()) {
			return null;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), bounds);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		return BitmapFactory.decodeFile(file.getPath(), options);
	}
}
