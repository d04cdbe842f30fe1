/*
 * Serializable type with no fields beyond its serialVersionUID.
 */
package com.pelmedex.offline.bean.repair;

import java.io.Serializable;

/**
 * 订单异常情况
 */
public class ExceptionSituation implements Serializable {
	private static final long serialVersionUID = 1L;
}
