/*
 * Builds the home tab: a banner pager that advances every ten seconds, and three product grids,
 * one per price column, with only one shown at a time. Product pages are POSTed to
 * /home/product_price_list. Three parse routines then read the position field when the response
 * arrives, and that value picks the column's list, adapter and grid. Each column keeps a plain
 * list and a filtered list, both growing, plus its own filter and page values; the filter popup,
 * the broadcast receiver and load-more read or change these. The banner JSON comes from /home/list
 * and is cached to a file, which is read back when offline or when the request fails.
 */
package cn.calmelor.jdd.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.PriceDesActivity;
import cn.calmelor.jdd.activity.SearchActivity;
import cn.calmelor.jdd.adapter.MainGridViewAdapter;
import cn.calmelor.jdd.adapter.ViewPagerBannerAdapter;
import cn.calmelor.jdd.base.HuBaseFragment;
import cn.calmelor.jdd.entity.Banner;
import cn.calmelor.jdd.entity.ProductMain;
import cn.calmelor.jdd.json.ParseJson;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.values.GlobalConfig;
import cn.calmelor.jdd.view.MyGridView;
import cn.calmelor.jdd.view.PullToRefreshLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import totem.net.HttpClient;
import totem.util.FileUtils;

/**
 * Every clickable view registers this fragment as its listener, including each control in the
 * filter popup. So one onClick switch receives every click and branches first on the view id, then
 * on position. The pull layout also calls back into onLoadMore and onRefresh here.
 */
