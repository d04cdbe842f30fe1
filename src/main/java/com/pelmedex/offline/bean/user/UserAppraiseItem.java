/*
 * Holds one user review: the text, an integer rating and the reviewer's phone number.
 */
package com.pelmedex.offline.bean.user;

/**
 * 用户评价
 */
public class UserAppraiseItem {
	private String appraiseInfo;
	/**
	 * No range check here; 0 when never set.
	 */
	private int appraiseRating;
	private String phoneNum;

	public String getAppraiseInfo() {
		return appraiseInfo;
	}

	public void setAppraiseInfo(String appraiseInfo) {
		this.appraiseInfo = appraiseInfo;
	}

	public int getAppraiseRating() {
		return appraiseRating;
	}

	public void setAppraiseRating(int appraiseRating) {
		this.appraiseRating = appraiseRating;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
}
