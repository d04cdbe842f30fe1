/*
 * Lists order states, each with a display label; the static getText maps a constant name to its
 * label and returns an empty string for null, empty or unknown keys.
 */
package com.pelmedex.offline.bean.repair;

public enum OrderStatus {
	ACCEPT("可抢单"), SEND("待服务"), SERVICING("服务中"), SERVICED("已完成"), CANCEL(
			"已取消"),REJECT("官方拒绝"),MCANCEL("官方取消"),ERROR("异常订单");

	private String text;

	private OrderStatus(String text) {
		this.text = text;
	}

	public String getType() {
		return this.name();
	}

	public String getText() {
		return this.text;
	}
    
	/**
	 * A linear, case-sensitive scan: "SEND" gives its label, while "send" gives none.
	 */
	public static String getText(String key){
		String text="";
		if(key == null || key.isEmpty())
			return text;
		
		for(OrderStatus orderStatus:OrderStatus.values()){
			if(orderStatus.name().equals(key)){
				text = orderStatus.getText();
				break;
			}
		}
		
		return text;
	}
	
}
