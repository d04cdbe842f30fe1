/*
 * Holds four int counters, ixiNum, installNum, messageNum and warrantyNum, each with a plain
 * getter and setter; a counter never set reads as 0 because int fields default to zero.
 */
package com.pelmedex.offline.bean.common;

public class TipsNumItem {
	private int ixiNum;
	private int installNum;
	private int messageNum;
	private int warrantyNum;
	
	public int getIxiNum() {
		return ixiNum;
	}
	public void setIxiNum(int ixiNum) {
		this.ixiNum = ixiNum;
	}
	public int getInstallNum() {
		return installNum;
	}
	public void setInstallNum(int installNum) {
		this.installNum = installNum;
	}
	public int getMessageNum() {
		return messageNum;
	}
	public void setMessageNum(int messageNum) {
		this.messageNum = messageNum;
	}
	public int getWarrantyNum() {
		return warrantyNum;
	}
	public void setWarrantyNum(int warrantyNum) {
		this.warrantyNum = warrantyNum;
	}

}
