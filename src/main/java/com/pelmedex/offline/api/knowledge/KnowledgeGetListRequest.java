/*
 * Fetches knowledge articles, either by search text or by page, and maps each entry of
 * data.knowList into a KnowledgeItem stored in result.knowledgeItems. buildParams reads the public
 * fields, so callers fill them before the request is sent.
 */
package com.pelmedex.offline.api.knowledge;

import com.hysd.android.platform.net.base.ResultItem;
import com.hysd.android.platform.utils.BeanUtils;
import com.pelmedex.offline.api.base.BaseRequest;
import com.pelmedex.offline.api.base.IReturnCallback;
import com.pelmedex.offline.api.knowledge.data.KnowledgeGetListResult;
import com.pelmedex.offline.bean.knowledge.KnowledgeItem;
import com.pelmedex.offline.common.GlobalConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * get knowledge list
 */
public class KnowledgeGetListRequest extends BaseRequest<KnowledgeGetListResult>{
	public int index;
	public int pageSize;
	public String search;
	
	public KnowledgeGetListRequest(Object invoker,IReturnCallback<KnowledgeGetListResult> callBackx) {
		super(invoker,callBackx);
		
	}
	@Override
	protected KnowledgeGetListResult getResultObj() {
		return new KnowledgeGetListResult();
	}
	@Override
	protected void buildParams() {
		// Any non-null search, even an empty string, replaces paging, and index and pageSize are
		// then not sent at all.
		if(search!=null){
			request.addParam("search", search);
		}else{
			request.addParam("index", index);
			request.addParam("pageSize", pageSize);
		}
		
	}
	@Override
	protected void parseData(KnowledgeGetListResult result,ResultItem item) {
		ResultItem data = (ResultItem) item.get("data");
		List<ResultItem> items = data.getItems("knowList");
		if(!BeanUtils.isEmpty(items)) {
			List<KnowledgeItem> vals = new ArrayList<KnowledgeItem>();
			for(ResultItem tmp : items) {
				KnowledgeItem tmpItem = new KnowledgeItem();
				tmpItem.setMainTitle(tmp.getString("mainTitle"));
				tmpItem.setSubTitle(tmp.getString("subTitle"));
				tmpItem.setImageUrl(tmp.getString("imageUrl"));
				// The response key is detailUrl, while the bean setter is setDetailsUrl.
				tmpItem.setDetailsUrl(tmp.getString("detailUrl"));
				vals.add(tmpItem);
			}
			// When no entries come back, knowledgeItems stays null.
			result.knowledgeItems = vals;
		}
	}

	@Override
	protected String getTypeURL() {
		return GlobalConstants.Common.KNOWLEDGE_LIST_URL;
	}

}
