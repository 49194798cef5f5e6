/*
 * Shows a share page from the url extra under a fixed title and exposes a JsObject to its script
 * as jsObject. Links to another host are handed to an external viewer instead of this WebView.
 */
package cn.calmelor.jdd.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.calmelor.jdd.entity.JsObject;

/**
 * 分享赚流量页面（extra url），页面通过 jsObject.wxShare() 调起微信分享
 */
public class Share2GetFlowActivity extends WebActivity {

    @Override
    protected void initLocalData() {
        url = getIntent().getStringExtra("url");
        title = "分享赚流量";
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Added after super.initViews so webView already exists.
        webView.addJavascriptInterface(new JsObject(this, JsObject.SHARE_TO_GET_GIFT), "jsObject");
        // jsObject is for the share page's own site: a link to another site opens in the browser
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Hosts are compared exactly, so a subdomain counts as another site; returning
                // false lets the WebView load the link itself.
                if (TextUtils.equals(Uri.parse(link).getHost(), Uri.parse(url).getHost())) {
                    return false;
                }
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                return true;
            }
        });
    }
}
