/*
 * Contract for paging through orders and loading one order's history.
 */
package com.pelmedex.offline.logic.keeporder;

import com.hysd.android.platform.base.logic.ILogic;

public interface IKeepOrderLogic extends ILogic {

    public void loadList(int index);

    public void loadDetail(String orderId);
    
}
