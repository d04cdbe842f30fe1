/*
 * Fetches the address tree and rebuilds its data array as nested AddressItem lists, with provinces
 * holding cities and cities holding districts. The same AddressItem type serves at every level,
 * with only that level's fields set. A level whose child array is missing or empty gets no child
 * list at all, not an empty one.
 */
package com.pelmedex.offline.api.common;

import com.hysd.android.platform.net.base.ResultItem;
import com.pelmedex.offline.api.base.BaseRequest;
import com.pelmedex.offline.api.base.IReturnCallback;
import com.pelmedex.offline.api.common.data.AddressGetListResult;
import com.pelmedex.offline.bean.common.AddressItem;
import com.pelmedex.offline.common.GlobalConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：地址查询列表请求<br>
 */
public class AddressGetListRequest extends BaseRequest<AddressGetListResult> {
	public AddressGetListRequest(Object invoker,
			IReturnCallback<AddressGetListResult> callBack) {
		super(invoker, callBack);
	}

	@Override
	protected AddressGetListResult getResultObj() {
		return new AddressGetListResult();
	}

	/**
	 * Sends no parameters; only the access token that exec() appends goes with the request.
	 */
	@Override
	protected void buildParams() {
	}

	@Override
	protected void parseData(AddressGetListResult result, ResultItem item) {
		// When data is missing or empty, listitems stays unset, so callers see null rather than an
		// empty list.
		List<ResultItem> datas = item.getItems("data");
		if (datas != null && datas.size() > 0) {
			List<AddressItem> adds = new ArrayList<AddressItem>();
			for (ResultItem resultItem : datas) {
				AddressItem province = new AddressItem();
				province.setProvince_code(resultItem
						.getString("province_code"));
				province.setProvince_id(resultItem.getInt("province_id"));
				province
						.setProvince_name(resultItem.getString("province_name"));
				List<ResultItem> cityItems = resultItem.getItems("citys");
				if (cityItems != null && cityItems.size() > 0) {
					List<AddressItem> citys = new ArrayList<AddressItem>();
					for (ResultItem cityItem : cityItems) {
						AddressItem city = new AddressItem();
						city.setCity_code(cityItem.getString("city_code"));
						city.setCity_id(cityItem.getInt("city_id"));
						city.setCity_name(cityItem.getString("city_name"));
						// Cities and districts record the server's parent_code, but provinces
						// carry none.
						city.setParent_code(cityItem.getString("parent_code"));
						List<ResultItem> districtItems = cityItem
								.getItems("districts");
						if (districtItems != null && districtItems.size() > 0) {
							List<AddressItem> districts = new ArrayList<AddressItem>();
							for (ResultItem districtItem : districtItems) {
								AddressItem district = new AddressItem();
								district.setDistrict_code(districtItem
										.getString("district_code"));
								district.setDistrict_id(districtItem
										.getInt("district_id"));
								district.setDistrict_name(districtItem
										.getString("district_name"));
								district.setParent_code(districtItem
										.getString("parent_code"));
								districts.add(district);
							}
							city.setDistricts(districts);
						}
						citys.add(city);
					}
					province.setCitys(citys);
				}
				adds.add(province);
			}
			// Holds only the top level; cities and districts are reached through each province's
			// own lists.
			result.listitems = adds;
		}
	}

	@Override
	protected String getTypeURL() {
		return GlobalConstants.Common.GET_ADDRESS_URL;
	}
}
