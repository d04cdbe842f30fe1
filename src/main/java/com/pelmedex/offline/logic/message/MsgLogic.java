/*
 * Sends message-list and mark-read requests and reports each finished response as a message code:
 * success carries the result, failure carries the code only. Both methods build a request, fill
 * it, then call exec. Nothing is kept between calls.
 */
package com.pelmedex.offline.logic.message;

import android.content.Context;

import com.hysd.android.platform.base.logic.BaseLogic;
import com.hysd.android.platform.net.base.ProtocolType;
import com.pelmedex.offline.api.base.IReturnCallback;
import com.pelmedex.offline.api.base.dyna.DynaCommonResult;
import com.pelmedex.offline.api.base.dyna.DynaRequest;
import com.pelmedex.offline.api.message.MessageGetListRequest;
import com.pelmedex.offline.api.message.data.MessageGetListResult;
import com.pelmedex.offline.common.GlobalConstants;

public class MsgLogic extends BaseLogic implements IMsgLogic {

    public MsgLogic(Context context) {
        super(context);
    }

    @Override
    public void loadMsg(int pageIndex) {
        MessageGetListRequest request = new MessageGetListRequest(this, new IReturnCallback<MessageGetListResult>() {
            @Override
            public void onReturn(Object obj, ProtocolType.ResponseEvent event, MessageGetListResult data) {
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == event) {
                        sendMessage(MESSAGE_GETLIST_SUCCESS,data);
                    } else {
                        sendEmptyMesage(MESSAGE_GETLIST_FAILED);
                    }
                }
            }
        });
        // Uses the same shared page size as the knowledge and order lists; pageIndex is forwarded
        // as given.
        request.index=pageIndex;
        request.pageSize=GlobalConstants.QUERY_PAGESIZE;
        request.exec();
    }

    @Override
    public void flagRead(String id) {
        // Mark-read goes through the generic DynaRequest. setModel chooses the endpoint, the id
        // argument travels as the id parameter, and the reply is read as a DynaCommonResult.
        DynaRequest request = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object obj, ProtocolType.ResponseEvent event, DynaCommonResult data) {
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == event) {
                        sendMessage(MESSAGE_FLAGREAD_SUCCESS,data);
                    } else {
                        sendEmptyMesage(MESSAGE_FLAGREAD_FAILED);
                    }
                }
            }
        });
        request.setModel(GlobalConstants.Common.FLAG_READ_URL);
        request.addParam("id",id);
        request.exec();
    }
}
