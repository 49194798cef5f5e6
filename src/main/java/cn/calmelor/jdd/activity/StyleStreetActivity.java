/*
 * Lists activities from the server in a ListView and keeps a file cache as fallback. When the
 * network is up, initNetData posts to /activity/list, and a response that parseData turns into a
 * list is written to style_street.txt under GlobalConfig.folder_path. A failed request, a response
 * that yields no list, or no network at all reads that file instead and parses it the same way.
 * parseData sets the shared list field and builds a new adapter; the title view's left button
 * closes the screen.
 */
package cn.calmelor.jdd.activity;

import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.adapter.StyleStreetAdapter;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.entity.Activities;
import cn.calmelor.jdd.json.ParseJson;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.values.GlobalConfig;
import cn.calmelor.jdd.view.TitleView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;
import org.json.JSONTokener;

import totem.net.HttpClient;
import totem.util.FileUtils;

/**风格街
 * 
 */
public class StyleStreetActivity extends HuBaseActivity implements TitleView.OnTitleClickListener , View.OnClickListener{
	
	
	private ListView listView;
	private TitleView mBackBtn;
	
	private StyleStreetAdapter adapter;
	private ArrayList<Activities> list;
	
	/**
	 * Cache file holding the last response body that parsed into a list.
	 */
	private String file_path = GlobalConfig.folder_path+"style_street.txt";

	@Override
	protected void loadUI() {
		
		setContentView(R.layout.activity_style_street);
		
	}

	@Override
	protected void initLocalData() {
		
	}

	@Override
	protected void initViews() {
		mBackBtn = (TitleView)findViewById(R.id.style_street_img_backBtn);
		listView = (ListView)findViewById(R.id.style_street_listView);
		mBackBtn.setListener(this);
	}

	@Override
	protected void initNetData() {
		if (CommonUtils.isNetworkAvailable(this)) {// 有网
			showLoading();
			RequestParams params = new RequestParams();
			HttpClient.post("/activity/list", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] header, byte[] data) {
					StyleStreetActivity.this.hiddenLoadingView();
					try {
						String jsonStr = new String(data, "UTF-8");
						Log.e("活动列表jsonStr", jsonStr);
						if (jsonStr == null || "".equals(jsonStr)) {
							return;
						}
						// parseData swallows its own exceptions, so the body is cached only when it
						// produced a list; otherwise the cached list is shown instead.
						list = null;
						parseData(jsonStr);
						// list stays null when code is not 1 or parsing throws; an empty list from
						// code 1 is not null and is still cached.
						if (list == null) {
							String cached = FileUtils.readFile(file_path);
							if (cached != null && !"".equals(cached)) {
								parseData(cached);
							} else {
								// A duration of 1 is the value of Toast.LENGTH_LONG.
								Toast.makeText(StyleStreetActivity.this, "网络链接失败，请稍后再试！", 1).show();
							}
							return;
						}
						// The cache directory is created on demand before the write.
						File file = new File(GlobalConfig.folder_path);
						if (!file.exists()) {
							file.mkdirs();
						}
						FileUtils.writeFile(file_path, jsonStr); 
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// 请求失败时读取本地缓存
					StyleStreetActivity.this.hiddenLoadingView();
					String jsonString = FileUtils.readFile(file_path);
					if (jsonString != null && !"".equals(jsonString)) {
						parseData(jsonString);
					} else {
						Toast.makeText(StyleStreetActivity.this, "网络链接失败，请稍后再试！", 1).show();
					}
				}
			});
		} else {
			// Without a network no request is made and the cache is shown directly.
			String jsonString = FileUtils.readFile(file_path);
			if (jsonString != null && !"".equals(jsonString)) {
				parseData(jsonString);
			} else {
				Toast.makeText(StyleStreetActivity.this, "网络链接失败，请稍后再试！", 1).show();
			}
		}


	}

	private void parseData(String jsonStr) {
		try {
			JSONTokener jsonParser = new JSONTokener(jsonStr);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			if (jsonObject != null) {
				int code = jsonObject.getInt("code");
				if (code == 1) {
					String dataStr = jsonObject.getString("data");
					list = ParseJson.fromJsonToActivities(dataStr);
					// With 1 to 4 items, a decorative footer image fills the space below the rows;
					// 0 items or 5 and more get none.
					if (list.size() > 0 && list.size() < 5) {
						ImageView img = new ImageView(this);
						scaleImage(img);
						img.setImageResource(R.drawable.ic_style_street_bottm);						
						listView.addFooterView(img);
					}
					// A new adapter replaces any previous one on every successful parse.
					adapter = new StyleStreetAdapter(this, list);
					listView.setAdapter(adapter);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		
	}
	
	private void scaleImage(ImageView img) {
		// A ListView footer needs AbsListView params; a freshly created ImageView has none, so the
		// null branch creates them.
		AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) img.getLayoutParams();
		int w = CommonUtils.getScreentWidth(this);
		// Fixed 640:350 ratio: a 1080-wide screen gives h = 1080*350/640 = 590 after integer
		// division.
		int h = w * 350 / 640;
		if (layoutParams == null) {
			layoutParams = new AbsListView.LayoutParams(w, h);
		} else {
			layoutParams.height = h;
			layoutParams.width = w;
		}
		img.setLayoutParams(layoutParams);
	}
	
	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onRightClick() {
		
	}

}
