/*
 * Base for the app's HTTP API calls: a subclass supplies the path, the parameters, the result
 * object and the body parser, and exec() builds and sends the request. exec() puts the configured
 * service URL before the subclass path and appends the user's access token as a query parameter
 * when one exists. It then lets buildParams add parameters to the new request before sending it.
 * Each response event from the HTTP layer goes through doCallBack, which fills a result through
 * parseSuccess, parseError or parseProgress and hands it, with the event, to the IReturnCallback.
 * Server codes for a lost or expired login are also broadcast through MessageCenter.
 */
package com.pelmedex.offline.api.base;

import com.hysd.android.platform.base.config.PlatformConfig;
import com.hysd.android.platform.base.manager.MessageCenter;
import com.hysd.android.platform.net.base.IRequestCallBack;
import com.hysd.android.platform.net.base.IResponseItem;
import com.hysd.android.platform.net.base.ProtocolType;
import com.hysd.android.platform.net.base.ResultItem;
import com.hysd.android.platform.net.http.HttpRequest;
import com.hysd.android.platform.net.http.ResponseDataType;
import com.hysd.android.platform.utils.BeanUtils;
import com.hysd.android.platform.utils.Logger;
import com.pelmedex.offline.common.GlobalMessageType.CommonMessageType;
import com.pelmedex.offline.user.UserContext;

/**
 * 功能：请求处理基类<br>
 */

public abstract class BaseRequest<T extends CommonResult> {
	protected String TAG = getClass().getSimpleName();
	/**
	 * Replaced on each exec(). The response handlers read its request type and data type, and
	 * cancel() acts on it.
	 */
	protected HttpRequest request;
	protected Object invoker;
	protected IReturnCallback<T> callback;

	public BaseRequest(Object invoker, IReturnCallback<T> callBack) {
		this.invoker = invoker;
		this.callback = callBack;
	}

	/**
	 * Turns each response event into a fresh result object and passes it to the callback. A
	 * success reply that parseData can't read is passed on as an ERROR, with the exception as its
	 * error. Any other exception thrown here is logged and swallowed.
	 */
	private void doCallBack(ProtocolType.ResponseEvent event, IResponseItem response) {
		try {
			// 封装返回对象
			T result = null;
			// START carries no result, so the callback gets null for it.
			if (event != ProtocolType.ResponseEvent.START) {
				result = getResultObj();
				// Only upload and download requests get a ProgressInfo. For any other request, the
				// PROGRESS branch below returns without calling back.
				if (ResponseDataType.RequestType.DOWNLOAD == request.getRequestType()
						|| ResponseDataType.RequestType.UPLOAD == request.getRequestType()) {
					result.progress = new ProgressInfo();
				}
			}
			// 根据不同事件情况作不同回调处理
			if (event == ProtocolType.ResponseEvent.SUCCESS) {
				try {
					parseSuccess(result, response);
				} catch (Exception e) {
					// 解析失败按出错回调，调用方不会一直等待
					Logger.e(TAG, "parseSuccess Exception:" + e.toString());
					result.error = e;
					event = ProtocolType.ResponseEvent.ERROR;
				}
			} else if (event == ProtocolType.ResponseEvent.ERROR
					|| event == ProtocolType.ResponseEvent.CANCEL) {
				parseError(result, response);
			} else if (event == ProtocolType.ResponseEvent.PROGRESS) {
				if (result.progress == null) {
					Logger.d(TAG, "no progress no docallBack:" + result);
					return;
				}
				parseProgress(result, response);
			}
			// 调用接口回调
			callback.onReturn(invoker, event, result);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(TAG, "doCallBack Exception:" + e.toString());
		}
	}

