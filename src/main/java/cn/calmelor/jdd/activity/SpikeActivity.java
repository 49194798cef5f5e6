/*
 * Shows the spike list fetched from /version_three/spike/list in a pull-to-refresh list, scrolled
 * to the product passed in the intent. Pull to refresh reloads the whole list, and load-more does
 * nothing. Tapping a row or an item button opens ProductDetailActivity with that spike's product
 * id and the activity id from the intent. The intent's productId is used only for the first
 * successful load and is then reset to 0.
 */
package cn.calmelor.jdd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.adapter.SpikeListItemAdapter;
import cn.calmelor.jdd.entity.Spike;
import cn.calmelor.jdd.entity.SpikeList;
import cn.calmelor.jdd.response.SpikeResponse;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.view.TitleView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.List;

import totem.app.BaseActivity;
import totem.net.HttpClient;
import totem.util.JSONParser;
import totem.widget.PullToRefreshListView;

public class SpikeActivity extends BaseActivity implements View.OnClickListener{

    PullToRefreshListView spikeListView;
    private SpikeListItemAdapter adapter;
    List<Spike> spikes;

    private long productId;
    /**
     * Read from the intent extras, defaulting to 0 when absent. activityId is forwarded to every
     * product detail screen opened from here.
     */
    long activityId;

    private PullToRefreshListView.PullToRefreshListener listener = new PullToRefreshListView.PullToRefreshListener() {
        @Override
        public void onRefresh() {
            loadNetDatas();
        }

        @Override
        public void onLoadMore() {

        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List positions run one ahead of spikes, the same offset parseSpikeList adds in
            // setSelection, so row 1 maps to spikes index 0.
            Spike spike = spikes.get(position-1);
            Intent intent = new Intent(context, ProductDetailActivity.class);
            intent.putExtra("product", spike.getProduct_id());
            intent.putExtra("activity_id", activityId);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spike);
        initViews();
        loadFromInfo();
        loadNetDatas();
    }

    private void initViews() {
        TitleView title = (TitleView) findViewById(R.id.spike_title);
        title.setOnTitleClick(new TitleView.OnTitleClick() {
            @Override
            public void onClick(boolean isLeft, View v) {
                if(isLeft) finish();
            }
        });
        spikeListView = (PullToRefreshListView) findView(R.id.spike_list);
        spikeListView.setCanRefresh(true);
        spikeListView.setPullToRefreshListener(listener);
        spikeListView.setOnItemClickListener(itemClickListener);
    }

    private void loadFromInfo() {
        productId = getIntent().getLongExtra("productId", 0);
        activityId = getIntent().getLongExtra("activityId", 0);
    }

    final void loadNetDatas(){
        showLoading();
        HttpClient.post("/version_three/spike/list", new RequestParams(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hiddenLoadingView();
                // The refresh indicator is ended on both failure and success.
                spikeListView.refreshComplete(null);
                ToastUtils.toastCustom(R.string.http_error, SpikeActivity.this);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hiddenLoadingView();
                spikeListView.refreshComplete(null);
                SpikeResponse response = JSONParser.fromJson(responseString, SpikeResponse.class);
                // An unsuccessful response or missing data leaves the current list and adapter
                // unchanged.
                if(response.isSuccess()) {
                    SpikeList spikeList = response.getData();
                    if(spikeList != null) {
                        parseSpikeList(spikeList);
                    }
                }
            }
        });
    }

    final void parseSpikeList(SpikeList spikeList) {
        spikes = spikeList.getSpike();
        // A null spike list becomes an empty one, so the adapter and findProductById can iterate
        // it.
        if (spikes == null) {
            spikes = new ArrayList<Spike>();
        }
        int position = findProductById();
        adapter = new SpikeListItemAdapter(spikes, context, this);
        spikeListView.setAdapter(adapter);
        // For example, if the product sits at spikes index 3, selection 4 is used, the same
        // one-row offset that onItemClick removes.
        spikeListView.setSelection(position+1);
        // Clearing productId means later refreshes stop looking for the intent's product.
        productId = 0;
    }

    private int findProductById() {
        // Returns the first index whose product id matches, or 0 when none does, so the list then
        // opens at the top.
        int position = 0;
        for (int index = 0; index < spikes.size(); index++) {
            Spike spike = spikes.get(index);
            if (productId == spike.getProduct_id()){
                position = index;
                break;
            }
        }
        return position;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_spike_btn:
                // The button's tag is used as a direct index into spikes, without the one-row
                // offset that item clicks apply.
                int position = (int) v.getTag();
                Spike spike = spikes.get(position);
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("product", spike.getProduct_id());
                intent.putExtra("activity_id", activityId);
                startActivity(intent);
                break;
        }
    }
}
