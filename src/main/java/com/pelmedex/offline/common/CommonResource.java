/*
 * Caches three lookup tables fetched through CommonLogic: install types, repair types and brands.
 * Each table is kept both as a list and as an id-keyed map. loadInitData starts all three
 * requests, and the shared callback fills the list and map of whichever request succeeded,
 * building one BaseItem per ResultItem in the "data" array. The getAll* accessors start a new
 * request when their list is null or empty. They then return the field as it stands after that
 * call. The id lookups and convert2BaseItems read the maps, so they find nothing until the
 * matching response has been stored.
 */
package com.pelmedex.offline.common;

import android.content.Context;

import com.hysd.android.platform.net.base.ResultItem;
import com.pelmedex.offline.api.base.IResultCallback;
import com.pelmedex.offline.api.base.dyna.DynaCommonResult;
import com.pelmedex.offline.bean.common.BaseItem;
import com.pelmedex.offline.common.GlobalMessageType.CommonMessageType;
import com.pelmedex.offline.logic.common.CommonLogic;
import com.pelmedex.offline.logic.common.ICommonLogic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonResource {

	/**
	 * 公共数据缓存，在loadInitData中加载
	 */

	// 安装类型
	private static List<BaseItem> allInstalls;
	public static Map<String, BaseItem> intallMap;
	// 维修类型
	private static List<BaseItem> allRepairs;
	public static Map<String, BaseItem> repairMap;
	// 品牌
	private static List<BaseItem> allRights;
	public static Map<String, BaseItem> rightMap;

	/**
	 * Shared by every request. A branch runs only when req matches its message type and the result
	 * reports success, so a failed or unmatched response leaves the previous cache untouched. On
	 * success the map is replaced by a new HashMap before it is filled, which leaves any caller
	 * holding the old map with the old contents.
	 */
	private static IResultCallback<DynaCommonResult> callback = new IResultCallback<DynaCommonResult>() {

		@Override
		public void onResult(int req, DynaCommonResult result) {
			if (req == CommonMessageType.GET_ALL_INSTALLS && result.isSuccess()) {

				List<ResultItem> data = result.data.getItems("data");

				intallMap = new HashMap<String, BaseItem>();
				// If the data array is null or empty, the list becomes null while intallMap is
				// still replaced by an empty map.
				allInstalls = convert2Items(data, intallMap);

			} else if (req == CommonMessageType.GET_ALL_REPAIRS && result.isSuccess()) {

				List<ResultItem> data = result.data.getItems("data");

				repairMap = new HashMap<String, BaseItem>();
				allRepairs = convert2Items(data, repairMap);

			} else if (req == CommonMessageType.GET_ALL_RIGHTS && result.isSuccess()) {

				List<ResultItem> data = result.data.getItems("data");

				rightMap = new HashMap<String, BaseItem>();
				allRights = convertRights2Items(data, rightMap);
			}
		}

	};

	/**
	 * Returns null both before the install response has created intallMap and when the id is not
	 * in it.
	 */
	public static BaseItem getIntall(String id) {
		return intallMap != null ? intallMap.get(id) : null;
	}

	public static BaseItem getRepair(String id) {
		return repairMap != null ? repairMap.get(id) : null;
	}

	public static BaseItem getRight(String id) {
		return rightMap != null ? rightMap.get(id) : null;
	}

	/**
	 * 将逗号分隔的id字符串转换为BaseItem列表
	 */
	public static List<BaseItem> convert2BaseItems(String install_pids) {
		// Null or empty input gives an empty list, never null. Each comma piece becomes a BaseItem
		// with that id, and its text comes from the install map only, left unset when not found.
		// Pieces are not trimmed, and split drops trailing empties, so "3,,5" gives ids "3", ""
		// and "5", while "3,5," gives "3" and "5".
		List<BaseItem> items = new ArrayList<>();
		if (install_pids == null || install_pids.isEmpty()) {
			return items;
		}
		String[] installPids = install_pids.split(",");
		for (String pid : installPids) {
			BaseItem item = new BaseItem();
			item.setId(pid);

			BaseItem resItem = getIntall(pid);
			if (resItem != null) {
				item.setText(resItem.getText());
			}
			items.add(item);
		}
		return items;
	}

	/**
	 * Returns null, not an empty list, when data is null or empty or resultMap is null. Each row's
	 * id and type_name become a BaseItem that goes into both the list and the map. Rows sharing an
	 * id all stay in the list, but the map keeps the last one.
	 */
	private static List<BaseItem> convert2Items(List<ResultItem> data, Map<String, BaseItem> resultMap) {
		List<BaseItem> items = null;
		if (data != null && !data.isEmpty() && resultMap != null) {
			items = new ArrayList<>();
			for (ResultItem resultItem : data) {
				BaseItem baseItem = new BaseItem();
				baseItem.setId(resultItem.getString("id"));
				baseItem.setText(resultItem.getString("type_name"));
				items.add(baseItem);
				resultMap.put(baseItem.getId(), baseItem);
			}
		}
		return items;
	}

	/**
	 * Works like convert2Items but takes the text from brand_name, and it has no null check on
	 * resultMap; the callback always passes a new map.
	 */
	private static List<BaseItem> convertRights2Items(List<ResultItem> data, Map<String, BaseItem> resultMap) {
		List<BaseItem> items = null;
		if (data != null && !data.isEmpty()) {
			items = new ArrayList<>();
			for (ResultItem resultItem : data) {
				BaseItem baseItem = new BaseItem();
				baseItem.setId(resultItem.getString("id"));
				baseItem.setText(resultItem.getString("brand_name"));
				items.add(baseItem);
				resultMap.put(baseItem.getId(), baseItem);
			}
		}
		return items;
	}

	/**
	 * Overwrites, in place, the text of each target item that has a matching id in source;
	 * unmatched items keep their text. A null target, or a null or empty source, changes nothing.
	 * Every target item must be non-null, because getId is called on each one.
	 */
	public static void formItem(List<BaseItem> targetData, Map<String, BaseItem> source) {
		if (targetData == null || source == null || source.isEmpty()) {
			return;
		}
		for (BaseItem item : targetData) {
			BaseItem sourceItem = source.get(item.getId());
			if (sourceItem != null) {
				item.setText(sourceItem.getText());
			}
		}
	}

	/**
	 * Each response is routed by its req code, so the callback does not depend on the order in
	 * which the install, repair and brand responses come back.
	 */
	public static void loadInitData(Context context) {
		ICommonLogic iCommonLogic = new CommonLogic(context);
		iCommonLogic.getAllInstalls(callback);
		iCommonLogic.getAllRepairs(callback);
		iCommonLogic.getAllRights(callback);
	}

	/**
	 * A null or empty cache starts a fresh request. The method then returns allInstalls as it is
	 * once getAllInstalls on CommonLogic returns. A response delivered after that point is seen
	 * only by a later call.
	 */
	public static List<BaseItem> getAllInstalls(Context context) {
		if (allInstalls == null || allInstalls.isEmpty()) {
			ICommonLogic iCommonLogic = new CommonLogic(context);
			iCommonLogic.getAllInstalls(callback);
		}
		return allInstalls;
	}

	/**
	 * Replaces only the list. intallMap stays as it was, so getIntall and convert2BaseItems keep
	 * using the old map unless setIntallMap is also called.
	 */
	public static void setAllInstalls(List<BaseItem> allInstalls) {
		CommonResource.allInstalls = allInstalls;
	}

	/**
	 * Same refetch rule as getAllInstalls, applied to repair types.
	 */
	public static List<BaseItem> getAllRepairs(Context context) {
		if (allRepairs == null || allRepairs.isEmpty()) {
			ICommonLogic iCommonLogic = new CommonLogic(context);
			iCommonLogic.getAllRepairs(callback);
		}
		return allRepairs;
	}

	public static void setAllRepairs(List<BaseItem> allRepairs) {
		CommonResource.allRepairs = allRepairs;
	}

	/**
	 * Same refetch rule as getAllInstalls, applied to brands.
	 */
	public static List<BaseItem> getAllRights(Context context) {
		if (allRights == null || allRights.isEmpty()) {
			ICommonLogic iCommonLogic = new CommonLogic(context);
			iCommonLogic.getAllRights(callback);
		}
		return allRights;
	}

	public static void setAllRights(List<BaseItem> allRights) {
		CommonResource.allRights = allRights;
	}

	public static Map<String, BaseItem> getIntallMap() {
		return intallMap;
	}

	public static void setIntallMap(Map<String, BaseItem> intallMap) {
		CommonResource.intallMap = intallMap;
	}

	public static Map<String, BaseItem> getRepairMap() {
		return repairMap;
	}

	public static void setRepairMap(Map<String, BaseItem> repairMap) {
		CommonResource.repairMap = repairMap;
	}

	public static Map<String, BaseItem> getRightMap() {
		return rightMap;
	}

	public static void setRightMap(Map<String, BaseItem> rightMap) {
		CommonResource.rightMap = rightMap;
	}

}
