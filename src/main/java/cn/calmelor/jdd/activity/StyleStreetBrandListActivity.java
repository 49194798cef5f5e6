/*
 * Shows one merchant's product list, fetched page by page from "/merchant/product_list", with a
 * "women"/"men" filter, a "newest" sort and a try-on mode that opens TryWearActivity.
 * initLocalData reads the merchant ids from the launching Intent, initViews binds the views and
 * listeners, and initNetData starts the first load through getNetData; getNetData touches the
 * try-on views, so initViews must run first. getNetData clears the list and reloads from the first
 * page whenever a filter changes, while refreshData serves pull gestures, replacing the rows on a
 * header pull and appending them on a footer pull. Both share dataList (the rows behind the
 * adapter), the last_id paging cursor, and the try-on state held in flag and list_choose, which
 * the adapter's selection callback fills.
 */
package cn.calmelor.jdd.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.adapter.StyleStreetBrandListAdapter;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.entity.JianJiao;
import cn.calmelor.jdd.json.ParseJson;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.view.PullToRefreshView;
import cn.calmelor.jdd.view.PullToRefreshView.OnFooterRefreshListener;
import cn.calmelor.jdd.view.PullToRefreshView.OnHeaderRefreshListener;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import totem.net.HttpClient;

/**
 * 风格街辐射单品暨品牌列表
 */
