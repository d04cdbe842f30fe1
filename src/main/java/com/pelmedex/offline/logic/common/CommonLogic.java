/*
 * Issues the app's common network requests and sends each finished response back to whoever is
 * listening. These cover verification codes, file and image upload, app version, address and area
 * lists, message counts, product lists, payment info, the upload token and the image URL. Most
 * methods build a request bound to this logic object, set the endpoint model and its parameters,
 * and call exec. The anonymous callback then posts an END message carrying the result on success,
 * or an empty ERROR message otherwise, through BasicLogic's sendMessage or sendEmptyMesage. A few
 * methods hand the result to a callback or Handler supplied by the caller instead.
 */
package com.pelmedex.offline.logic.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.hysd.android.platform.net.base.ProtocolType.ResponseEvent;
import com.pelmedex.offline.api.base.IResultCallback;
import com.pelmedex.offline.api.base.IReturnCallback;
import com.pelmedex.offline.api.base.dyna.DynaCommonResult;
import com.pelmedex.offline.api.base.dyna.DynaRequest;
import com.pelmedex.offline.api.common.AddressGetListRequest;
import com.pelmedex.offline.api.common.ImageUrlRequset;
import com.pelmedex.offline.api.common.data.AddressGetListResult;
import com.pelmedex.offline.api.common.data.ImageUrlResult;
import com.pelmedex.offline.common.GlobalConstants;
import com.pelmedex.offline.common.GlobalMessageType.CommonMessageType;
import com.pelmedex.offline.logic.basic.BasicLogic;

import java.io.File;
import java.util.List;

public class CommonLogic extends BasicLogic implements ICommonLogic
{
	public CommonLogic(Context context) {
		super(context);
	}

