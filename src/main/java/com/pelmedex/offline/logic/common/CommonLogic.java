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
				if(ResponseEvent.isFinish(status))
				{
					if(ResponseEvent.SUCCESS == status)
					{
						sendMessage(268435462, result);
					}
					else
					{
						sendEmptyMesage(268435463);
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
		if(file != null && file.size() > 0) {
			DynaRequest dReq = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
				@Override
				public void onReturn(Object invoker, ResponseEvent status, DynaCommonResult result) {
					if (ResponseEvent.isFinish(status)) {
						if (ResponseEvent.SUCCESS == status) {
							sendMessage(268435464, result);
						} else {
							sendEmptyMesage(268435465);
						}
					} else if (ResponseEvent.PROGRESS == status) {
						sendMessage(268435466, result);
					}
				}
			});
			dReq.setModel(GlobalConstants.Common.UPLOAD_FILE_URL + "?exId=" + exId + "&exType=" + exType);
			for (int i = 0; i < file.size(); i++) {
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
						sendMessage(268435467, result);
					}
					else
					{
						sendEmptyMesage(268435468);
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
		AddressGetListRequest dReq = new AddressGetListRequest(this,  new IReturnCallback<AddressGetListResult>() {
			@Override
			public void onReturn(Object invoker, ResponseEvent status, AddressGetListResult result) {
				if(ResponseEvent.isFinish(status)) {
					if (ResponseEvent.SUCCESS == status) {
						sendMessage(268435473, result);
					} else {
						sendEmptyMesage(268435474);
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
						sendMessage(268435475, result);
					}
					else
					{
						sendEmptyMesage(268435476);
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
						sendMessage(268435477, result);
					}
					else
					{
						sendEmptyMesage(268435478);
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
					if(callback != null)
					{
						callback.onResult(268435480, result);
					}
				}
			}
		});
		dReq.setModel(GlobalConstants.Common.GET_INSTALLPROCUCTS_URL);
		dReq.exec();
	}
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
						callback.onResult(268435481, result);
					}
				}
			}
		});
		dReq.setModel(GlobalConstants.Common.GET_REPAIRPROCUCTS_URL);
		dReq.exec();
	}
	@Override
	public void getAllRights(final IResultCallback<DynaCommonResult> callback) {

		DynaRequest dReq = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
			@Override
			public void onReturn(Object invoker, ResponseEvent status, DynaCommonResult result)
			{
				if(ResponseEvent.isFinish(status)) {
					if(ResponseEvent.isFinish(status)) {
						if (callback != null) {
							callback.onResult(268435482, result);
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
		DynaRequest dReq = genDynaRequest(GlobalConstants.Common.GET_PRE_PAY_URL, 268435485);
		dReq.addParam("orderDetailId", orderId);
		dReq.exec();
	}

	@Override
	public void getUploadToken(IReturnCallback<DynaCommonResult> callback) {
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
						sendMessage(268435486, results);
					}
					else
					{
						sendEmptyMesage(268435487);
					}
				}
			}
		});
		request.exec();
	}

	@Override
	public void uploadImage(File file) {
		DynaRequest dReq = new DynaRequest(this, new IReturnCallback<DynaCommonResult>()
		{
			@Override
			public void onReturn(Object invoker, ResponseEvent status, DynaCommonResult result)
			{
				if (ResponseEvent.isFinish(status))
				{
					if (ResponseEvent.SUCCESS == status)
					{
						sendMessage(268435490, result);
					} else
					{
						sendEmptyMesage(268435491);
					}
				}
			}
		});
		dReq.setModel(GlobalConstants.Common.UPLOAD_IMAGE_URL);
		dReq.addParam("media", file);
		dReq.exec();
	}

	@Override
	public void getmAppVersion(final Handler handler)
	{
		DynaRequest dReq = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
			@Override
			public void onReturn(Object invoker, ResponseEvent status, DynaCommonResult result)
			{
				if(ResponseEvent.isFinish(status))
				{
					Message msg = Message.obtain();
					msg.obj = result;
					if(ResponseEvent.SUCCESS == status)
					{
						msg.what = 268435467;
					}
					else
					{
						msg.what = 268435468;
					}
					handler.sendMessage(msg);
				}
			}
		});
		dReq.setModel(GlobalConstants.Common.GET_GETVERSION_URL);
		dReq.exec();
	}
}