public class StyleStreetBrandListActivity extends HuBaseActivity implements OnClickListener,
        OnHeaderRefreshListener, OnFooterRefreshListener {
    private ImageView img_back;
    private ImageView img_glass;//试戴图标
    private ImageView img_jiantou;//下拉箭头
    private ImageView iv_brand_logo;// 商家logo
    private ImageView bt_nan;//筛选男士
    private ImageView bt_nv;//筛选女士
    private ImageView bt_new;//最近筛选
    private ImageView bt_im;//商家im
    private ImageView brand_list_img_top;//返回顶部
    private TextView tv_wear;
    private TextView tv_trip;//筛选提示
    private RelativeLayout wear_layout;//"试戴"布局
    /**
     * Rows rendered by the adapter; every load clears or extends this same list in place and then
     * calls notifyDataSetChanged, so the adapter built in createAdapter keeps showing current
     * data.
     */
    private ArrayList<JianJiao> dataList = new ArrayList<>();
    private PullToRefreshView pullToRefreshView;//下拉控件
    private ListView listView;
    private LinearLayout layout_choose;//已选择筛选条件布局
    private StyleStreetBrandListAdapter adapter;
    private PopupWindow popupWindow;
    private View popup_view;//pop视图
    /**
     * True in the normal state, where a tap on the try-on area opens the popup; false in selection
     * mode, where the same tap either launches try-on with the chosen ids or cancels.
     */
    private boolean flag = true;//点击"试戴"
    private ArrayList<String> list_all = new ArrayList<>();//普通试戴传值商品Id
    private ArrayList<String> list_choose = new ArrayList<>();//popup条件试戴传值商品Id
    private LayoutParams params;//已选择列表布局params
    /**
     * -1 means no gender filter and is sent to the server as is; a chip click sets 0 or 1 and
     * removing the chip restores -1.
     */
    private int gender = -1;//风格街品牌列表性别（0代表女性，1代表男性）
    private int sort_type = 0;//风格街品牌列表排序类型（0默认排序，1最新排序）
    private int page_size = 10; // 风格街品牌列表每页数量
    private int merchant_id;//商家Id
    private int activity_id;//商家活动Id
    private String merchant_im_id;//商家Im
    /**
     * Paging cursor sent as "last_id": 0 asks for the first page, and after each successful load
     * it becomes the product_id of the last row in dataList.
     */
    private int last_id = 0;//风格街品牌列表：最后一条product_id
    private String name;
    private String image;
    private String im_user_id;
    private String merchant_name;
    /**
     * Number of filter chips currently in layout_choose (0 to 2: one gender chip plus the "newest"
     * chip); the hint text tv_trip is shown only when this drops back to 0.
     */
    private int label_number = 0;//风格街品牌列表：已选择条件数量
    /**
     * getNetData builds the adapter on its first successful response only, and later responses
     * just notify it.
     */
    private boolean isFirst = true;//是否第一次加载了
    private int productId;

    @Override
    protected void loadUI() {
        setContentView(R.layout.activity_style_street_brand_list);
    }

    @Override
    protected void initLocalData() {
        // A missing extra gives -1 for both ids, and merchant_id is then sent to the server as -1.
        merchant_id = this.getIntent().getIntExtra("merchant_id", -1);
        activity_id = getIntent().getIntExtra("activity_id", -1);
        merchant_im_id = getIntent().getStringExtra("merchant_im_id");
        merchant_name = getIntent().getStringExtra("merchant_name");
    }

    @Override
    protected void initViews() {
        img_back = (ImageView) findViewById(R.id.brand_list_ic_try_wear_img_back);
        img_glass = (ImageView) findViewById(R.id.brand_list_ic_try_wear_img_glass);
        img_jiantou = (ImageView) findViewById(R.id.brand_list_ic_try_wear_img_jiantou);
        iv_brand_logo = (ImageView) findViewById(R.id.brand_list_logo);
        bt_nan = (ImageView) findViewById(R.id.brand_list_img_nan);
        bt_nv = (ImageView) findViewById(R.id.brand_list_img_nv);
        bt_new = (ImageView) findViewById(R.id.brand_list_img_new);
        bt_im = (ImageView) findViewById(R.id.brand_list_img_im);
        brand_list_img_top = (ImageView) findViewById(R.id.brand_list_img_top);
        tv_wear = (TextView) findViewById(R.id.brand_list_ic_try_wear_tv_wear);
        tv_trip = (TextView) findViewById(R.id.style_street_brand_list_tv);
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.brand_list_PullToRefreshView);
        listView = (ListView) findViewById(R.id.brand_list_listview);
        layout_choose = (LinearLayout) findViewById(R.id.brand_list_img_layout_choose);
        wear_layout = (RelativeLayout) findViewById(R.id.brand_list_ic_try_wear_layout);
        scaleImageLogo(iv_brand_logo);

        img_back.setOnClickListener(this);
        wear_layout.setOnClickListener(this);
        bt_nan.setOnClickListener(this);
        bt_nv.setOnClickListener(this);
        bt_new.setOnClickListener(this);
        bt_im.setOnClickListener(this);
        brand_list_img_top.setOnClickListener(this);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        // One LayoutParams object is shared by every chip ImageView added to layout_choose, giving
        // each a 10-pixel left margin.
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 0, 0, 0);
    }

    /**
     * 缩放商家Logo图像
     */
    private void scaleImageLogo(ImageView img) {
        // The cast assumes the logo's parent is a LinearLayout; with another parent type this line
        // throws ClassCastException.
        LayoutParams layoutParams = (LayoutParams) img.getLayoutParams();
        int width = CommonUtils.getScreentWidth(this);
        // Keeps a 640:272 aspect ratio at full screen width, using integer division; for example a
        // 1080-pixel-wide screen gives 1080 * 272 / 640 = 459 pixels of height.
        int height = width * 272 / 640;
        int img_width = width;
        if (layoutParams == null) {
            layoutParams = new LayoutParams(img_width, height);
        } else {
            layoutParams.height = height;
            layoutParams.width = img_width;
        }
        img.setLayoutParams(layoutParams);
    }

    @Override
    protected void initNetData() {
        // The first load uses the starting filter state: gender -1, sort_type 0 and last_id 0.
        this.getNetData(merchant_id, gender, sort_type, last_id);
    }

    @Override
    public void onClick(View v) {
        // Handles the toolbar, the filter buttons, the chips' own listeners aside, and the two
        // popup entries, whose TextViews are registered with this same listener when the popup is
        // inflated.
        switch (v.getId()) {
            case R.id.brand_list_ic_try_wear_img_back://返回
                this.finish();
                break;
            case R.id.brand_list_ic_try_wear_layout:
                // In the normal state the try-on area is highlighted and the popup is shown below
                // it; otherwise the tap ends selection mode.
                if (flag) {
                    img_glass.setImageResource(R.drawable.ic_try_wear_pressed);
                    img_jiantou.setImageResource(R.drawable.ic_try_wear_jiantou_seletor);
                    tv_wear.setTextColor(getResources().getColor(R.color.jianjiao_popup_color));
                    // The popup is inflated and configured once, then reused on later taps.
                    if (popup_view == null) {
                        popup_view = LayoutInflater.from(this).inflate(R.layout.popup_jianjiao_try_on, null);
                        TextView tv_all = (TextView) popup_view.findViewById(R.id.popup_jianjiao_try_on_tv_all);
                        TextView tv_choose = (TextView) popup_view.findViewById(R.id.popup_jianjiao_try_on_tv_choose);
                        tv_all.setOnClickListener(this);
                        tv_choose.setOnClickListener(this);
                        popupWindow = new PopupWindow(popup_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        popupWindow.setFocusable(true);
                        // PopupWindow needs a background drawable for outside touches and the back
                        // key to dismiss it on older Android versions.
                        popupWindow.setBackgroundDrawable(new BitmapDrawable());
                        popupWindow.setOutsideTouchable(true);
                        // Any touch that reaches the popup, other than a consumed outside touch
                        // while not focusable, resets the try-on icon and text to the normal
                        // style; returning false leaves normal popup handling, including
                        // dismissal, in place.
                        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                            public boolean onTouch(View v, MotionEvent event) {

                                if (event.getAction() == MotionEvent.ACTION_OUTSIDE
                                        && !popupWindow.isFocusable()) {
                                    return true;
                                }

                                img_glass.setImageResource(R.drawable.ic_try_wear_normal);
                                img_jiantou.setImageResource(R.drawable.ic_try_wear_jiantou);
                                tv_wear.setTextColor(getResources().getColor(R.color.shopping_car_main));
                                return false;
                            }
                        });
                        // Shifted 35 dp to the left and 20 pixels down from the try-on area.
                        popupWindow.showAsDropDown(wear_layout, -CommonUtils.dp2px(this, 35), 20);
                    } else {
                        popupWindow.showAsDropDown(wear_layout, -CommonUtils.dp2px(this, 35), 20);
                    }
                } else {
                    // With at least one product chosen, try-on opens with those ids; otherwise
                    // selection mode is just cancelled. Both paths hide the per-row selection
                    // controls and clear every row's selected state.
                    if (list_choose.size() > 0) {
                        flag = true;
                        img_glass.setImageResource(R.drawable.ic_try_wear_normal);
                        img_jiantou.setImageResource(R.drawable.ic_try_wear_jiantou);
                        tv_wear.setTextColor(getResources().getColor(R.color.shopping_car_main));
                        tv_wear.setText("试戴");
                        Intent intent = new Intent(this, TryWearActivity.class);
                        Bundle bundle = new Bundle();
                        // A new list is handed to the Bundle before list_choose is cleared on the
                        // next line, so the launched activity still receives the chosen ids.
                        bundle.putStringArrayList("product_ids", new ArrayList<>(list_choose));
                        list_choose.clear();
                        intent.putExtras(bundle);
                        startActivity(intent);
                        for (int i = 0; i < dataList.size(); i++) {
                            dataList.get(i).setVisibility(false);
                            dataList.get(i).setSelected(false);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        flag = true;
                        img_glass.setImageResource(R.drawable.ic_try_wear_normal);
                        img_jiantou.setImageResource(R.drawable.ic_try_wear_jiantou);
                        tv_wear.setTextColor(getResources().getColor(R.color.shopping_car_main));
                        tv_wear.setText("试戴");
                        for (int i = 0; i < dataList.size(); i++) {
                            dataList.get(i).setVisibility(false);
                            dataList.get(i).setSelected(false);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.brand_list_img_nv://点击“女士”筛选
                // Only one gender filter can be active: both gender buttons are disabled until the
                // chip is removed. For example, tapping "women" sets gender 0, raises label_number
                // to 1, hides the hint and adds a chip; tapping that chip lowers label_number to
                // 0, shows the hint, restores gender -1 and reloads.
                if (gender != 1 && gender != 0) {
                    bt_nv.setEnabled(false);
                    bt_nan.setEnabled(false);
                    label_number++;
                    gender = 0;
                    // Any filter change restarts paging from the first page, because getNetData
                    // replaces dataList rather than appending.
                    last_id = 0;
                    tv_trip.setVisibility(View.GONE);
                    bt_nv.setImageResource(R.drawable.ic_style_street_brand_list_nv_pressed);
                    getNetData(merchant_id, gender, sort_type, last_id);
                    // The chip is final so that its own click listener can remove it from
                    // layout_choose.
                    final ImageView imageView = new ImageView(this);
                    imageView.setLayoutParams(params);
                    imageView.setImageResource(R.drawable.ic_style_street_brand_list_nv_delete);
                    layout_choose.addView(imageView);
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            label_number--;
                            if (label_number == 0) {
                                tv_trip.setVisibility(View.VISIBLE);
                            } else {
                                tv_trip.setVisibility(View.GONE);
                            }
                            bt_nv.setImageResource(R.drawable.ic_style_street_brand_list_nv_normal);
                            layout_choose.removeView(imageView);
                            gender = -1;
                            bt_nv.setEnabled(true);
                            bt_nan.setEnabled(true);
                            last_id = 0;
                            getNetData(merchant_id, gender, sort_type, last_id);
                        }
                    });
                }
                break;
            case R.id.brand_list_img_nan://点击“男士”筛选
                // Mirror of the "women" case with gender 1 and the "men" drawables; the shared
                // guard means the two gender chips never coexist.
                if (gender != 1 && gender != 0) {
                    bt_nv.setEnabled(false);
                    bt_nan.setEnabled(false);
                    label_number++;
                    gender = 1;
                    last_id = 0;
                    tv_trip.setVisibility(View.GONE);
                    bt_nan.setImageResource(R.drawable.ic_style_street_brand_list_nan_pressed);
                    getNetData(merchant_id, gender, sort_type, last_id);
                    final ImageView imageView = new ImageView(this);
                    imageView.setLayoutParams(params);
                    imageView.setImageResource(R.drawable.ic_style_street_brand_list_nan_delete);
                    layout_choose.addView(imageView);
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            label_number--;
                            if (label_number == 0) {
                                tv_trip.setVisibility(View.VISIBLE);
                            } else {
                                tv_trip.setVisibility(View.GONE);
                            }
                            bt_nan.setImageResource(R.drawable.ic_style_street_brand_list_nan_normal);
                            layout_choose.removeView(imageView);
                            gender = -1;
                            bt_nv.setEnabled(true);
                            bt_nan.setEnabled(true);
                            last_id = 0;
                            getNetData(merchant_id, gender, sort_type, last_id);
                        }
                    });
                }
                break;
            case R.id.brand_list_img_new:
                // The "newest" sort is independent of gender, so its chip can sit beside a gender
                // chip and label_number can reach 2; removing it returns sort_type to 0 and
                // reloads.
                if (sort_type != 1) {
                    bt_new.setEnabled(false);
                    label_number++;
                    sort_type = 1;
                    last_id = 0;
                    tv_trip.setVisibility(View.GONE);
                    bt_new.setImageResource(R.drawable.ic_style_street_brand_list_new_pressed);
                    getNetData(merchant_id, gender, sort_type, last_id);
                    final ImageView imageView = new ImageView(this);
                    imageView.setLayoutParams(params);
                    imageView.setImageResource(R.drawable.ic_style_street_brand_list_new_delete);
                    layout_choose.addView(imageView);
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            label_number--;
                            if (label_number == 0) {
                                tv_trip.setVisibility(View.VISIBLE);
                            } else {
                                tv_trip.setVisibility(View.GONE);
                            }
                            bt_new.setImageResource(R.drawable.ic_style_street_brand_list_new_normal);
                            layout_choose.removeView(imageView);
                            bt_new.setEnabled(true);
                            sort_type = 0;
                            last_id = 0;
                            getNetData(merchant_id, gender, sort_type, last_id);
                        }
                    });
                }
                break;
            case R.id.brand_list_img_im:
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("im", merchant_im_id);
                intent.putExtra("merchant_id", merchant_id);
                intent.putExtra("merchant_name", merchant_name);
                startActivity(intent);
                break;
            case R.id.brand_list_img_top:
                // Jumps the list back to its first row.
                listView.setSelection(0);
                break;
            case R.id.popup_jianjiao_try_on_tv_all:
                // "Try on all" sends the product_id of every loaded row, as strings; with no rows
                // a toast is shown instead, and the popup closes in both cases.
                if (dataList.size() > 0) {
                    list_all.clear();
                    for (int i = 0; i < dataList.size(); i++) {
                        list_all.add(String.valueOf(dataList.get(i).getProduct_id()));
                    }
                    Intent intent1 = new Intent(this, TryWearActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putStringArrayList("product_ids", list_all);
                    intent1.putExtras(bundle1);
                    startActivity(intent1);
                } else {
                    ToastUtils.toastRelease("您还没选眼镜！", this);
                }
                popupWindow.dismiss();
                break;
            case R.id.popup_jianjiao_try_on_tv_choose:
                // With no rows, or before the first load has created the adapter, choosing items
                // is impossible, so the popup just closes.
                if (dataList.size() <= 0 || adapter == null) {
                    popupWindow.dismiss();
                    break;
                }
                // Enters selection mode: the button text becomes "取消" (cancel) and every row shows
                // its selection control; the adapter reports choices through the listener set in
                // createAdapter.
                flag = false;
                tv_wear.setText("取消");
                img_glass.setImageResource(R.drawable.ic_try_wear_pressed);
                img_jiantou.setImageResource(R.drawable.ic_try_wear_jiantou_seletor);
                tv_wear.setTextColor(getResources().getColor(R.color.jianjiao_popup_color));
                for (int i = 0; i < dataList.size(); i++) {
                    dataList.get(i).setVisibility(true);
                }
                adapter.notifyDataSetChanged();
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // A footer pull requests the next page after the current last_id and appends it (type 0).
        this.refreshData(0);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A header pull reloads the list from the first page with type 1.
        last_id = 0;
        this.refreshData(1);
    }

    /**
     * 加载网络数据
     */
    private void getNetData(int merchant_id, int gender, int sort_type, int last_id) {
        // The old rows are dropped and the adapter notified before the request, so stale products
        // vanish while the new filter loads.
        dataList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Reloading replaces every row, so any selection in progress is abandoned and the try-on
        // area returns to its normal look.
        if (!flag) {
            flag = true;
            list_choose.clear();
            img_glass.setImageResource(R.drawable.ic_try_wear_normal);
            img_jiantou.setImageResource(R.drawable.ic_try_wear_jiantou);
            tv_wear.setTextColor(getResources().getColor(R.color.shopping_car_main));
            tv_wear.setText("试戴");
        }
        showLoading();
        // These are the same request fields as refreshData. last_id is advanced to the last row
        // once the page arrives.
        RequestParams params = new RequestParams();
        params.put("merchant_id", merchant_id);
        params.put("gender", gender);
        params.put("sort_type", sort_type);
        params.put("page_size", page_size);
        params.put("last_id", last_id);
        HttpClient.post("/merchant/product_list", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                hiddenLoadingView();
                try {
                    // Body is decoded as UTF-8. A code of 1 means success, a code above 1000 shows
                    // the server's "message", and any other code shows a generic network error. A
                    // parse error is printed and swallowed, leaving dataList with whatever rows
                    // were added before it.
                    String jsonStr = new String(bytes, "UTF-8");
                    Log.e("商户商品列表jsonStr", jsonStr);
                    JSONTokener jsonParser = new JSONTokener(jsonStr);
                    // nextValue returns a JSONObject only for an object body; any other body makes
                    // this cast throw, which the catch below absorbs.
                    JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
                    if (jsonObject != null) {
                        int code = jsonObject.getInt("code");
                        if (code == 1) {
                            // "data" is read as a string and parsed again into its own JSONObject
                            // before "product_list" is taken from it.
                            String data = jsonObject.getString("data");
                            JSONObject jo = new JSONObject(data);
                            JSONArray jsonArray = jo.getJSONArray("product_list");
                            jo.getInt("merchant_id");

                            name = jo.getString("name");
                            image = jo.getString("image");
                            im_user_id = jo.getString("im_user_id");

                            for (int j = 0; j < jsonArray.length(); j++) {
                                JianJiao jian = new JianJiao();
                                JSONObject jobject = jsonArray.getJSONObject(j);
                                // Fresh rows start unselected with their selection control hidden,
                                // matching the normal try-on state restored above.
                                jian.setSelected(false);
                                jian.setVisibility(false);
                                jian.setPrice((float) jobject.getDouble("price"));
                                jian.setDelivery_fee((float) jobject.getDouble("delivery_fee"));
                                jian.setImage_url(jobject.getString("image_url"));
                                jian.setProduct_id(jobject.getInt("product_id"));
                                jian.setName(jobject.getString("name"));
                                jian.setSales_month(jobject.getInt("sales_month"));
                                dataList.add(jian);
                            }
                            if (!dataList.isEmpty()) {
                                // The outer field is named explicitly because the method parameter
                                // last_id shadows it. For example, rows with product_ids 31, 27
                                // and 12 set last_id to 12, which the next footer pull sends.
                                StyleStreetBrandListActivity.this.last_id = dataList.get(dataList.size() - 1).getProduct_id();
                            }
                            // The first successful response creates the adapter; later ones only
                            // refresh the existing one.
                            if (isFirst) {
                                createAdapter();
                            } else {
                                adapter.notifyDataSetChanged();

                            }

                        } else if (code > 1000) {
                            String message = jsonObject.getString("message");
                            Toast.makeText(StyleStreetBrandListActivity.this, message, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(StyleStreetBrandListActivity.this, "网络链接失败，请稍后再试！", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                hiddenLoadingView();
                Toast.makeText(StyleStreetBrandListActivity.this, "网络链接失败，请稍后再试！", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 刷新网络数据（1下拉刷新，0上拉加载）
     */
    private void refreshData(final int type_refresh) {
        showLoading();
        RequestParams params = new RequestParams();
        params.put("merchant_id", merchant_id);
        params.put("gender", gender);
        params.put("sort_type", sort_type);
        params.put("page_size", page_size);
        params.put("last_id", last_id);
        HttpClient.post("/merchant/product_list", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                hiddenLoadingView();
                // The pull indicator that matches the gesture is completed and both ends are
                // unlocked before parsing, so they are released even when parsing fails.
                if (type_refresh == 1) {
                    pullToRefreshView.onHeaderRefreshComplete();
                } else if (type_refresh == 0) {
                    pullToRefreshView.onFooterRefreshComplete();
                }
                pullToRefreshView.unlockFooter();
                pullToRefreshView.unlockHeader();
                try {
                    String jsonStr = new String(bytes, "UTF-8");
                    Log.e("商户商品列表jsonStr", jsonStr);
                    JSONTokener jsonParser = new JSONTokener(jsonStr);
                    JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
                    if (jsonObject != null) {
                        int code = jsonObject.getInt("code");
                        if (code == 1) {
                            String data = jsonObject.getString("data");
                            JSONObject jo = new JSONObject(data);
                            // The product array is taken as raw JSON text and converted by
                            // ParseJson; only an empty string counts as no data, in which case a
                            // footer pull shows "没有更多数据了" (no more data).
                            String product_list = jo.getString("product_list");
                            if (product_list != null && !product_list.equals("")) {
                                List<JianJiao> list = ParseJson.fromJsonToJianJiao(product_list);
                                // A header pull replaces the rows, while a footer pull appends to
                                // them.
                                if (type_refresh == 1) {
                                    dataList.clear();
                                }

                                // New rows follow the selection mode of the rows already present,
                                // judged by the first row, so appended rows show selection
                                // controls exactly when the existing ones do. After a header pull
                                // the list was just cleared, so the new rows start hidden.
                                if (!dataList.isEmpty() && dataList.get(0).isVisibility()) {
                                    for (int k = 0; k < list.size(); k++) {
                                        JianJiao jian = list.get(k);
                                        jian.setVisibility(true);
                                        jian.setSelected(false);
                                        dataList.add(jian);
                                    }
                                } else {
                                    for (int k = 0; k < list.size(); k++) {
                                        JianJiao jian = list.get(k);
                                        jian.setVisibility(false);
                                        jian.setSelected(false);
                                        dataList.add(jian);
                                    }
                                }

                                if (!dataList.isEmpty()) {
                                    // Moves the cursor to the last row, whether the page was
                                    // replaced or appended.
                                    last_id = dataList.get(dataList.size() - 1).getProduct_id();
                                }

                                // Both id lists are emptied after every refresh, and every
                                // incoming row arrives unselected.
                                list_all.clear();
                                list_choose.clear();

                                // refreshData creates the adapter itself if no load has done so
                                // yet.
                                if (adapter == null) {
                                    createAdapter();
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                if (type_refresh == 0) {
                                    Toast.makeText(StyleStreetBrandListActivity.this, "没有更多数据了", Toast.LENGTH_LONG).show();
                                }
                            }

                        } else if (code > 1000) {
                            String message = jsonObject.getString("message");
                            Toast.makeText(StyleStreetBrandListActivity.this, message, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(StyleStreetBrandListActivity.this, "网络链接失败，请稍后再试！", Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                hiddenLoadingView();
                Toast.makeText(StyleStreetBrandListActivity.this, "网络链接失败，请稍后再试！", Toast.LENGTH_LONG).show();
                // On failure the indicator is completed and unlocked too, so the pull view never
                // stays stuck in its refreshing state.
                if (type_refresh == 1) {
                    pullToRefreshView.onHeaderRefreshComplete();
                } else if (type_refresh == 0) {
                    pullToRefreshView.onFooterRefreshComplete();
                }
                pullToRefreshView.unlockFooter();
                pullToRefreshView.unlockHeader();
            }
        });
    }

    private void createAdapter() {
        // The adapter is built over dataList, which every load then mutates in place before
        // calling notifyDataSetChanged.
        adapter = new StyleStreetBrandListAdapter(StyleStreetBrandListActivity.this, dataList);
        listView.setAdapter(adapter);
        adapter.setOnStyleStreetBrandListListener(new StyleStreetBrandListAdapter.OnStyleStreetBrandListListener() {
            @Override
            public void onStyleStreetBrand(ArrayList<String> list) {
                // Each selection change replaces list_choose with the adapter's list. An empty
                // list shows "取消" (cancel) and a non-empty one shows "完成" (done), which decides
                // whether the next tap on the try-on area launches TryWearActivity or just
                // cancels.
                list_choose = list;
                if (list_choose.size() == 0) {
                    tv_wear.setText("取消");
                } else if (list_choose.size() > 0) {
                    tv_wear.setText("完成");
                }
            }
        });
        // Cleared here so that getNetData only notifies this adapter on later loads instead of
        // building a new one.
        isFirst = false;
    }
}
