/*
 * Shared result for both knowledge requests: the list request fills only knowledgeItems and the
 * label request fills only tags, so the other field stays null.
 */
package com.pelmedex.offline.api.knowledge.data;

import com.pelmedex.offline.api.base.CommonResult;
import com.pelmedex.offline.bean.knowledge.KnowledgeItem;

import java.util.List;

/**
 * get the knowledge list and lable
 *
 */
public class KnowledgeGetListResult extends CommonResult {
	public List<KnowledgeItem> knowledgeItems;
	public  List<String> tags;
   
}
