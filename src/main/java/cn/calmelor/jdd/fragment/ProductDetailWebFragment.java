/*
 * Shows a product's detail page in a WebView, loading the URL from a serialized ProductDetail
 * passed in the arguments bundle, and reloads it when refresh supplies a new bundle. onCreateView
 * reads the data first and then builds the WebView, and refresh needs that WebView to exist. The
 * inner bridge class takes page HTML, widens images and swaps the viewport tag, saves the result
 * as detail.html on the UI thread and then hides the WebView.
 */
package cn.calmelor.jdd.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.HuBaseFragment;
import cn.calmelor.jdd.entity.ProductDetail;
import cn.calmelor.jdd.utils.AppUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.lang.reflect.Method;

public class ProductDetailWebFragment extends HuBaseFragment {

    WebView wv;
    private View v;
    public static final String TAG = "productDetail";
    public static final String PRODUCT_KEY = "product";
    public static final String PAGE_INDEX = "index";

    private ProductDetail mProductDetail;

    public ProductDetailWebFragment() {
    }

    // computeHorizontalScrollRange is protected, so it is called via reflection
    private int getContentWidth() {
        // Stays 0 if the lookup or call throws; getDeclaredMethod only finds methods declared on
        // WebView itself.
        int r = 0;
        try {
            Method method = WebView.class.getDeclaredMethod("computeHorizontalScrollRange");
            method.setAccessible(true);
            r = (Integer) method.invoke(wv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * With null args no arguments are set, so initLocalData gets null and mProductDetail stays
     * null.
     */
    public static ProductDetailWebFragment getInstance(Bundle args) {
        ProductDetailWebFragment pwf = new ProductDetailWebFragment();
        if (args != null) {
            pwf.setArguments(args);
        }
        return pwf;
    }

    /**
     * A null bundle keeps the previous mProductDetail, so refresh(null) reloads the old URL.
     */
    private void initLocalData(Bundle bundle) {
        if (bundle != null) {
            mProductDetail = (ProductDetail) bundle.getSerializable(PRODUCT_KEY);
        }
    }

    private void initViews(View v) {
        wv = (WebView) v.findViewById(R.id.fg_pdw_webview);

        // Drops any JavaScript bridge object of that name before a page loads.
        wv.removeJavascriptInterface("searchBoxJavaBridge_");

        wv.setWebChromeClient(new WebChromeClient());
        wv.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Defers to the default, so the WebView itself handles every navigation.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        // Needs mProductDetail to be non-null, meaning the arguments held a ProductDetail under
        // PRODUCT_KEY.
        wv.loadUrl(mProductDetail.getDetailUrl());
    }

    /**
     * Returns 0 until onCreateView has assigned wv.
     */
    public int getHeight() {
        if (wv == null) {
            return 0;
        }
        return wv.getHeight();
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must come before initViews, which loads mProductDetail's URL.
        initLocalData(getArguments());
        v = inflater.inflate(R.layout.fragment_product_detail_web, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void refresh(Bundle bundle) {
        initLocalData(bundle);
        // wv is set only in onCreateView, so this works only after the view is created.
        wv.loadUrl(mProductDetail.getDetailUrl());
    }


    /**
     * Keeps the owning fragment so the saving code can reach its activity and WebView.
     */
    class MyJavaScriptInterface {
        final ProductDetailWebFragment fragment;

        private MyJavaScriptInterface(ProductDetailWebFragment fragment) {
            this.fragment = fragment;
        }

        @JavascriptInterface
        public void processHTML(String html) {
            // "<img src=a>" becomes "<img style="width:100%"  src=a>"; the viewport tag is
            // replaced only on an exact match of the whole string.
            final String rs = html.replace("<img", new StringBuilder().append
                    ("<img style=\"width:100%\" ").toString())
                    .replace("<meta name=\"viewport\" content=\"initial-scale=0.576, " +
                                    "minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\">",
                            "<meta name=\"viewport\" content=\"width=device-width, " +
                                    "initial-scale=1, maximum-scale=2.0, user-scalable=yes\">");

            // JavascriptInterface methods run off the main thread, and hiding wv must happen on
            // the UI thread.
            fragment.getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // 保存HTML
                    try {
                        // getHtmlFile is used as a directory: it is created if missing, and
                        // detail.html goes inside it.
                        File file = AppUtils.getHtmlFile();
                        if (file != null) {
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            file = new File(AppUtils.getHtmlFile(), "detail.html");
                            StringReader sr = new StringReader(rs);
                            // false truncates any earlier detail.html.
                            FileWriter fw = new FileWriter(file, false);
                            try {
                                int ch = 0;
                                char[] buf = new char[1024];
                                // Copies in chunks of up to 1024 chars, flushing after each one.
                                while ((ch = sr.read(buf)) != -1) {
                                    fw.write(buf, 0, ch);
                                    fw.flush();
                                }
                            } finally {
                                // Closes the writer even if a write throws.
                                fw.close();
                            }
                            sr.close();
                            // The WebView is hidden only after the file is written.
                            fragment.wv.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
