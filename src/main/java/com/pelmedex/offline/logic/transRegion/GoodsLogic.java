/*
 * Builds and runs three network requests for goods checking and device maintenance: a paged
 * goods-check list, an activation code, and a check URL. Each method creates a request with an
 * anonymous IReturnCallback, fills the request's fields from the caller's beans, and then calls
 * exec(). The callback runs later and turns a finished ResponseEvent into a message code. The list
 * query reports to the Handler the caller passes in. The activation-code and URL requests report
 * through the sendMessage and sendEmptyMesage helpers inherited from BaseLogic. Every field
 * assignment happens before exec(), which is the last call in each method.
 */
package com.pelmedex.offline.logic.transRegion;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.hysd.android.platform.base.logic.BaseLogic;
import com.hysd.android.platform.net.base.ProtocolType.ResponseEvent;
import com.pelmedex.offline.api.base.IReturnCallback;
import com.pelmedex.offline.api.transRegion.ActiveCodeRequest;
import com.pelmedex.offline.api.transRegion.GoodsCheckRequset;
import com.pelmedex.offline.api.transRegion.GoodsGetListRequest;
import com.pelmedex.offline.api.transRegion.data.ActiveCodeResult;
import com.pelmedex.offline.api.transRegion.data.GoodsCheckResult;
import com.pelmedex.offline.api.transRegion.data.GoodsGetListResult;
import com.pelmedex.offline.bean.transRegion.AHSettingBean;
import com.pelmedex.offline.bean.transRegion.GoodsCheckBean;
import com.pelmedex.offline.bean.transRegion.MainTainCheckBean;
import com.pelmedex.offline.common.GlobalConstants;
import com.pelmedex.offline.common.GlobalMessageType.GoodsCheckType;
import com.pelmedex.offline.common.GlobalMessageType.MainTainCheckType;

/**
 * Holds no fields of its own; each call builds a new request object with its own callback.
 */
public class GoodsLogic extends BaseLogic implements IGoodsLogic {

    public GoodsLogic(Context context) {
        super(context);
    }

    /**
     * Requests one page of the goods-check list; the page size is fixed to
     * GlobalConstants.QUERY_PAGESIZE, so the caller only picks the page index. Note the crossover:
     * the type argument fills request.orderType, while orderType only selects which AHSettingBean
     * value becomes request.type.
     */
    @Override
    public void loadList(int index, int type, final Handler handler, AHSettingBean ahSettingBean, int orderType) {
        GoodsGetListRequest request = new GoodsGetListRequest(GoodsLogic.this,
                new IReturnCallback<GoodsGetListResult>() {
                    @Override
                    public void onReturn(Object invoker, ResponseEvent result, GoodsGetListResult data) {
                        // Events for which isFinish is false are dropped without any message; any
                        // finished event other than SUCCESS becomes LOAD_GOODS_CHECK_LIST_ERROR.
                        if (ResponseEvent.isFinish(result)) {
                            // Message.obtain takes a Message from Android's recycled pool instead
                            // of allocating a new one.
                            Message msg = Message.obtain();
                            // The result object is attached in both branches, so the receiver also
                            // gets the data field together with the error code.
                            msg.obj = data;
                            if (ResponseEvent.SUCCESS == result)
                                msg.what = GoodsCheckType.LOAD_GOODS_CHECK_LIST_END;
                            else
                                msg.what = GoodsCheckType.LOAD_GOODS_CHECK_LIST_ERROR;
                            // Goes to the caller's Handler rather than through BaseLogic's
                            // sendMessage, so only that handler hears list results; the anonymous
                            // callback keeps a reference to handler until it runs.
                            handler.sendMessage(msg);
                        }
                    }
                });
        request.pageIndex = index;
        request.pageSize = GlobalConstants.QUERY_PAGESIZE;
        request.orderType = type;
        // With no settings bean, day, statusType and type stay as the request was constructed.
        if (ahSettingBean != null) {
            request.day = ahSettingBean.getDay();
            request.statusType = ahSettingBean.getStatusType();
            // Example: orderType 1 takes getCheckType() and 2 takes getActiveType(); any other
            // value, such as 0, leaves request.type untouched.
            if (orderType == 1) {
                request.type = ahSettingBean.getCheckType();
            } else if (orderType == 2) {
                request.type = ahSettingBean.getActiveType();
            }
        }
        request.exec();
    }

