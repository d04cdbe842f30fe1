/*
 * Uploads one file to Qiniu storage. It first takes the media URL from settings, then asks the
 * backend for an upload token, then passes the file and token to an upload manager built from the
 * QINIU_UP_HOST setting. The token failure path and the SDK's answer both pass through the same
 * wrapper.
 */
package com.pelmedex.offline.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hysd.android.platform.base.config.PlatformConfig;
import com.hysd.android.platform.net.base.ProtocolType.ResponseEvent;
import com.pelmedex.offline.EngineerApplication;
import com.pelmedex.offline.api.base.IReturnCallback;
import com.pelmedex.offline.api.base.dyna.DynaCommonResult;
import com.pelmedex.offline.common.GlobalConstants;
import com.pelmedex.offline.logic.common.CommonLogic;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONObject;

import java.io.File;

/**
 * 七牛上传：先向服务器取上传凭证，再把文件交给七牛SDK上传。
 * 上传地址取设置QINIU_UP_HOST（未设置时用SDK默认区域），文件访问地址取设置QINIU_URL。
 * 回调总在主线程，且response不为空（失败时为空对象）。
 */
public class QiniuUploader {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static void uploadFile(final File file, final UpCompletionHandler handler) {
		// A set QINIU_URL overwrites the shared constant before each upload; an empty one leaves
		// it as it was.
		String url = PlatformConfig.getString("QINIU_URL");
		if (!TextUtils.isEmpty(url)) {
			GlobalConstants.Common.QINIU_URL = url;
		}
		// Any finished upload, successful or not, passes through this wrapper.
		final UpCompletionHandler mainHandler = new UpCompletionHandler() {
			@Override
			public void complete(final String key, final ResponseInfo info, final JSONObject response) {
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						handler.complete(key, info, response != null ? response : new JSONObject());
					}
				});
			}
		};
		new CommonLogic(EngineerApplication.mContext).getUploadToken(new IReturnCallback<DynaCommonResult>() {
			@Override
			public void onReturn(Object invoker, ResponseEvent status, DynaCommonResult result) {
				// Only finishing events go on; the others are ignored.
				if (!ResponseEvent.isFinish(status)) {
					return;
				}
				String token = null;
				if (ResponseEvent.SUCCESS == status && result.retcode == 0) {
					// The token is read from the "data|token" path of the reply.
					token = result.data.getString("data|token");
				}
				// A failed request, a non-zero retcode or an empty token ends here with an
				// invalid-token result, and no upload starts.
				if (TextUtils.isEmpty(token)) {
					mainHandler.complete(null, ResponseInfo.invalidToken("no upload token"), null);
					return;
				}
				// Key null; the progress options are left null too.
				getUploadManager().put(file, null, token, mainHandler, null);
			}
		});
	}

	private static UploadManager getUploadManager() {
		String upHost = PlatformConfig.getString("QINIU_UP_HOST");
		if (TextUtils.isEmpty(upHost)) {
			return new UploadManager();
		}
		// 七牛SDK只要域名部分，协议由useHttps决定
		Configuration config = new Configuration.Builder().useHttps(upHost.startsWith("https://"))
				.zone(new FixedZone(new String[] { upHost.replaceFirst("^https?://", "") })).build();
		return new UploadManager(config);
	}
}
