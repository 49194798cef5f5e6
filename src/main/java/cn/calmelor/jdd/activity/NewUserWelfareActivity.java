/*
 * Shows the products of a new-user welfare activity and opens a product's detail screen when a row
 * is tapped. onCreate sets the layout and wires the title's back action, then loadNetDatas posts
 * the activity id taken from the launching intent to the server. A successful reply goes to
 * parseData, which builds the list adapter over the returned products and only then attaches the
 * row listener. The products list and activity_id are shared between the request callback and the
 * click handler.
 */
package cn.calmelor.jdd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.adapter.NewUserWelfareListAdapter;
import cn.calmelor.jdd.entity.NewUserWelfare;
import cn.calmelor.jdd.entity.Product;
import cn.calmelor.jdd.response.NewUserWelfareResponse;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.view.TitleView;
import cn.calmelor.jdd.view.TitleView.OnTitleClick;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.List;

import totem.app.BaseActivity;
import totem.net.HttpClient;
import totem.util.JSONParser;

/**
 * 新用户福利
 */
public class NewUserWelfareActivity extends BaseActivity {

	private ListView listView;

	private NewUserWelfareListAdapter adapter;
	/**
	 * Filled by parseData, and the click listener indexes into it, so it must be the same list the
	 * adapter shows.
	 */
	List<Product> products;
	/**
	 * Set from the launching intent's "activityId" extra, 0 when absent, and passed on to the
	 * detail screen.
	 */
	long activity_id;

	/******************************** 事件 ********************************/
	/** 列表项的事件 */
	private OnItemClickListener listener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Row position maps straight onto products because the adapter wraps this exact list.
			Product product = products.get(position);

			Intent intent = new Intent(context, ProductDetailActivity.class);
			intent.putExtra("product", product.getProduct_id());
			intent.putExtra("activity_id", activity_id);
			startActivity(intent);

		}
	};

	/*************************** 初始化 *****************************/
	private void initViews() {
		TitleView tv = (TitleView) findViewById(R.id.tv_title);
		tv.setOnTitleClick(new OnTitleClick() {

			@Override
			public void onClick(boolean isBack, View view) {
				if (isBack) {
					finish();
				}
			}
		});

		listView = (ListView) findView(R.id.lv_list);
	}

	/**
	 * 网络获取数据
	 */
	private void loadNetDatas() {

		activity_id = getIntent().getLongExtra("activityId", 0);

		showLoading();

		RequestParams params = new RequestParams();
		// String concatenation turns the long into decimal text, e.g. 12 becomes "12".
		params.add("activity_id", "" + activity_id);

		HttpClient.post("/version_three/new_user", params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

						// The loading view is hidden on both failure and success before anything
						// else is shown.
						hiddenLoadingView();
						ToastUtils.toastCustom(R.string.get_data_error,
								NewUserWelfareActivity.this);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {

						hiddenLoadingView();

						NewUserWelfareResponse response = JSONParser.fromJson(
								responseString, NewUserWelfareResponse.class);
						if (response.isSuccess()) {

							NewUserWelfare data = response.getData();

							// With no data, no adapter is set and the list stays empty.
							if (data != null) {
								parseData(data);
							}
						} else {
							// Codes above 1000 show the server's own message, e.g. 1001; codes of
							// 1000 or less fall back to the generic error string.
							if (response.getCode() > 1000) {
								ToastUtils.toastCustom(response.getMessage(),
										NewUserWelfareActivity.this);
							} else {// 其他
								ToastUtils.toastCustom(R.string.get_data_error,
										NewUserWelfareActivity.this);
							}
						}

					}
				});
	}

	/**
	 * 网络返回数据解析
	 */
	final void parseData(NewUserWelfare welfare) {
		products = welfare.getProducts();

		// A missing product list becomes an empty one, so neither the adapter nor the listener
		// sees null.
		if (products == null) {
			products = new ArrayList<Product>();
		}

		adapter = new NewUserWelfareListAdapter(products, context);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);// 适配器后设置

	}

	/**************** onCreate ******************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_user_welfare);

		initViews();
		loadNetDatas();
	}

}
