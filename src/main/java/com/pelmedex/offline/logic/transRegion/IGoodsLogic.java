/*
 * Declares the goods-check operations that GoodsLogic carries out: a paged list reported to a
 * caller-given Handler, plus URL and activation-code requests reported through the logic's own
 * messages.
 */
package com.pelmedex.offline.logic.transRegion;

import android.os.Handler;

import com.hysd.android.platform.base.logic.ILogic;
import com.pelmedex.offline.bean.transRegion.AHSettingBean;
import com.pelmedex.offline.bean.transRegion.GoodsCheckBean;
import com.pelmedex.offline.bean.transRegion.MainTainCheckBean;

public interface IGoodsLogic extends ILogic {
    void loadList(int index, int type, Handler handler, AHSettingBean ahSettingBean, int orderType);

    void loadUrl(GoodsCheckBean goodsCheckBean,MainTainCheckBean mainTainCheckBean);


    void getActiveCode(MainTainCheckBean mainTainCheckBean);
}
