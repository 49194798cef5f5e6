/*
 * Lets the user share a saved try-on photo with a friend or to the friends circle. A tap records
 * the target in mShareTo and calls share, which checks the network. An AsyncTask then loads the
 * photo at camare360_path scaled to 500 by 500, adds a label and saves it into the share
 * directory. Back on the main thread, shareNet uploads that file with the tried products as JSON
 * to /share/create/trylive, and the file is handed to WXShare only when the server reports
 * success. The success and fail broadcasts both set RESULT_OK and close the screen; the receiver
 * is registered in onCreate and unregistered in onDestroy.
 */
package cn.calmelor.jdd.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.entity.TryWearProduct;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.ImageUtils;
import cn.calmelor.jdd.utils.LogUtils;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.view.TitleView;
import cn.calmelor.jdd.wxapi.WXShare;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import totem.net.HttpClient;

/**
 * 保存及分享界面
 *
 */
public class SaveAndShareActivity extends HuBaseActivity implements
        View.OnClickListener {
    private static final String TAG = "SaveAndShareActivity";
    /**
     * Intent extra key for the path of the try-on photo to share.
     */
    public static final String CAMAREPATH = "camara_path";
    /**
     * 360试戴图片路径
     */
    private String camare360_path = "";
    private static final int WX_SHARE_FRIEND = 1;
    private static final int WX_SHARE_CIRCLE = 2;
    private TitleView titleView;
    private LinearLayout layout_pyq, layout_friend;
    private ArrayList<TryWearProduct> mProducts;
    public static final String KEY_SHARE_PRODUCT = "share_product";
    /**
     * Set by the tap just before share runs and read only when the WeChat request is built after
     * the upload returns; only WX_SHARE_CIRCLE is tested, so any other value shares to a friend.
     */
    private int mShareTo;

    private String[] getTitleDescription() {
        return new String[]{getResources().getString(R.string.share_title),
                getResources().getString(R.string.share_description)};

    }

    /**
     * Returns true, after showing a toast, when no network is available, so callers stop early.
     */
    private boolean onNetUnable() {
        boolean b;
        if (!CommonUtils.isNetworkAvailable(this)) {
            b = true;
            ToastUtils.toastCustom(R.string.net_unable, this);
        } else {
            b = false;
        }
        return b;
    }

    /**
     * 把试戴商品转成上传用的JSON对象
     *
     * @param product 商品
     */
    private JSONObject product2Obj(TryWearProduct product) throws JSONException {
        // Builds one object per product with the keys size, color_id and product_id, and shareNet
        // collects these into the products array.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("size", product.getSize());
        jsonObject.put("color_id", product.getColorId());
        jsonObject.put("product_id", product.getId());
        return jsonObject;
    }

    private void share() {
        if (onNetUnable()) {
            return;
        }

        AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                // params[0] is camare360_path; a null path throws inside the try and ends in the
                // fail toast.
                String path = params[0];
                String realPath;
                try {
                    Bitmap bitmap = ImageUtils.getBitmapWithoutCache(Uri.fromFile(new File(path))
                                    .toString(),
                            500, 500);
                    bitmap = AppUtils.addLabel2Bitmap(SaveAndShareActivity.this, bitmap);
                    // The saved copy keeps the source file name: taking the substring from the
                    // last separator gives "/c.jpg" for "/a/b/c.jpg", which File joins under the
                    // share directory; a path with no separator makes substring(-1) throw, and the
                    // share fails.
                    File file = new File(AppUtils.getShareFile(SaveAndShareActivity.this), path.substring(path
                            .lastIndexOf(File.separator)));
                    realPath = file.getAbsolutePath();
                    ImageUtils.saveBitmap2File(bitmap, realPath);
                } catch (Exception e) {
                    e.printStackTrace();
                    realPath = null;
                }

                // A null result tells onPostExecute that loading, labelling or saving failed.
                return realPath;
            }

            @Override
            protected void onPostExecute(String s) {
                if (s == null) {
                    tipWhenShareFail();
                } else {
                    shareNet(s);
                }
            }
        };
        // An empty path, the field's default, stops sharing with a toast before any background
        // work starts.
        if (!"".equals(camare360_path)) {
            task.execute(camare360_path);
        } else {
            ToastUtils.toastCustom("保存图片失败，无法分享", SaveAndShareActivity.this);
        }
    }


    /**
     * 直接分享本地试戴图片
     */
    final void shareNet(final String path) {
        // Any exception while the request is built, such as a null mProducts or a missing file, is
        // caught below and shown as a share failure without sending anything.
        JSONArray array = new JSONArray();
        RequestParams params = new RequestParams();
        try {
            for (TryWearProduct product : mProducts) {
                array.put(product2Obj(product));
            }
            File shareFile = new File(path);
            params.put("image", shareFile);
            params.put("products", array.toString());
            HttpClient.post("/share/create/trylive", params,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {
                            LogUtils.eS(TAG, "试戴分享返回:"
                                    + AppUtils.bytes2String(responseBody));
                            tipWhenShareFail();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {
                            // The body is decoded with the platform default charset before the
                            // success check.
                            String result = new String(responseBody);
                            LogUtils.eS(TAG, "试戴分享返回:" + result);
                            try {
                                if (AppUtils.isSuccess(result,
                                        SaveAndShareActivity.this)) {
                                    // The local labelled file, not anything returned by the
                                    // server, is what goes to WeChat.
                                    wxImageShare(path);
                                } else {
                                    tipWhenShareFail();
                                }
                            } catch (Exception e) {
                                tipWhenShareFail();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            tipWhenShareFail();
        }

    }

    final void tipWhenShareFail() {
        ToastUtils.toastRelease("分享失败", this);
    }

    /**
     * 微信图片分享
     */
    final void wxImageShare(String path) {
        WXShare wxshare = new WXShare(this);
        wxshare.sendImg(path, mShareTo == WX_SHARE_CIRCLE);
    }

    /**
     * 微信链接分享
     */
    private void wxLinkShare(String url, Bitmap thumb) {
        WXShare wxshare = new WXShare(this);
        String[] s = getTitleDescription();
        wxshare.sendReq(this, s[0], s[1], url, thumb, mShareTo == WX_SHARE_CIRCLE);
        hiddenLoadingView();
    }

    @Override
    protected void initLocalData() {

        // The photo path may be absent from the intent, in which case getStringExtra replaces the
        // empty default with null.
        super.initLocalData();
        camare360_path = getIntent().getStringExtra(CAMAREPATH);
        mProducts = getIntent().getParcelableArrayListExtra(KEY_SHARE_PRODUCT);

    }

    @Override
    protected void initNetData() {

    }

    @Override
    protected void initViews() {
        titleView = (TitleView) findViewById(R.id.title_view);
        layout_pyq = (LinearLayout) findViewById(R.id.layout_pyq);
        layout_friend = (LinearLayout) findViewById(R.id.layout_friend);
        layout_pyq.setOnClickListener(this);
        layout_friend.setOnClickListener(this);
        titleView.setOnTitleClick(new TitleView.OnTitleClick() {
            @Override
            public void onClick(boolean isBackClick, View v) {
                if (isBackClick) {
                    finish();
                }
            }
        });

    }

    @Override
    protected void loadUI() {
        setContentView(R.layout.act_vipshare);
    }

    @Override
    public void onClick(View v) {
        // Both targets run the same share flow and differ only in the value left in mShareTo.
        switch (v.getId()) {
            case R.id.layout_friend:
                mShareTo = WX_SHARE_FRIEND;
                share();
                break;
            case R.id.layout_pyq:
                mShareTo = WX_SHARE_CIRCLE;
                share();
                break;
            default:
                break;
        }

    }

    private BroadcastReceiver shareReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two action strings added in registerReceiver reach this receiver, so these
            // two branches cover every intent that is delivered.
            if (intent.getAction().equals(
                    "cn.calmelor.jdd.wx.share.success.received")) {

                SaveAndShareActivity.this.setResult(Activity.RESULT_OK);
                finish();
            } else if (intent.getAction().equals(
                    "cn.calmelor.jdd.wx.share.fail.received")) {
                SaveAndShareActivity.this.setResult(Activity.RESULT_OK);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with the unregister in onDestroy, so the receiver stays active
        // for the whole life of the screen.
        registerReceiver();
    }

    @Override
    protected void registerReceiver() {
        // The same receiver is registered once for each of the two actions.
        IntentFilter intentFilter_share_success = new IntentFilter();
        intentFilter_share_success
                .addAction("cn.calmelor.jdd.wx.share.success.received");
        registerReceiver(shareReceiver, intentFilter_share_success);
        IntentFilter intentFilter_share_fail = new IntentFilter();
        intentFilter_share_fail
                .addAction("cn.calmelor.jdd.wx.share.fail.received");
        registerReceiver(shareReceiver, intentFilter_share_fail);

    }

    @Override
    protected void unregisterReceiver() {
        // 没有注册网络广播；分享广播在 onDestroy 中注销
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered after super.onDestroy through CommonUtils, because the unregisterReceiver
        // override in this class is left empty.
        CommonUtils.unregisterReceiver(this, shareReceiver);
    }


}
