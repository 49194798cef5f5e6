/*
 * Shows a product-mall grid that loads pages from the server, sorted by a chosen key and filtered
 * by dialog choices, and lights a message badge when a push broadcast arrives. Taps on the sort
 * headers, the filter button and pull gestures change the shared fields (sort flags and
 * directions, filter values, page, isLoadMore) and then call loadDatas. loadDatas sends those
 * fields as request parameters. Its callback either appends to or replaces the products list that
 * MyAdapter reads. The receiver is registered in onAttach and unregistered in onDestroy.
 */
package cn.calmelor.jdd.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.NewsListActivity;
import cn.calmelor.jdd.activity.ProductDetailActivity;
import cn.calmelor.jdd.base.HuBaseFragment;
import cn.calmelor.jdd.dialog.FilterDialog;
import cn.calmelor.jdd.dialog.FilterDialog.OnFilterListener;
import cn.calmelor.jdd.entity.Product;
import cn.calmelor.jdd.response.ProductResponse;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.HuanXinUtils;
import cn.calmelor.jdd.widget.PullToRefreshStaggeredGridView;
import cn.calmelor.jdd.widget.StaggeredGridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import org.apache.http.Header;

import java.util.ArrayList;

import totem.net.HttpClient;
import totem.util.JSONParser;

/**
 * 商城
 * 
 */
