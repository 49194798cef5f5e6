/*
 * Shows a product's detail page in a WebView inside a pull-down-refresh layout. The ProductDetail
 * and a page index come from the arguments. Pulling down calls the host's OnChangePageListener
 * with that index, and the same listener is handed to the WebView. updateProduct loads a new
 * product's detail URL into the existing WebView, and restore passes through to the refresh
 * layout. An inner JavaScript-callable class can rewrite page HTML and write it to a local file.
 */
package cn.calmelor.jdd.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import cn.calmelor.jdd.itf.OnChangePageListener;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.view.DownRefreshLinearLayout;
import cn.calmelor.jdd.view.DownRefreshWebView;

import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.lang.reflect.Method;

public class ProductDetailFragment extends HuBaseFragment {

    private ProductDetail mProductDetail;
    private DownRefreshWebView wv ;
    private OnChangePageListener pageListener;
    private DownRefreshLinearLayout tempWv ;
    /**
     * Page index from PAGE_INDEX (0 when absent), passed back on every pull-down refresh.
     */
    private int from;

    public static final String TAG = "productDetail";
    public static final String PRODUCT_KEY = "product";
    public static final String PAGE_INDEX = "index";

    @Override
    public void onAttach(Activity activity) {
        // The listener is optional: without it, refresh pulls do nothing and the WebView receives
        // null.
        if(activity instanceof OnChangePageListener){
            pageListener = (OnChangePageListener) activity;
        }
        super.onAttach(activity);
    }

    public static ProductDetailFragment getInstance(Bundle bundle){
        ProductDetailFragment fragment = new ProductDetailFragment();
        if(bundle!=null){
            fragment.setArguments(bundle);
        }
        return fragment;
    }
    @SuppressLint("JavascriptInterface")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before loadUrl below, which dereferences mProductDetail; arguments without
        // PRODUCT_KEY would leave it null.
        initLocalData();
        View v = inflater.inflate(R.layout.fragment_product_detail, container, false);
        tempWv = (DownRefreshLinearLayout) v.findViewById(R.id.fragment_product_detail_webview1);
        wv = tempWv.getWebView();
        wv.setOnChangePageListener(pageListener);
        tempWv.setOnRefreshListener(new DownRefreshLinearLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(pageListener!=null){
                    pageListener.onChangePage(from);
                }
            }
        });
        // Removes the searchBoxJavaBridge_ object that some older platform WebViews expose to page
        // scripts.
        wv.removeJavascriptInterface("searchBoxJavaBridge_");
        wv.setWebChromeClient(new WebChromeClient());
        // Having a WebViewClient keeps link navigation inside this WebView; returning the default
        // from shouldOverrideUrlLoading lets each URL load here.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        wv.loadUrl(mProductDetail.getDetailUrl());
        return v;
    }

    public int getHeight(){
        // Returns 0 until onCreateView has created the WebView.
        return wv ==null?0:wv.getHeight();
    }

    private int getContentWidth() {
        // computeHorizontalScrollRange is not public, so it is reached by reflection on WebView;
        // any failure, including the method not being declared there, gives 0.
        Class<WebView> viewClass = WebView.class;
        int intValue;
        try {
            Method method = viewClass
                    .getDeclaredMethod("computeHorizontalScrollRange");
            method.setAccessible(true);
            intValue = (Integer) method.invoke(wv);
        } catch (Exception e) {
            e.printStackTrace();
            intValue = 0;
        }
        return intValue;
    }

    private void initLocalData() {
        Bundle b = getArguments();
        if(b!=null){
            mProductDetail = (ProductDetail) b.getSerializable(PRODUCT_KEY);
            from = b.getInt(PAGE_INDEX);
        }
    }

    private class MyJavaScriptInterface {
        @JavascriptInterface
        public void processHTML(final String arg) {
            // Forces every image to full width and swaps one exact viewport tag for a device-width
            // one; any other viewport markup is left unchanged.
            final String s = arg.replace("<img", "<img style=\"width:100%\" ");
            final String temp = s.replace("<meta name=\"viewport\" content=\"initial-scale=0.576, minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\">", "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=2.0, user-scalable=yes\">");
            // JavaScript interface calls arrive off the UI thread, so the file write and the
            // visibility change are posted to it.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        File tempF = AppUtils.getHtmlFile();
                        if(tempF!=null){

                            // The html location is created as a directory, and detail.html is
                            // written inside it.
                            if(!tempF.exists()){
                                tempF.mkdirs();
                            }
                            File f = new File(AppUtils.getHtmlFile(), "detail.html");
                            StringReader reader = new StringReader(temp);
                            // Append is false, so any earlier detail.html is overwritten; the text
                            // is copied in chunks of 1024 chars.
                            FileWriter fileWriter = new FileWriter(f, false);
                            char[] buf = new char[1024];
                            int len = 0;
                            while((len = reader.read(buf))!=-1){
                                fileWriter.write(buf, 0, len);
                                fileWriter.flush();
                            }
                            fileWriter.close();
                            reader.close();
                            // The WebView is hidden only after a successful write; any exception
                            // skips this and is only printed.
                            wv.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    public void restore() {
        // Needs onCreateView to have run, as does updateProduct.
        tempWv.restore();
    }

    public void updateProduct(ProductDetail detail) {
        // Reuses the same WebView; the page index and refresh listener stay as set at creation.
        this.mProductDetail = detail;
        wv.loadUrl(mProductDetail.getDetailUrl());
    }
}
