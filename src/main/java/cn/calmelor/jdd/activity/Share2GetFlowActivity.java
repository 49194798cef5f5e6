package cn.calmelor.jdd.activity;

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
        webView.addJavascriptInterface(new JsObject(this, JsObject.SHARE_TO_GET_GIFT), "jsObject");
    }
}
