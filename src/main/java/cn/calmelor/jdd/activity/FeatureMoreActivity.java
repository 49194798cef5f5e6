/*
 * Shows a pull-to-refresh grid of features fetched from the server and opens a detail screen for
 * the tapped one. onCreate wires the back button, the refresh listeners and the item click, then
 * loads once. Every later pull reloads through getData, which replaces dataList and the adapter
 * together, so the click handler's positions always index the list now on screen.
 */
package cn.calmelor.jdd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.adapter.FeatureMoreAdapter;
import cn.calmelor.jdd.entity.Feature;
import cn.calmelor.jdd.response.FeatureResponse;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.view.TitleView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import java.util.List;

import totem.app.BaseActivity;
import totem.net.HttpClient;

public class FeatureMoreActivity extends BaseActivity {
    private TitleView titleView;
    PullToRefreshGridView myGridView;
    FeatureMoreAdapter myAdapter;
    List<Feature> dataList;

    /**
     * 获取功能大全
     */
    public void getData() {
        showLoading();
        // Posts with empty parameters. The reply arrives later, so both callbacks close the
        // loading view and the pull indicator.
        HttpClient.post("/version_three/function_more", new RequestParams(), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                hiddenLoadingView();
                // Ends the pull animation; without it the grid would stay in its refreshing state.
                myGridView.onRefreshComplete();
                FeatureResponse response = totem.util.JSONParser.fromJson(s, FeatureResponse.class);
                if (response.isSuccess()) {
                    // The whole list is fetched again and a new adapter replaces the old one, so
                    // pulling up refreshes the same data rather than appending a page.
                    dataList = response.getData().getFunction();
                    myAdapter = new FeatureMoreAdapter(context, dataList);
                    myGridView.setAdapter(myAdapter);
                } else {
                    // A response that reports failure only shows the server's message and leaves
                    // the current list in place.
                    showToast(response.getMessage());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                hiddenLoadingView();
                myGridView.onRefreshComplete();
                ToastUtils.toastCustom(R.string.net_error, FeatureMoreActivity.this);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_featuremore);
        titleView = (TitleView) findView(R.id.titleView);
        titleView.setOnTitleClick(new TitleView.OnTitleClick() {
            @Override
            public void onClick(boolean isBack, View v) {
                if (isBack) {
                    finish();
                }
            }
        });
        myGridView = (PullToRefreshGridView) findView(R.id.myGridView);
        // Both pull directions do the same full reload.
        myGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                getData();
            }
        });

        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent i = new Intent(FeatureMoreActivity.this, FeatureActivity.class);
                i.putExtra("function_id", dataList.get(position).getFunction_id());
                i.putExtra("function_image_url", dataList.get(position).getImage_url());
                // The position is also sent, under the key spelled "localtion", so any receiver
                // must read it with that exact spelling.
                i.putExtra("localtion", position);
                startActivity(i);
            }
        });

        // Initial load; until it succeeds the grid has no adapter, so there is nothing to tap.
        getData();
    }

}
