/*
 * Declares the knowledge operations (search, paged load, label load) and the codes they report,
 * each success code odd and its failure code the next even value.
 */
package com.pelmedex.offline.logic.knowledge;

import com.hysd.android.platform.base.logic.ILogic;

public interface IKnowledgeLogic extends ILogic {

    void searchKnowledge(String search);

    void loadKnowledge(int pageIndex);

    void loadLable();

    int KNOWLEDGE_GETLIST_SUCCESS = 0x60000001;
    int KNOWLEDGE_GETLIST_FAILED = 0x60000002;
    int KNOWLEDGE_LABLE_SUCCESS=0x60000003;
    int KNOWLEDGE_LABLE_FAILED=0x60000004;
    int KNOWLEDGE_SEARCH_SUCCESS=0x60000005;
    int KNOWLEDGE_SEARCH_FAILED=0x60000006;
}
