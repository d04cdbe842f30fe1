/*
 * Requests the knowledge label list. buildParams sends the size field, and parseData turns each
 * entry of data.knowLable into its lable string and stores the strings in the result's tags list.
 * The endpoint path is the same constant the knowledge list request uses.
 */
package com.pelmedex.offline.api.knowledge;

import com.hysd.android.platform.net.base.ResultItem;
import com.hysd.android.platform.utils.BeanUtils;
import com.pelmedex.offline.api.base.BaseRequest;
import com.pelmedex.offline.api.base.IReturnCallback;
import com.pelmedex.offline.api.knowledge.data.KnowledgeGetListResult;
import com.pelmedex.offline.common.GlobalConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * get knowledge label list
 *
 */
public class KnowledgeGetLableRequest extends BaseRequest<KnowledgeGetListResult> {
/**
 * Sent as the size parameter, so set it before the request builds its parameters.
 */
public int size;
	
	public KnowledgeGetLableRequest(Object invoker,IReturnCallback<KnowledgeGetListResult> callBackx) {
		super(invoker,callBackx);
		
	}
	@Override
	protected KnowledgeGetListResult getResultObj() {
		return new KnowledgeGetListResult();
	}
	@Override
	protected void buildParams() {
		request.addParam("size", size);
	}
	@Override
	protected void parseData(KnowledgeGetListResult result,ResultItem item) {
		ResultItem data = (ResultItem) item.get("data");
		List<ResultItem> items = data.getItems("knowLable");
		// When BeanUtils.isEmpty reports no entries, result.tags stays null rather than becoming
		// an empty list, so callers must check for null.
		if(!BeanUtils.isEmpty(items)) {
			List<String> vals = new ArrayList<String>();
			for(ResultItem tmp : items) {
				vals.add(tmp.getString("lable"));
			}
			result.tags = vals;
		}
	}

	@Override
	protected String getTypeURL() {
		return GlobalConstants.Common.KNOWLEDGE_LIST_URL;
	}

}
