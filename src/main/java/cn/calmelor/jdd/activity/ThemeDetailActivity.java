/*
 * Shows the products of one theme as swipeable pages and lets the user share a product through
 * WeChat. The base-class hooks set the layout, bind the title bar and pager, read theme_id and
 * from_type from the intent, and then call getThemeDetailListData. When that request succeeds,
 * setViewPagerData builds one page per product and attaches the adapter. A share tap records the
 * product in shareDetail and product_id. A share-success broadcast later makes subThemeCreate
 * report theme_id and product_id to the server, so both fields must hold the last shared product
 * when the broadcast arrives.
 */
package cn.calmelor.jdd.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.dialog.ShareDialog;
import cn.calmelor.jdd.entity.ThemeDetail;
import cn.calmelor.jdd.json.ParseJson;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.ImageUtils;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.view.TitleView;
import cn.calmelor.jdd.wxapi.WXShare;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import totem.net.HttpClient;

/**
 * Acts as its own title-bar click listener; initViews registers it with the TitleView.
 */
public class ThemeDetailActivity extends HuBaseActivity implements TitleView.OnTitleClick {

    private ViewPager viewPager;
    List<ThemeDetail> themeDetailList;
    TitleView titleView;
    /**
     * Holds only the most recently inflated page; every page is also kept in viewList.
     */
    private View view;
    /**
     * These parallel arrays are indexed by product position and are sized to themeDetailList in
     * setViewPagerData before any page is built.
     */
    private ImageView[] img_arr;
    private TextView[] tv_title_arr;
    private TextView[] tv_time_arr;
    private TextView[] tv_des_arr;
    private TextView[] tv_love_arr;
    private TextView[] tv_share_arr;
    private TextView[] tv_detail_arr;
    private LinearLayout[] layout_arr;

    /**
     * Pages are in the same order as themeDetailList, and MyViewPagerAdapter reads positions
     * straight from this list.
     */
    List<View> viewList;
    /**
     * Read from the launching intent with default 0, and sent in both the product-list request and
     * the share report.
     */
    int theme_id;
    /**
     * Decides what the right title button does in onClick; only the values 1 and 2 have an effect.
     */
    private int from_type;

    /**
     * The product id is appended as text when sharing, so for product 7 the link is share_url
     * followed by "7".
     */
    String share_url;

    ShareDialog shareDialog;
    // product whose share button was tapped last; the dialog is reused across pages
    ThemeDetail shareDetail;
    /**
     * Both share thumbnails are decoded from the launcher icon in initLocalData; type 1 shares
     * send bitmap_circle and type 2 shares send bitmap_friend.
     */
    Bitmap bitmap_friend;
    Bitmap bitmap_circle;

    /**
     * Set just before each WeChat request so that the broadcast receiver can report which product
     * was shared.
     */
    int product_id;

