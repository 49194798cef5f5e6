/*
 * Shows the detail of one scene area: a zoomable header picture, the remaining pictures one per
 * row, and the products laid out two per row, with buttons to open the header picture large, try
 * on every product at once, and share the area. initNetData fetches the detail over HTTP when
 * online, or reads a cached JSON file when offline or when the request fails, and a response with
 * code 1 is written back to that file. parseData is the one place that fills the image, product,
 * share and row fields, so the click handlers guard against running before it has.
 */
package cn.calmelor.jdd.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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

public class ConstellationActivity extends HuBaseActivity implements OnClickListener {
	private ImageView titleView;
	private PullToZoomListViewEx myListView;
	private ImageView headImage;
	private String share_url;
	private String share_title;
	private ImageView headTryWearImage;
	private ImageView headShareImage;
	private SceneAreasImageListViewAdapter sceneAreasImageListViewAdapter;
	/**
	 * Stays 0 when the intent carries no "scene_area_id" extra; it is sent both with the detail
	 * request and with the share upload.
	 */
	private int scene_area_id;
	// 网络链接返回正确后将json数据用本地缓存
	private String file_path = GlobalConfig.folder_path + "constellation.txt";
	private List<SceneAreasProduct> list_product;
	private List<SceneAreasImage> list_image;
	// 自定义分享框
	private ShareDialog shareDialog;
	/**
	 * Product ids as strings, filled by parseData and handed to TryWearActivity under the key
	 * "product_ids".
	 */
	private ArrayList<String> list_product_try_wear;
	/**
	 * Rows for the adapter: one type 1 row per non-header image first, then type 2 rows holding
	 * product pairs. parseData appends to it and never clears it.
	 */
	private List<SceneAreasList> list_productList;

