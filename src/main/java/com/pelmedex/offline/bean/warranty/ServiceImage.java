/*
 * Serializable holder for one image attached to an order: its id, URL, type, file size, file name
 * and owning order id. Values come in through setters, and type is the only field that can be read
 * back.
 */
package com.pelmedex.offline.bean.warranty;

import java.io.Serializable;

/**
 * 订单服务图片
 */
public class ServiceImage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String imageId;
	private String imageUrl;
	private String type;
	private String fileSize;
	private String fileName;
	private String orderId;

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