	/**
	 * Reads the reply envelope. Code and text go into retcode and msg, and only code 0 reaches
	 * parseData. The callback still receives the SUCCESS event for a nonzero code, so callers must
	 * check retcode. A null response or a missing result item passes the result on as getResultObj
	 * built it.
	 */
	protected void parseSuccess(T result, IResponseItem response) {
		if (response != null) {
			// File replies have no JSON envelope, so retcode is set to 0 and parseData receives a
			// null item.
			if (request.getDataType() == ResponseDataType.FILE) {
				result.retcode = 0;
				parseData(result, null);
			} else {
				ResultItem item = response.getResultItem(ResultItem.class);
				if (item != null) {
					// A reply without a code field reads as 0 and is handled as a success.
					result.retcode = item.getInt("code", 0);
					result.msg = item.getString("text");
					// For example, code 2 becomes "2", matches USER_TOKEN_EXPIRE and posts that
					// message; code 5 matches neither and is only passed to the callback.
					if (result.retcode == 0) {
						parseData(result, item);
					} else {
						// 处理全局错误信息
						handleGlobalError(String.valueOf(result.retcode));
					}
				}
			}
		}
	}

	/**
	 * 全局错误统一处理
	 */
	private void handleGlobalError(String errorCode) {
		if (null == errorCode)
			return;
		if (errorCode.equals(DataConstants.GlobalErrorCode.USER_NOT_LOGIN)) {
			// token丢失
			MessageCenter.getInstance().sendEmptyMesage(CommonMessageType.USER_NOT_LOGIN);

		} else if (errorCode.equals(DataConstants.GlobalErrorCode.USER_TOKEN_EXPIRE)) {
			// token过期
			MessageCenter.getInstance().sendEmptyMesage(CommonMessageType.USER_TOKEN_EXPIRE);
		}
	}

	/**
	 * Serves both ERROR and CANCEL. With a null response, error stays unset.
	 */
	protected void parseError(T result, IResponseItem response) {
		if (response != null) {
			result.error = response.getErrorItem();
		}
	}

	/**
	 * Reached only when doCallBack has already found progress non-null.
	 */
	protected void parseProgress(T result, IResponseItem response) {
		result.progress.totalSize = response.getTotalSize();
		result.progress.completeSize = response.getCompleteSize();
	}

	/**
	 * Each call builds a new HttpRequest, so a second exec() starts another request and cancel()
	 * then reaches only the newest one.
	 */
	public final void exec() {
		// 构造返回事件
		request = new HttpRequest(new IRequestCallBack() {
			@Override
			public void onResponseEvent(ProtocolType.ResponseEvent event,
					IResponseItem response) {
				doCallBack(event, response);
			}
		});
		request.setSign(true);
		request.setEncode("UTF-8");
		// The base URL and the type path are joined with no separator in between.
		String url = PlatformConfig.getString("SERVICES_URL") + getTypeURL();

		Logger.d(TAG, "没有添加access_token前的 url:" + url);

		// 获取token
		String accessToken = UserContext.getAuthToken();

		// 如果有token，就添加在请求地址后面
		if (!BeanUtils.isEmpty(accessToken)) {
			// 如果url上有请求参数，那么就用&拼接两个参数
			if (url.indexOf("?") != -1) {
				// For example, a path with "?page=1" gets "&access_token=…" and one with no query
				// gets "?access_token=…".
				url = url + "&access_token=" + UserContext.getAuthToken();
			} else {
				// 如果url上没请求参数，那么就用?拼接两个参数
				url = url + "?access_token=" + UserContext.getAuthToken();
			}
		}
		// 日志中隐藏token
		Logger.d(TAG, "添加了access_token后的url:"
				+ (BeanUtils.isEmpty(accessToken) ? url : url.replace(accessToken, "***")));
		request.setUrl(url);

		// Runs after the URL is set and before send, which is when subclasses may call
		// request.addParam.
		buildParams();
		request.send();
	}

	/**
	 * Does nothing until exec() has run.
	 */
	public final void cancel() {
		if (request != null) {
			request.cancel();
		}
	}

	/**
	 * 根据具体请求，获取结果对象
	 */
	protected abstract T getResultObj();

	/**
	 * 具体请求的生成
	 */
	protected abstract void buildParams();

	/**
	 * 具体结果的解析
	 */
	protected abstract void parseData(T result, ResultItem item);

	/**
	 * 具体请求类型的获取
	 */
	protected abstract String getTypeURL();
}
