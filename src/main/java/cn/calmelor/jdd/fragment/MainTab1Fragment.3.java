package cn.calmelor.jdd.fragment;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.adapter.MainGridViewAdapter;
import cn.calmelor.jdd.base.HuBaseFragment;
import cn.calmelor.jdd.entity.ProductMain;
import cn.calmelor.jdd.json.ParseJson;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.values.GlobalConfig;
import cn.calmelor.jdd.view.MyGridView;
import cn.calmelor.jdd.view.PullToRefreshLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;
import org.json.JSONTokener;

import totem.net.HttpClient;
import totem.util.FileUtils;

public class MainTab1Fragment extends HuBaseFragment implements PullToRefreshLayout.OnRefreshListener,
		View.OnClickListener {
	// Button的选中与未选中显示
	private Button[] buttonGlassesFrame;
	private Button[] buttonMaterial;
	private MyGridView mGridViewLeft;
	private MyGridView mGridViewMid;
	private MyGridView mGridViewRight;
	private TextView mTextViewPriceLeft;
	private TextView mTextViewPriceMid;
	private TextView mTextViewPriceRight;

	// 初始的数据
	private List<ProductMain> mListNetLeft;
	private List<ProductMain> mListNetMid;
	private List<ProductMain> mListNetRight;
	private MainGridViewAdapter mMainGridViewLeftAdapter;
	private MainGridViewAdapter mMainGridViewMidAdapter;
	private MainGridViewAdapter mMainGridViewRightAdapter;
	private List<ProductMain> mListLeft;
	private List<ProductMain> mListMid;
	private List<ProductMain> mListRight;
	private TextView mTextViewMainTrip;
	private View mViewTripLeft;
	private View mViewTripMid;
	private View mViewTripRight;

	// 筛选的数据
	private List<ProductMain> mListFilterLeft;
	private MainGridViewAdapter mMainGridViewFilterLeftAdapter;
	private List<ProductMain> mListFilterMid;
	private MainGridViewAdapter mMainGridViewFilterMidAdapter;
	private List<ProductMain> mListFilterRight;
	private MainGridViewAdapter mMainGridViewFilterRightAdapter;

	/**
	 * When true, a successful filter request also finishes the layout's load-more state.
	 */
	private boolean loadMore;
	private PullToRefreshLayout mPullToRefreshLayout;

	/**
	 * Local cache of the last banner JSON received from /home/list. It is read back when the
	 * request fails or no network is available.
	 */
	private String file_path_banner = GlobalConfig.folder_path + "main_fragmentTab1Banner.txt";

	private float price;
	private int gender_left;
	private int type_left;
	private int glasses_frame_left;
	private int material_left;
	private int page_num_left;
	private int page_count_left;
	/**
	 * Index of the active price column: 0 for left, 1 for middle, 2 for right. Every parse method
	 * branches on it.
	 */
	private int position;

	/**
	 * Both selection arrays use a 1-based code: 0 clears every button, and n highlights the button
	 * at index n - 1. For example, type 2 highlights buttonGlassesFrame[1]. A code above the array
	 * length leaves every button unchecked.
	 */
	private void setTypeData(int type) {
		for (int i = 0; i < buttonGlassesFrame.length; i++) {
			if (type == 0) {
				buttonGlassesFrame[i].setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
				buttonGlassesFrame[i].setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
			} else {
				if (i == type - 1) {
					buttonGlassesFrame[i].setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					buttonGlassesFrame[i]
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else {
					buttonGlassesFrame[i].setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					buttonGlassesFrame[i]
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
			}
		}
	}

	private void setMaterialData(int material) {
		for (int i = 0; i < buttonMaterial.length; i++) {
			if (material == 0) {
				buttonMaterial[i].setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
				buttonMaterial[i].setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
			} else {
				if (i == material - 1) {
					buttonMaterial[i].setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					buttonMaterial[i].setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else {
					buttonMaterial[i].setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					buttonMaterial[i].setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
			}
		}
	}

	// 请求服务器数据
	private void initNetData() {
		// The product list request is sent first, whether or not a network is available, so the
		// grid always tries the server. The network check below only decides where the banner JSON
		// comes from.
		initGridViewData("", price, gender_left, type_left, glasses_frame_left, material_left, page_num_left,
				page_count_left);
		if (CommonUtils.isNetworkAvailable(getActivity())) {
			RequestParams params = new RequestParams();
			HttpClient.post("/home/list", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int i, Header[] headers, byte[] bytes) {
					try {
						String jsonStr = new String(bytes, "UTF-8");
						Log.e("json首页广告==", jsonStr);
						if (jsonStr != null && !"".equals(jsonStr)) {
							parseBannerData(jsonStr);

							// 存储数据到本地
							File file = new File(GlobalConfig.folder_path);
							if (!file.exists()) {
								file.mkdirs();
							}
							FileUtils.writeFile(file_path_banner, jsonStr);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
					// A failed banner request falls back to the last cached JSON. The error toast
					// appears only when no cached copy exists.
					String jsonString = FileUtils.readFile(file_path_banner);
					if (jsonString != null && !"".equals(jsonString)) {
						parseBannerData(jsonString);
					} else {
						Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.load_fail_not_net),
								Toast.LENGTH_LONG).show();
					}
				}
			});
		} else {
			String jsonBanner = FileUtils.readFile(file_path_banner);
			if (jsonBanner != null && !"".equals(jsonBanner)) {
				parseBannerData(jsonBanner);
			} else {
				Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.load_fail_not_net),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	// 初始3个价格的商品列表数据
	private void initGridViewData(String keyword_left, float price, int gender, int type, int glasses_frame,
			int material, int page_num, int page_count) {
		// 显示网络请求对话框
		showLoading();
		RequestParams mParams = new RequestParams();
		mParams.put("keyword", keyword_left);
		mParams.put("price", price);
		mParams.put("gender", gender);
		mParams.put("type", type);
		mParams.put("glasses_frame", glasses_frame);
		mParams.put("material", material);
		mParams.put("page_num", page_num);
		mParams.put("page_count", page_count);
		HttpClient.post("/home/product_price_list", mParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				// The loading view is hidden before parsing, so a decoding or parsing exception
				// cannot leave it on screen.
				hiddenLoadingView();
				try {
					String jsonStr = new String(bytes, "UTF-8");
					Log.e("json商品列表==", jsonStr);
					// An empty body is silently ignored: no list update and no toast.
					if (jsonStr != null && !"".equals(jsonStr)) {
						parseInitProductData(jsonStr);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				hiddenLoadingView();
				Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.load_fail_not_net),
						Toast.LENGTH_LONG).show();
			}
		});
	}

	// 解析初始3个价格的商品列表数据
	private void parseInitProductData(final String jsonString) {
		try {
			JSONTokener jsonParser = new JSONTokener(jsonString);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			if (jsonObject != null) {
				// Code 1 means success. Codes above 1000 carry a message from the server, which is
				// shown as is. Any other code gets the generic load-failure text.
				int code = jsonObject.getInt("code");
				if (code == 1) {
					String data = jsonObject.getString("data");
					JSONObject json_data = new JSONObject(data);
					String products = json_data.getString("products");

					// position chooses which of the three price columns receives the data (0, 1 or
					// 2). Any other value leaves the UI unchanged.
					if (position == 0) {
						// The backing list is cleared and refilled in place rather than replaced,
						// because the adapter was built around this same list object.
						// notifyDataSetChanged only sees the new items if the instance stays the
						// same.
						mListLeft.clear();
						mListNetLeft = ParseJson.fromJsonToProductMain(products);
						for (int i = 0; i < mListNetLeft.size(); i++) {
							mListLeft.add(mListNetLeft.get(i));
						}
						if (mMainGridViewLeftAdapter == null) {
							mGridViewLeft.setVisibility(View.VISIBLE);
							mGridViewMid.setVisibility(View.GONE);
							mGridViewRight.setVisibility(View.GONE);
							mMainGridViewLeftAdapter = new MainGridViewAdapter(getActivity(), mListLeft);
							mGridViewLeft.setAdapter(mMainGridViewLeftAdapter);
						} else {
							mGridViewLeft.setVisibility(View.VISIBLE);
							mGridViewMid.setVisibility(View.GONE);
							mGridViewRight.setVisibility(View.GONE);
							// The adapter is set again because the filter path may have put its
							// own adapter on this grid. Without this, notifyDataSetChanged would
							// refresh an adapter the grid no longer shows.
							mGridViewLeft.setAdapter(mMainGridViewLeftAdapter);
							mMainGridViewLeftAdapter.notifyDataSetChanged();
						}
						// Only the selected column is shown. Its price label turns red, the other
						// two take the tab-strip color, and only its indicator view is visible.
						mTextViewMainTrip.setText("39块9带镜片包邮的到底是个什么玩意？猛戳我！");
						mTextViewPriceLeft
								.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
						mTextViewPriceMid.setTextColor(getActivity().getResources()
								.getColor(R.color.main_fragment_pager_sliding_tab_strip));
						mTextViewPriceRight.setTextColor(getActivity().getResources()
								.getColor(R.color.main_fragment_pager_sliding_tab_strip));

						mViewTripLeft.setVisibility(View.VISIBLE);
						mViewTripMid.setVisibility(View.GONE);
						mViewTripRight.setVisibility(View.GONE);
					} else if (position == 1) {
						mListMid.clear();
						mListNetMid = ParseJson.fromJsonToProductMain(products);
						for (int i = 0; i < mListNetMid.size(); i++) {
							mListMid.add(mListNetMid.get(i));
						}
						if (mMainGridViewMidAdapter == null) {
							mGridViewLeft.setVisibility(View.GONE);
							mGridViewMid.setVisibility(View.VISIBLE);
							mGridViewRight.setVisibility(View.GONE);
							mMainGridViewMidAdapter = new MainGridViewAdapter(getActivity(), mListMid);
							mGridViewMid.setAdapter(mMainGridViewMidAdapter);
						} else {
							mGridViewLeft.setVisibility(View.GONE);
							mGridViewMid.setVisibility(View.VISIBLE);
							mGridViewRight.setVisibility(View.GONE);
							mGridViewMid.setAdapter(mMainGridViewMidAdapter);
							mMainGridViewMidAdapter.notifyDataSetChanged();
						}
						mTextViewMainTrip.setText("69块9带镜片包邮的到底是个什么玩意？猛戳我！");
						mTextViewPriceLeft.setTextColor(getActivity().getResources()
								.getColor(R.color.main_fragment_pager_sliding_tab_strip));
						mTextViewPriceMid.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
						mTextViewPriceRight.setTextColor(getActivity().getResources()
								.getColor(R.color.main_fragment_pager_sliding_tab_strip));

						mViewTripLeft.setVisibility(View.GONE);
						mViewTripMid.setVisibility(View.VISIBLE);
						mViewTripRight.setVisibility(View.GONE);
					} else if (position == 2) {
						mListRight.clear();
						mListNetRight = ParseJson.fromJsonToProductMain(products);
						for (int i = 0; i < mListNetRight.size(); i++) {
							mListRight.add(mListNetRight.get(i));
						}
						if (mMainGridViewRightAdapter == null) {
							mGridViewLeft.setVisibility(View.GONE);
							mGridViewMid.setVisibility(View.GONE);
							mGridViewRight.setVisibility(View.VISIBLE);
							mMainGridViewRightAdapter = new MainGridViewAdapter(getActivity(), mListRight);
							mGridViewRight.setAdapter(mMainGridViewRightAdapter);
						} else {
							mGridViewLeft.setVisibility(View.GONE);
							mGridViewMid.setVisibility(View.GONE);
							mGridViewRight.setVisibility(View.VISIBLE);
							mGridViewRight.setAdapter(mMainGridViewRightAdapter);
							mMainGridViewRightAdapter.notifyDataSetChanged();
						}
						mTextViewMainTrip.setText("99块9带镜片包邮的到底是个什么玩意？猛戳我！");
						mTextViewPriceLeft.setTextColor(getActivity().getResources()
								.getColor(R.color.main_fragment_pager_sliding_tab_strip));
						mTextViewPriceMid.setTextColor(getActivity().getResources()
								.getColor(R.color.main_fragment_pager_sliding_tab_strip));
						mTextViewPriceRight.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));

						mViewTripLeft.setVisibility(View.GONE);
						mViewTripMid.setVisibility(View.GONE);
						mViewTripRight.setVisibility(View.VISIBLE);
					}
				} else if (code > 1000) {
					String message = jsonObject.getString("message");
					Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.load_fail_not_net),
							Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 编辑搜索条件后装入数据
	private void getFilterData(String keyword, float price, int gender, int type, int glasses_frame, int material,
			int page_num, int page_count) {
		// Unlike the initial load, this request shows no loading view.
		RequestParams mParams = new RequestParams();
		mParams.put("keyword", keyword);
		mParams.put("price", price);
		mParams.put("gender", gender);
		mParams.put("type", type);
		mParams.put("glasses_frame", glasses_frame);
		mParams.put("material", material);
		mParams.put("page_num", page_num);
		mParams.put("page_count", page_count);
		HttpClient.post("/home/product_price_list", mParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				// When the filter request came from a pull-up, the load-more spinner is closed
				// with status 0 before the body is parsed.
				if (loadMore) {
					mPullToRefreshLayout.loadmoreFinish(0);
				}
				try {
					String jsonStr = new String(bytes, "UTF-8");
					Log.e("json商品列表==", jsonStr);
					if (jsonStr != null && !"".equals(jsonStr)) {
						parseFilterProductData(jsonStr);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.load_fail_not_net),
						Toast.LENGTH_LONG).show();
			}
		});
	}

	// 解析编辑搜索条件后装入数据
	private void parseFilterProductData(String jsonString) {
		try {
			JSONTokener jsonParser = new JSONTokener(jsonString);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			if (jsonObject != null) {
				int code = jsonObject.getInt("code");
				if (code == 1) {
					String data = jsonObject.getString("data");
					JSONObject json_data = new JSONObject(data);
					String products = json_data.getString("products");

					// Filter results go into separate lists and adapters, so the initial
					// per-column lists remain intact. The mListNet* fields are overwritten by each
					// parse.
					if (position == 0) {
						mListNetLeft = ParseJson.fromJsonToProductMain(products);
						// The list is cleared in place for the same reason as in the initial
						// parse: the filter adapter holds this exact list.
						mListFilterLeft.clear();
						for (int i = 0; i < mListNetLeft.size(); i++) {
							mListFilterLeft.add(mListNetLeft.get(i));
						}
						Log.e("mListFilterLeft=", "" + mListFilterLeft.size());
						// This path switches grid visibility but leaves the tip text, price label
						// colors and indicator views as the initial parse set them.
						if (mMainGridViewFilterLeftAdapter == null) {
							mGridViewLeft.setVisibility(View.VISIBLE);
							mGridViewMid.setVisibility(View.GONE);
							mGridViewRight.setVisibility(View.GONE);
							mMainGridViewFilterLeftAdapter = new MainGridViewAdapter(getActivity(), mListFilterLeft);
							mGridViewLeft.setAdapter(mMainGridViewFilterLeftAdapter);
						} else {
							mGridViewLeft.setVisibility(View.VISIBLE);
							mGridViewMid.setVisibility(View.GONE);
							mGridViewRight.setVisibility(View.GONE);
							// The filter adapter is set again because the initial-data adapter may
							// currently be attached to the same grid.
							mGridViewLeft.setAdapter(mMainGridViewFilterLeftAdapter);
							mMainGridViewFilterLeftAdapter.notifyDataSetChanged();
						}
					} else if (position == 1) {
						mListNetMid = ParseJson.fromJsonToProductMain(products);
						mListFilterMid.clear();
						for (int i = 0; i < mListNetMid.size(); i++) {
							mListFilterMid.add(mListNetMid.get(i));
						}
						Log.e("mListFilterMid=", "" + mListFilterMid.size());
						if (mMainGridViewFilterMidAdapter == null) {
							mGridViewLeft.setVisibility(View.GONE);
							mGridViewMid.setVisibility(View.VISIBLE);
							mGridViewRight.setVisibility(View.GONE);
							mMainGridViewFilterMidAdapter = new MainGridViewAdapter(getActivity(), mListFilterMid);
							mGridViewMid.setAdapter(mMainGridViewFilterMidAdapter);
						} else {
							mGridViewLeft.setVisibility(View.GONE);
							mGridViewMid.setVisibility(View.VISIBLE);
							mGridViewRight.setVisibility(View.GONE);
							mGridViewMid.setAdapter(mMainGridViewFilterMidAdapter);
							mMainGridViewFilterMidAdapter.notifyDataSetChanged();
						}
					} else if (position == 2) {
						mListNetRight = ParseJson.fromJsonToProductMain(products);
						mListFilterRight.clear();
						for (int i = 0; i < mListNetRight.size(); i++) {
							mListFilterRight.add(mListNetRight.get(i));
						}
						Log.e("mListFilterRight=", "" + mListFilterRight.size());
						if (mMainGridViewFilterRightAdapter == null) {
							mGridViewLeft.setVisibility(View.GONE);
							mGridViewMid.setVisibility(View.GONE);
							mGridViewRight.setVisibility(View.VISIBLE);
							mMainGridViewFilterRightAdapter = new MainGridViewAdapter(getActivity(), mListFilterRight);
							mGridViewRight.setAdapter(mMainGridViewFilterRightAdapter);
						} else {
							mGridViewLeft.setVisibility(View.GONE);
							mGridViewMid.setVisibility(View.GONE);
							mGridViewRight.setVisibility(View.VISIBLE);
							mGridViewRight.setAdapter(mMainGridViewFilterRightAdapter);
							mMainGridViewFilterRightAdapter.notifyDataSetChanged();
						}
					}
				} else if (code > 1000) {
					String message = jsonObject.getString("message");
					Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.load_fail_not_net),
							Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 装入加载更多数据
	private void getLoadMoreData(String keyword, float price, int gender, int type, int glasses_frame, int material,
			int page_num, int page_count) {
		RequestParams mParams = new RequestParams();
		mParams.put("keyword", keyword);
		mParams.put("price", price);
		mParams.put("gender", gender);
		mParams.put("type", type);
		mParams.put("glasses_frame", glasses_frame);
		mParams.put("material", material);
		mParams.put("page_num", page_num);
		mParams.put("page_count", page_count);
		HttpClient.post("/home/product_price_list", mParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					String jsonStr = new String(bytes, "UTF-8");
					Log.e("json商品列表==", jsonStr);
					if (jsonStr != null && !"".equals(jsonStr)) {
						// Status 0 is reported only when the body is non-empty, and it is reported
						// before parsing, so a parse exception still closes the spinner.
						mPullToRefreshLayout.loadmoreFinish(0);
						parseLoadMoreProductData(jsonStr);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				// Status 1 tells the pull-to-refresh layout that loading more failed.
				mPullToRefreshLayout.loadmoreFinish(1);
				Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.load_fail_not_net),
						Toast.LENGTH_LONG).show();
			}
		});
	}

}
