/*
 * Shows the merchandise list in a vertical RecyclerView, filled from one network request.
 * initViews finds the title bar and the list and gives the list a vertical layout manager, and
 * initLocalData makes the empty product list. initNetData posts the access token to the
 * merchandise endpoint. On a successful reply it turns each entry of data.merchandises into a
 * Product and appends it to mProducts, then handleUI attaches an adapter over that list; a failed
 * request or a parse error only shows a retry toast.
 */
package cn.calmelor.jdd.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.adapter.AmbitusProductListAdapter;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.entity.Product;
import cn.calmelor.jdd.itf.OkHttpCallback;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.utils.LogUtils;
import cn.calmelor.jdd.utils.OkHttpUtils;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.view.TitleView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AmbitusProductListActivity extends HuBaseActivity {
    static final String TAG = LogUtils.makeLogTag(AmbitusProductListActivity.class);
    /**
     * Filled only by the network callback and never cleared, so calling initNetData a second time
     * would append every product again after the first batch.
     */
    List<Product> mProducts;
    private RecyclerView listview;

    /**
     * Builds a new adapter over the current mProducts each time it is called rather than notifying
     * an existing one, and relies on listview having been assigned in initViews first.
     */
    final void handleUI() {
        listview.setAdapter(new AmbitusProductListAdapter(this, mProducts));
    }

    @Override
    protected void initLocalData() {
        // Must run before any response arrives, because onSuccess appends to this list without a
        // null check.
        mProducts = new ArrayList<>();
    }

    @Override
    protected void initNetData() {
        HashMap<String, String> map = new HashMap<>();
        // The token is the only request parameter; the endpoint path already picks the merchandise
        // list.
        map.put("access_token", AppUtils.getAccessToken());
        OkHttpUtils.getInstance()
                .post(this, map, "/version_three/merchandise/list", new OkHttpCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        LogUtils.eS(TAG, "周边商品列表返回:" + e.getMessage());
                        ToastUtils.toastCustom("获取数据失败，请重试", AmbitusProductListActivity.this);
                    }

                    @Override
                    public void onSuccess(Response response, String resultJson) {
                        LogUtils.eS(TAG, "周边商品列表返回:" + resultJson);
                        try {
                            JSONObject json = new JSONObject(resultJson);
                            // When the server reports failure nothing is parsed and no adapter is
                            // set, so the list stays empty on screen.
                            if (AppUtils.isSuccess(json, AmbitusProductListActivity.this)) {
                                JSONObject dataJson = json.getJSONObject("data");
                                JSONArray productArray = dataJson.getJSONArray("merchandises");
                                // Any missing key or wrong type in an item throws into the catch
                                // below; items parsed before it stay in mProducts, but handleUI is
                                // skipped, so none of them are shown.
                                for (int i = 0; i < productArray.length(); i++) {
                                    JSONObject item = productArray.getJSONObject(i);
                                    Product product = new Product();
                                    product.setId(item.getInt("merchandise_id"));
                                    product.setImage_url(item.getString("merchandise_url"));
                                    product.setPrice(item.getDouble("merchandise_price"));
                                    product.setName(item.getString("merchandise_name"));
                                    product.setSales_month(item.getInt("sales_month"));
                                    mProducts.add(product);
                                }
                                // Runs only after the loop finishes, so the adapter sees every
                                // parsed item at once.
                                handleUI();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.toastCustom("获取数据失败，请重试", AmbitusProductListActivity.this);
                        }
                    }
                });
    }

    @Override
    protected void initViews() {
        TitleView titleView = (TitleView) findViewById(R.id.titleView);
        titleView.setOnTitleClick(new TitleView.OnTitleClick() {
            @Override
            public void onClick(boolean isBack, View view) {
                // Only the back side of the title bar is handled; other title clicks do nothing.
                if (isBack) {
                    finish();
                }
            }
        });
        listview = (RecyclerView) findViewById(R.id.listview);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        listview.setLayoutManager(llm);
    }

    @Override
    protected void loadUI() {
        setContentView(R.layout.activity_ambitus_product_list);
    }
}
