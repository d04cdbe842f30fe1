/*
 * Serializable class declaring only its serialVersionUID, no data fields.
 */
package com.pelmedex.offline.bean.repair;

import java.io.Serializable;

/**
 * 订单服务图片
 */
public class ServiceImage implements Serializable {
	private static final long serialVersionUID = 1L;
}
