/*
 * Holds one carousel slide as two strings, the picture address and the link opened on tap, both
 * null until set.
 */
package com.pelmedex.offline.bean.common;

/**
 * 轮播图：图片地址和点击链接
 */
public class ImageUrlItem {
	private String imgUrl;
	private String imgLink;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getImgLink() {
		return imgLink;
	}

	public void setImgLink(String imgLink) {
		this.imgLink = imgLink;
	}
}