    /**
     * Asks for an activation code for the device the bean describes; the outcome goes out as
     * LOAD_ACTIVECODE_END with the result object, or as LOAD_ACTIVECODE_ERROR with no data.
     */
    @Override
    public void getActiveCode(MainTainCheckBean mainTainCheckBean) {
        ActiveCodeRequest request = new ActiveCodeRequest(this, new IReturnCallback<ActiveCodeResult>() {
            @Override
            public void onReturn(Object invoker, ResponseEvent result, ActiveCodeResult data) {
                if (ResponseEvent.isFinish(result)) {
                    if (ResponseEvent.SUCCESS == result) {

                        sendMessage(MainTainCheckType.LOAD_ACTIVECODE_END, data);

                    } else {

                        sendEmptyMesage(MainTainCheckType.LOAD_ACTIVECODE_ERROR);

                    }
                }
            }
        });
        // A null bean still reaches exec(), just with none of the 19 device fields set. Besides
        // the twelve fields that loadUrl also copies, this also takes sn, boardID, PModule,
        // GlassID, newBoardID, powerID and workOrder from the bean.
        if (mainTainCheckBean != null) {
            request.cEMMCID = mainTainCheckBean.getcEMMCID();
            request.cModel = mainTainCheckBean.getcModel();
            request.cChip = mainTainCheckBean.getcChip();
            request.mAC = mainTainCheckBean.getmAC();
            request.cBarcode = mainTainCheckBean.getcBarcode();
            request.cScreenSize = mainTainCheckBean.getcScreenSize();
            request.resolution = mainTainCheckBean.getResolution();
            request.cDeviceType = mainTainCheckBean.getcDeviceType();
            request.cDevOwn = mainTainCheckBean.getcDevOwn();
            request.cSystemStatus = mainTainCheckBean.getcSystemStatus();
            request.cSoftwareID = mainTainCheckBean.getcSoftwareID();
            request.cDevice = mainTainCheckBean.getcDevice();
            request.sn = mainTainCheckBean.getSn();
            request.boardID = mainTainCheckBean.getBoardID();
            request.PModule = mainTainCheckBean.getPModule();
            request.GlassID = mainTainCheckBean.getGlassID();
            request.newBoardID = mainTainCheckBean.getNewBoardID();
            request.powerID = mainTainCheckBean.getPowerID();
            request.workOrder = mainTainCheckBean.getWorkOrder();
        }
        request.exec();
    }


    /**
     * Fetches a goods-check URL from two optional beans; either may be null, and the request still
     * runs when both are.
     */
    @Override
    public void loadUrl(GoodsCheckBean goodsCheckBean, MainTainCheckBean mainTainCheckBean) {
        GoodsCheckRequset request = new GoodsCheckRequset(GoodsLogic.this,
                new IReturnCallback<GoodsCheckResult>() {
                    @Override
                    public void onReturn(Object invoker, ResponseEvent result, GoodsCheckResult data) {
                        if (ResponseEvent.isFinish(result)) {
                            if (ResponseEvent.SUCCESS == result) {
                                sendMessage(GoodsCheckType.LOAD_GOODS_CHECK_URL_END, data);
                            } else {
                                sendEmptyMesage(GoodsCheckType.LOAD_GOODS_CHECK_URL_ERROR);
                            }
                        }
                    }
                });

        // The goods bean's order number goes into request.workOrder. sn and workOrder come only
        // from this bean, because the maintenance block below sets neither, so the two blocks
        // never overwrite each other.
        if (goodsCheckBean != null) {
            request.sn = goodsCheckBean.getSn();
            request.workOrder = goodsCheckBean.getOrderNo();
            request.gps = goodsCheckBean.getGps();
            request.type = goodsCheckBean.getType();
        }
        if (mainTainCheckBean != null) {
            request.cEMMCID = mainTainCheckBean.getcEMMCID();
            request.cModel = mainTainCheckBean.getcModel();
            request.cChip = mainTainCheckBean.getcChip();
            request.mAC = mainTainCheckBean.getmAC();
            request.cBarcode = mainTainCheckBean.getcBarcode();
            request.cScreenSize = mainTainCheckBean.getcScreenSize();
            request.resolution = mainTainCheckBean.getResolution();
            request.cDeviceType = mainTainCheckBean.getcDeviceType();
            request.cDevOwn = mainTainCheckBean.getcDevOwn();
            request.cSystemStatus = mainTainCheckBean.getcSystemStatus();
            request.cSoftwareID = mainTainCheckBean.getcSoftwareID();
            request.cDevice = mainTainCheckBean.getcDevice();
        }
        request.exec();
    }
}
