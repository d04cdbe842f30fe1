/*
 * Shows the web page passed in as "url" on the same web view screen as the knowledge detail page;
 * only the title changes.
 */
package com.pelmedex.offline.ui.transRegion;

import android.os.Bundle;

import com.pelmedex.offline.R;
import com.pelmedex.offline.ui.knowledge.KnowledgeWebViewActivity;

/**
 * 网页（地图等），地址为传入的"url"；与知识库详情同一个网页界面，只是标题不同
 */
public class UserGoodsCheckWEB extends KnowledgeWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleName(R.string.goods_check_web_title);
    }
}
