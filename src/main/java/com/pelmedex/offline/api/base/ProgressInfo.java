/*
 * Transfer progress that BaseRequest fills from each PROGRESS event of an upload or download.
 */
package com.pelmedex.offline.api.base;

/**
 * 功能：进度信息处理<br>
 */
public class ProgressInfo {
	/**
	 * 完成大小
	 */
	public long completeSize;
	/**
	 * 总的大小
	 */
	public long totalSize;

	@Override
	public String toString() {
		return "completeSize=" + completeSize + " totalSize=" + totalSize;
	}
}
