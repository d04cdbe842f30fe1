/*
 * Holds one knowledge-base entry as four strings: a main and a sub title, a picture address and
 * the address of its detail page, each null until set.
 */
package com.pelmedex.offline.bean.knowledge;

/**
 * 知识库条目
 */
public class KnowledgeItem {
	private String mainTitle;
	private String subTitle;
	private String imageUrl;
	/**
	 * Returned as stored, with no null check.
	 */
	private String detailsUrl;

	public String getMainTitle() {
		return mainTitle;
	}

	public void setMainTitle(String mainTitle) {
		this.mainTitle = mainTitle;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getDetailsUrl() {
		return detailsUrl;
	}

	public void setDetailsUrl(String detailsUrl) {
		this.detailsUrl = detailsUrl;
	}
}
