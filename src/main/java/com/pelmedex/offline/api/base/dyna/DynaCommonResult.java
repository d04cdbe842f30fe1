package com.pelmedex.offline.api.base.dyna;

import com.hysd.android.platform.net.base.ResultItem;
import com.pelmedex.offline.api.base.CommonResult;

/**
 * 功能：动态统一返回对象<br>
 */
public class DynaCommonResult extends CommonResult {
	/**
	 * 数据
	 */
	public ResultItem data;
}
