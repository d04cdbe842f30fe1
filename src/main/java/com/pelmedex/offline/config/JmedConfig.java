/*
 * Holds app-wide settings: the web service base URL, a debug flag, and the log, cache, image-cache
 * and download paths. Every path is built under a jmed folder at the root of external storage.
 */
package com.pelmedex.offline.config;

import android.os.Environment;

/**
 * 服务地址，缓存文件地址
 */
public class JmedConfig {
	/** 一个webservice服务的地址 */
	public static String SERVER_URL = "";

	/** 是否处于调试模式 **/
	public static final boolean DEBUG_MODE = false;

	/** 缓存根目录 */
	public static final String ROOT = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/jmed";
	/** log路径 */
	public static final String LOG = ROOT + "/log/jmed.log";
	/** 缓存文件 */
	public static final String CACHE = ROOT + "/cache/";
	/** 图片缓存文件 */
	public static final String IMAGE_CACHE = ROOT + "/cache/image/";
	/** 下载文件路径		*/
	public static final String DOWNLOAD = ROOT + "/download/";

	static{
		// DEBUG_MODE is a compile-time constant, so only one branch ever runs. SERVER_URL is not
		// final, so other code can still reassign it.
		if (DEBUG_MODE) { // 调试模式
            SERVER_URL = "http://api.server.example/1.0/";
		} else {
			SERVER_URL = "http://api.server.example/1.0/";
		}
	}
}
