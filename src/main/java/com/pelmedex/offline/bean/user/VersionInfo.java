/*
 * Describes an available app update: version code and name, download address, release notes,
 * package size as text and whether the update is forced.
 */
package com.pelmedex.offline.bean.user;

/**
 * 新版本信息
 */
public class VersionInfo {
	/**
	 * An int, so it can be compared with an installed version code by number, unlike versionName.
	 */
	private int versionCode;
	private String versionName;
	private String downUrl;
	private String content;
	private String apkSize;
	// 是否强制更新
	private boolean isForce;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setApkSize(String apkSize) {
		this.apkSize = apkSize;
	}

	/**
	 * isForce and setForce follow the boolean-property pattern, so the property reads as force.
	 */
	public boolean isForce() {
		return isForce;
	}

	public void setForce(boolean isForce) {
		this.isForce = isForce;
	}
}