public class MainTab1Fragment extends HuBaseFragment implements PullToRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Cache file paths for banner and product data, both under GlobalConfig.folder_path.
     * Local cache of the last banner JSON received from /home/list. It is read back when the
     * request fails or no network is available.
     */
    private String file_path_banner = GlobalConfig.folder_path + "main_fragmentTab1Banner.txt";
    private String file_path_product = GlobalConfig.folder_path + "main_fragmentTab1Product.txt";

    /**
     * Created in onCreateView, then cancelled and set to null in onDestroyView. parseBannerData
     * schedules the rotation task only when this is non-null, so a banner response that arrives
     * after the view is gone schedules nothing. A cancelled java.util.Timer throws
     * IllegalStateException if asked to schedule.
     */
    private Timer timer;

    private ImageView mImageFilter;// 筛选按钮
    private PopupWindow mPopupWindow;
    /**
     * mLinearLayoutDot holds one dot ImageView per banner and is rebuilt by initDots. Tapping
     * mLinearLayoutSearch opens SearchActivity with the current column's filters.
     */
    private LinearLayout mLinearLayoutSearch, mLinearLayoutDot;
    /**
     * One grid per price column. Each place that shows a column sets that grid VISIBLE and the
     * other two GONE, so after any update only one grid is on screen.
     */
    private MyGridView mGridViewLeft, mGridViewMid, mGridViewRight;
    private ImageView mImageMainTrip;
    private LinearLayout mLayoutMainTrip;
    private TextView mTextViewMainTrip;
    private ViewPager mViewpagerBanner;
    /**
     * Dot views in banner order, sized to list_banner by initDots. updateIntroAndDot loops up to
     * list_banner.size() and indexes this array, so both must come from the same banner list. That
     * holds because parseBannerData assigns list_banner just before calling initDots.
     */
    private ImageView[] imageViews;
    // 初始的数据
    private MainGridViewAdapter mMainGridViewLeftAdapter, mMainGridViewMidAdapter, mMainGridViewRightAdapter;
    // 筛选的数据
    private MainGridViewAdapter mMainGridViewFilterLeftAdapter, mMainGridViewFilterMidAdapter, mMainGridViewFilterRightAdapter;
    /**
     * mListNet* hold only the page most recently parsed for a column and stay null until a
     * response is parsed. The adapters are built on mList* and mListFilter*, which onCreateView
     * creates. The parse methods clear or append to those lists and then call
     * notifyDataSetChanged, so an adapter sees new rows without being rebuilt.
     */
    private List<ProductMain> mListNetLeft, mListNetMid, mListNetRight, mListLeft, mListMid, mListRight,
            mListFilterLeft, mListFilterMid, mListFilterRight;

    // filter popup
    // 筛选弹框
    private View popup_view;
    // 初始化按钮位置
    // Button的选中与未选中显示
    private Button[] buttonGlassesFrame;
    /**
     * Both arrays are sized 4 in onCreateView and filled the first time the popup opens. Index i
     * holds the button for glasses_frame or material value i + 1. So setTypeData and
     * setMaterialData can highlight value k at index k - 1 and treat 0 as nothing selected.
     */
    private Button[] buttonMaterial;
    private LinearLayout popupLinearLayoutLayoutMain;// 弹框背景
    private LinearLayout popupLinearLayoutLayoutMale;// 弹框男性按钮背景
    private LinearLayout popupLinearLayoutLayoutFemale;// 弹框女性按钮背景
    private LinearLayout popupLinearLayoutLayoutOk;// 弹框ok按钮背景
    private ImageView popupImageMale;// 弹框男性图标
    private ImageView popupImageFemale;// 弹框女性图标
    private TextView popupTextViewMale;// 弹框男性文字
    private TextView popupTextViewFemale;// 弹框女性文字
    /**
     * The frame button stands for type 1 and the sun button for type 2. Only one of them is
     * painted checked, to match the single type value.
     */
    private Button popupButtonFrame;// 弹框镜框类型
    private Button popupButtonSun;// 弹框太阳类型
    private Button popupButtonAllFrame;// 弹框全框类型
    private Button popupButtonHalfFrame;// 弹框半框类型
    private Button popupButtonNoFrame;// 弹框无框类型
    private Button popupButtonEyebrowFrame;// 弹框眉线框类型
    private Button popupButtonBoard;// 弹框板材款类型
    private Button popupButtonTr90;// 弹框TR90类型
    private Button popupButtonTiAlloy;// 弹框钛合金类型
    private Button popupButtonAlloy;// 弹框合金类型
    private Button popupButtonAlloyClear;// 弹框清空

    // query parameters of the three product columns
    // 搜索请求参数
    private String keyword_left = "";
    /**
     * One price value is shared by all three columns' queries.
     * A single price shared by all three positions, passed unchanged to both initGridViewData and
     * getFilterData.
     */
    private float price = 39.9f;
    /**
     * Each filter exists three times, one copy per price position: left for 0, mid for 1, right
     * for 2. The position field decides which copy is read or changed. Gender is 0 for none, 1 for
     * male, 2 for female.
     * Filter state for the left tab. Any of gender, type, frame or material above zero routes that
     * tab's results to its filter list and adapter.
     */
    private int gender_left = 0;
    /**
     * 0 means no type, 1 the frame button, 2 the sun button. The two choices exclude each other,
     * so picking one in the popup unchecks the other.
     */
    private int type_left = 0;
    /**
     * 0 means none. Values 1 to 4 are the all, half, no and eyebrow frame buttons, in the same
     * order as buttonGlassesFrame, offset by one.
     */
    private int glasses_frame_left = 0;
    /**
     * 0 means none. Values 1 to 4 are the board, TR90, Ti alloy and alloy buttons, in the same
     * order as buttonMaterial, offset by one.
     */
    private int material_left = 0;
    /**
     * Twenty items are requested per page in each column.
     * Passed as the last argument to both data calls and never changed in this class.
     */
    private int page_count_left = 20;
    /**
     * No code in this class assigns a keyword field again, so filter and load-more requests send
     * an empty keyword. The initial load and Clear pass an empty string literal instead of the
     * field.
     */
    private String keyword_mid = "";
    private int gender_mid = 0;
    private int type_mid = 0;
    private int glasses_frame_mid = 0;
    private int material_mid = 0;
    private int page_count_mid = 20;
    private String keyword_right = "";
    private int gender_right = 0;
    private int type_right = 0;
    private int glasses_frame_right = 0;
    private int material_right = 0;
    private int page_count_right = 20;
    /**
     * Page numbers start at 1; each column pages on its own.
     * Set back to 1 by both OK and Clear before the data is requested.
     */
    private int page_num_left = 1;
    private int page_num_mid = 1;
    private int page_num_right = 1;

    /**
     * The receiver is registered first, then the timer, lists and button arrays are created, and
     * only then are views bound and requests sent. The offline banner path runs parseBannerData
     * synchronously inside initNetData, and that uses the timer and the pager. Later responses
     * clear or add to the lists, so all of them must exist before the first request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.maintab1_fragment, container, false);
        // Broadcasts with this action carry filter values for one column. myBroadcastReceiver
        // copies them into that column's fields and reloads it. The receiver is registered on the
        // activity here and unregistered in onDestroy, so it lives as long as the fragment, not
        // just as long as its view.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.calmelor.jdd.search.result.back.received");
        getActivity().registerReceiver(myBroadcastReceiver, intentFilter);
        timer = new Timer();
        mListLeft = new ArrayList<>();
        mListMid = new ArrayList<>();
        mListRight = new ArrayList<>();
        mListFilterLeft = new ArrayList<>();
        mListFilterMid = new ArrayList<>();
        mListFilterRight = new ArrayList<>();
        // Four slots each, one per frame or material button. They hold nulls until the filter
        // popup is first inflated; only the popup code and setTypeData/setMaterialData read them.
        buttonGlassesFrame = new Button[4];
        buttonMaterial = new Button[4];
        // initViews binds the pager before initViewPager resizes it. Both run before initNetData,
        // whose offline path can parse cached banner JSON at once and set the pager adapter.
        initViews(view);
        initViewPager();
        // Starts the product request and the banner load. position is still 0 here, so the product
        // response fills the left column.
        initNetData();
        return view;
    }

    /**
     * Looks up every view in the main layout and attaches click and refresh listeners. Popup
     * controls are not bound here; they are inflated on the first tap of the filter icon.
     */
    private void initViews(View contenetView) {
        mImageFilter = (ImageView) contenetView.findViewById(R.id.main_fragment_filter_img);
        mPullToRefreshLayout = (PullToRefreshLayout) contenetView.findViewById(R.id.main_fragment_refresh_view);

        mViewpagerBanner = (ViewPager) contenetView.findViewById(R.id.main_Tab1_fragment_viewpager);
        mLinearLayoutSearch = (LinearLayout) contenetView.findViewById(R.id.main_tab1_fragment_layout_search);
        mLinearLayoutDot = (LinearLayout) contenetView.findViewById(R.id.main_Tab1_fragment_layout_dot);

        mGridViewLeft = (MyGridView) contenetView.findViewById(R.id.fragment_left_gridview_left);
        mGridViewMid = (MyGridView) contenetView.findViewById(R.id.fragment_left_gridview_mid);
        mGridViewRight = (MyGridView) contenetView.findViewById(R.id.fragment_left_gridview_right);
        // The banner takes focus and the three grids are made unfocusable, so focus stays on the
        // banner and does not move to a grid when it is filled.
        mViewpagerBanner.requestFocus();
        mGridViewLeft.setFocusable(false);
        mGridViewMid.setFocusable(false);
        mGridViewRight.setFocusable(false);

        mLayoutPriceLeft = (RelativeLayout) contenetView.findViewById(R.id.main_fragment_layout_price_left);
        mLayoutPriceMid = (RelativeLayout) contenetView.findViewById(R.id.main_fragment_layout_price_mid);
        mLayoutPriceRight = (RelativeLayout) contenetView.findViewById(R.id.main_fragment_layout_price_right);
        mTextViewPriceLeft = (TextView) contenetView.findViewById(R.id.main_fragment_tv_price_left);
        mTextViewPriceMid = (TextView) contenetView.findViewById(R.id.main_fragment_tv_price_mid);
        mTextViewPriceRight = (TextView) contenetView.findViewById(R.id.main_fragment_tv_price_right);
        mViewTripLeft = contenetView.findViewById(R.id.main_fragment_view_trip_left);
        mViewTripMid = contenetView.findViewById(R.id.main_fragment_view_trip_mid);
        mViewTripRight = contenetView.findViewById(R.id.main_fragment_view_trip_right);

        mLayoutMainTrip = (LinearLayout) contenetView.findViewById(R.id.fragment_left_layout);
        mImageMainTrip = (ImageView) contenetView.findViewById(R.id.fragment_left_img);
        mTextViewMainTrip = (TextView) contenetView.findViewById(R.id.fragment_left_tv);

        // Refresh and load-more callbacks, and every click registered below, come back to this
        // fragment.
        mPullToRefreshLayout.setOnRefreshListener(this);
        mImageFilter.setOnClickListener(this);
        mLinearLayoutSearch.setOnClickListener(this);
        mLayoutPriceLeft.setOnClickListener(this);
        mLayoutPriceMid.setOnClickListener(this);
        mLayoutPriceRight.setOnClickListener(this);
        mLayoutMainTrip.setOnClickListener(this);

        // The starting header text is the left column's, matching position 0 at start.
        // parseInitProductData and the setXData methods replace it when the column changes.
        mTextViewMainTrip.setText("39块9带镜片包邮的到底是个什么玩意？猛戳我！");
    }

    /**
     * Unregisters the receiver that onCreateView registered; the pair brackets the fragment's
     * lifetime, not the view's.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(myBroadcastReceiver);
    }

    /**
     * Stops the banner rotation along with the view. The timer is cancelled so no further task
     * runs, and set to null so a late banner response does not schedule on it. Any queued advance
     * message is removed so handleMessage does not move a pager that no longer exists.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        timer.cancel();
        timer = null;
        mMyHandler.removeMessages(VIEWPAGERGOLL);
    }

    /**
     * Starting page for the banner pager, set in parseBannerData and then overwritten by each
     * automatic advance. updateIntroAndDot maps pages to dots by modulo the banner count. With 3
     * banners, start page 10000 lights dot 10000 % 3 = 1.
     */
    private int currentItem = 10000;

    /**
     * Sets the banner to full width and a fixed aspect ratio, and shows a placeholder background
     * until parseBannerData sets an adapter.
     */
    private void initViewPager() {
        // 根据屏幕宽度修改viewpager高度
        int width = CommonUtils.getScreentWidth(getActivity());
        // Height is 0.46875 of the screen width, truncated to int. A screen 1080 pixels wide gives
        // 1080 * 0.46875 = 506.25, so 506 pixels.
        int height = (int) ((float) width * 0.46875);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        mViewpagerBanner.setLayoutParams(params);
        mViewpagerBanner.setBackgroundResource(R.drawable.ic_init_default);

    }

    private List<Banner> list_banner;
    private View mViewTripLeft, mViewTripMid, mViewTripRight;
    /**
     * Message code that advances the banner. The TimerTask in parseBannerData sends the literal
     * 1001, the same value, and onDestroyView removes pending messages by this code.
     */
    private final int VIEWPAGERGOLL = 1001;
    private final int TOSEARCHACTIVITY = 1002;


    private RelativeLayout mLayoutPriceLeft, mLayoutPriceMid, mLayoutPriceRight;
    private TextView mTextViewPriceLeft, mTextViewPriceMid, mTextViewPriceRight;
    private PullToRefreshLayout mPullToRefreshLayout;

    // advances the banner to its next page
    private Handler mMyHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only the banner-advance code is handled; any other message code is ignored.
            if (msg.what == VIEWPAGERGOLL) {
                // Advances one page from where the pager is now, not from the stored value, so a
                // manual swipe between ticks is kept. currentItem only records the result.
                currentItem = mViewpagerBanner.getCurrentItem() + 1;
                mViewpagerBanner.setCurrentItem(currentItem);
                // The page-change listener set in parseBannerData also updates the dots when the
                // page changes, so the same dot may be selected twice.
                updateIntroAndDot(currentItem);
            }
        }
    };

    private ViewPagerBannerAdapter mViewPagerAdapter;
    /**
     * Reads the postion extra, default 0, to pick the column. The four filter extras replace that
     * column's values, and any missing one becomes 0. The matching setXData then switches to that
     * column and reloads it, so an intent with no postion extra updates the left column.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each branch reads postion again instead of storing it. A value other than 0, 1 or 2
            // matches no branch, and the broadcast changes nothing.
            if (intent.getIntExtra("postion", 0) == 0) {
                gender_left = intent.getIntExtra("gender", 0);
                type_left = intent.getIntExtra("type", 0);
                glasses_frame_left = intent.getIntExtra("glasses_frame", 0);
                material_left = intent.getIntExtra("material", 0);
                setLeftData();
            } else if (intent.getIntExtra("postion", 0) == 1) {
                gender_mid = intent.getIntExtra("gender", 0);
                type_mid = intent.getIntExtra("type", 0);
                glasses_frame_mid = intent.getIntExtra("glasses_frame", 0);
                material_mid = intent.getIntExtra("material", 0);
                setMidData();
            } else if (intent.getIntExtra("postion", 0) == 2) {
                gender_right = intent.getIntExtra("gender", 0);
                type_right = intent.getIntExtra("type", 0);
                glasses_frame_right = intent.getIntExtra("glasses_frame", 0);
                material_right = intent.getIntExtra("material", 0);
                setRightData();
            }
        }
    };

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    // 当前价格分页位置: 0 左, 1 中, 2 右
    /**
     * Index of the active price column: 0 for left, 1 for middle, 2 for right. Every parse method
     * branches on it.
     * Selected price tab: 0 left, 1 mid, 2 right. The setXData methods set it before requesting,
     * and parseLoadMoreProductData reads it when the response arrives to choose where results go.
     */
    private int position = 0;
    private boolean loadMore = false;

    /**
     * Moves the current column one page forward and then requests that page. getLoadMoreData
     * appends the result to the list that matches the column's filters. Example: the left column
     * goes from page 1 to page 2; if the request fails while page_num_left is still 2, the failure
     * handler sets it back to 1.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Records that load-more has been used. getFilterData's success handler checks this flag
        // and then ends the footer's loading state.
        loadMore = true;
        if (position == 0) {
            page_num_left++;
            getLoadMoreData(keyword_left, price, gender_left, type_left, glasses_frame_left, material_left, page_num_left, page_count_left);
        } else if (position == 1) {
            page_num_mid++;
            getLoadMoreData(keyword_mid, price, gender_mid, type_mid, glasses_frame_mid, material_mid, page_num_mid, page_count_mid);
        } else if (position == 2) {
            page_num_right++;
            getLoadMoreData(keyword_right, price, gender_right, type_right, glasses_frame_right, material_right, page_num_right, page_count_right);
        }
    }

	/**
	 * Single dispatcher for the main views and every popup control. A popup toggle writes the
	 * current column's filter field at once but only repaints buttons and the filter icon. No
	 * request goes out until OK, Clear, a column switch or load-more, and each of these reads the
	 * changed values.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the price description page, sending low, mid or high as the price extra for
		// position 0, 1 or 2.
		case R.id.fragment_left_layout:
			Intent intent_price_des = new Intent(getActivity(), PriceDesActivity.class);
			if (position == 0){
				intent_price_des.putExtra("price", "low");
			}else if (position == 1){
				intent_price_des.putExtra("price", "mid");
			}else if (position == 2){
				intent_price_des.putExtra("price", "high");
			}
			getActivity().startActivity(intent_price_des);
			break;
		// Opens SearchActivity with the current column's four filters and its index under the key
		// position. The keyword is always an empty string and the price extra always 0, whatever
		// the column's own price.
		case R.id.main_tab1_fragment_layout_search:
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			if (position == 0) {
				intent.putExtra("keyword", "");
				intent.putExtra("position", position);
				intent.putExtra("price", 0);
				intent.putExtra("gender", gender_left);
				intent.putExtra("type", type_left);
				intent.putExtra("glasses_frame", glasses_frame_left);
				intent.putExtra("material", material_left);
			} else if (position == 1) {
				intent.putExtra("keyword", "");
				intent.putExtra("position", position);
				intent.putExtra("price", 0);
				intent.putExtra("gender", gender_mid);
				intent.putExtra("type", type_mid);
				intent.putExtra("glasses_frame", glasses_frame_mid);
				intent.putExtra("material", material_mid);
			} else if (position == 2) {
				intent.putExtra("keyword", "");
				intent.putExtra("position", position);
				intent.putExtra("price", 0);
				intent.putExtra("gender", gender_right);
				intent.putExtra("type", type_right);
				intent.putExtra("glasses_frame", glasses_frame_right);
				intent.putExtra("material", material_right);
			}
			startActivity(intent);
			break;
		// The popup view, its controls and the PopupWindow are built on the first tap and reused
		// on every later one, which only shows the window again. One popup serves all three
		// columns, so the code after this block repaints every control from the current column's
		// fields each time it opens.
		case R.id.main_fragment_filter_img:
			if (popup_view == null) {
				popup_view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_main_filter, null);
				popupLinearLayoutLayoutMain = (LinearLayout) popup_view.findViewById(R.id.popup_main_layout_main);
				popupLinearLayoutLayoutMale = (LinearLayout) popup_view.findViewById(R.id.popup_main_layout_male);
				popupLinearLayoutLayoutFemale = (LinearLayout) popup_view.findViewById(R.id.popup_main_layout_female);
				popupLinearLayoutLayoutOk = (LinearLayout) popup_view.findViewById(R.id.popup_main_bt_ok);

				popupImageMale = (ImageView) popup_view.findViewById(R.id.popup_main_img_male);
				popupImageFemale = (ImageView) popup_view.findViewById(R.id.popup_main_img_female);
				popupTextViewMale = (TextView) popup_view.findViewById(R.id.popup_main_tv_male);
				popupTextViewFemale = (TextView) popup_view.findViewById(R.id.popup_main_tv_female);

				popupButtonFrame = (Button) popup_view.findViewById(R.id.popup_main_bt_frame);
				popupButtonSun = (Button) popup_view.findViewById(R.id.popup_main_bt_sun);
				popupButtonAllFrame = (Button) popup_view.findViewById(R.id.popup_main_bt_all_frame);
				popupButtonHalfFrame = (Button) popup_view.findViewById(R.id.popup_main_bt_half_frame);
				popupButtonNoFrame = (Button) popup_view.findViewById(R.id.popup_main_bt_no_frame);
				popupButtonEyebrowFrame = (Button) popup_view.findViewById(R.id.popup_main_bt_eyebrow_frame);
				popupButtonBoard = (Button) popup_view.findViewById(R.id.popup_main_bt_board);
				popupButtonTr90 = (Button) popup_view.findViewById(R.id.popup_main_bt_tr90);
				popupButtonTiAlloy = (Button) popup_view.findViewById(R.id.popup_main_bt_ti_alloy);
				popupButtonAlloy = (Button) popup_view.findViewById(R.id.popup_main_bt_alloy);
				popupButtonAlloyClear = (Button) popup_view.findViewById(R.id.popup_main_bt_clear);

				// 设置按钮初始化位置
				buttonGlassesFrame[0] = popupButtonAllFrame;
				buttonGlassesFrame[1] = popupButtonHalfFrame;
				buttonGlassesFrame[2] = popupButtonNoFrame;
				buttonGlassesFrame[3] = popupButtonEyebrowFrame;
				buttonMaterial[0] = popupButtonBoard;
				buttonMaterial[1] = popupButtonTr90;
				buttonMaterial[2] = popupButtonTiAlloy;
				buttonMaterial[3] = popupButtonAlloy;

				// Every popup control reports back to this fragment's onClick, and the popup cases
				// below handle their ids.
				popupLinearLayoutLayoutMain.setOnClickListener(this);
				popupLinearLayoutLayoutMale.setOnClickListener(this);
				popupLinearLayoutLayoutFemale.setOnClickListener(this);
				popupLinearLayoutLayoutOk.setOnClickListener(this);

				popupButtonFrame.setOnClickListener(this);
				popupButtonSun.setOnClickListener(this);
				popupButtonAllFrame.setOnClickListener(this);
				popupButtonHalfFrame.setOnClickListener(this);
				popupButtonNoFrame.setOnClickListener(this);
				popupButtonEyebrowFrame.setOnClickListener(this);

				popupButtonBoard.setOnClickListener(this);
				popupButtonTr90.setOnClickListener(this);
				popupButtonTiAlloy.setOnClickListener(this);
				popupButtonAlloy.setOnClickListener(this);

				popupButtonAlloyClear.setOnClickListener(this);

				// The window is MATCH_PARENT both ways, so it fills the space below its anchor. A
				// tap on its root layout reaches the popup_main_layout_main case, which dismisses
				// it without sending a request.
				mPopupWindow = new PopupWindow(popup_view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				mPopupWindow.setFocusable(true);// 设置PopupWindow可获得焦点
				mPopupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置PopupWindow的背景
				mPopupWindow.setOutsideTouchable(true);
				// showAsDropDown places the window just below the filter icon.
				mPopupWindow.showAsDropDown(mImageFilter);
			} else {
				mPopupWindow.showAsDropDown(mImageFilter);
			}

			/** 初始化性别模块位置 **/
			if (position == 0) {
				// Repaints both gender controls from gender_left: 0 leaves both unchecked, 1
				// checks male, 2 checks female. A value outside 0 to 2 matches no branch, so the
				// controls keep whatever the previous column painted.
				if (gender_left == 0) {
					popupLinearLayoutLayoutMale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageMale.setImageResource(R.drawable.ic_popup_mian_bt_bg_male_unchecked);
					popupTextViewMale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
					popupLinearLayoutLayoutFemale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageFemale.setImageResource(R.drawable.ic_popup_mian_bt_bg_female_unchecked);
					popupTextViewFemale
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (gender_left == 1) {
					popupLinearLayoutLayoutMale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupImageMale.setImageResource(R.drawable.ic_popup_mian_bt_bg_male_checked);
					popupTextViewMale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupLinearLayoutLayoutFemale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageFemale.setImageResource(R.drawable.ic_popup_mian_bt_bg_female_unchecked);
					popupTextViewFemale
					.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (gender_left == 2) {
					popupLinearLayoutLayoutMale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageMale.setImageResource(R.drawable.ic_popup_mian_bt_bg_male_unchecked);
					popupTextViewMale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
					popupLinearLayoutLayoutFemale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupImageFemale.setImageResource(R.drawable.ic_popup_mian_bt_bg_female_checked);
					popupTextViewFemale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				}
				/** 初始化镜框类型 **/
				if (type_left == 0) {
					popupButtonFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
					popupButtonSun.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonSun.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (type_left == 1) {
					popupButtonFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonSun.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonSun.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (type_left == 2) {
					popupButtonFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
					popupButtonSun.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonSun.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				}

				/** 初始化镜片类型 **/
				setTypeData(glasses_frame_left);
				/** 初始化材料类型 **/
				setMaterialData(material_left);
			} else if (position == 1) {
				// The middle column repeats the same repaint, covering gender, type, frame and
				// material, with its own fields. The right column below does the same with the
				// right fields.
				if (gender_mid == 0) {
					popupLinearLayoutLayoutMale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageMale.setImageResource(R.drawable.ic_popup_mian_bt_bg_male_unchecked);
					popupTextViewMale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
					popupLinearLayoutLayoutFemale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageFemale.setImageResource(R.drawable.ic_popup_mian_bt_bg_female_unchecked);
					popupTextViewFemale
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (gender_mid == 1) {
					popupLinearLayoutLayoutMale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupImageMale.setImageResource(R.drawable.ic_popup_mian_bt_bg_male_checked);
					popupTextViewMale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupLinearLayoutLayoutFemale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageFemale.setImageResource(R.drawable.ic_popup_mian_bt_bg_female_unchecked);
					popupTextViewFemale
					.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (gender_mid == 2) {
					popupLinearLayoutLayoutMale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageMale.setImageResource(R.drawable.ic_popup_mian_bt_bg_male_unchecked);
					popupTextViewMale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
					popupLinearLayoutLayoutFemale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupImageFemale.setImageResource(R.drawable.ic_popup_mian_bt_bg_female_checked);
					popupTextViewFemale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				}
				/** 初始化镜框类型 **/
				if (type_mid == 0) {
					popupButtonFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
					popupButtonSun.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonSun.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (type_mid == 1) {
					popupButtonFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonSun.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonSun.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (type_mid == 2) {
					popupButtonFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
					popupButtonSun.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonSun.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				}

				/** 初始化镜片类型 **/
				setTypeData(glasses_frame_mid);
				/** 初始化材料类型 **/
				setMaterialData(material_mid);
			} else if (position == 2) {
				if (gender_right == 0) {
					popupLinearLayoutLayoutMale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageMale.setImageResource(R.drawable.ic_popup_mian_bt_bg_male_unchecked);
					popupTextViewMale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
					popupLinearLayoutLayoutFemale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageFemale.setImageResource(R.drawable.ic_popup_mian_bt_bg_female_unchecked);
					popupTextViewFemale
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (gender_right == 1) {
					popupLinearLayoutLayoutMale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupImageMale.setImageResource(R.drawable.ic_popup_mian_bt_bg_male_checked);
					popupTextViewMale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupLinearLayoutLayoutFemale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageFemale.setImageResource(R.drawable.ic_popup_mian_bt_bg_female_unchecked);
					popupTextViewFemale
					.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (gender_right == 2) {
					popupLinearLayoutLayoutMale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageMale.setImageResource(R.drawable.ic_popup_mian_bt_bg_male_unchecked);
					popupTextViewMale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
					popupLinearLayoutLayoutFemale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupImageFemale.setImageResource(R.drawable.ic_popup_mian_bt_bg_female_checked);
					popupTextViewFemale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				}
				/** 初始化镜框类型 **/
				if (type_right == 0) {
					popupButtonFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
					popupButtonSun.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonSun.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (type_right == 1) {
					popupButtonFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonSun.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonSun.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (type_right == 2) {
					popupButtonFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
					popupButtonSun.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonSun.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				}

				/** 初始化镜片类型 **/
				setTypeData(glasses_frame_right);
				/** 初始化材料类型 **/
				setMaterialData(material_right);
			}
			break;
		case R.id.main_fragment_layout_price_left:
			// Before switching, the filter icon shows the selected image if any of this column's
			// four filters is above 0, and the plain image otherwise. Every popup toggle repeats
			// this test after it changes a value.
			if (gender_left <= 0 && type_left <= 0 && glasses_frame_left <= 0 && material_left <= 0) {
				mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
			} else {
				mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
			}
			// setLeftData sets position to 0 and price to 39.9, then either requests data or shows
			// the cached list.
			setLeftData();
			break;
		case R.id.main_fragment_layout_price_mid:
			if (gender_mid <= 0 && type_mid <= 0 && glasses_frame_mid <= 0 && material_mid <= 0) {
				mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
			} else {
				mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
			}
			setMidData();
			break;
		case R.id.main_fragment_layout_price_right:
			if (gender_right <= 0 && type_right <= 0 && glasses_frame_right <= 0 && material_right <= 0) {
				mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
			} else {
				mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
			}
			setRightData();
			break;
		case R.id.popup_main_layout_main:
			// Closing by a tap on the background keeps any toggles already made, because they
			// changed the fields directly. They take effect at the next OK, column switch or
			// load-more.
			mPopupWindow.dismiss();
			break;
			/************************************ 弹框男性女性按钮操作 start ****************************************/
		case R.id.popup_main_layout_male:
			if (position == 0) {
				// Male toggle for the left column: 0 becomes 1 and 1 becomes 0. From 2 it becomes
				// 1 and the female control is unchecked, so at most one gender is checked.
				if (gender_left == 0) {
					gender_left = 1;
					popupLinearLayoutLayoutMale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupImageMale.setImageResource(R.drawable.ic_popup_mian_bt_bg_male_checked);
					popupTextViewMale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (gender_left == 1) {
					gender_left = 0;
					popupLinearLayoutLayoutMale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageMale.setImageResource(R.drawable.ic_popup_mian_bt_bg_male_unchecked);
					popupTextViewMale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (gender_left == 2) {
					// Switching from female to male repaints both controls in one tap. The filter
					// icon stays selected because gender is still above 0.
					gender_left = 1;
					popupLinearLayoutLayoutMale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupImageMale.setImageResource(R.drawable.ic_popup_mian_bt_bg_male_checked);
					popupTextViewMale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupLinearLayoutLayoutFemale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageFemale.setImageResource(R.drawable.ic_popup_mian_bt_bg_female_unchecked);
					popupTextViewFemale
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				// Recomputes the icon from all four left filters after the change. For example,
				// turning male off while material_left is 3 still leaves the selected icon.
				if (gender_left <= 0 && type_left <= 0 && glasses_frame_left <= 0 && material_left <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 1) {
				// The middle column runs the same male toggle on gender_mid, and the right column
				// below runs it on gender_right. The controls are shared; only the field differs.
				if (gender_mid == 0) {
					gender_mid = 1;
					popupLinearLayoutLayoutMale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupImageMale.setImageResource(R.drawable.ic_popup_mian_bt_bg_male_checked);
					popupTextViewMale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (gender_mid == 1) {
					gender_mid = 0;
					popupLinearLayoutLayoutMale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageMale.setImageResource(R.drawable.ic_popup_mian_bt_bg_male_unchecked);
					popupTextViewMale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (gender_mid == 2) {
					gender_mid = 1;
					popupLinearLayoutLayoutMale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupImageMale.setImageResource(R.drawable.ic_popup_mian_bt_bg_male_checked);
					popupTextViewMale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupLinearLayoutLayoutFemale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageFemale.setImageResource(R.drawable.ic_popup_mian_bt_bg_female_unchecked);
					popupTextViewFemale
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_mid <= 0 && type_mid <= 0 && glasses_frame_mid <= 0 && material_mid <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 2) {
				if (gender_right == 0) {
					gender_right = 1;
					popupLinearLayoutLayoutMale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupImageMale.setImageResource(R.drawable.ic_popup_mian_bt_bg_male_checked);
					popupTextViewMale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (gender_right == 1) {
					gender_right = 0;
					popupLinearLayoutLayoutMale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageMale.setImageResource(R.drawable.ic_popup_mian_bt_bg_male_unchecked);
					popupTextViewMale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (gender_right == 2) {
					gender_right = 1;
					popupLinearLayoutLayoutMale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupImageMale.setImageResource(R.drawable.ic_popup_mian_bt_bg_male_checked);
					popupTextViewMale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupLinearLayoutLayoutFemale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageFemale.setImageResource(R.drawable.ic_popup_mian_bt_bg_female_unchecked);
					popupTextViewFemale
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_right <= 0 && type_right <= 0 && glasses_frame_right <= 0 && material_right <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			}
			break;
		case R.id.popup_main_layout_female:
			if (position == 0) {
				// Female toggle: 0 becomes 2, 1 becomes 2 with male unchecked, and 2 becomes 0.
				if (gender_left == 0) {
					gender_left = 2;
					popupLinearLayoutLayoutFemale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupImageFemale.setImageResource(R.drawable.ic_popup_mian_bt_bg_female_checked);
					popupTextViewFemale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (gender_left == 1) {
					// The reverse switch: male is unchecked and female checked, and gender goes
					// from 1 to 2.
					gender_left = 2;
					popupLinearLayoutLayoutMale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageMale.setImageResource(R.drawable.ic_popup_mian_bt_bg_male_unchecked);
					popupTextViewMale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));

					popupLinearLayoutLayoutFemale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupImageFemale.setImageResource(R.drawable.ic_popup_mian_bt_bg_female_checked);
					popupTextViewFemale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (gender_left == 2) {
					gender_left = 0;
					popupLinearLayoutLayoutFemale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageFemale.setImageResource(R.drawable.ic_popup_mian_bt_bg_female_unchecked);
					popupTextViewFemale
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_left <= 0 && type_left <= 0 && glasses_frame_left <= 0 && material_left <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 1) {
				if (gender_mid == 0) {
					gender_mid = 2;
					popupLinearLayoutLayoutFemale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupImageFemale.setImageResource(R.drawable.ic_popup_mian_bt_bg_female_checked);
					popupTextViewFemale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (gender_mid == 1) {
					gender_mid = 2;
					popupLinearLayoutLayoutMale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageMale.setImageResource(R.drawable.ic_popup_mian_bt_bg_male_unchecked);
					popupTextViewMale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));

					popupLinearLayoutLayoutFemale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupImageFemale.setImageResource(R.drawable.ic_popup_mian_bt_bg_female_checked);
					popupTextViewFemale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (gender_mid == 2) {
					gender_mid = 0;
					popupLinearLayoutLayoutFemale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageFemale.setImageResource(R.drawable.ic_popup_mian_bt_bg_female_unchecked);
					popupTextViewFemale
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_mid <= 0 && type_mid <= 0 && glasses_frame_mid <= 0 && material_mid <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 2) {
				if (gender_right == 0) {
					gender_right = 2;
					popupLinearLayoutLayoutFemale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupImageFemale.setImageResource(R.drawable.ic_popup_mian_bt_bg_female_checked);
					popupTextViewFemale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (gender_right == 1) {
					gender_right = 2;
					popupLinearLayoutLayoutMale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageMale.setImageResource(R.drawable.ic_popup_mian_bt_bg_male_unchecked);
					popupTextViewMale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));

					popupLinearLayoutLayoutFemale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupImageFemale.setImageResource(R.drawable.ic_popup_mian_bt_bg_female_checked);
					popupTextViewFemale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (gender_right == 2) {
					gender_right = 0;
					popupLinearLayoutLayoutFemale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageFemale.setImageResource(R.drawable.ic_popup_mian_bt_bg_female_unchecked);
					popupTextViewFemale
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_right <= 0 && type_right <= 0 && glasses_frame_right <= 0 && material_right <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			}
			break;
			/************************************ 弹框男性女性按钮操作 end ****************************************/

			/************************************ 弹框镜框类型按钮操作 start ****************************************/
		case R.id.popup_main_bt_frame:
			if (position == 0) {
				// Frame-type toggle: 0 becomes 1 and 1 becomes 0. From 2 the sun button is
				// unchecked and type becomes 1.
				if (type_left == 0) {
					type_left = 1;
					popupButtonFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (type_left == 1) {
					type_left = 0;
					popupButtonFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (type_left == 2) {
					// Sun to frame: type 2 becomes 1 and the sun button is repainted unchecked in
					// the same step.
					type_left = 1;
					popupButtonFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonSun.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonSun.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_left <= 0 && type_left <= 0 && glasses_frame_left <= 0 && material_left <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 1) {
				if (type_mid == 0) {
					type_mid = 1;
					popupButtonFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (type_mid == 1) {
					type_mid = 0;
					popupButtonFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (type_mid == 2) {
					type_mid = 1;
					popupButtonFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonSun.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonSun.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_mid <= 0 && type_mid <= 0 && glasses_frame_mid <= 0 && material_mid <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 2) {
				if (type_right == 0) {
					type_right = 1;
					popupButtonFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (type_right == 1) {
					type_right = 0;
					popupButtonFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (type_right == 2) {
					type_right = 1;
					popupButtonFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonSun.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonSun.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_right <= 0 && type_right <= 0 && glasses_frame_right <= 0 && material_right <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			}
			break;
		case R.id.popup_main_bt_sun:
			if (position == 0) {
				// Sun-type toggle: 0 becomes 2, 1 becomes 2 with the frame button unchecked, and 2
				// becomes 0.
				if (type_left == 0) {
					type_left = 2;
					popupButtonSun.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonSun.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (type_left == 1) {
					type_left = 2;
					// 选中sun,恢复Frame的默认样式
					popupButtonFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));

					popupButtonSun.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonSun.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (type_left == 2) {
					type_left = 0;
					popupButtonSun.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonSun.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_left <= 0 && type_left <= 0 && glasses_frame_left <= 0 && material_left <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 1) {
				if (type_mid == 0) {
					type_mid = 2;
					popupButtonSun.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonSun.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (type_mid == 1) {
					type_mid = 2;
					// 选中sun,恢复Frame的默认样式
					popupButtonFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));

					popupButtonSun.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonSun.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (type_mid == 2) {
					type_mid = 0;
					popupButtonSun.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonSun.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_mid <= 0 && type_mid <= 0 && glasses_frame_mid <= 0 && material_mid <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 2) {
				if (type_right == 0) {
					type_right = 2;
					popupButtonSun.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonSun.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (type_right == 1) {
					type_right = 2;
					// 选中sun,恢复Frame的默认样式
					popupButtonFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));

					popupButtonSun.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonSun.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (type_right == 2) {
					type_right = 0;
					popupButtonSun.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonSun.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_right <= 0 && type_right <= 0 && glasses_frame_right <= 0 && material_right <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			}
			break;
			/************************************ 弹框镜框类型按钮操作 end ****************************************/

			/************************************ 镜片类型按钮操作 start ****************************************/
		case R.id.popup_main_bt_all_frame:
			if (position == 0) {
				// All-frame toggle: 0 becomes 1 and 1 becomes 0. From 2, 3 or 4 it becomes 1, and
				// only the button that held the old value (half, no or eyebrow) is unchecked,
				// because one frame value is held at a time.
				if (glasses_frame_left == 0) {
					glasses_frame_left = 1;
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (glasses_frame_left == 1) {
					glasses_frame_left = 0;
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_left == 2) {
					// Half-frame (2) to all-frame (1): only the half button needs repainting,
					// since it was the only one checked.
					glasses_frame_left = 1;
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonHalfFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_left == 3) {
					glasses_frame_left = 1;
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_left == 4) {
					glasses_frame_left = 1;
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_left <= 0 && type_left <= 0 && glasses_frame_left <= 0 && material_left <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 1) {
				if (glasses_frame_mid == 0) {
					glasses_frame_mid = 1;
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (glasses_frame_mid == 1) {
					glasses_frame_mid = 0;
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_mid == 2) {
					glasses_frame_mid = 1;
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonHalfFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_mid == 3) {
					glasses_frame_mid = 1;
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_mid == 4) {
					glasses_frame_mid = 1;
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_mid <= 0 && type_mid <= 0 && glasses_frame_mid <= 0 && material_mid <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 2) {
				if (glasses_frame_right == 0) {
					glasses_frame_right = 1;
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (glasses_frame_right == 1) {
					glasses_frame_right = 0;
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_right == 2) {
					glasses_frame_right = 1;
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonHalfFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_right == 3) {
					glasses_frame_right = 1;
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_right == 4) {
					glasses_frame_right = 1;
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_right <= 0 && type_right <= 0 && glasses_frame_right <= 0 && material_right <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			}
			break;
		case R.id.popup_main_bt_half_frame:
			if (position == 0) {
				// Half-frame holds value 2. Pressing it while 2 is set clears the value to 0; from
				// 1, 3 or 4 it also unchecks the button for the old value.
				if (glasses_frame_left == 0) {
					glasses_frame_left = 2;
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonHalfFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (glasses_frame_left == 1) {
					glasses_frame_left = 2;
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonHalfFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (glasses_frame_left == 2) {
					glasses_frame_left = 0;
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonHalfFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_left == 3) {
					glasses_frame_left = 2;
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonHalfFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_left == 4) {
					glasses_frame_left = 2;
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonHalfFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_left <= 0 && type_left <= 0 && glasses_frame_left <= 0 && material_left <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 1) {
				if (glasses_frame_mid == 0) {
					glasses_frame_mid = 2;
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonHalfFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (glasses_frame_mid == 1) {
					glasses_frame_mid = 2;
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonHalfFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (glasses_frame_mid == 2) {
					glasses_frame_mid = 0;
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonHalfFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_mid == 3) {
					glasses_frame_mid = 2;
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonHalfFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_mid == 4) {
					glasses_frame_mid = 2;
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonHalfFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_mid <= 0 && type_mid <= 0 && glasses_frame_mid <= 0 && material_mid <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 2) {
				if (glasses_frame_right == 0) {
					glasses_frame_right = 2;
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonHalfFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (glasses_frame_right == 1) {
					glasses_frame_right = 2;
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonHalfFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (glasses_frame_right == 2) {
					glasses_frame_right = 0;
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonHalfFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_right == 3) {
					glasses_frame_right = 2;
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonHalfFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_right == 4) {
					glasses_frame_right = 2;
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonHalfFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_right <= 0 && type_right <= 0 && glasses_frame_right <= 0 && material_right <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			}
			break;
		case R.id.popup_main_bt_no_frame:
			if (position == 0) {
				// No-frame holds value 3 and follows the same rule, clearing to 0 only when 3 was
				// already set.
				if (glasses_frame_left == 0) {
					glasses_frame_left = 3;
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (glasses_frame_left == 1) {
					glasses_frame_left = 3;
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_left == 2) {
					glasses_frame_left = 3;
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonHalfFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_left == 3) {
					glasses_frame_left = 0;
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_left == 4) {
					glasses_frame_left = 3;
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_left <= 0 && type_left <= 0 && glasses_frame_left <= 0 && material_left <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 1) {
				if (glasses_frame_mid == 0) {
					glasses_frame_mid = 3;
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (glasses_frame_mid == 1) {
					glasses_frame_mid = 3;
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_mid == 2) {
					glasses_frame_mid = 3;
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonHalfFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_mid == 3) {
					glasses_frame_mid = 0;
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_mid == 4) {
					glasses_frame_mid = 3;
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_mid <= 0 && type_mid <= 0 && glasses_frame_mid <= 0 && material_mid <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 2) {
				if (glasses_frame_right == 0) {
					glasses_frame_right = 3;
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (glasses_frame_right == 1) {
					glasses_frame_right = 3;
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_right == 2) {
					glasses_frame_right = 3;
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonHalfFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_right == 3) {
					glasses_frame_right = 0;
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_right == 4) {
					glasses_frame_right = 3;
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_right <= 0 && type_right <= 0 && glasses_frame_right <= 0 && material_right <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			}
			break;
		case R.id.popup_main_bt_eyebrow_frame:
			if (position == 0) {
				// Eyebrow frame holds value 4. From 1, 2 or 3 the button for the old value is
				// unchecked before or after checking this one; the order does not change the
				// result.
				if (glasses_frame_left == 0) {
					glasses_frame_left = 4;
					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (glasses_frame_left == 1) {
					glasses_frame_left = 4;
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (glasses_frame_left == 2) {
					glasses_frame_left = 4;
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonHalfFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));

					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (glasses_frame_left == 3) {
					glasses_frame_left = 4;
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (glasses_frame_left == 4) {
					glasses_frame_left = 0;
					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_left <= 0 && type_left <= 0 && glasses_frame_left <= 0 && material_left <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 1) {
				if (glasses_frame_mid == 0) {
					glasses_frame_mid = 4;
					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (glasses_frame_mid == 1) {
					glasses_frame_mid = 4;
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (glasses_frame_mid == 2) {
					glasses_frame_mid = 4;
					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonHalfFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_mid == 3) {
					glasses_frame_mid = 4;
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (glasses_frame_mid == 4) {
					glasses_frame_mid = 0;
					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_mid <= 0 && type_mid <= 0 && glasses_frame_mid <= 0 && material_mid <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 2) {
				if (glasses_frame_right == 0) {
					glasses_frame_right = 4;
					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (glasses_frame_right == 1) {
					glasses_frame_right = 4;
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (glasses_frame_right == 2) {
					glasses_frame_right = 4;
					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonHalfFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_right == 3) {
					glasses_frame_right = 4;
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (glasses_frame_right == 4) {
					glasses_frame_right = 0;
					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_right <= 0 && type_right <= 0 && glasses_frame_right <= 0 && material_right <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			}
			break;
			/************************************ 镜片类型按钮操作 end ****************************************/

			/************************************ 材料类型按钮操作 start ****************************************/
		case R.id.popup_main_bt_board:
			if (position == 0) {
				// Board material toggle: 0 becomes 1 and 1 becomes 0. From 2, 3 or 4 it becomes 1,
				// and the TR90, Ti alloy or alloy button is unchecked.
				if (material_left == 0) {
					material_left = 1;
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_left == 1) {
					material_left = 0;
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_left == 2) {
					// TR90 (2) to board (1): the TR90 button is the only other one repainted.
					material_left = 1;
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					// TR90
					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_left == 3) {
					material_left = 1;
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					// Ti-Alloy钛合金
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_left == 4) {
					material_left = 1;
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					// Alloy合金
					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_left <= 0 && type_left <= 0 && glasses_frame_left <= 0 && material_left <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 1) {
				if (material_mid == 0) {
					material_mid = 1;
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_mid == 1) {
					material_mid = 0;
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_mid == 2) {
					material_mid = 1;
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_mid == 3) {
					material_mid = 1;
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_mid == 4) {
					material_mid = 1;
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_mid <= 0 && type_mid <= 0 && glasses_frame_mid <= 0 && material_mid <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 2) {
				if (material_right == 0) {
					material_right = 1;
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_right == 1) {
					material_right = 0;
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_right == 2) {
					material_right = 1;
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_right == 3) {
					material_right = 1;
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_right == 4) {
					material_right = 1;
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_right <= 0 && type_right <= 0 && glasses_frame_right <= 0 && material_right <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			}
			break;
		case R.id.popup_main_bt_tr90:
			if (position == 0) {
				// TR90 holds material 2. Pressing it again while 2 is set clears the material to
				// 0.
				if (material_left == 0) {
					material_left = 2;
					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_left == 1) {
					material_left = 2;
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));

					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_left == 2) {
					material_left = 0;
					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_left == 3) {
					material_left = 2;
					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_left == 4) {
					material_left = 2;
					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_left <= 0 && type_left <= 0 && glasses_frame_left <= 0 && material_left <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 1) {
				if (material_mid == 0) {
					material_mid = 2;
					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_mid == 1) {
					material_mid = 2;
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));

					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_mid == 2) {
					material_mid = 0;
					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_mid == 3) {
					material_mid = 2;
					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_mid == 4) {
					material_mid = 2;
					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_mid <= 0 && type_mid <= 0 && glasses_frame_mid <= 0 && material_mid <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 2) {
				if (material_right == 0) {
					material_right = 2;
					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_right == 1) {
					material_right = 2;
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));

					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_right == 2) {
					material_right = 0;
					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_right == 3) {
					material_right = 2;
					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_right == 4) {
					material_right = 2;
					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_right <= 0 && type_right <= 0 && glasses_frame_right <= 0 && material_right <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			}
			break;
		case R.id.popup_main_bt_ti_alloy:
			if (position == 0) {
				// Ti alloy holds material 3 and follows the same one-of-four rule as the other
				// material buttons.
				if (material_left == 0) {
					material_left = 3;
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_left == 1) {
					material_left = 3;
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_left == 2) {
					material_left = 3;
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_left == 3) {
					material_left = 0;
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_left == 4) {
					material_left = 3;
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_left <= 0 && type_left <= 0 && glasses_frame_left <= 0 && material_left <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 1) {
				if (material_mid == 0) {
					material_mid = 3;
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_mid == 1) {
					material_mid = 3;
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_mid == 2) {
					material_mid = 3;
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_mid == 3) {
					material_mid = 0;
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_mid == 4) {
					material_mid = 3;
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_mid <= 0 && type_mid <= 0 && glasses_frame_mid <= 0 && material_mid <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 2) {
				if (material_right == 0) {
					material_right = 3;
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_right == 1) {
					material_right = 3;
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_right == 2) {
					material_right = 3;
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_right == 3) {
					material_right = 0;
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_right == 4) {
					material_right = 3;
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_right <= 0 && type_right <= 0 && glasses_frame_right <= 0 && material_right <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			}
			break;
		case R.id.popup_main_bt_alloy:
			if (position == 0) {
				// Alloy holds material 4. Whichever other material button was checked is
				// unchecked.
				if (material_left == 0) {
					material_left = 4;
					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_left == 1) {
					material_left = 4;
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));

					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_left == 2) {
					material_left = 4;
					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));

					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_left == 3) {
					material_left = 4;
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));

					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_left == 4) {
					material_left = 0;
					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_left <= 0 && type_left <= 0 && glasses_frame_left <= 0 && material_left <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 1) {
				if (material_mid == 0) {
					material_mid = 4;
					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_mid == 1) {
					material_mid = 4;
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));

					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_mid == 2) {
					material_mid = 4;
					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));

					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_mid == 3) {
					material_mid = 4;
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));

					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_mid == 4) {
					material_mid = 0;
					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_mid <= 0 && type_mid <= 0 && glasses_frame_mid <= 0 && material_mid <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 2) {
				if (material_right == 0) {
					material_right = 4;
					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_right == 1) {
					material_right = 4;
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));

					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_right == 2) {
					material_right = 4;
					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));

					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_right == 3) {
					material_right = 4;
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));

					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_right == 4) {
					material_right = 0;
					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_right <= 0 && type_right <= 0 && glasses_frame_right <= 0 && material_right <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			}
			break;
			/************************************ 材料类型按钮操作 end ****************************************/

		case R.id.popup_main_bt_clear:
			// Clear resets the current column to page 1 with all four filters at 0. It then
			// requests that column's first unfiltered page through initGridViewData, which shows
			// the loading view and replaces the column's plain list.
			if (position == 0) {
				page_num_left = 1;
				gender_left = 0;
				type_left = 0;
				glasses_frame_left = 0;
				material_left = 0;
				// Every filter was just set to 0, so this test always takes the first branch and
				// shows the plain icon.
				if (gender_left <= 0 && type_left <= 0 && glasses_frame_left <= 0 && material_left <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
				// The response lands in mListLeft because position is still 0 when it is parsed,
				// unless the column changes before the response arrives.
				initGridViewData(
				"",
				price,
				gender_left,
				type_left,
				glasses_frame_left,
				material_left,
				page_num_left,
				page_count_left);
			} else if (position == 1) {
				// The middle and right columns reset their own fields the same way; the other
				// columns keep their filters and pages.
				page_num_mid = 1;
				gender_mid = 0;
				type_mid = 0;
				glasses_frame_mid = 0;
				material_mid = 0;
				if (gender_mid <= 0 && type_mid <= 0 && glasses_frame_mid <= 0 && material_mid <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
				initGridViewData(
				"",
				price,
				gender_mid,
				type_mid,
				glasses_frame_mid,
				material_mid,
				page_num_mid,
				page_count_mid);
			} else if (position == 2) {
				page_num_right = 1;
				gender_right = 0;
				type_right = 0;
				glasses_frame_right = 0;
				material_right = 0;
				if (gender_right <= 0 && type_right <= 0 && glasses_frame_right <= 0 && material_right <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
				initGridViewData(
				"",
				price,
				gender_right,
				type_right,
				glasses_frame_right,
				material_right,
				page_num_right,
				page_count_right);
			}
			// The popup closes right after the request is sent, before the response arrives.
			mPopupWindow.dismiss();
			break;
		case R.id.popup_main_bt_ok:
			// OK restarts the current column at page 1 and requests it with the chosen filters
			// through getFilterData. Its parse step replaces the column's filtered list and puts
			// the filter adapter on the grid. This path runs even when all four filters are 0.
			if (position == 0) {
				page_num_left = 1;
				Log.e("position = 0筛选条件==", "keyword_left=" + keyword_left + ",price=" + price + ",gender_left="
						+ gender_left + ",type_left=" + type_left + ",glasses_frame_left=" + glasses_frame_left
						+ ",material_left=" + material_left + ",page_num_left=" + page_num_left + ",page_count_left="
						+ page_count_left);
				getFilterData(
				keyword_left,
				price,
				gender_left,
				type_left,
				glasses_frame_left,
				material_left,
				page_num_left,
				page_count_left);
			} else if (position == 1) {
				// Each column restarts only its own page counter; the others keep theirs.
				page_num_mid = 1;
				Log.e("position = 1筛选条件==", "keyword_left=" + keyword_left + ",price=" + price + ",gender_mid="
						+ gender_mid + ",type_mid=" + type_mid + ",glasses_frame_mid=" + glasses_frame_mid
						+ ",material_mid=" + material_mid + ",page_num_mid=" + page_num_mid + ",page_count_mid="
						+ page_count_mid);
				getFilterData(
				keyword_mid,
				price,
				gender_mid,
				type_mid,
				glasses_frame_mid,
				material_mid,
				page_num_mid,
				page_count_mid);
			} else if (position == 2) {
				page_num_right = 1;
				Log.e("position = 2筛选条件==", "keyword_left=" + keyword_left + ",price=" + price + ",gender_right="
						+ gender_right + ",type_right=" + type_right + ",glasses_frame_right=" + glasses_frame_right
						+ ",material_right=" + material_right + ",page_num_right=" + page_num_right
						+ ",page_count_right=" + page_count_right);
				getFilterData(
				keyword_right,
				price,
				gender_right,
				type_right,
				glasses_frame_right,
				material_right,
				page_num_right,
				page_count_right);
			}
			mPopupWindow.dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * Paints the four frame buttons from one value: 0 unchecks all of them, and k checks index k -
	 * 1 and unchecks the rest. Example: 3 checks buttonGlassesFrame[2], the no-frame button. A
	 * value above 4 or below 0 matches no index and leaves all four unchecked. The array is filled
	 * on the first popup open, before any call here.
	 */
	private void setTypeData(int type) {
		for (int i = 0; i < buttonGlassesFrame.length; i++) {
			// The zero test sits inside the loop and runs once per button; the result is the same
			// as testing once.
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

	/**
	 * Same rule for the material buttons: 0 clears all of them, and 2 checks buttonMaterial[1],
	 * the TR90 button.
	 */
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
		// The product request is sent before, and apart from, the network check below; only the
		// banner load depends on that check.
		initGridViewData("", price, gender_left, type_left, glasses_frame_left, material_left, page_num_left,
				page_count_left);
		if (CommonUtils.isNetworkAvailable(getActivity())) {
			RequestParams params = new RequestParams();
			// Online path: on success the banner JSON is parsed and then written to the cache. On
			// failure the cached JSON is parsed instead, and a toast appears only when the cache
			// read gives null or an empty string.
			HttpClient.post("/home/list", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int i, Header[] headers, byte[] bytes) {
					try {
						// Response bytes are decoded as UTF-8. Any exception thrown while
						// decoding, parsing or writing the cache is caught here and printed.
						String jsonStr = new String(bytes, "UTF-8");
						Log.e("json首页广告==", jsonStr);
						if (jsonStr != null && !"".equals(jsonStr)) {
							parseBannerData(jsonStr);

							// 存储数据到本地
							File file = new File(GlobalConfig.folder_path);
							// The cache folder is created when missing, so writeFile has a
							// directory to write into.
							if (!file.exists()) {
								file.mkdirs();
							}
							// The raw string is cached after parsing, whatever the code field
							// inside it says.
							FileUtils.writeFile(file_path_banner, jsonStr);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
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
			// Offline path: only the cached banner is used and no request is made. A null or empty
			// read shows the no-network toast.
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
		// Sends a product request and shows the loading view until it ends. parseInitProductData
		// handles the response and replaces the plain list of whichever column position names at
		// that moment. The first parameter shadows the keyword_left field, so callers pass the
		// keyword for any column through it.
		RequestParams mParams = new RequestParams();
		mParams.put("keyword", keyword_left);
		mParams.put("price", price);
		mParams.put("gender", gender);
		mParams.put("type", type);
		mParams.put("glasses_frame", glasses_frame);
		mParams.put("material", material);
		mParams.put("page_num", page_num);
		mParams.put("page_count", page_count);
		// All three request methods post the same eight fields to this endpoint. They differ only
		// in the loading view, the footer handling and which parse step runs.
		HttpClient.post("/home/product_price_list", mParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				// The loading view is hidden first on success and on failure, so it does not stay
				// up when parsing fails.
				hiddenLoadingView();
				try {
					String jsonStr = new String(bytes, "UTF-8");
					Log.e("json商品列表==", jsonStr);
					if (jsonStr != null && !"".equals(jsonStr)) {
						parseInitProductData(jsonStr);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				// On failure the column's list is left untouched and a toast is shown.
				hiddenLoadingView();
				Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.load_fail_not_net),
						Toast.LENGTH_LONG).show();
			}
		});
	}

	// 解析初始3个价格的商品列表数据
	private void parseInitProductData(final String jsonString) {
		try {
			// The body must parse as a JSON object. Code 1 carries data.products, and a code above
			// 1000 carries a message that is shown. Any other code, such as 0, shows the generic
			// no-network string. A non-object value makes the cast fail, and the catch below
			// prints the error.
			JSONTokener jsonParser = new JSONTokener(jsonString);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			if (jsonObject != null) {
				// getInt throws if code is missing; the catch prints it and no view changes.
				int code = jsonObject.getInt("code");
				if (code == 1) {
					// data is read as text and parsed again. org.json's getString returns an
					// object value's JSON text, so this works when data is a nested object.
					String data = jsonObject.getString("data");
					JSONObject json_data = new JSONObject(data);
					String products = json_data.getString("products");

					if (position == 0) {
						// Replaces rather than appends: the list is cleared and refilled with this
						// page. parseLoadMoreProductData is the routine that appends.
						mListLeft.clear();
						mListNetLeft = ParseJson.fromJsonToProductMain(products);
						for (int i = 0; i < mListNetLeft.size(); i++) {
							mListLeft.add(mListNetLeft.get(i));
						}
						// The adapter is created once on this list and reused afterwards.
						// setAdapter is still called on reuse because the grid may be showing the
						// column's filter adapter from an earlier OK.
						if (mMainGridViewLeftAdapter == null) {
							mGridViewLeft.setVisibility(View.VISIBLE);
							mGridViewMid.setVisibility(View.GONE);
							mGridViewRight.setVisibility(View.GONE);
							mMainGridViewLeftAdapter = new MainGridViewAdapter(getActivity(), mListLeft);
							mGridViewLeft.setAdapter(mMainGridViewLeftAdapter);
						} else {
							// On reuse the list was already refilled above, so notifying redraws
							// the grid with the new page.
							mGridViewLeft.setVisibility(View.VISIBLE);
							mGridViewMid.setVisibility(View.GONE);
							mGridViewRight.setVisibility(View.GONE);
							mGridViewLeft.setAdapter(mMainGridViewLeftAdapter);
							mMainGridViewLeftAdapter.notifyDataSetChanged();
						}
						// The header text, the price-label colors and the indicator bars are
						// switched to this column. The middle and right branches do the same for
						// their columns.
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
		// Sends a filtered request without the loading view, and parseFilterProductData replaces
		// the current column's filtered list. OK calls this, and so does setXData when the column
		// has filters; load-more has its own method.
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
				// Once onLoadMore has run, a successful filter request also tells the pull layout
				// that loading finished with result 0.
				if (loadMore) {
					mPullToRefreshLayout.loadmoreFinish(0);
				}
				try {
					String jsonStr = new String(bytes, "UTF-8");
					Log.e("json商品列表==", jsonStr);
					if (jsonStr != null && !"".equals(jsonStr)) {
						// An empty body is skipped and the grid stays as it was.
						parseFilterProductData(jsonStr);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				// On failure a toast is shown and the filtered list keeps its earlier contents.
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

					if (position == 0) {
						// The page is parsed before the filtered list is cleared, so if parsing
						// throws, the old filtered rows stay.
						mListNetLeft = ParseJson.fromJsonToProductMain(products);
						mListFilterLeft.clear();
						for (int i = 0; i < mListNetLeft.size(); i++) {
							mListFilterLeft.add(mListNetLeft.get(i));
						}
						Log.e("mListFilterLeft=", "" + mListFilterLeft.size());
						// The filter adapter is built on mListFilterLeft once and then reused.
						// setAdapter swaps it back in because the grid may be showing the plain
						// adapter.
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
		// The column and page are captured when the request is sent, so the failure handler rolls
		// back the column that asked even if the user has switched columns. Example: the left
		// column asks for page 3 and the user switches to the middle one. On failure
		// requestPosition is 0 and page_num_left is still 3, so it becomes 2.
		final int requestPosition = position;
		final int requestPage = page_num;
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
						// The footer's loading state is ended with 0 before the new page is
						// parsed.
						mPullToRefreshLayout.loadmoreFinish(0);
						parseLoadMoreProductData(jsonStr);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				// Result 1 tells the pull layout that loading failed.
				mPullToRefreshLayout.loadmoreFinish(1);
				// The page is rolled back only if the counter still equals the page that was sent.
				// If a later load-more, OK or Clear has changed it since, it is left alone.
				if (requestPosition == 0 && page_num_left == requestPage) {
					page_num_left--;
				} else if (requestPosition == 1 && page_num_mid == requestPage) {
					page_num_mid--;
				} else if (requestPosition == 2 && page_num_right == requestPage) {
					page_num_right--;
				}
				Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.load_fail_not_net),
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Unlike the other parsers, this one appends. position at response time picks the column.
	 * Whether any of that column's filters is above 0 picks between the filtered list and adapter
	 * and the plain ones. Example: with the left column current and gender_left at 2, the page is
	 * appended to mListFilterLeft.
	 */
	private void parseLoadMoreProductData(String jsonString) {
		try {
			JSONTokener jsonParser = new JSONTokener(jsonString);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			if (jsonObject != null) {
				int code = jsonObject.getInt("code");
				if (code == 1) {
					String data = jsonObject.getString("data");
					JSONObject jsonObject_data = new JSONObject(data);
					String products = jsonObject_data.getString("products");
					if (position == 0) {
						mListNetLeft = ParseJson
								.fromJsonToProductMain(products);
						// Filter state when the response arrives, not when the request was sent,
						// decides which list receives the page.
						if (gender_left > 0 || type_left > 0
								|| glasses_frame_left > 0
								|| material_left > 0) {
							for (int i = 0; i < mListNetLeft.size(); i++) {
								mListFilterLeft.add(mListNetLeft.get(i));
							}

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

								mGridViewLeft
										.setAdapter(mMainGridViewFilterLeftAdapter);
								mMainGridViewFilterLeftAdapter
										.notifyDataSetChanged();
							}
						} else {
							// No filters: the page is added after the plain list's existing rows,
							// so 20 rows plus a page of 20 gives 40.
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
						// Middle column: the same append, with gender_mid, type_mid,
						// glasses_frame_mid and material_mid choosing the list.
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
			e.printStackTrace();
		}
	}

	/**
	 * Selects the left tab at price 39.9. Filtered, it requests the first page; unfiltered, it
	 * shows cached results when present and otherwise requests the first page.
	 */
	private void setLeftData() {
		// position is set before any request so the asynchronous parse step sends the response to
		// the left column. Each setXData writes its own price into the shared field.
		position = 0;
		price = 39.9f;

		// Filtered: the first page is requested; with no filter adapter yet no view, text or
		// color changes.
		if (glasses_frame_left > 0 || gender_left > 0 || type_left > 0
				|| material_left > 0) {
			// A filtered column is always restarted at page 1 and requested again when switched
			// to, because getFilterData's parse step replaces the filtered list.
			page_num_left = 1;
			getFilterData(keyword_left, price, gender_left, type_left, glasses_frame_left,
					material_left, page_num_left, page_count_left);
			// If an earlier filter result exists, it is shown at once while the new request is
			// still pending.
			if (mMainGridViewFilterLeftAdapter != null) {
				mGridViewLeft.setVisibility(View.VISIBLE);
				mGridViewMid.setVisibility(View.GONE);
				mGridViewRight.setVisibility(View.GONE);

				mGridViewLeft.setAdapter(mMainGridViewFilterLeftAdapter);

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
		} else {
			// A non-empty plain list means its adapter exists, because each routine that adds to
			// mListLeft creates the adapter when it is null. So it is attached again without a
			// request.
			if (mListLeft == null || mListLeft.size() == 0) {
				// An empty list, for example after a failed or empty first load, triggers a new
				// request with the loading view and the current page number.
				initGridViewData(keyword_left, price, gender_left, type_left,
						glasses_frame_left, material_left, page_num_left,
						page_count_left);
			} else {
				mGridViewLeft.setVisibility(View.VISIBLE);
				mGridViewMid.setVisibility(View.GONE);
				mGridViewRight.setVisibility(View.GONE);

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
	 * Middle-column version of setLeftData: position 1 and price 69.9, with the same filtered and
	 * unfiltered branches using the middle fields, lists and adapters.
	 */
	private void setMidData() {
		position = 1;
		price = 69.9f;

		if (glasses_frame_mid > 0 || gender_mid > 0 || type_mid > 0
				|| material_mid > 0) {
			page_num_mid = 1;
			getFilterData(keyword_mid, price, gender_mid, type_mid, glasses_frame_mid,
					material_mid, page_num_mid, page_count_mid);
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
			// Only a parse step run while position is 1 fills mListMid, and only this method sets
			// position to 1. So the first unfiltered visit always requests, and later visits reuse
			// the list.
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
	 * Right-column version of setLeftData: position 2 and price 99.9.
	 */
	private void setRightData() {
		position = 2;
		price = 99.9f;

		if (glasses_frame_right > 0 || gender_right > 0 || type_right > 0
				|| material_right > 0) {
			page_num_right = 1;
			getFilterData(keyword_right, price, gender_right, type_right, glasses_frame_right,
					material_right, page_num_right, page_count_right);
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
			// As in the other columns, an empty plain list is loaded through initGridViewData,
			// which shows the loading view.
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
	 * Rebuilds the banner from a /home/list JSON string, whether it came from the network or the
	 * cache. It clears the old list, parses data.banner, rebuilds the dots and sets a new adapter.
	 * Then it restores the start page and the page listener and starts the ten-second rotation.
	 */
	private void parseBannerData(String jsonString) {
		// list_banner is null before the first parse, so clear runs only once a list exists. On
		// code 1 the list is then replaced outright by the parsed one.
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
					list_banner = ParseJson.fromJsonToBannder(banners);

					// initDots reads list_banner, so it must run after the assignment above.
					initDots();

					mViewPagerAdapter = new ViewPagerBannerAdapter(list_banner,
							getActivity());
					mViewpagerBanner.setAdapter(mViewPagerAdapter);
					// Starts at currentItem: 10000 the first time, or the last automatic page if
					// this runs again.
					mViewpagerBanner.setCurrentItem(currentItem);
					// Only onPageSelected acts. Each page change, by swipe or by the handler,
					// selects the matching dot; its position parameter is the pager page, not the
					// column field.
					mViewpagerBanner
							.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

								@Override
								public void onPageScrolled(int position,
										float positionOffset, int positionOffsetPixels) {

								}

								@Override
								public void onPageSelected(int position) {
									MainTab1Fragment.this
											.updateIntroAndDot(position);
								}

								@Override
								public void onPageScrollStateChanged(int state) {

								}

							});

					// Rotation starts only with a live timer and at least one banner. With an
					// empty list, updateIntroAndDot's modulo would divide by zero.
					if (timer != null && list_banner.size() > 0) {
					// The first tick comes after 10 seconds and then every 10 seconds, on the
					// timer's own thread; the task only posts to mMyHandler. Each call here adds
					// another task to the same timer.
					timer.schedule(
							new TimerTask() {
								@Override
								public void run() {
									mMyHandler.sendEmptyMessage(1001);
								}
							}, 10 * 1000, 10 * 1000);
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
		// removeAllViews above prevents duplicate dots when the banner is parsed again. The array
		// gets one slot per banner, and each new dot fills its slot before it is added to the
		// layout.
		imageViews = new ImageView[list_banner.size()];
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ImageView imageView;
		for (int i = 0; i < list_banner.size(); i++) {
			imageView = new ImageView(getActivity());
			imageViews[i] = imageView;
			// The first dot starts selected; updateIntroAndDot sets the right one on the first
			// page change.
			if (i == 0) {
				// 默认选中的是第一张图片，此时第一个小点是选中状态
				imageView.setBackgroundResource(R.drawable.banner_selected);
			} else {
				// 其他图片都设置未选中状态
				imageView.setBackgroundResource(R.drawable.banner_normal);
			}
			// 动态添加小点点并设置margin属性
			params.setMargins(5, 0, 5, 0);
			// One params object is shared by every dot, so all get the same side margins of 5
			// pixels; LayoutParams margins are in pixels, not dp.
			imageView.setLayoutParams(params);
			mLinearLayoutDot.addView(imageView);
		}
	}

	/**
	 * The parameter position shadows the column field, so this never changes the current column.
	 * The pager page is reduced modulo the banner count and only that dot is selected. Example:
	 * page 10001 with 4 banners selects dot 1.
	 */
	private void updateIntroAndDot(int position) {
		position = (position) % list_banner.size();
		// 把全部的点设置为默认
		for (int i = 0; i < list_banner.size(); i++) {
			// Every dot is repainted on each call, so a dot selected earlier returns to normal
			// without its index being stored.
			if (position == i) {
				// 被选中状态
				imageViews[i].setBackgroundResource(R.drawable.banner_selected);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.banner_normal);
			}
		}

	}

}
