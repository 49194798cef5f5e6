/*
 * Shows the detail screen for one scene area, whose id comes from the launching intent, and keeps
 * the last successful server reply in a file so it can be shown offline. initNetData posts the id,
 * and on success passes the reply to parseData and caches it. On network failure or no connection
 * it parses the cached text instead. parseData fills the share fields, image and product lists and
 * adapter rows. The header click handlers read those fields, so before a successful parse they
 * return early or show a toast.
 */
package cn.calmelor.jdd.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.adapter.SceneAreasImageListViewAdapter;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.dialog.ShareDialog;
import cn.calmelor.jdd.entity.SceneAreasImage;
import cn.calmelor.jdd.entity.SceneAreasList;
import cn.calmelor.jdd.entity.SceneAreasProduct;
import cn.calmelor.jdd.json.ParseJson;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.ImageUtils;
import cn.calmelor.jdd.values.GlobalConfig;
import cn.calmelor.jdd.view.PullToZoomListViewEx;
import cn.calmelor.jdd.wxapi.WXShare;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import totem.net.HttpClient;
import totem.util.FileUtils;

public class InterviewActivity extends HuBaseActivity implements View.OnClickListener {
	private ImageView titleView;
	private PullToZoomListViewEx myListView;
	private ImageView headImage;
	private ImageView headTryWearImage;
	private ImageView headShareImage;

	/**
	 * Parsed images: the first one fills the zoomable header and the rest become type 1 list rows.
	 */
	private List<SceneAreasImage> list_image;
	private List<SceneAreasProduct> list_product;
	private ShareDialog shareDialog;

	private int scene_area_id;

	private String share_title;
	private String share_url;
	/**
	 * Rows handed to the adapter. parseData only ever appends to this list here.
	 */
	private List<SceneAreasList> list_productList;

	private SceneAreasImageListViewAdapter sceneAreasImageListViewAdapter;
	/**
	 * Product ids as strings, handed to TryWearActivity. It is created empty in initLocalData and
	 * filled by parseData.
	 */
	private ArrayList<String> list_product_try_wear;

	/**
	 * Cache file holding the last reply whose code was 1.
	 */
	private String file_path = GlobalConfig.folder_path + "interview.txt";

	private int type;

	@Override
	protected void initLocalData() {
		super.initLocalData();
		list_product_try_wear = new ArrayList<String>();
		list_productList = new ArrayList<SceneAreasList>();
		// A missing extra yields id 0, which is still sent to the server.
		scene_area_id = getIntent().getIntExtra("scene_area_id", 0);
		type=getIntent().getIntExtra("type", 0);
	}

	@Override
	protected void loadUI() {
		setContentView(R.layout.activity_constellation);
	}

