/*
 * Loads orders page by page, and the history of a single order, turning each server reply into a
 * message for the UI. Both methods build a typed request with a callback, set public fields on it
 * and call exec. The callback ignores events that are not finishing ones. It posts an END code on
 * success and an ERROR code on any other finishing event.
 */
package com.pelmedex.offline.logic.keeporder;

import android.content.Context;

import com.hysd.android.platform.net.base.ProtocolType.ResponseEvent;
import com.pelmedex.offline.api.base.IReturnCallback;
import com.pelmedex.offline.api.keeporder.KeepHistoryGetListRequest;
import com.pelmedex.offline.api.keeporder.KeepOrderGetListRequest;
import com.pelmedex.offline.api.keeporder.data.KeepHistoryGetListResult;
import com.pelmedex.offline.api.keeporder.data.KeepOrderGetListResult;
import com.pelmedex.offline.common.GlobalConstants;
import com.pelmedex.offline.common.GlobalMessageType.KeepOrderType;
import com.pelmedex.offline.logic.basic.BasicLogic;

public class KeepOrderLogic extends BasicLogic implements IKeepOrderLogic {

    public KeepOrderLogic(Context context) {
        super(context);
    }

    @Override
    public void loadList(int index) {
        KeepOrderGetListRequest request = new KeepOrderGetListRequest(this,
                new IReturnCallback<KeepOrderGetListResult>() {
                    @Override
                    public void onReturn(Object invoker, ResponseEvent event, KeepOrderGetListResult result) {
                        if(ResponseEvent.isFinish(event)) {
                            if(ResponseEvent.SUCCESS == event) {
                                sendMessage(KeepOrderType.LOAD_KEEP_ORDER_LIST_END, result);
                            } else {
                                // Unlike loadDetail's failure path, the list error still carries
                                // the result object, so a receiver can read whatever the failed
                                // reply holds.
                                sendMessage(KeepOrderType.LOAD_KEEP_ORDER_LIST_ERROR, result);
                            }
                        }
                    }
                });
        // The caller chooses only the page; QUERY_PAGESIZE sets the size, so every list request
        // asks for the same number of rows.
        request.pageIndex = index;
        request.pageSize = GlobalConstants.QUERY_PAGESIZE;
        request.exec();
    }

    @Override
    public void loadDetail(String orderId) {
        KeepHistoryGetListRequest request = new KeepHistoryGetListRequest(this,
                new IReturnCallback<KeepHistoryGetListResult>() {
                    @Override
                    public void onReturn(Object invoker, ResponseEvent event, KeepHistoryGetListResult result) {
                        if(ResponseEvent.isFinish(event)) {
                            if(ResponseEvent.SUCCESS == event) {
                                sendMessage(KeepOrderType.LOAD_KEEP_HISTORY_LIST_END, result);
                            } else {
                                // The failure message has no payload, so a receiver learns only
                                // that the history load failed and has nothing to show about why.
                                sendEmptyMesage(KeepOrderType.LOAD_KEEP_HISTORY_LIST_ERROR);
                            }
                        }
                    }
                });
        // The order id goes into the request unchecked, so a null id is still sent and exec still
        // runs.
        request.orderId = orderId;
        request.exec();
    }
}
