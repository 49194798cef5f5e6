/*
 * Shows the signed-in user's shared posts in a pull-to-refresh list that loads 10 items per page
 * from "/share/list". onCreate wires the list listeners and starts the first load, and initData
 * posts the request and tags it with one of three request types. The callbacks use that type to
 * decide whether to replace the list, append to it, or fall back to a cached copy. The first page
 * is cached in a per-user file from getShareCacheFile, and clicks from list rows return to
 * onClick, which opens product details or toggles a row's vote view.
 */
package cn.calmelor.jdd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.calmelor.jdd.MyApp;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.adapter.MyShareAdapter;
import cn.calmelor.jdd.entity.ShareModel;
import cn.calmelor.jdd.entity.User;
import cn.calmelor.jdd.response.ShareModelResponse;
import cn.calmelor.jdd.utils.AppUtils;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;

import totem.app.BaseActivity;
import totem.net.HttpClient;
import totem.util.FileUtils;
import totem.util.JSONParser;
import totem.widget.PullToRefreshListView;

public class MyShareActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request types passed into initData and read back in its callbacks. INIT and REFRESH replace
	 * the list, LOAD_MORE appends to it, and only INIT reads the cache when the request fails.
	 */
	private static final int REQUEST_INIT = 0x02;
	private static final int REQUEST_REFRESH = 0x01;
	private static final int REQUEST_LOAD_MORE = 0x03;
	private ImageView img_back;
	private PullToRefreshListView listView;
	private File cacheFile;
	/**
	 * Set by the pull listener and read only in the failure callback, where it picks
	 * refreshComplete over loadMoreComplete so the list leaves the right pending state.
	 */
	private boolean isRefresh;
	private boolean isLoadMore;
	/**
	 * The same list object the adapter shows, so appending to it and calling notifyDataSetChanged
	 * updates the rows without a new adapter.
	 */
	private ArrayList<ShareModel> sharemodel;
	private MyShareAdapter myShareAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_share);
		initViews();
		initData(0, REQUEST_INIT);
	}

	/**
	 * Load-more relies on an earlier load having filled sharemodel and myShareAdapter, because it
	 * reads the last item from them.
	 */
	protected void initViews() {
		img_back = (ImageView)findViewById(R.id.my_share_img_back);
		listView = (PullToRefreshListView)findViewById(R.id.my_share_listView);
		listView.setCanRefresh(true);

		listView.setPullToRefreshListener(new PullToRefreshListView.PullToRefreshListener() {
			@Override
			public void onRefresh() {
				isRefresh = true;
				isLoadMore = false;
				initData(0, REQUEST_REFRESH);
			}

			@Override
			public void onLoadMore() {
				isLoadMore = true;
				isRefresh = false;
				// The last shown item's share_id becomes last_id for the next page, while a first
				// load or a refresh sends 0 instead.
				ShareModel model = (ShareModel) myShareAdapter.getItem(sharemodel.size()-1);
				initData(model.getShare_id(), REQUEST_LOAD_MORE);
			}
		});
		img_back.setOnClickListener(this);
	}

	/**
	 * lastId is sent as the paging cursor with a fixed page size of 10. The final type is captured
	 * by the anonymous handler so the callbacks know which kind of request they are answering.
	 */
	private void initData(int lastId, final int type) {
		showLoading();
		RequestParams params = new RequestParams();
		params.add("page_size", "10");
		params.add("last_id", lastId + "");
		HttpClient.post("/share/list", params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				hiddenLoadingView();
				switch (type) {
					case REQUEST_INIT:
						// Only the first load falls back to the cached response, and only when the
						// file holds at least one byte; otherwise the user just gets a toast.
						File file = getShareCacheFile();
						if (file.exists() && file.length() > 0) {
							String cacheData = FileUtils.readFile(file.getAbsolutePath());
							ShareModelResponse response = JSONParser.fromJson(cacheData, ShareModelResponse.class);
							sharemodel = response.getData();
							myShareAdapter = new MyShareAdapter(context,sharemodel,MyShareActivity.this,imageLoader);
							listView.setAdapter(myShareAdapter);
						} else {
							showToast("获取数据失败");
						}
						break;

					default:
						// A refresh or load-more that fails still has to end the list's spinner,
						// or the list stays in its loading state.
						if (isRefresh) {
							listView.refreshComplete(null);
						} else {
							listView.loadMoreComplete();
						}
						showToast("获取数据失败");
						break;
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				hiddenLoadingView();
				Log.e("我的分享jsonString=", responseString);
				ShareModelResponse response = JSONParser.fromJson(responseString, ShareModelResponse.class);
				if (response.isSuccess()) {
					switch (type) {
						case REQUEST_INIT:
						case REQUEST_REFRESH:
							// 缓存数据
							FileUtils.writeFile(getShareCacheFile().getAbsolutePath(), responseString);
							listView.refreshComplete(null);
							// A first load or refresh drops the old list and builds a new adapter
							// from the fresh page.
							sharemodel = response.getData();
							Log.e("sharemodel集合大小=",sharemodel.size()+"");
							myShareAdapter = new MyShareAdapter(context,sharemodel,MyShareActivity.this,imageLoader);
							listView.setAdapter(myShareAdapter);
							break;
						case REQUEST_LOAD_MORE:
							listView.loadMoreComplete();
							sharemodel.addAll(response.getData());
							myShareAdapter.notifyDataSetChanged();
							break;
					}
					// A has_more of 0 turns off load-more; any other value, such as 1, turns it
					// back on. This runs after every successful load, so a later refresh can turn
					// it back on.
					if (response.getHas_more() == 0) {
						listView.setCanLoadMore(false);
					} else {
						listView.setCanLoadMore(true);
					}
				}else {
					showToast(response.getMessage());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The row views are handed this activity as their click listener. The product views carry
		// a Long product id in their tag, which is unboxed and passed on as the "product" extra.
		switch (v.getId()) {
			case R.id.my_share_img_back:
				finish();
				break;
			//----------跳转到产品详情---------------
			case R.id.tryin_images:
				long pId = (Long) v.getTag();
				startActivity(new Intent(context, ProductDetailActivity.class).putExtra("product", pId));
				break;
			case R.id.pic_one:
				long pId1 = (Long) v.getTag();
				startActivity(new Intent(context, ProductDetailActivity.class).putExtra("product", pId1));
				break;
			case R.id.pic_two:
				long pId2 = (Long) v.getTag();
				startActivity(new Intent(context, ProductDetailActivity.class).putExtra("product", pId2));
				break;
			case R.id.pic_three:
				long pId3 = (Long) v.getTag();
				startActivity(new Intent(context, ProductDetailActivity.class).putExtra("product", pId3));
				break;
			case R.id.pic_four:
				long pId4 = (Long) v.getTag();
				startActivity(new Intent(context, ProductDetailActivity.class).putExtra("product", pId4));
				break;
			//---展开查看投票结果
			case R.id.show_vote:
				// The vote button's tag is its ShareModel. Flipping its select flag and redrawing
				// expands or collapses that row's vote results.
				ShareModel model = (ShareModel) v.getTag();
				model.setSelect(!model.isSelect());
				myShareAdapter.notifyDataSetChanged();
				break;
			case R.id.share_goods_image:
				long pId5 = (Long) v.getTag();
				startActivity(new Intent(context, ProductDetailActivity.class).putExtra("product", pId5));
				break;

		}
	}

	/**
	 * The file is built once and reused until it is deleted. Its name holds the user id when
	 * someone is signed in, so user 42 gets "share_42.cache" and a guest gets "share.cache" in the
	 * app's cache data folder.
	 */
	private File getShareCacheFile() {
		if (cacheFile == null || !cacheFile.exists()) {
			File dataFile = AppUtils.getCacheDataFile(this);
			User user = MyApp.getInstance().getUser(User.class);
			String name = null;
			if (user != null) {
				name = "share_" + user.getUser_id() + ".cache";
			} else {
				name = "share.cache";
			}
			cacheFile = new File(dataFile, name);
		}
		return cacheFile;
	}
}