	@Override
	protected void initViews() {
		titleView = (ImageView) findViewById(R.id.activity_constellation_title);
		myListView = (PullToZoomListViewEx) findViewById(R.id.activity_constellation_layout_listview);
		headImage = (ImageView) findViewById(R.id.activity_constellation_img);
		headTryWearImage = (ImageView) findViewById(R.id.activity_constellation_img_try_wear);
		headShareImage = (ImageView) findViewById(R.id.activity_constellation_img_share);

		headImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// list_image stays null until parseData succeeds, so taps before that do nothing.
				if (list_image == null || list_image.isEmpty()) {
					return;
				}
				Intent intent = new Intent(InterviewActivity.this,
						SceneAreasBigPictureActivity.class);
				intent.putExtra(
						SceneAreasBigPictureActivity.PARAMPICTURE,
						list_image.get(0).getScene_area_image());
				// The header picture's pixel size goes along with its URL to the full-screen
				// viewer.
				intent.putExtra("image_width", list_image.get(0).getImage_width());
				intent.putExtra("image_height", list_image.get(0).getImage_height());
				startActivity(intent);
			}
		});
		headTryWearImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Never null after initLocalData. It is empty until a parse adds products, so the
				// toast shows.
				if (list_product_try_wear == null
						|| list_product_try_wear.size() <= 0) {
					Toast.makeText(InterviewActivity.this, "没有选中的眼镜",
							Toast.LENGTH_LONG).show();
					return;
				}
				Intent intent = new Intent(InterviewActivity.this,
						TryWearActivity.class);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("product_ids", list_product_try_wear);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		headShareImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (list_image == null || list_image.isEmpty()) {
					return;
				}
				// An 80 by 80 thumbnail of the header image is built once per tap and used by both
				// share targets.
				final WXShare wxShare = new WXShare(InterviewActivity.this);
				final Bitmap bitmap = ImageUtils.getBitmapWithoutCache(
						list_image.get(0).getScene_area_image(), 80, 80);
				shareDialog = new ShareDialog(InterviewActivity.this,
						new ShareDialog.ShareInterface() {

							@Override
							public void onShare(int shareTo) {
								// Case 1 sends share_title as the title with an empty description.
								// Case 2 sends the app name as the title and share_title as the
								// description. They also differ in the last flag. Any other value
								// sends nothing.
								switch (shareTo) {
								case 1:
									wxShare.sendReq(InterviewActivity.this,
											share_title, "", share_url,
											bitmap, true);
									break;
								case 2:
									wxShare.sendReq(InterviewActivity.this,
											"镜多多", share_title, share_url,
											bitmap, false);
									break;
								}
							}
						});
				// Records the share on the server. Both callbacks are empty, so neither success
				// nor failure changes the screen.
				RequestParams params = new RequestParams();
				params.put("title", share_title);
				params.put("img_url", list_image.get(0).getScene_area_image());
				params.put("scene_areas_id", scene_area_id);
				HttpClient.post(
						"/share/create/scene_areas",
						params, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int i, Header[] headers,
									byte[] bytes) {

							}

							@Override
							public void onFailure(int i, Header[] headers,
									byte[] bytes, Throwable throwable) {

							}
						});
			}
		});

		titleView.setOnClickListener(this);
	}

	@Override
	protected void initNetData() {
		// With no connection the request is skipped entirely and only the cache is tried.
		if (CommonUtils.isNetworkAvailable(this)) {
			showLoading();
			RequestParams params = new RequestParams();
			params.put("scene_area_id", scene_area_id);
			HttpClient.post(
					"/scene/area/detail", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int i, Header[] headers,
								byte[] bytes) {
							hiddenLoadingView();

							try {
								// The cache is written only for a non-empty body with code 1, and only after
								// parseData has run on it. The folder is created first because
								// writeFile targets a path inside it.
								String jsonStr = new String(bytes, "UTF-8");
								Log.e("json数据：相亲==", jsonStr);
								if (jsonStr != null && !"".equals(jsonStr)) {
									parseData(jsonStr);
									File file = new File(GlobalConfig.folder_path);
									if(!file.exists()) file.mkdirs();
									if (new JSONObject(jsonStr).optInt("code") == 1)
										FileUtils.writeFile(file_path, jsonStr);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int i, Header[] headers,
								byte[] bytes, Throwable throwable) {
							// On failure the cached reply is shown if one exists. The toast
							// appears only when the cache is missing or empty.
							hiddenLoadingView();
							String jsonString=FileUtils.readFile(file_path);
							if(jsonString!=null&&!"".equals(jsonString)){
								parseData(jsonString);
							}else{
								Toast.makeText(InterviewActivity.this,
										"网络链接失败，请稍后再试！", Toast.LENGTH_LONG)
								.show();
							}
						}
					});


		}else{
			String jsonString=FileUtils.readFile(file_path);
			if(jsonString!=null&&!"".equals(jsonString)){
				parseData(jsonString);
			}else{
				Toast.makeText(InterviewActivity.this, "网络链接失败，请稍后再试！", Toast.LENGTH_LONG)
				.show();
			}
		}
	}

	/**
	 * Code 1 fills the screen. A code above 1000 shows the server's own message. Any other code
	 * shows the generic network-failure toast.
	 */
	private void parseData(String jsonString) {
		try {
			JSONTokener jsonParser = new JSONTokener(jsonString);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			if (jsonObject == null)
				return;
			// A missing code, or missing data fields below, throws JSONException, which is caught
			// at the end, so nothing is shown.
			int code = jsonObject.getInt("code");
			if (code == 1) {
				String data = jsonObject.getString("data");
				JSONObject jo = new JSONObject(data);
				share_url = jo.getString("share_url");
				share_title = jo.getString("share_title");
				String images = jo.getString("images");
				String products = jo.getString("products");
				list_image = ParseJson.fromJsonToSceneAreasImage(images);
				list_product = ParseJson.fromJsonToSceneAreasProduct(products);

				// The header always uses element 0, and the loop below starts at 1 so that image
				// is not repeated as a row.
				ImageUtils.displayImage(list_image.get(0).getScene_area_image(),
						headImage);
				DisplayMetrics displayMetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay()
						.getMetrics(displayMetrics);
				int screenHeight = displayMetrics.heightPixels;
				int mScreenWidth = displayMetrics.widthPixels;
				// Header keeps the first image's aspect ratio at full screen width
				int headerViewHeight = (int) ((double) mScreenWidth
						* list_image.get(0).getImage_height() / list_image
						.get(0).getImage_width());
				// The double cast keeps the ratio from being truncated. For example, a 1080 px
				// wide screen and a 600×400 image give 1080 * 400 / 600 = 720 px of header height.
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
						mScreenWidth, headerViewHeight);
				myListView.setHeaderLayoutParams(layoutParams);

				// Type 1 rows carry one scene image in the left slot and an empty right slot,
				// placed before any product rows.
				for (int i = 1; i < list_image.size(); i++) {
					SceneAreasList sceneArea = new SceneAreasList();
					sceneArea.setType(1);
					sceneArea.setImage_height(list_image.get(i).getImage_height());
					sceneArea.setImage_width(list_image.get(i).getImage_width());
					sceneArea.setProduct_image_left(list_image.get(i)
							.getScene_area_image());
					sceneArea.setProduct_image_right("");
					list_productList.add(sceneArea);
				}
				// Products are shown two per row; an odd last one gets an empty right slot
				if (list_product.size() % 2 == 0) {
					// With an even count, for example 4 products, this makes 2 rows holding items
					// 0–1 and 2–3.
					for (int i = 0; i < list_product.size() / 2; i++) {
						if (list_product.size() % 2 == 0) {
							SceneAreasList sceneArea = new SceneAreasList();
							sceneArea.setType(2);
							sceneArea.setProduct_image_left(list_product.get(
									i * 2).getProduct_image());
							sceneArea.setProduct_image_right(list_product.get(
									i * 2 + 1).getProduct_image());
							list_productList.add(sceneArea);
						}
					}
				} else {
					// With an odd count, for example 5, this runs 5/2+1 = 3 times. i=0 and i=1
					// pair items 0–1 and 2–3, and i=2 puts item 4 on the left with an empty right
					// slot.
					for (int i = 0; i < (list_product.size() / 2 + 1); i++) {
						if (i < (list_product.size() / 2)) {
							SceneAreasList sceneArea = new SceneAreasList();
							sceneArea.setType(2);
							sceneArea.setProduct_image_left(list_product.get(
									i * 2).getProduct_image());
							sceneArea.setProduct_image_right(list_product.get(
									i * 2 + 1).getProduct_image());
							list_productList.add(sceneArea);
						} else if (i == (list_product.size() / 2)) {
							SceneAreasList sceneArea = new SceneAreasList();
							sceneArea.setType(2);
							sceneArea.setProduct_image_left(list_product.get(
									i * 2).getProduct_image());
							sceneArea.setProduct_image_right("");
							list_productList.add(sceneArea);
						}

					}
				}

				// Every product id is added, in list order, as a decimal string.
				for (int i = 0; i < list_product.size(); i++) {
					list_product_try_wear.add(list_product.get(i)
							.getProduct_id() + "");
				}

				// The last argument is the number of type 1 image rows, since the first image went
				// to the header.
				sceneAreasImageListViewAdapter = new SceneAreasImageListViewAdapter(
						InterviewActivity.this, list_productList,
						list_product, list_image.size() - 1);

				myListView.setAdapter(sceneAreasImageListViewAdapter);
			} else if (code > 1000) {
				// Codes above 1000 are expected to carry a "message" field. If it is missing, the
				// JSONException is caught below.
				String message = jsonObject.getString("message");
				Toast.makeText(InterviewActivity.this, message, Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(InterviewActivity.this, "网络链接失败，请稍后再试！",
						Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// The base handler runs first. Then a tap on the title image closes the screen.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.activity_constellation_title:
			finish();
			break;
		}
	}

}
