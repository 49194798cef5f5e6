/*
 * Shows one of five static web pages in a WebView, chosen by the "price" intent extra. It works
 * through the HuBaseActivity hooks: loadUI sets the layout, initViews finds the back button and
 * the WebView, initLocalData reads the extra, and initNetData loads the page and keeps link taps
 * inside the view.
 */
package cn.calmelor.jdd.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.HuBaseActivity;

public class PriceTripActivity extends HuBaseActivity {

    private String price;
    private WebView mWebView;
    private ImageView img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        img_back = (ImageView)findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mWebView = (WebView) findViewById(R.id.price_tip_web_view);
        // JavaScript is enabled so the loaded pages can run their scripts.
        mWebView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void initLocalData() {
        super.initLocalData();
        price = getIntent().getStringExtra("price");
    }

    @Override
    protected void initNetData() {
        // The keys low, mid, high, HowWriteOptometry and HowChooseGlass each map to one page; any
        // other value loads nothing.
        if (price.equals("low")){
            mWebView.loadUrl("http://app.storefront.example/appStaticWebPage/tipCheapist/list.html");
        }else if (price.equals("mid")){
            mWebView.loadUrl("http://app.storefront.example/appStaticWebPage/tipCheaper/list.html");
        }else if (price.equals("high")){
            mWebView.loadUrl("http://app.storefront.example/appStaticWebPage/tipCheap/list.html");
        }else if (price.equals("HowWriteOptometry")){
            mWebView.loadUrl("http://app.storefront.example/appStaticWebPage/writeOptometry/list.html");
        }else if (price.equals("HowChooseGlass")){
            mWebView.loadUrl("http://app.storefront.example/appStaticWebPage/selectLens/list.html");
        }
        // Links tapped in a page are loaded in this same WebView instead of being handed to
        // another app.
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });
    }

    /**
     * Sets the layout that initViews searches, so the base class must call loadUI before
     * initViews.
     */
    @Override
    protected void loadUI() {
        setContentView(R.layout.activity_price_trip_layout);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }
}
