/*
 * Filled by OrderPartListRequest; listitems stays null unless the reply's order_info array has
 * entries.
 */
package com.pelmedex.offline.api.repair.data;

import com.pelmedex.offline.api.base.CommonResult;
import com.pelmedex.offline.bean.repair.OrderPart;

import java.util.List;

public class OrderPartListResult extends CommonResult {
    /**
     * 列表项
     */
    public List<OrderPart> listitems;
}