	@Override
	protected void initLocalData() {
		super.initLocalData();
		list_product_try_wear = new ArrayList<String>();
		list_productList = new ArrayList<SceneAreasList>();
		Intent intent = getIntent();
		scene_area_id = intent.getIntExtra("scene_area_id", 0);
		// type is read only to be logged.
		int type = intent.getIntExtra("type", 0);
		Log.e("type", "" + type);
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
		// 跳转到图片的批大详情界面
		headImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// list_image is null until parseData has succeeded, so taps before the data
				// arrives are ignored.
				if (list_image == null || list_image.isEmpty()) {
					return;
				}
				Intent intent = new Intent(ConstellationActivity.this,
						SceneAreasBigPictureActivity.class);
				// Only the first image, the header, is opened, and its width and height are passed
				// along with the picture.
				intent.putExtra(SceneAreasBigPictureActivity.PARAMPICTURE,
						list_image.get(0).getScene_area_image());
				intent.putExtra("image_width", list_image.get(0).getImage_width());
				intent.putExtra("image_height", list_image.get(0).getImage_height());
				startActivity(intent);
			}
		});

		// 整体试戴
		headTryWearImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The list is empty until parseData has run or when the response listed no
				// products, and in that case a toast is shown instead.
				if (list_product_try_wear != null && list_product_try_wear.size() > 0) {
					Intent intent = new Intent(ConstellationActivity.this, TryWearActivity.class);
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("product_ids", list_product_try_wear);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Toast.makeText(ConstellationActivity.this, "没有选中的眼镜", Toast.LENGTH_LONG)
							.show();
				}
			}
		});

		// 分享图片
		headShareImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (list_image == null || list_image.isEmpty()) {
					return;
				}
				final WXShare wxShare = new WXShare(ConstellationActivity.this);
				// The thumbnail is built from the header image at 80 by 80 on every tap, and the
				// same bitmap is used for both share targets.
				final Bitmap bitmap =
						ImageUtils.getBitmapWithoutCache(list_image.get(0).getScene_area_image(),
								80, 80);
				// 分享到微信的回调的接口
				shareDialog =
						new ShareDialog(ConstellationActivity.this, new ShareDialog.ShareInterface() {
							@Override
							public void onShare(int id) {
								// Target 1 sends share_title as the title with an empty
								// description and true as the last argument. Target 2 sends a
								// fixed app name as the title, share_title as the description and
								// false. Any other id does nothing.
								switch (id) {
									case 1:
										wxShare.sendReq(ConstellationActivity.this, share_title,
												"", share_url, bitmap, true);
										break;
									case 2:
										wxShare.sendReq(ConstellationActivity.this, "示例应用",
												share_title, share_url, bitmap, false);
										break;
								}
							}
						});
				// 将分享的信息上传到服务器
				RequestParams params = new RequestParams();
				params.put("title", share_title);
				params.put("img_url", list_image.get(0).getScene_area_image());
				params.put("scene_areas_id", scene_area_id);
				HttpClient.post("/share/create/scene_areas", params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							}

							@Override
							public void onFailure(int arg0, Header[] arg1, byte[] arg2,
									Throwable arg3) {

							}
						});

			}
		});
		titleView.setOnClickListener(this);
	}

	@Override
	protected void initNetData() {
		// When there is no network, the cached file is parsed instead, and a toast appears only
		// when that file is missing or empty.
		if (CommonUtils.isNetworkAvailable(this)) {
			showLoading();
			// 访问详情并将内容写入本地
			RequestParams params = new RequestParams();
			params.put("scene_area_id", scene_area_id);
			HttpClient.post("/scene/area/detail", params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					// A failed request falls back to the same cache as the offline branch.
					hiddenLoadingView();
					String result_data = FileUtils.readFile(file_path);
					if (result_data != null && !"".equals(result_data)) {
						parseData(result_data);
					} else {
						Toast.makeText(ConstellationActivity.this, "网络链接失败，请稍后再试！",
								Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					hiddenLoadingView();
					try {
						String result_data;
						// Decoding, parsing and caching errors are all caught below and only
						// printed, so a bad response leaves the screen empty without a message.
						result_data = new String(arg2, "UTF-8");
						Log.e("json数据：相亲==", result_data);
						if (result_data != null && !"".equals(result_data)) {
							// The response is parsed before it is cached. Only code 1 is written,
							// so an error response does not replace the last good cache. The
							// folder is created first so the write has a directory to go into.
							parseData(result_data);
							File file = new File(GlobalConfig.folder_path);
							if (!file.exists()) {
								file.mkdirs();
							}
							if (new JSONObject(result_data).getInt("code") == 1) {
								FileUtils.writeFile(file_path, result_data);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			String result_data = FileUtils.readFile(file_path);
			if (result_data != null && !"".equals(result_data)) {
				parseData(result_data);
			} else {
				Toast.makeText(ConstellationActivity.this, "网络链接失败，请稍后再试！", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	private void parseData(String result) {
		try {
			JSONTokener jsonParse;
			jsonParse = new JSONTokener(result);
			// The text must start with a JSON object. A null or non-object value skips all
			// handling.
			JSONObject jsonObject = (JSONObject) jsonParse.nextValue();
			if (jsonObject != null) {
				int code = jsonObject.getInt("code");
				if (code == 1) {
					// "data" is read as a string and parsed again. share_url, share_title, images
					// and products are all required: a missing key throws JSONException, which the
					// catch below only prints, leaving whatever was set before it in place.
					String data = jsonObject.getString("data");
					JSONObject jo = new JSONObject(data);
					share_url = jo.getString("share_url");
					share_title = jo.getString("share_title");
					String images = jo.getString("images");
					String products = jo.getString("products");
					list_image = ParseJson.fromJsonToSceneAreasImage(images);
					list_product = ParseJson.fromJsonToSceneAreasProduct(products);
					// The first image must exist; it becomes the header and sets the header
					// height.
					ImageUtils.displayImage(list_image.get(0).getScene_area_image(), headImage);
					DisplayMetrics outMetrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
					// 获取屏幕的高
					int mScreenHeight = outMetrics.heightPixels;
					// 获取屏幕的宽
					int mScreenWidth = outMetrics.widthPixels;
					// The header keeps the image's aspect ratio at full screen width. For example,
					// a 1080-pixel-wide screen and a 750 by 500 image give 1080 * 500 / 750 = 720,
					// and the product is computed in double before being truncated.
					int height =
							(int) (((double) mScreenWidth * list_image.get(0).getImage_height()) / list_image
									.get(0).getImage_width());
					AbsListView.LayoutParams lp =
							new AbsListView.LayoutParams(mScreenWidth, height);
					myListView.setHeaderLayoutParams(lp);
					// 将头图之外的所有图片对象放在一个集合里面
					for (int i = 1; i < list_image.size(); i++) {
						SceneAreasList sceneAreasList = new SceneAreasList();
						sceneAreasList.setType(1);// 一行一个对象
						sceneAreasList.setImage_height(list_image.get(i).getImage_height());
						sceneAreasList.setImage_width(list_image.get(i).getImage_width());
						sceneAreasList.setProduct_image_left(list_image.get(i)
								.getScene_area_image());
						sceneAreasList.setProduct_image_right("");
						list_productList.add(sceneAreasList);
					}
					// Products are paired in order. With 4 products, j runs over 0 and 1, giving
					// rows (0,1) and (2,3).
					if (list_product.size() % 2 == 0) {
						for (int j = 0; j < list_product.size() / 2; j++) {
							if (list_product.size() % 2 == 0) {
								SceneAreasList sceneAreasList2 = new SceneAreasList();
								sceneAreasList2.setType(2);
								sceneAreasList2.setProduct_image_left(list_product.get(j * 2)
										.getProduct_image());
								sceneAreasList2.setProduct_image_right(list_product.get(j * 2 + 1)
										.getProduct_image());
								list_productList.add(sceneAreasList2);
							}
						}
					} else {
						// With an odd count such as 5, k runs from 0 to 2. k = 0 and k = 1 give
						// the pairs (0,1) and (2,3), and k = 2 places product 4 alone, with an
						// empty right side.
						for (int k = 0; k < list_product.size() / 2 + 1; k++) {
							if (k < (list_product.size()) / 2) {
								SceneAreasList sceneAreasList3 = new SceneAreasList();
								sceneAreasList3.setType(2);
								sceneAreasList3.setProduct_image_left(list_product.get(k * 2)
										.getProduct_image());
								sceneAreasList3.setProduct_image_right(list_product.get(k * 2 + 1)
										.getProduct_image());
								list_productList.add(sceneAreasList3);
							} else if (k == (list_product.size()) / 2) {
								SceneAreasList sceneAreasList4 = new SceneAreasList();
								sceneAreasList4.setType(2);
								sceneAreasList4.setProduct_image_left(list_product.get(k * 2)
										.getProduct_image());
								sceneAreasList4.setProduct_image_right("");
								list_productList.add(sceneAreasList4);
							}
						}
					}
					// 收集所有产品id用于整体试戴
					for (int k = 0; k < list_product.size(); k++) {
						// Ids are added in product order, appended after any ids already in the
						// list.
						list_product_try_wear.add(String.valueOf(list_product.get(k).getProduct_id()));
					}
					// 初始化适配器
					sceneAreasImageListViewAdapter =
							new SceneAreasImageListViewAdapter(ConstellationActivity.this,
									list_productList, list_product, list_image.size() - 1);
					myListView.setAdapter(sceneAreasImageListViewAdapter);
				} else if (code > 1000) {
					String message = jsonObject.getString("message");
					Toast.makeText(ConstellationActivity.this, message, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(ConstellationActivity.this, "网络链接失败，请稍后再试！",
							Toast.LENGTH_LONG).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 监听回退
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// 返回
			case R.id.activity_constellation_title:
				finish();
				break;
			default:
				break;
		}
	}

}
