/*
 * Shows a bundled HTML about page in a WebView with JavaScript turned off, and closes when the
 * title bar's left button is tapped. The layout is set in loadUI, which has to happen before
 * initViews because initViews finds its views in that layout. The right title button and network
 * loading do nothing.
 */
package cn.calmelor.jdd.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.view.TitleView;

public class AboutUsActivity extends HuBaseActivity {

    @Override
    protected void initViews() {
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(false);
        webView.loadUrl("file:///android_asset/html/about_us.html");
        TitleView titleView = (TitleView) findViewById(R.id.about_title);
        titleView.setListener(new TitleView.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
    }

    @Override
    protected void initNetData() {

    }

    @Override
    protected void loadUI() {
        setContentView(R.layout.activity_about_us);
    }
}
