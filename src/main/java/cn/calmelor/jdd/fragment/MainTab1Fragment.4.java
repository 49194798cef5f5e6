package cn.calmelor.jdd.fragment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.adapter.MainGridViewAdapter;
import cn.calmelor.jdd.adapter.ViewPagerBannerAdapter;
import cn.calmelor.jdd.base.HuBaseFragment;
import cn.calmelor.jdd.entity.Banner;
import cn.calmelor.jdd.entity.ProductMain;
import cn.calmelor.jdd.json.ParseJson;
import cn.calmelor.jdd.view.MyGridView;
import cn.calmelor.jdd.view.PullToRefreshLayout;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Home tab with an auto-rotating banner and three price tabs: left, mid and right. Each tab keeps
 * its own filter fields, page fields, product lists and two grid adapters, one unfiltered and one
 * filtered.
 */
public class MainTab1Fragment extends HuBaseFragment implements
		PullToRefreshLayout.OnRefreshListener, View.OnClickListener {
	/**
	 * Filter state for the left tab. Any of gender, type, frame or material above zero routes that
	 * tab's results to its filter list and adapter.
	 */
	private int gender_left;
	private float price;
	private int type_left;
	private int glasses_frame_left;
	private int material_left;
	private int page_num_left;
	private int page_count_left;
	private String keyword_left;

	/**
	 * Banner page to restore when a new banner adapter is installed.
	 */
	private int currentItem;
	private ViewPager mViewpagerBanner;
	private LinearLayout mLinearLayoutDot;
	private ImageView[] imageViews;
	private ViewPagerBannerAdapter mViewPagerAdapter;

	/**
	 * mListNetLeft holds only the latest response; mListLeft and mListFilterLeft collect every
	 * page appended so far.
	 */
	private List<ProductMain> mListLeft;
	private List<ProductMain> mListNetLeft;
	private List<ProductMain> mListFilterLeft;
	private MyGridView mGridViewLeft;
	private MainGridViewAdapter mMainGridViewLeftAdapter;
	private MainGridViewAdapter mMainGridViewFilterLeftAdapter;

	private int gender_mid;
	private int type_mid;
	private int glasses_frame_mid;
	private int material_mid;
	private int page_num_mid;
	private int page_count_mid;
	private String keyword_mid;

	private List<ProductMain> mListMid;
	private List<ProductMain> mListNetMid;
	private List<ProductMain> mListFilterMid;
	private MyGridView mGridViewMid;
	private MainGridViewAdapter mMainGridViewMidAdapter;
	private MainGridViewAdapter mMainGridViewFilterMidAdapter;

	private int gender_right;
	private int type_right;
	private int glasses_frame_right;
	private int material_right;
	private int page_num_right;
	private int page_count_right;
	private String keyword_right;

	private List<ProductMain> mListRight;
	private List<ProductMain> mListNetRight;
	private List<ProductMain> mListFilterRight;
	private MyGridView mGridViewRight;
	private MainGridViewAdapter mMainGridViewRightAdapter;
	private MainGridViewAdapter mMainGridViewFilterRightAdapter;

	private TextView mTextViewMainTrip;
	private TextView mTextViewPriceLeft;
	private TextView mTextViewPriceMid;
	private TextView mTextViewPriceRight;
	private View mViewTripLeft;
	private View mViewTripMid;
	private View mViewTripRight;

	private List<Banner> list_banner;
	/**
	 * Selected price tab: 0 left, 1 mid, 2 right. The setXData methods set it before requesting,
	 * and parseLoadMoreProductData reads it when the response arrives to choose where results go.
	 */
	private int position;
	/**
	 * Shared by every banner rotation task that parseBannerData schedules.
	 */
	private Timer timer;
	private Handler mMyHandler;

	/**
	 * Appends one page of products to the list of the current tab, filtered or unfiltered, and
	 * shows only that tab's grid.
	 */
	private void parseLoadMoreProductData(String jsonString) {
		try {
			JSONTokener jsonParser = new JSONTokener(jsonString);
			// A top-level value that is not an object fails the cast; the catch below logs it.
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			if (jsonObject != null) {
				// Code 1 is success. Above 1000 the server's message is shown. Any other value
				// shows the generic load-failure string.
				int code = jsonObject.getInt("code");
				if (code == 1) {
					// getString returns the text of "data" whether it is a nested object or a JSON
					// string, so it is parsed again here.
					String data = jsonObject.getString("data");
					JSONObject jsonObject_data = new JSONObject(data);
					String products = jsonObject_data.getString("products");
					// The routing uses position as it is at arrival, so switching tabs while a
					// request is pending sends the page to the newly selected tab.
					if (position == 0) {
						mListNetLeft = ParseJson
								.fromJsonToProductMain(products);
						// This must match the filter test in setLeftData, or pages land in a list
						// that tab never shows.
						if (gender_left > 0 || type_left > 0
								|| glasses_frame_left > 0
								|| material_left > 0) {
							// Appending rather than replacing is what makes paging accumulate; an
							// empty page adds nothing but still refreshes the grid.
							for (int i = 0; i < mListNetLeft.size(); i++) {
								mListFilterLeft.add(mListNetLeft.get(i));
							}

							// The adapter is built once around the list reference. Later pages
							// mutate that same list and only need notifyDataSetChanged.
							if (mMainGridViewFilterLeftAdapter == null) {
								mGridViewLeft.setVisibility(View.VISIBLE);
								mGridViewMid.setVisibility(View.GONE);
								mGridViewRight.setVisibility(View.GONE);

								mMainGridViewFilterLeftAdapter = new MainGridViewAdapter(
										getActivity(), mListFilterLeft);
								mGridViewLeft
										.setAdapter(mMainGridViewFilterLeftAdapter);
							} else {
								mGridViewLeft.setVisibility(View.VISIBLE);
								mGridViewMid.setVisibility(View.GONE);
								mGridViewRight.setVisibility(View.GONE);

								// setAdapter is called again because the grid may currently hold
								// the other adapter of this tab.
								mGridViewLeft
										.setAdapter(mMainGridViewFilterLeftAdapter);
								mMainGridViewFilterLeftAdapter
										.notifyDataSetChanged();
							}
						} else {
							for (int i = 0; i < mListNetLeft.size(); i++) {
								mListLeft.add(mListNetLeft.get(i));
							}

							if (mMainGridViewLeftAdapter == null) {
								mGridViewLeft.setVisibility(View.VISIBLE);
								mGridViewMid.setVisibility(View.GONE);
								mGridViewRight.setVisibility(View.GONE);

								mMainGridViewLeftAdapter = new MainGridViewAdapter(
										getActivity(), mListLeft);
								mGridViewLeft.setAdapter(mMainGridViewLeftAdapter);
							} else {
								mGridViewLeft.setVisibility(View.VISIBLE);
								mGridViewMid.setVisibility(View.GONE);
								mGridViewRight.setVisibility(View.GONE);

								mGridViewLeft.setAdapter(mMainGridViewLeftAdapter);
								mMainGridViewLeftAdapter.notifyDataSetChanged();
							}
						}
					} else if (position == 1) {
						mListNetMid = ParseJson.fromJsonToProductMain(products);
						if (gender_mid > 0 || type_mid > 0
								|| glasses_frame_mid > 0 || material_mid > 0) {
							for (int i = 0; i < mListNetMid.size(); i++) {
								mListFilterMid.add(mListNetMid.get(i));
							}

							if (mMainGridViewFilterMidAdapter == null) {
								mGridViewLeft.setVisibility(View.GONE);
								mGridViewMid.setVisibility(View.VISIBLE);
								mGridViewRight.setVisibility(View.GONE);

								mMainGridViewFilterMidAdapter = new MainGridViewAdapter(
										getActivity(), mListFilterMid);
								mGridViewMid
										.setAdapter(mMainGridViewFilterMidAdapter);
							} else {
								mGridViewLeft.setVisibility(View.GONE);
								mGridViewMid.setVisibility(View.VISIBLE);
								mGridViewRight.setVisibility(View.GONE);

								mGridViewMid
										.setAdapter(mMainGridViewFilterMidAdapter);
								mMainGridViewFilterMidAdapter
										.notifyDataSetChanged();
							}
						} else {
							for (int i = 0; i < mListNetMid.size(); i++) {
								mListMid.add(mListNetMid.get(i));
							}
							if (mMainGridViewMidAdapter == null) {
								mGridViewLeft.setVisibility(View.GONE);
								mGridViewMid.setVisibility(View.VISIBLE);
								mGridViewRight.setVisibility(View.GONE);

								mMainGridViewMidAdapter = new MainGridViewAdapter(
										getActivity(), mListMid);
								mGridViewMid.setAdapter(mMainGridViewMidAdapter);
							} else {
								mGridViewLeft.setVisibility(View.GONE);
								mGridViewMid.setVisibility(View.VISIBLE);
								mGridViewRight.setVisibility(View.GONE);

								mGridViewMid.setAdapter(mMainGridViewMidAdapter);
								mMainGridViewMidAdapter.notifyDataSetChanged();
							}
						}
					} else if (position == 2) {
						mListNetRight = ParseJson
								.fromJsonToProductMain(products);
						if (gender_right > 0 || type_right > 0
								|| glasses_frame_right > 0
								|| material_right > 0) {
							for (int i = 0; i < mListNetRight.size(); i++) {
								mListFilterRight.add(mListNetRight.get(i));
							}

							if (mMainGridViewFilterRightAdapter == null) {
								mGridViewLeft.setVisibility(View.GONE);
								mGridViewMid.setVisibility(View.GONE);
								mGridViewRight.setVisibility(View.VISIBLE);

								mMainGridViewFilterRightAdapter = new MainGridViewAdapter(
										getActivity(), mListFilterRight);
								mGridViewRight
										.setAdapter(mMainGridViewFilterRightAdapter);
							} else {
								mGridViewLeft.setVisibility(View.GONE);
								mGridViewMid.setVisibility(View.GONE);
								mGridViewRight.setVisibility(View.VISIBLE);

								mGridViewRight
										.setAdapter(mMainGridViewFilterRightAdapter);
								mMainGridViewFilterRightAdapter
										.notifyDataSetChanged();
							}
						} else {
							for (int i = 0; i < mListNetRight.size(); i++) {
								mListRight.add(mListNetRight.get(i));
							}
							if (mMainGridViewRightAdapter == null) {
								mGridViewLeft.setVisibility(View.GONE);
								mGridViewMid.setVisibility(View.GONE);
								mGridViewRight.setVisibility(View.VISIBLE);

								mMainGridViewRightAdapter = new MainGridViewAdapter(
										getActivity(), mListRight);
								mGridViewRight
										.setAdapter(mMainGridViewRightAdapter);
							} else {
								mGridViewLeft.setVisibility(View.GONE);
								mGridViewMid.setVisibility(View.GONE);
								mGridViewRight.setVisibility(View.VISIBLE);

								mGridViewRight
										.setAdapter(mMainGridViewRightAdapter);
								mMainGridViewRightAdapter.notifyDataSetChanged();
							}
						}
					}
				} else if (code > 1000) {
					String message = jsonObject.getString("message");
					Toast.makeText(getActivity(), message, Toast.LENGTH_LONG)
							.show();
				} else {
					Toast.makeText(getActivity(),
							getActivity().getResources().getString(R.string.load_fail_not_net), Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception e) {
			// Any parse or cast failure is only logged; lists and grids keep their previous state.
			e.printStackTrace();
		}
	}

	/**
	 * Selects the left tab at price 39.9. It shows cached results when present and otherwise
	 * requests the first page.
	 */
	private void setLeftData() {
		position = 0;
		price = 39.9f;

		// Filtered with no filter adapter yet: nothing is requested and no view, text or color
		// changes.
		if (glasses_frame_left > 0 || gender_left > 0 || type_left > 0
				|| material_left > 0) {
			if (mMainGridViewFilterLeftAdapter != null) {
				mGridViewLeft.setVisibility(View.VISIBLE);
				mGridViewMid.setVisibility(View.GONE);
				mGridViewRight.setVisibility(View.GONE);

				mGridViewLeft.setAdapter(mMainGridViewFilterLeftAdapter);

				mTextViewMainTrip
						.setText("39\u57579\u5e26\u955c\u7247\u5305\u90ae\u7684\u5230\u5e95\u662f\u4e2a\u4ec0\u4e48\u73a9\u610f\uff1f\u731b\u6233\u6211\uff01");
				// The selected tab's price turns shopping_car_red, the other two get the tab-strip
				// color, and only its underline view is visible.
				mTextViewPriceLeft.setTextColor(getActivity().getResources()
						.getColor(R.color.shopping_car_red));
				mTextViewPriceMid
						.setTextColor(getActivity()
								.getResources()
								.getColor(
										R.color.main_fragment_pager_sliding_tab_strip));
				mTextViewPriceRight
						.setTextColor(getActivity()
								.getResources()
								.getColor(
										R.color.main_fragment_pager_sliding_tab_strip));

				mViewTripLeft.setVisibility(View.VISIBLE);
				mViewTripMid.setVisibility(View.GONE);
				mViewTripRight.setVisibility(View.GONE);
			}
		} else {
			// Only an empty or null unfiltered list triggers a request. Tip text and colors are
			// not set on this path.
			if (mListLeft == null || mListLeft.size() == 0) {
				initGridViewData(keyword_left, price, gender_left, type_left,
						glasses_frame_left, material_left, page_num_left,
						page_count_left);
			} else {
				mGridViewLeft.setVisibility(View.VISIBLE);
				mGridViewMid.setVisibility(View.GONE);
				mGridViewRight.setVisibility(View.GONE);

				// Cached path. The adapter exists because mListLeft is filled only by
				// parseLoadMoreProductData, which creates it.
				mGridViewLeft.setAdapter(mMainGridViewLeftAdapter);
				mMainGridViewLeftAdapter.notifyDataSetChanged();

				mTextViewMainTrip
						.setText("39\u57579\u5e26\u955c\u7247\u5305\u90ae\u7684\u5230\u5e95\u662f\u4e2a\u4ec0\u4e48\u73a9\u610f\uff1f\u731b\u6233\u6211\uff01");
				mTextViewPriceLeft.setTextColor(getActivity().getResources()
						.getColor(R.color.shopping_car_red));
				mTextViewPriceMid
						.setTextColor(getActivity()
								.getResources()
								.getColor(
										R.color.main_fragment_pager_sliding_tab_strip));
				mTextViewPriceRight
						.setTextColor(getActivity()
								.getResources()
								.getColor(
										R.color.main_fragment_pager_sliding_tab_strip));

				mViewTripLeft.setVisibility(View.VISIBLE);
				mViewTripMid.setVisibility(View.GONE);
				mViewTripRight.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Same as setLeftData for the mid tab at price 69.9.
	 */
	private void setMidData() {
		position = 1;
		price = 69.9f;

		if (glasses_frame_mid > 0 || gender_mid > 0 || type_mid > 0
				|| material_mid > 0) {
			if (mMainGridViewFilterMidAdapter != null) {
				mGridViewLeft.setVisibility(View.GONE);
				mGridViewMid.setVisibility(View.VISIBLE);
				mGridViewRight.setVisibility(View.GONE);

				mGridViewMid.setAdapter(mMainGridViewFilterMidAdapter);

				mTextViewMainTrip
						.setText("69\u57579\u5e26\u955c\u7247\u5305\u90ae\u7684\u5230\u5e95\u662f\u4e2a\u4ec0\u4e48\u73a9\u610f\uff1f\u731b\u6233\u6211\uff01");
				mTextViewPriceLeft
						.setTextColor(getActivity()
								.getResources()
								.getColor(
										R.color.main_fragment_pager_sliding_tab_strip));
				mTextViewPriceMid.setTextColor(getActivity().getResources()
						.getColor(R.color.shopping_car_red));
				mTextViewPriceRight
						.setTextColor(getActivity()
								.getResources()
								.getColor(
										R.color.main_fragment_pager_sliding_tab_strip));

				mViewTripLeft.setVisibility(View.GONE);
				mViewTripMid.setVisibility(View.VISIBLE);
				mViewTripRight.setVisibility(View.GONE);
			}

		} else {
			if (mListMid == null || mListMid.size() == 0) {
				initGridViewData(keyword_mid, price, gender_mid, type_mid,
						glasses_frame_mid, material_mid, page_num_mid,
						page_count_mid);
			} else {
				mGridViewLeft.setVisibility(View.GONE);
				mGridViewMid.setVisibility(View.VISIBLE);
				mGridViewRight.setVisibility(View.GONE);

				mGridViewMid.setAdapter(mMainGridViewMidAdapter);
				mMainGridViewMidAdapter.notifyDataSetChanged();

				mTextViewMainTrip
						.setText("69\u57579\u5e26\u955c\u7247\u5305\u90ae\u7684\u5230\u5e95\u662f\u4e2a\u4ec0\u4e48\u73a9\u610f\uff1f\u731b\u6233\u6211\uff01");
				mTextViewPriceLeft
						.setTextColor(getActivity()
								.getResources()
								.getColor(
										R.color.main_fragment_pager_sliding_tab_strip));
				mTextViewPriceMid.setTextColor(getActivity().getResources()
						.getColor(R.color.shopping_car_red));
				mTextViewPriceRight
						.setTextColor(getActivity()
								.getResources()
								.getColor(
										R.color.main_fragment_pager_sliding_tab_strip));

				mViewTripLeft.setVisibility(View.GONE);
				mViewTripMid.setVisibility(View.VISIBLE);
				mViewTripRight.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Same as setLeftData for the right tab at price 99.9.
	 */
	private void setRightData() {
		position = 2;
		price = 99.9f;

		if (glasses_frame_right > 0 || gender_right > 0 || type_right > 0
				|| material_right > 0) {
			if (mMainGridViewFilterRightAdapter != null) {
				mGridViewLeft.setVisibility(View.GONE);
				mGridViewMid.setVisibility(View.GONE);
				mGridViewRight.setVisibility(View.VISIBLE);

				mGridViewRight.setAdapter(mMainGridViewFilterRightAdapter);

				mTextViewMainTrip
						.setText("99\u57579\u5e26\u955c\u7247\u5305\u90ae\u7684\u5230\u5e95\u662f\u4e2a\u4ec0\u4e48\u73a9\u610f\uff1f\u731b\u6233\u6211\uff01");
				mTextViewPriceLeft
						.setTextColor(getActivity()
								.getResources()
								.getColor(
										R.color.main_fragment_pager_sliding_tab_strip));
				mTextViewPriceMid
						.setTextColor(getActivity()
								.getResources()
								.getColor(
										R.color.main_fragment_pager_sliding_tab_strip));
				mTextViewPriceRight
						.setTextColor(getActivity().getResources().getColor(
								R.color.shopping_car_red));

				mViewTripLeft.setVisibility(View.GONE);
				mViewTripMid.setVisibility(View.GONE);
				mViewTripRight.setVisibility(View.VISIBLE);
			}
		} else {
			if (mListRight == null || mListRight.size() == 0) {
				initGridViewData(keyword_right, price, gender_right, type_right,
						glasses_frame_right, material_right, page_num_right,
						page_count_right);
			} else {
				mGridViewLeft.setVisibility(View.GONE);
				mGridViewMid.setVisibility(View.GONE);
				mGridViewRight.setVisibility(View.VISIBLE);

				mGridViewRight.setAdapter(mMainGridViewRightAdapter);
				mMainGridViewRightAdapter.notifyDataSetChanged();

				mTextViewMainTrip
						.setText("99\u57579\u5e26\u955c\u7247\u5305\u90ae\u7684\u5230\u5e95\u662f\u4e2a\u4ec0\u4e48\u73a9\u610f\uff1f\u731b\u6233\u6211\uff01");
				mTextViewPriceLeft
						.setTextColor(getActivity()
								.getResources()
								.getColor(
										R.color.main_fragment_pager_sliding_tab_strip));
				mTextViewPriceMid
						.setTextColor(getActivity()
								.getResources()
								.getColor(
										R.color.main_fragment_pager_sliding_tab_strip));
				mTextViewPriceRight
						.setTextColor(getActivity().getResources().getColor(
								R.color.shopping_car_red));

				mViewTripLeft.setVisibility(View.GONE);
				mViewTripMid.setVisibility(View.GONE);
				mViewTripRight.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Replaces the banner list, rebuilds the dots and adapter, and starts the rotation timer.
	 */
	private void parseBannerData(String jsonString) {
		// The old list is cleared first. If the response fails, list_banner stays empty while the
		// old adapter and dots remain.
		if (list_banner != null) {
			list_banner.clear();
		}
		try {
			JSONTokener jsonParser = new JSONTokener(jsonString);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			if (jsonObject != null) {
				int code = jsonObject.getInt("code");
				if (code == 1) {
					String data = jsonObject.getString("data");
					JSONObject jsonObject_data = new JSONObject(data);
					String banners = jsonObject_data.getString("banner");
					// list_banner must be assigned before initDots, which sizes imageViews from
					// it.
					list_banner = ParseJson.fromJsonToBannder(banners);

					// The dots must exist before the page listener can fire, because
					// updateIntroAndDot indexes imageViews.
					initDots();

					mViewPagerAdapter = new ViewPagerBannerAdapter(list_banner,
							getActivity());
					mViewpagerBanner.setAdapter(mViewPagerAdapter);
					mViewpagerBanner.setCurrentItem(currentItem);
					mViewpagerBanner
							.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

								@Override
								public void onPageScrolled(int position,
										float positionOffset, int positionOffsetPixels) {

								}

								@Override
								public void onPageSelected(int position) {
									// The pager's position can exceed the banner count;
									// updateIntroAndDot reduces it.
									MainTab1Fragment.this
											.updateIntroAndDot(position);
								}

								@Override
								public void onPageScrollStateChanged(int state) {

								}

							});

					// Posts message 1001 after 10 s and then every 10 s, i.e. 10 * 1000 ms. Each
					// successful call adds another task to the same timer.
					timer.schedule(
							new TimerTask() {
								@Override
								public void run() {
									mMyHandler.sendEmptyMessage(1001);
								}
							}, 10 * 1000, 10 * 1000);
				} else if (code > 1000) {
					String message = jsonObject.getString("message");
					Toast.makeText(getActivity(), message, Toast.LENGTH_LONG)
							.show();
				} else {
					Toast.makeText(getActivity(),
							getActivity().getResources().getString(R.string.load_fail_not_net), Toast.LENGTH_LONG).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化轮播图中低栏表示tip
	 */
	private void initDots() {
		// 动态添加小点点
		mLinearLayoutDot.removeAllViews();
		// One dot per banner. The array is rebuilt on each load, so indices match the current
		// list_banner.
		imageViews = new ImageView[list_banner.size()];
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ImageView imageView;
		for (int i = 0; i < list_banner.size(); i++) {
			imageView = new ImageView(getActivity());
			imageViews[i] = imageView;
			if (i == 0) {
				// 默认选中的是第一张图片，此时第一个小点是选中状态
				imageView.setBackgroundResource(R.drawable.banner_selected);
			} else {
				// 其他图片都设置未选中状态
				imageView.setBackgroundResource(R.drawable.banner_normal);
			}
			// 动态添加小点点并设置margin属性
			params.setMargins(5, 0, 5, 0);
			// All dots share one params object with 5 px side margins.
			imageView.setLayoutParams(params);
			mLinearLayoutDot.addView(imageView);
		}
	}

	/**
	 * Marks the dot for the given pager position as selected and all others as normal.
	 */
	private void updateIntroAndDot(int position) {
		// For example, page 7 with 3 banners selects dot 1. At least one banner is required, since
		// a size of zero makes the modulo throw.
		position = (position) % list_banner.size();
		// 把全部的点设置为默认
		for (int i = 0; i < list_banner.size(); i++) {
			if (position == i) {
				// 被选中状态
				imageViews[i].setBackgroundResource(R.drawable.banner_selected);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.banner_normal);
			}
		}

	}
}
