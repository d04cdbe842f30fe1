/*
 * Holds the filter choices for a search: a completion, a check and an activation status code plus
 * a day window. Each get*Name method turns one code into a Chinese display label. Status codes use
 * 0 and 1 for the two states and 2 for all. A value outside a method's cases yields an "error-..."
 * label instead of throwing.
 */
package com.pelmedex.offline.bean.transRegion;

import java.io.Serializable;

public class AHSettingBean implements Serializable {

	/**
	 * 查找配置Bean
	 */
	private static long serialVersionUID = 1L;

	// 完单状态 0:已完单 1:未完单 2:所有
	private int statusType = 0;
	// 核查状态 0:已核查 1:未核查 2:所有
	private int checkType = 0;
	// 激活状态 0:已激活 1:未激活 2:所有
	private int activeType = 0;
	// 天数
	private int day = 3;

	/**
	 * A new instance starts with all three status filters at 2, the "all" setting, which replaces
	 * the field initializers of 0; day keeps its initializer of 3.
	 */
	public AHSettingBean() {
		super();
		this.statusType = 2;
		this.checkType = 2;
		this.activeType = 2;
	}

	public int getStatusType() {
		return statusType;
	}

	public int getCheckType() {
		return checkType;
	}

	public void setCheckType(int checkType) {
		this.checkType = checkType;
	}

	public int getActiveType() {
		return activeType;
	}

	public void setActiveType(int activeType) {
		this.activeType = activeType;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public void setStatusType(int statusType) {
		this.statusType = statusType;
	}

	public String getStatusName() {
		String status = "";
		switch (statusType) {
		case 0:
			status = "已完单";
			break;
		case 1:
			status = "未完单";
			break;
		case 2:
			status = "所有";
			break;
		default:
			status = "error-status";
			break;
		}
		return status;
	}
	/**
	 * Only 3, 7, 15, 31, 62 and 93 have labels, with the last three shown as month counts, so for
	 * example setDay(30) makes this return "error-day".
	 */
	public String getDayName() {
		String status = "";
		switch (day) {
		case 3:
			status = "3天";
			break;
		case 7:
			status = "7天";
			break;
		case 15:
			status = "15天";
			break;
		case 31:
			status = "1个月";
			break;
		case 62:
			status = "2个月";
			break;
		case 93:
			status = "3个月";
			break;
		default:
			status = "error-day";
			break;
		}
		return status;
	}
	public String getCheckName() {
		String check = "";
		switch (checkType) {
		case 0:
			check = "已核查";
			break;
		case 1:
			check = "未核查";
			break;
		case 2:
			check = "所有";
			break;
		default:
			check = "error-check";
			break;
		}
		return check;
	}

	public String getActiveName() {
		String activ = "";
		switch (activeType) {
		case 0:
			activ = "已激活";
			break;
		case 1:
			activ = "未激活";
			break;
		case 2:
			activ = "所有";
			break;
		default:
			activ = "error-active";
			break;
		}
		return activ;
	}
}
