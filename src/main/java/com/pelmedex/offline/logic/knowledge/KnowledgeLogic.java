/*
 * Runs the knowledge requests declared by IKnowledgeLogic. Each method builds one request, fills
 * its fields and calls exec. The callback then turns the finished response into a message code:
 * success sends the parsed data along, and failure sends only the code. Search and paged load use
 * the same request class but report separate codes, so a listener can tell which call answered.
 */
package com.pelmedex.offline.logic.knowledge;

import android.content.Context;

import com.hysd.android.platform.base.logic.BaseLogic;
import com.hysd.android.platform.net.base.ProtocolType;
import com.pelmedex.offline.api.base.IReturnCallback;
import com.pelmedex.offline.api.knowledge.KnowledgeGetLableRequest;
import com.pelmedex.offline.api.knowledge.KnowledgeGetListRequest;
import com.pelmedex.offline.api.knowledge.data.KnowledgeGetListResult;
import com.pelmedex.offline.common.GlobalConstants;

public class KnowledgeLogic extends BaseLogic implements IKnowledgeLogic {
    public KnowledgeLogic(Context context) {
        super(context);
    }

    @Override
    public void searchKnowledge(String search) {
        KnowledgeGetListRequest request = new KnowledgeGetListRequest(this, new IReturnCallback<KnowledgeGetListResult>() {
            @Override
            public void onReturn(Object obj, ProtocolType.ResponseEvent event, KnowledgeGetListResult data) {
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == event) {
                        sendMessage(KNOWLEDGE_SEARCH_SUCCESS,data);
                    } else {
                        sendEmptyMesage(KNOWLEDGE_SEARCH_FAILED);
                    }
                }
            }
        });
        // Only the search term is set here; index and pageSize keep whatever defaults the request
        // object has.
        request.search=search;
        request.exec();
    }

    @Override
    public void loadKnowledge(int pageIndex) {
        KnowledgeGetListRequest request = new KnowledgeGetListRequest(this, new IReturnCallback<KnowledgeGetListResult>() {
            @Override
            public void onReturn(Object obj, ProtocolType.ResponseEvent event, KnowledgeGetListResult data) {
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == event) {
                        sendMessage(KNOWLEDGE_GETLIST_SUCCESS,data);
                    } else {
                        sendEmptyMesage(KNOWLEDGE_GETLIST_FAILED);
                    }
                }
            }
        });
        // pageIndex is forwarded unchanged. The page size is the shared query constant that the
        // message and order lists also use.
        request.index=pageIndex;
        request.pageSize=GlobalConstants.QUERY_PAGESIZE;
        request.exec();
    }

    @Override
    public void loadLable() {
        KnowledgeGetLableRequest request = new KnowledgeGetLableRequest(this, new IReturnCallback<KnowledgeGetListResult>() {
            @Override
            public void onReturn(Object obj, ProtocolType.ResponseEvent event, KnowledgeGetListResult data) {
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == event) {
                        sendMessage(KNOWLEDGE_LABLE_SUCCESS,data);
                    } else {
                        sendEmptyMesage(KNOWLEDGE_LABLE_FAILED);
                    }
                }
            }
        });
        // Label requests always ask for a fixed size of 10; the caller cannot change it.
        request.size=10;
        request.exec();
    }
}
