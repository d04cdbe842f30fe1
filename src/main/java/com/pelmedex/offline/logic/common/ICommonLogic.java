/*
 * Declares the common request operations that CommonLogic implements. Most report their outcome as
 * END or ERROR messages posted by the logic layer. getAllInstalls, getAllRepairs, getAllRights,
 * getUploadToken and getmAppVersion instead take a callback or Handler that receives the result.
 */
package com.pelmedex.offline.logic.common;

import android.os.Handler;

import com.hysd.android.platform.base.logic.ILogic;
import com.pelmedex.offline.api.base.IResultCallback;
import com.pelmedex.offline.api.base.IReturnCallback;
import com.pelmedex.offline.api.base.dyna.DynaCommonResult;

import java.io.File;
import java.util.List;

public interface ICommonLogic extends ILogic
{
	void sendCaptcha(String mobile,String type);
	void getAppVersion();

	/**
	 * In CommonLogic, a null or empty file list sends nothing and posts no message.
	 */
	void uploadFile(String exId, String exType, List<File> file);

	void weixinMchinfo();

	void getAddress();

	void getArea(String districtCode);

	void getMsgCount();

	void getAllInstalls(IResultCallback<DynaCommonResult> callback);
	void getAllRepairs(IResultCallback<DynaCommonResult> callback);
	void getAllRights(IResultCallback<DynaCommonResult> callback);

	void getWxVerCode(String orderId);

	void getPrePayInfo(String orderId);

	void getUploadToken(IReturnCallback<DynaCommonResult> callback);

	void getImageURL();

	void uploadImage(File file);

	void getmAppVersion(Handler handler);
}
