/*
 * Lists the products of the "hot" subject and lets the user try on all of them or a chosen subset.
 * initNetData posts subject "hot", marks each product hidden and unselected, and scrolls to the
 * one whose id came in the intent. A boolean flag switches the try-wear bar between two modes.
 * When it is true, tapping the bar opens a popup offering "all" or "choose". Choosing sets the
 * flag false and shows each row's selector, and the adapter's listener stores the chosen ids in
 * list_choose and relabels the bar. Tapping the bar again either launches try-on with the chosen
 * ids or simply cancels. In both cases every row is reset and the flag returns to true.
 */
package cn.calmelor.jdd.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.adapter.MostHotAdapter;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.entity.JianJiao;
import cn.calmelor.jdd.json.ParseJson;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.ToastUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;
import org.json.JSONTokener;

import totem.net.HttpClient;

/**
 * description :最热界面
 */

public class MostHotActivity extends HuBaseActivity implements View.OnClickListener {

    private ImageView img_back;
    private ImageView img_top;
    private RelativeLayout layout;
    private ImageView img_glass;
    private ImageView img_jiantou;
    private TextView tv_wear;
    private ListView listView;
    private View popup_view;
    private PopupWindow popupWindow;
    private JianJiao jianJiao;
    /**
     * Every product from the response is appended here. The same list backs the adapter, so row
     * flags changed here appear after notifyDataSetChanged.
     */
    private ArrayList<JianJiao> dataList = new ArrayList<>();
    private MostHotAdapter adapter;
    /**
     * Defaults to 0 when the extra is missing. It is compared with each product id to choose the
     * first row shown.
     */
    private int productId;

    @Override
    protected void loadUI() {
        setContentView(R.layout.activity_most_hot);
    }

    @Override
    protected void initLocalData() {
        productId = getIntent().getIntExtra("product_Id", 0);
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.zuire_listViewId);
        layout = (RelativeLayout) findViewById(R.id.zuire_ic_try_wear_layout);
        img_back = (ImageView) findViewById(R.id.zuire_ic_try_wear_img_back);
        img_top = (ImageView) findViewById(R.id.zuire_ic_try_wear_img_top);
        img_glass = (ImageView) findViewById(R.id.zuire_ic_try_wear_img_glass);
        img_jiantou = (ImageView) findViewById(R.id.zuire_ic_try_wear_img_jiantou);
        tv_wear = (TextView) findViewById(R.id.zuire_ic_try_wear_tv_wear);