    private IntentFilter intentFilter;
    /**
     * Fires on the share-success action registered in onCreate and reports the current theme_id
     * and product_id, so it reflects the most recent share.
     */
    private BroadcastReceiver myShareBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            subThemeCreate(theme_id, product_id);
        }
    };

    /**
     * The value is treated as epoch milliseconds; SimpleDateFormat.format accepts a boxed Number
     * and uses the default time zone, so 86400000 gives "1970-01-02" in UTC.
     */
    private String dateFormat(long str) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(str);
    }

    /**
     * Posts theme_id, then fills the title, share_url and product list from the "data" object; on
     * network failure it hides the loader and shows a generic error toast.
     */
    private void getThemeDetailListData() {
        showLoading();
        final RequestParams params = new RequestParams();
        params.put("theme_id", theme_id);
        HttpClient.post("/version_three/theme_products", params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                hiddenLoadingView();
                ToastUtils.toastCustom(R.string.sever_data_error, ThemeDetailActivity.this);
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                hiddenLoadingView();
                try {
                    String jsonStr = new String(bytes, "UTF-8");
                    Log.e("主题详情jsonStr", jsonStr);
                    // An empty body is ignored without any message, which leaves the pager empty.
                    if (jsonStr != null && !"".equals(jsonStr)) {
                        try {
                            JSONObject jsonObject = (JSONObject) new JSONTokener(jsonStr).nextValue();
                            if (jsonObject != null) {
                                int code = jsonObject.getInt("code");
                                // Code 1 means success, a code above 1000 carries a server message
                                // to show, and any other code gets the generic error toast.
                                if (code == 1) {
                                    String dataStr = jsonObject.getString("data");
                                    JSONObject jsonObject1 = new JSONObject(dataStr);
                                    String theme_tittle = jsonObject1.getString("theme_tittle");
                                    share_url = jsonObject1.getString("share_url");
                                    titleView.setTitle(theme_tittle);
                                    String theme_products = jsonObject1.getString("theme_products");
                                    // theme_products is passed on as a raw JSON string and parsed
                                    // into ThemeDetail objects.
                                    themeDetailList = ParseJson.fromJsonToThemeDetailList(theme_products);
                                    // Pages are built only for a non-empty list; an empty list
                                    // leaves the pager without an adapter.
                                    if (themeDetailList.size() > 0) {
                                        setViewPagerData();
                                    }
                                } else if (code > 1000) {
                                    String msg = jsonObject.getString("message");
                                    ToastUtils.toastCustom(msg, ThemeDetailActivity.this);
                                } else {
                                    ToastUtils.toastCustom(R.string.sever_data_error, ThemeDetailActivity.this);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Makes the view a square as wide as the screen, so a 1080-pixel-wide screen gives 1080x1080
     * images. The cast assumes LinearLayout params, and a new ImageView with no params gets fresh
     * ones.
     */
    private void scaleImage(ImageView imageView) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        int screenWidth = CommonUtils.getScreentWidth(this);
        if (params == null) {
            params = new LinearLayout.LayoutParams(screenWidth, screenWidth);
        } else {
            params.width = screenWidth;
            params.height = screenWidth;
        }
        imageView.setLayoutParams(params);
    }

    /**
     * Inflates one page per product, binds its text, images and click handlers, stores the page in
     * viewList, and finally attaches the adapter and shows the first page.
     */
    final void setViewPagerData() {
        img_arr = new ImageView[themeDetailList.size()];
        tv_title_arr = new TextView[themeDetailList.size()];
        tv_time_arr = new TextView[themeDetailList.size()];
        tv_des_arr = new TextView[themeDetailList.size()];
        tv_love_arr = new TextView[themeDetailList.size()];
        tv_share_arr = new TextView[themeDetailList.size()];
        tv_detail_arr = new TextView[themeDetailList.size()];
        layout_arr = new LinearLayout[themeDetailList.size()];

        for (int i = 0; i < img_arr.length; i++) {
            // A final copy so that the click listeners below open or share the product of their
            // own page rather than read the loop index later.
            final ThemeDetail detail = themeDetailList.get(i);

            view = LayoutInflater.from(this).inflate(R.layout.theme_detail_child_view, null);
            img_arr[i] = (ImageView) view.findViewById(R.id.img_banner);
            tv_title_arr[i] = (TextView) view.findViewById(R.id.tv_title);
            tv_time_arr[i] = (TextView) view.findViewById(R.id.tv_time);
            tv_des_arr[i] = (TextView) view.findViewById(R.id.tv_des);
            tv_love_arr[i] = (TextView) view.findViewById(R.id.tv_loves);
            tv_share_arr[i] = (TextView) view.findViewById(R.id.tv_share);
            tv_detail_arr[i] = (TextView) view.findViewById(R.id.tv_detail);
            layout_arr[i] = (LinearLayout) view.findViewById(R.id.layout_img);

            scaleImage(img_arr[i]);

            ImageUtils.displayImage(themeDetailList.get(i).getProduct_banner_image(), img_arr[i]);
            tv_title_arr[i].setText(themeDetailList.get(i).getProduct_tittle());
            // The theme creation time is shown on every product page, formatted as year-month-day.
            tv_time_arr[i].setText(dateFormat(themeDetailList.get(i).getTheme_createtime()));
            tv_des_arr[i].setText(themeDetailList.get(i).getProduct_desc());
            tv_love_arr[i].setText(themeDetailList.get(i).getLove_num() + "");
            // Tapping the banner and tapping the detail text both open ProductDetailActivity with
            // the product id under the "product" extra.
            img_arr[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(ThemeDetailActivity.this, ProductDetailActivity.class);
                    mIntent.putExtra("product", detail.getProduct_id());
                    startActivity(mIntent);
                }
            });
            // Each extra product image is added below the banner inside layout_img as another
            // full-width square, cropped to fill.
            for (int j = 0; j < themeDetailList.get(i).getProduct_images().size(); j++) {
                ImageView image = new ImageView(ThemeDetailActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                scaleImage(image);
                ImageUtils.displayImage(themeDetailList.get(i).getProduct_images().get(j), image);
                layout_arr[i].addView(image);
            }

            viewList.add(view);

            // The dialog is created once and reused; its callback reads shareDetail, so the
            // listener assigns shareDetail before the dialog is used.
            tv_share_arr[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareDetail = detail;
                    if (shareDialog == null) {
                        shareDialog = new ShareDialog(ThemeDetailActivity.this, new ShareDialog.ShareInterface() {
                            @Override
                            public void onShare(int type) {
                                // Type 1 sends bitmap_circle with the final flag true, type 2
                                // sends bitmap_friend with false, and any other type does nothing.
                                if (type == 1) {
                                    product_id = shareDetail.getProduct_id();
                                    new WXShare(ThemeDetailActivity.this)
                                            .sendReq(
                                                    ThemeDetailActivity.this,
                                                    "【视界汇】你与完美只差一副眼镜的距离",
                                                    "何时何地何种场景，一副眼镜轻松搞定！白富美，高富帅，来副眼镜戴一戴~",
                                                    share_url + shareDetail.getProduct_id(), bitmap_circle, true);
                                } else if (type == 2) {
                                    product_id = shareDetail.getProduct_id();
                                    new WXShare(ThemeDetailActivity.this)
                                            .sendReq(
                                                    ThemeDetailActivity.this,
                                                    "【视界汇】你与完美只差一副眼镜的距离",
                                                    "何时何地何种场景，一副眼镜轻松搞定！白富美，高富帅，来副眼镜戴一戴~",
                                                    share_url + shareDetail.getProduct_id(), bitmap_friend, false);
                                }
                            }
                        });
                    } else {
                        shareDialog.show();
                    }
                }
            });

            tv_detail_arr[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(ThemeDetailActivity.this, ProductDetailActivity.class);
                    mIntent.putExtra("product", detail.getProduct_id());
                    startActivity(mIntent);
                }
            });
        }
        // A new adapter is attached after viewList holds every page, because getCount reads its
        // size.
        viewPager.setAdapter(new MyViewPagerAdapter());
        viewPager.setCurrentItem(0);

    }


    /**
     * Reports a completed share; the parameters shadow the fields of the same names, and the
     * receiver passes in the field values.
     */
    final void subThemeCreate(int theme_id, int product_id) {
        showLoading();
        final RequestParams params = new RequestParams();
        params.put("theme_id", theme_id);
        params.put("product_id", product_id);
        HttpClient.post("/share/theme/create", params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                hiddenLoadingView();
                ToastUtils.toastCustom(R.string.sever_data_error,ThemeDetailActivity.this);
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                hiddenLoadingView();
                try {
                    String jsonStr = new String(bytes, "UTF-8");
                    Log.e("提交主题分享jsonStr", jsonStr);
                    if (jsonStr != null && !"".equals(jsonStr)) {
                        JSONObject jo = (JSONObject) new JSONTokener(jsonStr).nextValue();
                        if (jo != null) {
                            int code = jo.getInt("code");
                            // Success needs no feedback, so code 1 only ends the loading view;
                            // codes above 1000 show the server message.
                            if (code == 1) {
                            } else if (code > 1000) {
                                String message = jo.getString("message");
                                ToastUtils.toastCustom(message,ThemeDetailActivity.this);
                            }else{
                                ToastUtils.toastCustom(R.string.sever_data_error,ThemeDetailActivity.this);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Each page View is its own key object, so isViewFromObject only compares identity, and pages
     * are added or removed by position from viewList.
     */
    class MyViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(viewList.get(position));
            return viewList.get(position);
        }
    }

    ///////父类重写/////////////////////
    @Override
    protected void loadUI() {
        setContentView(R.layout.activity_theme_detail);
    }

    @Override
    protected void initViews() {
        titleView = (TitleView) findViewById(R.id.title_view);
        viewPager = (ViewPager) findViewById(R.id.vp);
        titleView.setOnTitleClick(this);
    }

    @Override
    protected void initLocalData() {
        super.initLocalData();
        // A missing extra gives 0, and that value is still sent to the server.
        theme_id = getIntent().getIntExtra("theme_id",0);
        from_type = getIntent().getIntExtra("from_type", 0);
        themeDetailList = new ArrayList<>();
        viewList = new ArrayList<>();
        // The icons are decoded only when the fields are still null.
        if(bitmap_friend == null)
            bitmap_friend = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        if(bitmap_circle == null)
            bitmap_circle = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
    }

    @Override
    protected void initNetData() {
        getThemeDetailListData();
    }

    /**
     * The left button always closes the screen. For the right button, from_type 2 just closes,
     * from_type 1 opens ThemeActivity first, and any other value does nothing.
     */
    @Override
    public void onClick(boolean isLeft, View view) {
        if (isLeft) {
            finish();
        } else {
            if(from_type == 2){
                finish();
            }else if(from_type == 1){
                Intent mIntent = new Intent(ThemeDetailActivity.this, ThemeActivity.class);
                startActivity(mIntent);
                finish();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered here and unregistered in onDestroy, so share broadcasts are
        // only handled while this activity exists.
        intentFilter = new IntentFilter();
        intentFilter.addAction("cn.calmelor.jdd.wx.share.success.received");
        registerReceiver(myShareBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myShareBroadcastReceiver);
    }
}
