package com.pelmedex.offline.api.base.dyna;

import com.hysd.android.platform.net.base.ResultItem;
import com.pelmedex.offline.api.base.BaseRequest;
import com.pelmedex.offline.api.base.IReturnCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：动态请求，请求路径由setModel给出，参数由addParam给出<br>
 * The model and params are kept here until exec() has built the HttpRequest, then buildParams
 * hands them over in the order they were added (a key may repeat). The whole reply goes into
 * result.data.
 */
public class DynaRequest extends BaseRequest<DynaCommonResult> {
	/**
	 * 请求路径，可带查询参数
	 */
	private String model;
	/**
	 * 参数名和参数值，按加入顺序
	 */
	private List<String> keys = new ArrayList<String>();
	private List<Object> values = new ArrayList<Object>();

	public DynaRequest(Object invoker, IReturnCallback<DynaCommonResult> callBack) {
		super(invoker, callBack);
	}

	public void setModel(String model) {
		this.model = model;
	}

	/**
	 * The value may be a String, a number, a JSONArray, a File or null. The HttpRequest sends each
	 * as it says; a File value makes it an UPLOAD (multipart, with PROGRESS events).
	 */
	public void addParam(String key, Object value) {
		keys.add(key);
		values.add(value);
	}

	@Override
	protected DynaCommonResult getResultObj() {
		return new DynaCommonResult();
	}

	@Override
	protected void buildParams() {
		for (int i = 0; i < keys.size(); i++) {
			request.addParam(keys.get(i), values.get(i));
		}
	}

	@Override
	protected void parseData(DynaCommonResult result, ResultItem item) {
		result.data = item;
	}

	@Override
	protected String getTypeURL() {
		return model;
	}
}