public class ShopingMallFragment extends HuBaseFragment implements
		OnClickListener, OnItemClickListener, OnCheckedChangeListener {

	/**
	 * Arrow icons beside each sort header; changeSelect sets each one to up, down or inactive.
	 */
	private ImageView sortByPriceImgView, sortByCompositeImgView,	sortBySalesImgView;

	/**
	 * Badge over the message button. It is shown at startup if the chat helper reports unread
	 * messages, and the push receiver shows or hides it.
	 */
	ImageView messageBubble;

	private ImageButton backTopView, messageBtn;

	private TextView sortByPriceView, sortByCompositeView, sortBySalesView;

	private LinearLayout sortByPriceLayout, sortByCompositeLayout,sortBySalesLayout, linear_price, layoutFilter;

	private Button priceLowView, priceMediumView, priceHighView;

	/**
	 * Pull-to-refresh wrapper around the grid. Its mode decides whether pull-up for more is
	 * offered, based on the server's has_more value.
	 */
	PullToRefreshStaggeredGridView gridView;

	StaggeredGridView mGridView;

	/** 是否在选择状态 */
	private boolean isStateSelect;

	/**
	 * Sort-key flags. The onClick handlers set exactly one of them and clear the rest.
	 * compositeFlag is true only until the first sort header tap, since no path sets it back.
	 */
	private boolean compositeFlag = true, sizeFlag, saleFlag, weightFlag;

	/**
	 * Direction of each sort key. onClick toggles the active one, and changeSelect resets every
	 * inactive one to true.
	 */
	private boolean isAscBySize = true, isAscBySale = true,	isAscByWeight = true;

	/**
	 * Holds the four activity buttons only after a type-0 cell has been inflated by MyAdapter;
	 * until then it is null.
	 */
	Button[] fourButton = null;

	MyAdapter adapter = null;

	/**
	 * One-based page index sent as page_index. It is reset to 1 for a new query, increased on
	 * pull-up, and rolled back when a load-more fails.
	 */
	int page = 1;

	private int sort_type = 0;

	/**
	 * Filter values sent with every request; 0 is what the request carries until FilterDialog
	 * reports a choice.
	 */
	int gender = 0, goods_type = 0,frame_material = 0, frame_type = 0, color = 0;

	private FilterDialog filterDialog;

	/**
	 * Request code for a filter screen result.
	 */
	public static final int FILTER_REQUEST_CODE = 1;

	/**
	 * List read by MyAdapter. It is replaced by the server list on a fresh load, appended to on
	 * load-more, and indexed by the checkbox tag positions.
	 */
	ArrayList<Product> products;

	/**
	 * Created and registered in onAttach, unregistered in onDestroy.
	 */
	private PushReciveBroadcastReceiver receiver;

	/**
	 * Action that the push receiver listens for.
	 */
	private String ACTION = "cn.calmelor.jdd.push.received";

	@Override
	public void onAttach(Activity activity) {
		// Runs before super.onAttach and uses getActivity() for the registration.
		registerReciver();
		super.onAttach(activity);
	}

	private void registerReciver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION);
		// High priority lets this receiver run early among ordered broadcasts of the same action.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		receiver = new PushReciveBroadcastReceiver(this);
		getActivity().registerReceiver(receiver, filter);

	}

	/**
	 * Copies a cell checkbox state onto its product. It relies on the cell position stored as the
	 * checkbox tag in MyAdapter.getView.
	 */
	@Override
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {

		if (v.getId() == R.id.checkBox) {
			int position = (Integer) v.getTag();
			Product product = products.get(position);
			product.setChecked(isChecked);
		}
	}

	/**
	 * Tells the load callback to append rather than replace, and to roll the page back on failure.
	 */
	boolean isLoadMore;

	boolean isRefresh;

	/**
	 * Activity id that setFourButtons maps to a highlighted activity button.
	 */
	String activity_id = "0";

	/**
	 * Image options for product pictures: memory and disk cache, RGB_565 bitmaps, and the default
	 * homepage picture while loading, on failure or for an empty URL.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.displayer(new SimpleBitmapDisplayer()).showImageForEmptyUri(R.mipmap.homepage_default)
			.showImageOnFail(R.mipmap.homepage_default)// 下载失败
			.showImageOnLoading(R.mipmap.homepage_default)// 可预览
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts the first page request before the view exists, which is why onSuccess checks
		// gridView for null.
		loadDatas(page);

		Bundle bundle = getArguments();
		if (bundle != null) {
			// Selection mode flag from the arguments, defaulting to false when the key is absent.
			isStateSelect = bundle.getBoolean("stateSelect", false);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater,

	@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shoping_mall, null);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		gridView = (PullToRefreshStaggeredGridView) view
				.findViewById(R.id.gridview);
		// Pull-up starts disabled; it is enabled only when a response reports more pages.
		gridView.setMode(Mode.PULL_FROM_START);
		gridView.getLoadingLayoutProxy(false, true).setReleaseLabel("上拉加载更多");
		products = new ArrayList<Product>();
		gridView.setOnRefreshListener(new OnRefreshListener2<StaggeredGridView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<StaggeredGridView> refreshView) {
				// Pull-down refresh restarts from page 1 and marks the load as a replace.
				isRefresh = true;
				isLoadMore = false;
				page = 1;
				loadDatas(page);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<StaggeredGridView> refreshView) {
				// Pull-up asks for the next page and marks the load as an append.
				isRefresh = false;
				isLoadMore = true;
				page++;
				// Reads the last product, so it assumes the list is non-empty, which holds
				// whenever pull-up is enabled after a non-empty response.
				Log.i("更多", products.get(products.size() - 1).getProduct_id() + "");
				loadDatas(page);

			}
		});

		mGridView = gridView.getRefreshableView();
		mGridView.setOnItemClickListener(this);
		// The adapter reads products through the fragment reference, so replacing the list needs a
		// notify or a new adapter.
		adapter = new MyAdapter(ShopingMallFragment.this);
		mGridView.setAdapter(adapter);

		TextView titleView = (TextView) view.findViewById(R.id.tv_title);
		titleView.setText("商城"); // 标题

		linear_price = (LinearLayout) view.findViewById(R.id.linear_selector);

		View backButton = view

		.findViewById(R.id.btn_back);
		backButton.setVisibility(View.GONE);

		messageBtn = (ImageButton) view.findViewById(R.id.btn_msg);
		messageBubble = (ImageView) view.findViewById(R.id.msg_bubble);

		if (HuanXinUtils.getInstance().getUnreadMsgCountTotal() > 0) {
			messageBubble.setVisibility(View.VISIBLE);
		}

		messageBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), NewsListActivity.class));
			}
		});

		sortByPriceView = (TextView) view.findViewById(R.id.text_price);
		sortByCompositeView = (TextView) view.findViewById(R.id.text_composite);
		sortBySalesView = (TextView) view.findViewById(R.id.text_sales);
		sortByPriceLayout = (LinearLayout) view.findViewById(R.id.layout_price);
		sortByCompositeLayout = (LinearLayout) view.findViewById(R.id.layout_composite);
		sortBySalesLayout = (LinearLayout) view.findViewById(R.id.layout_sales);
		layoutFilter = (LinearLayout) view.findViewById(R.id.layout_filter);

		sortByPriceImgView = (ImageView) view.findViewById(R.id.image_price);
		sortByCompositeImgView = (ImageView) view.findViewById(R.id.image_composite);
		sortBySalesImgView = (ImageView)view.findViewById(R.id.image_sales);

		sortByPriceLayout.setOnClickListener(ShopingMallFragment.this);
		sortByCompositeLayout.setOnClickListener(ShopingMallFragment.this);
		sortBySalesLayout.setOnClickListener(ShopingMallFragment.this);
		layoutFilter.setOnClickListener(ShopingMallFragment.this);

		priceLowView = (Button) view.findViewById(R.id.button_price_low);
		priceLowView.setOnClickListener(ShopingMallFragment.this);

		priceMediumView = (Button) view.findViewById(R.id.button_price_medium);
		priceMediumView.setOnClickListener(ShopingMallFragment.this);

		priceHighView = (Button) view.findViewById(R.id.button_price_heigh);
		priceHighView.setOnClickListener(ShopingMallFragment.this);

		backTopView = (ImageButton) view.findViewById(R.id.btn_top);
		backTopView.setOnClickListener(ShopingMallFragment.this);
	}

	/**
	 * Builds the sort and filter parameters from the shared fields and posts one page request. The
	 * callback ends the refresh spinner and the loading view, then merges or replaces the product
	 * list.
	 */
	final void loadDatas(int page) {
		showLoading();

		RequestParams params = new RequestParams();
		// Maps the active key and its direction to sort_type: composite 0, weight 1 ascending or 2
		// descending, price 3 or 4, sales 5 or 6. For example, the first price tap flips
		// isAscBySize from true to false, so sort_type becomes 4. A second tap gives 3.
		if (compositeFlag)
			sort_type = 0;
		else if (weightFlag)
			if (isAscByWeight)
				sort_type = 1;
			else
				sort_type = 2;
		else if (saleFlag)
			if (isAscBySale)
				sort_type = 5;
			else
				sort_type = 6;
		else if (sizeFlag)
			if (isAscBySize)
				sort_type = 3;
			else
				sort_type = 4;

		params.add("sort_type", "" + sort_type);
		// Pages are 20 products each.
		params.add("page_size", "20");
		params.add("page_index", "" + page);
		params.add("gender", "" + gender);
		params.add("goods_type", "" + goods_type);
		params.add("frame_material", "" + frame_material);
		params.add("frame_type", "" + frame_type);
		params.add("color", "" + color);
		Log.e("shoppingmall", params.toString());

		HttpClient.post("/version_three/product_mall_filter/list", params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						hiddenLoadingView();
						gridView.onRefreshComplete();
						// Undoes the page++ from pull-up so the next pull requests the same page
						// again.
						if (isLoadMore)
							ShopingMallFragment.this.page--;
						showToast("获取失败");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String json) {
						Log.e("商城jsonString==", json);
						if (gridView != null)
							gridView.onRefreshComplete();
						hiddenLoadingView();
						ProductResponse response = JSONParser.fromJson(json, ProductResponse.class);
						if (response.isSuccess(getActivity())) {
							if (isLoadMore) {
								products.addAll(response.getData());
								adapter.notifyDataSetChanged();
							} else {
								// A fresh query swaps in the server list and a new adapter, which
								// also returns the grid to the top.
								products = response.getData();
								if (products.size() == 0) {
									showToast("该条件下，暂无商品");
								}
								adapter = new MyAdapter(ShopingMallFragment.this); 
								mGridView.setAdapter(adapter);
							}

							// When has_more is 0, only pull-down stays available; any other value
							// enables pull-up as well.
							if (response.getHas_more() == 0) {
								gridView.setMode(Mode.PULL_FROM_START);
							} else {
								gridView.setMode(Mode.BOTH);
							}
						}

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_price:
			// Each sort header makes its key the only active one, flips that key's direction, then
			// lets changeSelect reset page and icons before reloading.
			sizeFlag = true; 
			saleFlag = false;
			weightFlag = false;
			compositeFlag = false;
			isAscBySize = !isAscBySize;
			changeSelect();
			loadDatas(page);
			break;

		case R.id.layout_composite:
			weightFlag = true;
			sizeFlag = false;
			saleFlag = false;
			compositeFlag = false;
			isAscByWeight = !isAscByWeight;
			changeSelect();
			loadDatas(page);
			break;

		case R.id.layout_sales:
			saleFlag = true;
			sizeFlag = false;
			weightFlag = false;
			compositeFlag = false;
			isAscBySale = !isAscBySale;
			changeSelect();
			loadDatas(page);
			break;
		case R.id.btn_top:
			// Setting the same adapter again resets the grid, which takes it back to the first
			// item.
			mGridView.setAdapter(adapter);
			break;

		case R.id.layout_filter:
			// Reloads page 1 with the current filters. The dialog listener later stores the chosen
			// filter values and reloads page 1 again.
			isLoadMore = false;
			page = 1;
			loadDatas(page);
			if (filterDialog == null) {
				filterDialog = new FilterDialog(getActivity());
				filterDialog.setOnFilterListener(new OnFilterListener() {

					@Override
					public void onFilter(int _gender, int _goods_type,
							int _frame_type, int _frame_material, int _color) {
						page = 1;
						gender = _gender;
						goods_type = _goods_type;
						frame_material = _frame_material;
						frame_type = _frame_type;
						color = _color;
						loadDatas(page);
					}
				});
			} else
				filterDialog.show();

			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> alv, View view, int index, long position) {
		// Opens the detail screen for the tapped product, passing its product id under the key
		// "product".
		Product product = (Product) adapter.getItem(index);
		if (index != -1) {
			// 进入商品详情
			Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
			intent.putExtra("product", product.getProduct_id());
			startActivity(intent);
		}
	}

	/**
	 * Toggles the chosen activity button, clears the others, and reloads from page 1 as a fresh
	 * query.
	 */
	private void changeFourButtons(int which) {
		isLoadMore = false;
		for (int i = 0; i < fourButton.length; i++) {
			if (i == which) {
				if (fourButton[i].isSelected())
					fourButton[i].setSelected(false); 
				else
					fourButton[i].setSelected(true);
			} else
				fourButton[i].setSelected(false);
		}
		page = 1;
		loadDatas(page);
	}

	/**
	 * Syncs header highlight and arrow icons with the sort flags, and prepares a fresh page-1
	 * load. An active key shows the up arrow when its ascending flag is false and the down arrow
	 * when it is true. Every inactive key gets the neutral arrow and its direction reset to
	 * ascending. Because of this reset, the first tap on a newly chosen key always toggles it to
	 * false.
	 */
	private void changeSelect() {
		isLoadMore = false;
		page = 1;
		sortBySalesView.setSelected(saleFlag);
		sortByPriceView.setSelected(sizeFlag);
		sortByCompositeView.setSelected(weightFlag);
		// 综合排序
		if (weightFlag) {
			if (!isAscByWeight)
				sortByCompositeImgView.setImageDrawable(getResources().getDrawable(R.mipmap.sort_up_active));				//active
			else
				sortByCompositeImgView.setImageDrawable(getResources().getDrawable(R.mipmap.sort_down_active));
		} else {
			sortByCompositeImgView.setImageDrawable(getResources().getDrawable(R.mipmap.sort_non_active));					//passive
			isAscByWeight = true;
		}
		// 按销量排序
		if (saleFlag) {
			if (!isAscBySale)
				sortBySalesImgView.setImageDrawable(getResources().getDrawable(R.mipmap.sort_up_active));
			else
				sortBySalesImgView.setImageDrawable(getResources().getDrawable(R.mipmap.sort_down_active));
		} else {
			sortBySalesImgView.setImageDrawable(getResources().getDrawable(R.mipmap.sort_non_active));
			isAscBySale = true;
		}
		// 按价格排序
		if (sizeFlag) {
			if (!isAscBySize)
				sortByPriceImgView.setImageDrawable(getResources().getDrawable(R.mipmap.sort_up_active));
			else
				sortByPriceImgView.setImageDrawable(getResources().getDrawable(R.mipmap.sort_down_active));
		} else {
			// The price range row is hidden whenever price is not the active sort.
			linear_price.setVisibility(View.GONE); 
			sortByPriceImgView.setImageDrawable(getResources().getDrawable(R.mipmap.sort_non_active));
			isAscBySize = true;
		}

	}

	/**
	 * Returns the tag ("1" to "4") of the first selected activity button, or "0" when none is
	 * selected or the buttons are not built yet.
	 */
	private String getSelectFourButtons() {
		if (fourButton != null) {
			for (int i = 0; i < fourButton.length; i++) {
				if (fourButton[i].isSelected()) {
					return (String) fourButton[i].getTag();
				}
			}
		}
		return "0";
	}

	/**
	 * Maps an activity id to the button whose tag matches it. Ids 1 to 3 map to indexes 1 to 3,
	 * and id 4 maps to index 0, because zheSi is first in the array but tagged "4". Other ids
	 * select nothing.
	 */
	final void setFourButtons(String activity_id) {		Log.i("id", activity_id);
		if (activity_id.equals("1")) {
			fourButton[1].setSelected(true);
		} else if (activity_id.equals("2")) {
			fourButton[2].setSelected(true);
		} else if (activity_id.equals("3")) {
			fourButton[3].setSelected(true);
		} else if (activity_id.equals("4")) {
			fourButton[0].setSelected(true);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);

	}

	@Override
	public void onPause() {
		super.onPause();
		// Resets load and selection state so the next load after returning replaces the list.
		isLoadMore = false;
		isStateSelect = false;
	}

	/**
	 * Makes the image full screen width with a 635:300 aspect. For example, a width of 1080 gives
	 * 1080 * 300 / 635 = 510 after integer division.
	 */
	final void scaleImage(ImageView imageView) {
		LayoutParams lp = (LayoutParams) imageView.getLayoutParams();
		int width = CommonUtils.getScreentWidth(getActivity());
		int height = width * 300 / 635;
		if (lp == null) {
			lp = new LayoutParams(width, height);
		} else {
			lp.height = height;
			lp.width = width;
		}

		imageView.setLayoutParams(lp);
	}

	/**
	 * Grid adapter that reads the fragment's current products list on every call, so it follows
	 * list replacement as long as the fragment field is updated.
	 */
	static class MyAdapter extends BaseAdapter {

	    final ShopingMallFragment fragment;

	    public int getCount() {
	        return fragment.products.size();
	    }

	    public Object getItem(int i) {
	        return fragment.products.get(i);
	    }

	    public long getItemId(int i) {
	        return i;
	    }

	    /**
	     * Every position reports type 1, so getView builds and binds product cells, and type 0
	     * (activity buttons) is never requested.
	     */
	    public int getItemViewType(int i) {
	        return 1;
	    }

	    public int getViewTypeCount() {
	        return 2;
	    }

	    /**
	     * Inflates a layout and ViewHolder for the view type when there is no recycled view;
	     * otherwise it takes the holder back from the view tag. It then binds the data for that
	     * type.
	     */
	    public View getView(int position, View view, ViewGroup viewgroup) {
	        ViewHolder holder = null;
	        int type = getItemViewType(position);
	        if (view == null)
	            switch(type) {
	            case 0:
	                holder = new ViewHolder(fragment);
	                view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_price_four_button, null);
	                holder.zheSi = (Button)view.findViewById(R.id.zhesi);
	                holder.jianHuo = (Button)view.findViewById(R.id.jianhuo);
	                holder.hottest = (Button)view.findViewById(R.id.hottest);
	                holder.newest = (Button)view.findViewById(R.id.newest);
	                view.setTag(holder);
	                // Publishes this row's buttons to the fragment, in the index order that
	                // setFourButtons and changeFourButtons use.
	                fragment.fourButton = (new Button[] {
	                    holder.zheSi, holder.jianHuo, holder.hottest, holder.newest
	                });
	                break;

	            case 1:
	                holder = new ViewHolder(fragment);
	                view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.griditem_prduct_mall, null);
	                holder.imageView = (ImageView)view.findViewById(R.id.imageView);
	                holder.checkBox = (CheckBox)view.findViewById(R.id.checkBox);
	                holder.glassNameView = (TextView)view.findViewById(R.id.tv_oringinmoney);
	                holder.glassPriceView = (TextView)view.findViewById(R.id.price);
	                holder.weareTimesView = (TextView)view.findViewById(R.id.tv_range);
	                holder.glassMaterial = (TextView)view.findViewById(R.id.glass_material);
	                holder.glassLenss = (TextView)view.findViewById(R.id.glass_lenss);
	                holder.linearOver = (LinearLayout)view.findViewById(R.id.linear_over);
	                view.setTag(holder);
	                break;
	            }
	        else
	            holder = (ViewHolder)view.getTag();
	        switch(type) {
	        case 0:
	            holder.jianHuo.setOnClickListener(fragment);
	            holder.jianHuo.setTag("1");
	            holder.hottest.setOnClickListener(fragment);
	            holder.hottest.setTag("2");
	            holder.newest.setOnClickListener(fragment);
	            holder.newest.setTag("3");
	            holder.zheSi.setOnClickListener(fragment);
	            holder.zheSi.setTag("4");
	            fragment.setFourButtons(fragment.activity_id);
	            break;

	        case 1:
	            // The position tag on the checkbox lets onCheckedChanged find the matching
	            // product.
	            Product product = fragment.products.get(position);
	            fragment.scaleImage(holder.imageView);
	            fragment.imageLoader.displayImage(product.getImage_url(), holder.imageView, fragment.options);
	            holder.checkBox.setOnCheckedChangeListener(fragment);
	            holder.checkBox.setTag(Integer.valueOf(position));
	            // Each bind clears the product's checked state and hides the checkbox (8 is
	            // View.GONE).
	            product.setChecked(false);
	            holder.checkBox.setVisibility(8);
	            holder.glassNameView.setText(product.getName());
	            holder.glassPriceView.setText(product.getPrice() + "");
	            holder.weareTimesView.setText(product.getSales_month() + "");
	            holder.glassMaterial.setText(product.getProduct_material());
	            holder.glassLenss.setText(product.getGlass_lenss());
	            break;
	        }
	        return view;
	    }

	    MyAdapter(ShopingMallFragment fragment) {
	        this.fragment = fragment;
	    }
	}

	/**
	 * Caches a cell's child views so recycled views skip findViewById.
	 */
	static class ViewHolder {

	    ImageView imageView;
	    TextView glassNameView;
	    TextView glassPriceView;
	    TextView weareTimesView;
	    TextView glassMaterial;
	    TextView glassLenss;
	    /** 编辑状态下，操作框布 */
	    LinearLayout linearOver;

	    CheckBox checkBox;

	    Button zheSi, jianHuo, hottest, newest;

	    final ShopingMallFragment fragment;

	    ViewHolder(ShopingMallFragment fragment) {
	        this.fragment = fragment;
	    }
	}

	/**
	 * Updates the message badge from push broadcasts. An isNoMore extra of true hides it; anything
	 * else shows it and plays the badge animation.
	 */
	static class PushReciveBroadcastReceiver extends
			BroadcastReceiver {

	    final ShopingMallFragment fragment;

	    public void onReceive(Context context, Intent intent) {
	        AnimationSet animationSet;
	        // A missing extra counts as false, so a plain push shows the badge.
	        boolean isNoMore = intent.getBooleanExtra("isNoMore", false);
	        if (isNoMore)
	            fragment.messageBubble.setVisibility(View.GONE);
	        else {
	            fragment.messageBubble.setVisibility(View.VISIBLE);
	            animationSet = (AnimationSet)AnimationUtils.loadAnimation(context, R.anim.drawer_anim3);
	            fragment.messageBubble.setAnimation(animationSet);
	            fragment.messageBubble.startAnimation(animationSet);
	        }

	    }

	    PushReciveBroadcastReceiver(ShopingMallFragment fragment) {
	        this.fragment = fragment;
	    }
	}

} // end class ShopingMallFragment
