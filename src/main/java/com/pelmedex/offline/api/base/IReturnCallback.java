package com.pelmedex.offline.api.base;

import com.hysd.android.platform.net.base.ProtocolType;

/**
 * 功能：返回回调接口<br>
 */
public interface IReturnCallback<T extends CommonResult> {

	/**
	 * 请求返回数据回调对外接口
	 */
	public void onReturn(Object invoker, ProtocolType.ResponseEvent event, T result);
}
