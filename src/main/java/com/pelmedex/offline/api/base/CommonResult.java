package com.pelmedex.offline.api.base;

import java.io.Serializable;

/**
 * 功能：请求返回结果基类<br>
 * BaseRequest fills retcode and msg from the reply's "code" and "text", error on an ERROR or
 * CANCEL event, and progress for upload and download requests.
 */
public class CommonResult implements Serializable {
	private static final long serialVersionUID = -2466849132583109248L;
	/**
	 * 返回码，0为成功
	 */
	public int retcode;
	/**
	 * 返回信息
	 */
	public String msg;
	/**
	 * 错误信息（请求出错或取消时）
	 */
	public Object error;
	/**
	 * 进度信息
	 */
	public ProgressInfo progress;

	/**
	 * An ERROR or CANCEL result keeps retcode 0, so the error is checked as well.
	 */
	public boolean isSuccess() {
		return retcode == 0 && error == null;
	}
}
