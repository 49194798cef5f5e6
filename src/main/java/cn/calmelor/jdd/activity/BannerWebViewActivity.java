/*
 * Fills the url and title fields that WebActivity uses from the intent extras banner_url and
 * banner_title.
 */
package cn.calmelor.jdd.activity;

/**
 * 首页 Banner 的网页：extras banner_title、banner_url
 */
public class BannerWebViewActivity extends WebActivity {

    @Override
    protected void initLocalData() {
        url = getIntent().getStringExtra("banner_url");
        title = getIntent().getStringExtra("banner_title");
    }
}