        layout.setOnClickListener(this);
        img_back.setOnClickListener(this);
        img_top.setOnClickListener(this);
    }

    @Override
    protected void initNetData() {
        // Unlike a cache-backed load, nothing here falls back to stored data. A failure only shows
        // a toast.
        showLoading();
        RequestParams params = new RequestParams();
        params.put("subject", "hot");
        HttpClient.post("/subject/product_list", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int i, Header[] headers, final byte[] bytes) {
                        hiddenLoadingView();
                        try {
                            String jsonStr = new String(bytes, "UTF-8");
                            Log.e("尖叫、潮品列表,最热jsonStr", jsonStr);
                            JSONTokener jsonParser = new JSONTokener(jsonStr);
                            JSONObject jsonObject = (JSONObject) jsonParser
                                    .nextValue();
                            if (jsonObject != null) {
                                int code = jsonObject.getInt("code");
                                if (code == 1) {
                                    String data = jsonObject.getString("data");
                                    List<JianJiao> list = ParseJson.fromJsonToJianJiao(data);
                                    // Each product starts hidden and unselected. If several
                                    // products share the id, the last index wins; with no match,
                                    // selection stays 0, the top of the list.
                                    for (int k = 0; k < list.size(); k++) {
                                        JianJiao jian = list.get(k);
                                        jian.setVisibility(false);
                                        jian.setSelected(false);
                                        if(jian.getProduct_id()==productId){
                                            selection = k;
                                        }

                                        dataList.add(jian);
                                    }
                                    adapter = new MostHotAdapter(
                                            MostHotActivity.this, dataList);
                                    listView.setAdapter(adapter);
                                    // list_choose then points to the list object the adapter
                                    // passes. An empty list sets the bar label to "取消" and a
                                    // non-empty one sets it to "完成".
                                    adapter.setOnTryMostHotWearListener(new MostHotAdapter.OnTryMostHotWearListener() {
                                        @Override
                                        public void onTryMostHotWear(ArrayList<String> list_does) {
                                            list_choose = list_does;
                                            if (list_choose.size() == 0) {
                                                tv_wear.setText("取消");
                                            } else if (list_choose.size() > 0) {
                                                tv_wear.setText("完成");
                                            }
                                        }
                                    });
                                    // The list scrolls to the matched product only after the
                                    // adapter has been set.
                                    listView.setSelection(selection);
                                } else if (code > 1000) {
                                    String message = jsonObject.getString("message");
                                    Toast.makeText(MostHotActivity.this, message, Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(MostHotActivity.this, "网络链接失败，请稍后再试！", Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        hiddenLoadingView();
                        Toast.makeText(MostHotActivity.this, "网络链接失败，请稍后再试！", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Rebuilt from scratch on every "all" tap.
     */
    private ArrayList<String> list_all = new ArrayList<>();
    /**
     * Filled through the adapter listener. The launch step passes a copy and then clears it.
     */
    private ArrayList<String> list_choose = new ArrayList<>();
    /**
     * True is idle mode, where tapping the bar opens the popup. False is choosing mode, where
     * tapping the bar finishes or cancels the choice.
     */
    private boolean flag = true;
    /**
     * Row index scrolled to after loading; it is set while parsing the response.
     */
    private int selection = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zuire_ic_try_wear_img_back:
                finish();
                break;
            case R.id.zuire_ic_try_wear_layout://改变状态
                if (flag) {
                    img_glass
                            .setImageResource(R.drawable.ic_try_wear_pressed);
                    img_jiantou
                            .setImageResource(R.drawable.ic_try_wear_jiantou_seletor);
                    tv_wear.setTextColor(getResources().getColor(
                            R.color.jianjiao_popup_color));

                    // The popup is inflated once and kept. Later taps only show it again at the
                    // same offset: 35 dp left and 20 down from the bar.
                    if (popup_view == null) {
                        popup_view = LayoutInflater.from(this).inflate(
                                R.layout.popup_jianjiao_try_on, null);
                        TextView tv_all = (TextView) popup_view
                                .findViewById(R.id.popup_jianjiao_try_on_tv_all);
                        TextView tv_choose = (TextView) popup_view
                                .findViewById(R.id.popup_jianjiao_try_on_tv_choose);
                        tv_all.setOnClickListener(this);
                        tv_choose.setOnClickListener(this);

                        popupWindow = new PopupWindow(popup_view,
                                WindowManager.LayoutParams.WRAP_CONTENT,
                                WindowManager.LayoutParams.WRAP_CONTENT);
                        popupWindow.setFocusable(true);
                        // A background is set together with outside-touchable, so a touch outside
                        // the popup can dismiss it.
                        popupWindow.setBackgroundDrawable(new BitmapDrawable());
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // An outside touch while the popup is not focusable is consumed.
                                // Any other touch restores the bar's normal icons and colour and
                                // returns false, so the popup still handles the event.
                                if (event.getAction() == MotionEvent.ACTION_OUTSIDE
                                        && !popupWindow.isFocusable()) {
                                    return true;
                                } else {
                                    img_glass
                                            .setImageResource(R.drawable.ic_try_wear_normal);
                                    img_jiantou
                                            .setImageResource(R.drawable.ic_try_wear_jiantou);
                                    tv_wear.setTextColor(getResources().getColor(
                                            R.color.shopping_car_main));
                                }
                                return false;
                            }
                        });
                        popupWindow.showAsDropDown(layout,
                                -CommonUtils.dp2px(this, 35), 20);
                    } else {
                        popupWindow.showAsDropDown(layout,
                                -CommonUtils.dp2px(this, 35), 20);
                    }
                } else {
                    // In choosing mode with at least one product picked, the bar resets and try-on
                    // opens for those ids.
                    if (list_choose.size() > 0) {
                        flag = true;
                        img_glass
                                .setImageResource(R.drawable.ic_try_wear_normal);
                        img_jiantou
                                .setImageResource(R.drawable.ic_try_wear_jiantou);
                        tv_wear.setTextColor(getResources().getColor(
                                R.color.shopping_car_main));
                        tv_wear.setText("试戴");

                        Intent intent = new Intent(this,
                                TryWearActivity.class);
                        Bundle bundle = new Bundle();
                        // A copy is passed because list_choose is cleared on the next step.
                        bundle.putStringArrayList("product_ids", new ArrayList<>(list_choose));
                        intent.putExtras(bundle);
                        startActivity(intent);
                        list_choose.clear();

                        // Selectors are hidden and selections cleared so the next choosing round
                        // starts empty.
                        for (int i = 0; i < dataList.size(); i++) {
                            dataList.get(i).setVisibility(false);
                            dataList.get(i).setSelected(false);
                        }
                        adapter.notifyDataSetChanged();

                    } else {
                        // Nothing was picked, so the bar only leaves choosing mode. Rows are
                        // reset, and the adapter is refreshed only if the load created it.
                        flag = true;
                        img_glass
                                .setImageResource(R.drawable.ic_try_wear_normal);
                        img_jiantou
                                .setImageResource(R.drawable.ic_try_wear_jiantou);
                        tv_wear.setTextColor(getResources().getColor(
                                R.color.shopping_car_main));
                        tv_wear.setText("试戴");

                        for (int i = 0; i < dataList.size(); i++) {
                            dataList.get(i).setVisibility(false);
                            dataList.get(i).setSelected(false);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                }
                break;
            case R.id.zuire_ic_try_wear_img_top:
                // Jumps back to the first row.
                listView.setSelection(0);
                break;

            case R.id.popup_jianjiao_try_on_tv_all:

                // "All" sends the id of every loaded product, whatever has been selected. An empty
                // list gives a toast instead. The popup is dismissed either way.
                if (dataList.size() > 0) {
                    list_all.clear();
                    for (int i = 0; i < dataList.size(); i++) {
                        list_all.add(String.valueOf(dataList.get(i).getProduct_id()));
                    }
                    Intent intent = new Intent(this,
                            TryWearActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("product_ids", list_all);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    ToastUtils.toastRelease("您还没选眼镜！", this);
                }

                popupWindow.dismiss();
                break;

            case R.id.popup_jianjiao_try_on_tv_choose:
                // Enters choosing mode. The label reads "取消" until the adapter reports a
                // selection.
                flag = false;
                tv_wear.setText("取消");
                img_glass.setImageResource(R.drawable.ic_try_wear_pressed);
                img_jiantou
                        .setImageResource(R.drawable.ic_try_wear_jiantou_seletor);
                tv_wear.setTextColor(getResources().getColor(
                        R.color.jianjiao_popup_color));
                // Each row's selector is made visible so the user can pick products.
                for (int i = 0; i < dataList.size(); i++) {
                    dataList.get(i).setVisibility(true);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                popupWindow.dismiss();
                break;
        }

    }
}
