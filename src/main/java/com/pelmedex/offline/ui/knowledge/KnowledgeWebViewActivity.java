/*
 * Shows a knowledge-base detail page by loading the URL passed under the intent extra "url" into a
 * WebView with JavaScript turned on.
 */
package com.pelmedex.offline.ui.knowledge;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelmedex.offline.R;
import com.pelmedex.offline.ui.basic.BasicActivity;

/**
 * 知识库详情网页
 */
public class KnowledgeWebViewActivity extends BasicActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setTitleName(R.string.knowledge_detail_title);
        setTitleBack();
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // 链接在本页面内打开
        webView.setWebViewClient(new WebViewClient());
        // The caller has to put the page address under "url"; nothing else here sets it.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void initLogics() {

    }
}
