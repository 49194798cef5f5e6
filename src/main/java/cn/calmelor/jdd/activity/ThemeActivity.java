/*
 * Shows a list of themes fetched from the server and opens the detail screen for the one tapped.
 * themeList is the single list shared by the adapter and the network callback: initNetData refills
 * it in place and notifies the adapter, so initViews has to have created the adapter before a
 * reply arrives. Row taps read the tapped theme's id from the same list, and only the left title
 * button closes the screen.
 */
package cn.calmelor.jdd.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.entity.ThemeList;
import cn.calmelor.jdd.json.ParseJson;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.utils.ImageUtils;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.view.TitleView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import totem.net.HttpClient;
import totem.widget.SimpleBaseAdapter;

/**
 * 专题列表，点击进入专题详情（from_type 2：详情页右上角返回本页）
 */
public class ThemeActivity extends HuBaseActivity implements TitleView.OnTitleClick, AdapterView.OnItemClickListener {

    /**
     * Backing list owned by this activity and handed to the adapter by reference; it is cleared
     * and refilled, never replaced, so the adapter keeps seeing the current data.
     */
    private List<ThemeList> themeList = new ArrayList<ThemeList>();
    private SimpleBaseAdapter<ThemeList> adapter;

    @Override
    protected void loadUI() {
        setContentView(R.layout.activity_theme);
    }

    @Override
    protected void initViews() {
        ((TitleView) findViewById(R.id.title_view)).setOnTitleClick(this);
        ListView listView = (ListView) findViewById(R.id.theme_list);
        // Anonymous adapter over themeList; each row sets both image and title on every reuse, so
        // a recycled row never keeps an earlier theme.
        adapter = new SimpleBaseAdapter<ThemeList>(this, themeList, R.layout.item_theme_list) {
            @Override
            public void reuseItemView(int position, View convertView, ViewHolder holder) {
                ThemeList theme = getItem(position);
                ImageUtils.displayImage(theme.getImage_url(), (ImageView) holder.getView(R.id.theme_item_image));
                ((TextView) holder.getView(R.id.theme_item_title)).setText(theme.getTheme_tittle());
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initNetData() {
        showLoading();
        // Posts an empty parameter set; both outcomes hide the loading view before anything else
        // runs.
        HttpClient.post("/version_three/theme_list", new RequestParams(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hiddenLoadingView();
                ToastUtils.toastCustom(R.string.sever_data_error, ThemeActivity.this);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hiddenLoadingView();
                // AppUtils.isSuccess decides whether the body counts as a successful reply; only
                // then is its "data" field parsed into ThemeList items.
                if (AppUtils.isSuccess(responseString, ThemeActivity.this)) {
                    try {
                        themeList.clear();
                        themeList.addAll(ParseJson.fromJsonToThemeList(new JSONObject(responseString).getString("data")));
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ThemeDetailActivity.class);
        // position indexes themeList directly, the same list the adapter draws its rows from.
        intent.putExtra("theme_id", themeList.get(position).getTheme_id());
        intent.putExtra("from_type", 2);
        startActivity(intent);
    }

    @Override
    public void onClick(boolean isLeft, View view) {
        // The right title button is ignored.
        if (isLeft) {
            finish();
        }
    }
}
