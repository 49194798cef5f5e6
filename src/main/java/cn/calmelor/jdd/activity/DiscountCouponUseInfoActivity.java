/*
 * Shows the coupon usage instructions by loading a bundled HTML page into a WebView with
 * JavaScript enabled. Its left title button closes the screen and the right one does nothing.
 */
package cn.calmelor.jdd.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.view.TitleView;

public class DiscountCouponUseInfoActivity extends HuBaseActivity implements TitleView.OnTitleClickListener {
    private TitleView title;
    @Override
    public void onLeftClick() {
        DiscountCouponUseInfoActivity.this.finish();
    }

    @Override
    public void onRightClick() {

    }

    @Override
    protected void loadUI() {
        setContentView(R.layout.activity_discount_coupon_use_info);
    }
    @Override
    protected void initNetData() {

    }

    @Override
    protected void initViews() {
        // initViews looks views up in the layout that loadUI sets, so it needs that layout already
        // in place.
        title = (TitleView)findViewById(R.id.title);

        WebView webView = (WebView)findViewById(R.id.web_root);
        webView.setWebChromeClient(new WebChromeClient());
        WebSettings settings =  webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/html/instructions.html");
        title.setListener(this);
    }

}
