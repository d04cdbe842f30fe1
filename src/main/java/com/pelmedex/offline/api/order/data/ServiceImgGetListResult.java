/*
 * Holds the outcome of the order-image query: images split into before and after lists, plus a
 * count for each.
 */
package com.pelmedex.offline.api.order.data;

import com.pelmedex.offline.api.base.CommonResult;
import com.pelmedex.offline.bean.order.ServiceImage;

import java.util.List;

/**
 * @Description: 服务前后图片列表结果
 **/
public class ServiceImgGetListResult extends CommonResult {
	private static final long serialVersionUID = -2466849132583109248L;
	/**
	 * Both counts start at 0, and the lists start null. When a response has no photos,
	 * ServiceImgGetListRequest.parseData leaves them that way, so readers must null-check the
	 * lists.
	 */
	public int beforeSize = 0;
	public int afterSize = 0;
	public List<ServiceImage> beforeItems;
	public List<ServiceImage> afterItems;
	
	public int getBeforeSize() {
		return beforeSize;
	}
	public void setBeforeSize(int beforeSize) {
		this.beforeSize = beforeSize;
	}
	public int getAfterSize() {
		return afterSize;
	}
	public void setAfterSize(int afterSize) {
		this.afterSize = afterSize;
	}
	public List<ServiceImage> getBeforeItems() {
		return beforeItems;
	}
	public void setBeforeItems(List<ServiceImage> beforeItems) {
		this.beforeItems = beforeItems;
	}
	public List<ServiceImage> getAfterItems() {
		return afterItems;
	}
	public void setAfterItems(List<ServiceImage> afterItems) {
		this.afterItems = afterItems;
	}
}
