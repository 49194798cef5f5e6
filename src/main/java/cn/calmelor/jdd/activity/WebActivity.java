/*
 * Loads the page given by the Url extra in a WebView and keeps the title bar in step with it: a
 * non-empty Title extra stays fixed, otherwise the page's own title is shown as it arrives. Links
 * load inside the same WebView, which builds the history that the back key walks before the screen
 * closes.
 */
package cn.calmelor.jdd.activity;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.view.TitleView;

/**
 * 网页：extras Url、Title（没有 Title 时用网页自己的标题）
 */
public class WebActivity extends HuBaseActivity implements TitleView.OnTitleClick {

    /**
     * Protected so subclasses can read or set them; initNetData needs webView, which initViews
     * assigns, so initViews has to run first.
     */
    protected String url;
    protected String title;
    protected WebView webView;
    private TitleView titleView;

    @Override
    protected void loadUI() {
        setContentView(R.layout.activity_web);
    }

    @Override
    protected void initLocalData() {
        url = getIntent().getStringExtra("Url");
        title = getIntent().getStringExtra("Title");
    }

    @Override
    protected void initViews() {
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setOnTitleClick(this);
        if (!TextUtils.isEmpty(title)) {
            titleView.setTitle(title);
        }
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // 链接在本页内打开
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // Checked on each received title, so with an empty Title extra the bar follows
                // every page that loads.
                if (TextUtils.isEmpty(title)) {
                    titleView.setTitle(pageTitle);
                }
            }
        });
    }

    @Override
    protected void initNetData() {
        // With no Url extra nothing is loaded and the view stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(boolean isLeft, View view) {
        if (isLeft) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
