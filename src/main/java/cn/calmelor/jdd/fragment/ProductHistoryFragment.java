/*
 * Asks the server for the product history list, sending the stored access token, and shows it as
 * one horizontal RecyclerView row. onCreateView inflates the layout into parent and then starts
 * the request. Both reply paths end in initViews, which reads parent and mData, so parent has to
 * be set before the request starts. Each entry of the reply's data array becomes a HistorySimilar
 * that is handed to HistorySimilarAdapter. The host activity must implement IProductHistorySimilar
 * and gets onClickBlank(true) when the blank area is tapped.
 */
package cn.calmelor.jdd.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.adapter.HistorySimilarAdapter;
import cn.calmelor.jdd.base.HuBaseFragment;
import cn.calmelor.jdd.entity.HistorySimilar;
import cn.calmelor.jdd.itf.IProductHistorySimilar;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.LogUtils;
import cn.calmelor.jdd.utils.TextHelper;
import cn.calmelor.jdd.utils.ToastUtils;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import totem.net.HttpClient;

public class ProductHistoryFragment extends HuBaseFragment implements
        View.OnClickListener {

    private LinearLayout parent;
    private static final String TAG = "ProductHistoryFragment";

    /**
     * Stays null until a successful reply is parsed, and each such reply replaces it with a new
     * list.
     */
    List<HistorySimilar> mData;

    /**
     * Set in onAttach, so it is non-null from attachment on.
     */
    private IProductHistorySimilar listener;


    /**
     * Fits three icons across the screen with four 5dp gaps; if the width is 1080 and dp2px(5)
     * returns 15, the result is (1080 - 60) / 3 = 340.
     */
    private float getIconSize() {
        return (CommonUtils.getScreentWidth(getActivity()) - CommonUtils.dp2px(getActivity(), 5) * 4) / 3;
    }

    /**
     * A new request is sent each time the view is created.
     */
    private void initData() {
        RequestParams params = new RequestParams();
        params.put("access_token", AppUtils.getAccessToken());
        HttpClient.post("/product/product_history", params, new TextHttpResponseHandler() {

            // Still calls initViews, so the blank tap listener gets wired even when loading fails.
            private void tipFailure() {
                ToastUtils.toastCustom(R.string.server_err, getActivity());
                initViews();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                LogUtils.eS(TAG, "历史记录返回:" + content);
                try {
                    JSONObject json = new JSONObject(content);
                    // When the server reports failure, mData keeps its old value (null on first
                    // load), so initViews shows the empty-history toast.
                    if (!AppUtils.isSuccess(json, getActivity())) {
                        initViews();
                    } else {
                        mData = new ArrayList<>();
                        JSONArray jsonArray = json.getJSONArray("data");
                        for (int index = 0; index < jsonArray.length(); index++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(index);
                            HistorySimilar item = new HistorySimilar();

                            item.setName(jsonObject.getString("product_name"));
                            item.setUrl(jsonObject.getString("thumbnail_url"));
                            item.setId(jsonObject.getString("product_id"));
                            // getString and getDouble throw on a missing key, which sends the
                            // whole reply to the catch below.
                            item.setPrice(jsonObject.getDouble("product_price"));

                            mData.add(item);
                        }

                        initViews();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tipFailure();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String content,
                                  Throwable error) {
                LogUtils.eS(TAG, "历史记录返回:" + content);
                tipFailure();
            }
        });
    }

    /**
     * Safe to call more than once, since it only rebuilds the layout manager and adapter on the
     * same RecyclerView.
     */
    final void initViews() {
        // A reply can come after the fragment has left its activity.
        if (getActivity() == null) return;
        RecyclerView listView = (RecyclerView) parent.findViewById(R.id.recyclerView);
        setHeight(listView);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listView.setLayoutManager(manager);

        parent.findViewById(R.id.blank).setOnClickListener(this);
        // A null or empty list only shows a toast and sets no adapter.
        if (mData == null || mData.size() == 0) {
            ToastUtils.toastRelease("没有历史记录", getActivity());
        } else {
            // The true flag here differs from the false passed by the similar-products screen.
            listView.setAdapter(new HistorySimilarAdapter(getActivity(), mData, (int) getIconSize(), listener, true));
        }
    }


    /**
     * The row height has to be set explicitly for a horizontal list, so it is sized to the icon
     * plus the text below it.
     */
    private void setHeight(RecyclerView listView) {
        // The cast assumes the RecyclerView sits directly in a LinearLayout; when there are no
        // params yet, match-parent/wrap-content ones are made and their height is then
        // overwritten.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView
                .getLayoutParams();
        if (params == null)
            params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        // Icon size, plus 15dp of padding, plus two single-line heights of 12dp text.
        params.height = (int) (getIconSize() + CommonUtils.dp2px(getActivity(), 15) + TextHelper.getSingleLineTextHeight(CommonUtils.dp2px(getActivity(), 12), getResources().getDisplayMetrics()) * 2f);
        listView.setLayoutParams(params);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast at attach time, so no later callback needs a null check on listener.
        if (!(activity instanceof IProductHistorySimilar)) {
            throw new RuntimeException("activity must implements IProductHistorySimilar");
        }
        this.listener = (IProductHistorySimilar) activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.blank:
                // true tells the activity that the tap came from the history panel.
                this.listener.onClickBlank(true);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parent = (LinearLayout) inflater.inflate(R.layout.fragment_product_history,
                container, false);
        initData();
        return parent;
    }
}
