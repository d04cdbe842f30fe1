package com.pelmedex.offline.ui.transRegion;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelmedex.offline.R;
import com.pelmedex.offline.ui.basic.BasicActivity;

/**
 * 网页（地图等），地址为传入的"url"
 */
public class UserGoodsCheckWEB extends BasicActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setTitleName(R.string.goods_check_web_title);
        setTitleBack();
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // 链接在本页面内打开
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void initLogics() {

    }
}
