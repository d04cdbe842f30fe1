package com.pelmedex.offline.api.base.dyna;

import com.hysd.android.platform.net.base.ResultItem;
import com.pelmedex.offline.api.base.CommonResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：动态统一返回对象<br>
 */
public class DynaCommonResult<T extends ResultItem> extends CommonResult {
	/**
	 * 数据
	 */
	public T data;

	/**
	 * Values the logic tags the reply with (e.g. the accepted order's id), apart from data.
	 */
	private Map<String, String> extras = new HashMap<String, String>();

	public void put(String key, String value) {
		extras.put(key, value);
	}

	public String getString(String key) {
		return extras.get(key);
	}
}