	@Override
	public void sendCaptcha(String mobile,String type)
	{
		DynaRequest dReq = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
			@Override
			public void onReturn(Object invoker, ResponseEvent status, DynaCommonResult result)
			{
				// The callback can also be called with statuses that are not finished. Those are
				// ignored here, so only a finished status produces a message.
				if(ResponseEvent.isFinish(status))
				{
					if(ResponseEvent.SUCCESS == status)
					{
						sendMessage(CommonMessageType.SEND_CAPTCHA_END, result);
					}
					else
					{
						sendEmptyMesage(CommonMessageType.SEND_CAPTCHA_ERROR);
					}
				}
			}
		});
		dReq.setModel(GlobalConstants.Common.GET_VERIFYCODE_URL);
		dReq.addParam("type", type);//验证码类型
		dReq.addParam("mobile", mobile);//手机号
		dReq.exec();
	}

	@Override
	public void uploadFile(final String exId, final String exType, final List<File> file)
	{
		// A null or empty list sends no request and posts no message, so anyone waiting for END or
		// ERROR hears nothing.
		if(file != null && file.size() > 0) {
			DynaRequest dReq = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
				@Override
				public void onReturn(Object invoker, ResponseEvent status, DynaCommonResult result) {
					if (ResponseEvent.isFinish(status)) {
						if (ResponseEvent.SUCCESS == status) {
							sendMessage(CommonMessageType.UPLOAD_FILE_END, result);
						} else {
							sendEmptyMesage(CommonMessageType.UPLOAD_FILE_ERROR);
						}
					} else if (ResponseEvent.PROGRESS == status) {
						sendMessage(CommonMessageType.UPLOAD_FILE_PROGRESS, result);
					}
				}
			});
			// exId and exType go into the URL query rather than into the parameters. For example,
			// exId 12 and exType 3 give the upload URL followed by "?exId=12&exType=3".
			dReq.setModel(GlobalConstants.Common.UPLOAD_FILE_URL + "?exId=" + exId + "&exType=" + exType);
			for (int i = 0; i < file.size(); i++) {
				// Each file is added under the same "media" key, one entry per file, in list
				// order.
				dReq.addParam("media", file.get(i));
			}
			dReq.exec();
		}
	}

	@Override
	public void weixinMchinfo()
	{
		DynaRequest dReq = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
			@Override
			public void onReturn(Object invoker, ResponseEvent status, DynaCommonResult result)
			{
				if(ResponseEvent.isFinish(status))
				{
					if(ResponseEvent.SUCCESS == status)
					{
						// Posts the raw code 268435471 on success and 268435472 on failure, not
						// named constants, so listeners must match these exact numbers.
						sendMessage(268435471, result);
					}
					else
					{
						sendEmptyMesage(268435472);
					}
				}
			}
		});
		dReq.setModel(GlobalConstants.Common.GET_PREX_WEIXINPAYINFO_URL);
		dReq.exec();
	}

	@Override
	public void getAppVersion() {
		DynaRequest dReq = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
			@Override
			public void onReturn(Object invoker, ResponseEvent status, DynaCommonResult result)
			{
				if(ResponseEvent.isFinish(status))
				{
					if(ResponseEvent.SUCCESS == status)
					{
						sendMessage(CommonMessageType.GET_APPVERSION_END, result);
					}
					else
					{
						sendEmptyMesage(CommonMessageType.GET_APPVERSION_ERROR);
					}
				}
			}
		});
		dReq.setModel(GlobalConstants.Common.GET_GETVERSION_URL);
		dReq.exec();
	}

	@Override
	public void getAddress()
	{
		// AddressGetListRequest carries its own endpoint and parameters, so no model is set here
		// before exec.
		AddressGetListRequest dReq = new AddressGetListRequest(this,  new IReturnCallback<AddressGetListResult>() {
			@Override
			public void onReturn(Object invoker, ResponseEvent status, AddressGetListResult result) {
				if(ResponseEvent.isFinish(status)) {
					if (ResponseEvent.SUCCESS == status) {
						sendMessage(CommonMessageType.GET_ADDRESS_END, result);
					} else {
						sendEmptyMesage(CommonMessageType.GET_ADDRESS_ERROR);
					}
				}
			}
		});
		dReq.exec();
	}

	@Override
	public void getArea(String districtCode) {

		DynaRequest dReq = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
			@Override
			public void onReturn(Object invoker, ResponseEvent status, DynaCommonResult result)
			{
				if(ResponseEvent.isFinish(status))
				{
					if(ResponseEvent.SUCCESS == status)
					{
						sendMessage(CommonMessageType.GET_AREA_END, result);
					}
					else
					{
						sendEmptyMesage(CommonMessageType.GET_AREA_ERROR);
					}
				}
			}
		});
		dReq.setModel(GlobalConstants.Common.GET_AREA_URL);
		dReq.addParam("districtCode", districtCode);
		dReq.exec();
	}

	@Override
	public void getMsgCount() {
		DynaRequest dReq = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
			@Override
			public void onReturn(Object invoker, ResponseEvent status, DynaCommonResult result)
			{
				if(ResponseEvent.isFinish(status))
				{
					if(ResponseEvent.SUCCESS == status)
					{
						sendMessage(CommonMessageType.GET_TIPS_COUNT_END, result);
					}
					else
					{
						sendEmptyMesage(CommonMessageType.GET_TIPS_COUNT_ERROR);
					}
				}
			}
		});
		dReq.setModel(GlobalConstants.Common.GET_TIPS_COUNT_URL);
		dReq.exec();
	}


	@Override
	public void getAllInstalls(final IResultCallback<DynaCommonResult> callback) {

		DynaRequest dReq = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
			@Override
			public void onReturn(Object invoker, ResponseEvent status, DynaCommonResult result)
			{
				if(ResponseEvent.isFinish(status))
				{
					// The callback runs on any finished status, success or failure, with
					// GET_ALL_INSTALLS, so the receiver must inspect the result itself. With a
					// null callback the response is simply dropped.
					if(callback != null)
					{
						callback.onResult(CommonMessageType.GET_ALL_INSTALLS, result);
					}
				}
			}
		});
		dReq.setModel(GlobalConstants.Common.GET_INSTALLPROCUCTS_URL);
		dReq.exec();
	}
	/**
	 * Same pattern as getAllInstalls, tagged GET_ALL_REPAIRS and sent to the repair products
	 * endpoint.
	 */
	@Override
	public void getAllRepairs(final IResultCallback<DynaCommonResult> callback) {

		DynaRequest dReq = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
			@Override
			public void onReturn(Object invoker, ResponseEvent status, DynaCommonResult result)
			{
				if(ResponseEvent.isFinish(status))
				{
					if(callback != null)
					{
						callback.onResult(CommonMessageType.GET_ALL_REPAIRS, result);
					}
				}
			}
		});
		dReq.setModel(GlobalConstants.Common.GET_REPAIRPROCUCTS_URL);
		dReq.exec();
	}
	/**
	 * Same pattern as getAllInstalls, tagged GET_ALL_RIGHTS and sent to the product brands
	 * endpoint.
	 */
	@Override
	public void getAllRights(final IResultCallback<DynaCommonResult> callback) {

		DynaRequest dReq = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
			@Override
			public void onReturn(Object invoker, ResponseEvent status, DynaCommonResult result)
			{
				if(ResponseEvent.isFinish(status)) {
					if(ResponseEvent.isFinish(status)) {
						if (callback != null) {
							callback.onResult(CommonMessageType.GET_ALL_RIGHTS, result);
						}
					}
				}
			}
		});
		dReq.setModel(GlobalConstants.Common.GET_PROCUCTBRANDS_URL);
		dReq.exec();
	}

	@Override
	public void getWxVerCode(String orderId) {
		DynaRequest dReq = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
			@Override
			public void onReturn(Object invoker, ResponseEvent status, DynaCommonResult result)
			{
				if(ResponseEvent.isFinish(status))
				{
					if(ResponseEvent.SUCCESS == status)
					{
						// Success posts 268435484 and failure posts 268435483, so the success code
						// here is the higher one, unlike weixinMchinfo.
						sendMessage(268435484, result);
					}
					else
					{
						sendEmptyMesage(268435483);
					}
				}
			}
		});
		dReq.addParam("orderDetailId",orderId);
		dReq.setModel(GlobalConstants.Common.GET_WEIXINVCODE_URL);
		dReq.exec();
	}

	@Override
	public void getPrePayInfo(String orderId) {
		// Unlike the other methods, building the request and routing its result are left to
		// BasicLogic's genDynaRequest, which is given the endpoint and the code 268435485.
		DynaRequest dReq = genDynaRequest(GlobalConstants.Common.GET_PRE_PAY_URL, 268435485);
		dReq.addParam("orderDetailId", orderId);
		dReq.exec();
	}

	@Override
	public void getUploadToken(IReturnCallback<DynaCommonResult> callback) {
		// No callback is wrapped around the caller's, so it receives each status directly,
		// including unfinished ones, and no message is posted.
		DynaRequest dReq = new DynaRequest(this, callback);
		dReq.setModel(GlobalConstants.Common.GET_UPLOAD_TOKEN);
		dReq.exec();
	}

	@Override
	public void getImageURL() {
		ImageUrlRequset request = new ImageUrlRequset(this, new IReturnCallback<ImageUrlResult>() {
			@Override
			public void onReturn(Object invoker, ResponseEvent status, ImageUrlResult results) {
				if(ResponseEvent.isFinish(status))
				{
					if(ResponseEvent.SUCCESS == status)
					{
						sendMessage(CommonMessageType.GET_IMAGEURL_END, results);
					}
					else
					{
						sendEmptyMesage(CommonMessageType.GET_IMAGEURL_ERROR);
					}
				}
			}
		});
		request.exec();
	}

	@Override
	public void uploadImage(File file) {
		// Sends a single file under "media". Unlike uploadFile, it has no empty-input check and
		// posts no progress messages.
		DynaRequest dReq = new DynaRequest(this, new IReturnCallback<DynaCommonResult>()
		{
			@Override
			public void onReturn(Object invoker, ResponseEvent status, DynaCommonResult result)
			{
				if (ResponseEvent.isFinish(status))
				{
					if (ResponseEvent.SUCCESS == status)
					{
						sendMessage(CommonMessageType.UPLOAD_IMAGE_END, result);
					} else
					{
						sendEmptyMesage(CommonMessageType.UPLOAD_IMAGE_ERROR);
					}
				}
			}
		});
		dReq.setModel(GlobalConstants.Common.UPLOAD_IMAGE_URL);
		dReq.addParam("media", file);
		dReq.exec();
	}

	/**
	 * Calls the same endpoint as getAppVersion but reports to the given Handler instead of through
	 * BasicLogic's messages. msg.obj carries the result even when the request fails.
	 */
	@Override
	public void getmAppVersion(final Handler handler)
	{
		DynaRequest dReq = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
			@Override
			public void onReturn(Object invoker, ResponseEvent status, DynaCommonResult result)
			{
				if(ResponseEvent.isFinish(status))
				{
					// The handler is used only once the response has finished, so a null handler
					// fails at that point rather than when this method is called.
					Message msg = Message.obtain();
					msg.obj = result;
					if(ResponseEvent.SUCCESS == status)
					{
						msg.what = CommonMessageType.GET_APPVERSION_END;
					}
					else
					{
						msg.what = CommonMessageType.GET_APPVERSION_ERROR;
					}
					handler.sendMessage(msg);
				}
			}
		});
		dReq.setModel(GlobalConstants.Common.GET_GETVERSION_URL);
		dReq.exec();
	}
}
