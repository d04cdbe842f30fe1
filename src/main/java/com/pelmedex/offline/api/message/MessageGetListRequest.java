/*
 * Loads one page of messages. buildParams sends index as pageIndex plus pageSize, and parseData
 * maps each entry of data.message_list into a MessageItem and collects them in
 * result.messageItems. Both public fields must be set before the request is sent, since
 * buildParams reads them.
 */
package com.pelmedex.offline.api.message;

import com.hysd.android.platform.net.base.ResultItem;
import com.pelmedex.offline.api.base.BaseRequest;
import com.pelmedex.offline.api.base.IReturnCallback;
import com.pelmedex.offline.api.message.data.MessageGetListResult;
import com.pelmedex.offline.bean.message.MessageItem;
import com.pelmedex.offline.common.GlobalConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * get the messages list from remote
 *
 */
public class MessageGetListRequest extends BaseRequest<MessageGetListResult> {
    public int index;
    public int pageSize;

    public MessageGetListRequest(Object invoker,IReturnCallback<MessageGetListResult> callBackx) {
        super(invoker,callBackx);

    }
    @Override
    protected MessageGetListResult getResultObj() {
        return new MessageGetListResult();
    }
    @Override
    protected void buildParams() {
        // The field is named index, but the server parameter is pageIndex.
        request.addParam("pageIndex", index);
        request.addParam("pageSize",pageSize);
    }
    @Override
    protected void parseData(MessageGetListResult result,ResultItem item) {
        ResultItem data = (ResultItem) item.get("data");
        List<ResultItem> items = data.getItems("message_list");
        // A null or empty message_list leaves messageItems null, so callers cannot tell an empty
        // page from a missing list.
        if(items!=null&&items.size()>0) {
            List<MessageItem> vals = new ArrayList<MessageItem>();
            for(ResultItem tmp : items) {
                MessageItem tmpItem = new MessageItem();
                tmpItem.setId(tmp.getString("id"));
                // ex_id and ex_type go into businessId and type, create_time becomes the date, and
                // is_read is read as a boolean.
                tmpItem.setBusinessId(tmp.getString("ex_id"));
                tmpItem.setTitle(tmp.getString("title"));
                tmpItem.setMessage(tmp.getString("content"));
                tmpItem.setIsRead(tmp.getBoolean("is_read"));
                tmpItem.setType(tmp.getString("ex_type"));
                tmpItem.setDate(tmp.getString("create_time"));

                vals.add(tmpItem);
            }
            result.messageItems =vals;
        }
    }
    @Override
    protected String getTypeURL() {
        return GlobalConstants.Common.MESSAGE_LIST_URL;
    }

}
