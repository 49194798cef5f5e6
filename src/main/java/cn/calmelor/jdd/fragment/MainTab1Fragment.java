package cn.calmelor.jdd.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.adapter.MainGridViewAdapter;
import cn.calmelor.jdd.adapter.ViewPagerBannerAdapter;
import cn.calmelor.jdd.base.HuBaseFragment;
import cn.calmelor.jdd.entity.Banner;
import cn.calmelor.jdd.entity.ProductMain;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.values.GlobalConfig;
import cn.calmelor.jdd.view.MyGridView;
import cn.calmelor.jdd.view.PullToRefreshLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Home tab with a swiping banner and three product columns (left, mid, right). Each column keeps
 * its own filter values and page number, and a filter popup sets them.
 */
public class MainTab1Fragment extends HuBaseFragment implements PullToRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Cache file paths for banner and product data, both under GlobalConfig.folder_path.
     */
    private String file_path_banner = GlobalConfig.folder_path + "main_fragmentTab1Banner.txt";
    private String file_path_product = GlobalConfig.folder_path + "main_fragmentTab1Product.txt";

    private Timer timer;

    private ImageView mImageFilter;
    private PopupWindow mPopupWindow;
    private LinearLayout mLinearLayoutSearch, mLinearLayoutDot;
    private MyGridView mGridViewLeft, mGridViewMid, mGridViewRight;
    private ImageView mImageMainTrip;
    private LinearLayout mLayoutMainTrip;
    private TextView mTextViewMainTrip;
    private ViewPager mViewpagerBanner;
    private ImageView[] imageViews;
    private MainGridViewAdapter mMainGridViewLeftAdapter, mMainGridViewMidAdapter, mMainGridViewRightAdapter;
    private MainGridViewAdapter mMainGridViewFilterLeftAdapter, mMainGridViewFilterMidAdapter, mMainGridViewFilterRightAdapter;
    private List<ProductMain> mListNetLeft, mListNetMid, mListNetRight, mListLeft, mListMid, mListRight,
            mListFilterLeft, mListFilterMid, mListFilterRight;

    // filter popup
    private View popup_view;
    private Button[] buttonGlassesFrame;
    private Button[] buttonMaterial;
    private Button popupButtonAllFrame, popupButtonHalfFrame, popupButtonNoFrame, popupButtonEyebrowFrame,
            popupButtonFrame, popupButtonSun;
    private Button popupButtonBoard, popupButtonAlloy, popupButtonAlloyClear, popupButtonTiAlloy, popupButtonTr90;
    private ImageView popupImageFemale, popupImageMale;
    private TextView popupTextViewFemale, popupTextViewMale;
    private LinearLayout popupLinearLayoutLayoutFemale, popupLinearLayoutLayoutMain, popupLinearLayoutLayoutMale,
            popupLinearLayoutLayoutOk;

    // query parameters of the three product columns
    private String keyword_left = "";
    /**
     * One price value is shared by all three columns' queries.
     */
    private float price = 39.9f;
    private int gender_left = 0;
    private int type_left = 0;
    private int glasses_frame_left = 0;
    private int material_left = 0;
    /**
     * Twenty items are requested per page in each column.
     */
    private int page_count_left = 20;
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
     */
    private int page_num_left = 1;
    private int page_num_mid = 1;
    private int page_num_right = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.maintab1_fragment, container, false);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.calmelor.jdd.search.result.back.received");
        // Paired with unregisterReceiver in onDestroy. The action string must match the one the
        // search screen broadcasts, or filter results never arrive here.
        getActivity().registerReceiver(myBroadcastReceiver, intentFilter);
        timer = new Timer();
        // The lists are created before the views and the data load, so later callbacks find them
        // non-null.
        mListLeft = new ArrayList<>();
        mListMid = new ArrayList<>();
        mListRight = new ArrayList<>();
        mListFilterLeft = new ArrayList<>();
        mListFilterMid = new ArrayList<>();
        mListFilterRight = new ArrayList<>();
        buttonGlassesFrame = new Button[4];
        buttonMaterial = new Button[4];
        // Order matters: initViewPager resizes mViewpagerBanner, which initViews looks up first.
        initViews(view);
        initViewPager();
        initNetData();
        return view;
    }

    /**
     * Every id looked up here must exist in maintab1_fragment, or the following setOnClickListener
     * calls get a null view.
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
        // The banner takes focus and the grids are made non-focusable, so the page is not scrolled
        // down to a grid when the grids fill.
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

        mPullToRefreshLayout.setOnRefreshListener(this);
        mImageFilter.setOnClickListener(this);
        mLinearLayoutSearch.setOnClickListener(this);
        mLayoutPriceLeft.setOnClickListener(this);
        mLayoutPriceMid.setOnClickListener(this);
        mLayoutPriceRight.setOnClickListener(this);
        mLayoutMainTrip.setOnClickListener(this);

        mTextViewMainTrip.setText("39块9带镜片包邮的到底是个什么玩意？猛戳我！");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(myBroadcastReceiver);
    }

    private int currentItem = 10000;

    private void initViewPager() {
        // 根据屏幕宽度修改viewpager高度
        int width = CommonUtils.getScreentWidth(getActivity());
        // Banner height is 0.46875 of the screen width; for example, 1080 px wide gives (int)
        // 506.25 = 506 px.
        int height = (int) ((float) width * 0.46875);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        mViewpagerBanner.setLayoutParams(params);
        mViewpagerBanner.setBackgroundResource(R.drawable.ic_init_default);

    }

    private List<Banner> list_banner;
    private View mViewTripLeft, mViewTripMid, mViewTripRight;
    /**
     * What codes for mMyHandler; only VIEWPAGERGOLL is handled there.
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
            if (msg.what == VIEWPAGERGOLL) {
                // Steps from the page actually shown, so a manual swipe is kept. The handler then
                // sets currentItem, and the dots follow that value.
                currentItem = mViewpagerBanner.getCurrentItem() + 1;
                mViewpagerBanner.setCurrentItem(currentItem);
                updateIntroAndDot(currentItem);
            }
        }
    };

    private ViewPagerBannerAdapter mViewPagerAdapter;
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra key is spelled "postion" and must match the sender. A missing key reads as
            // 0 and goes to the left column; values other than 0 to 2 are ignored.
            if (intent.getIntExtra("postion", 0) == 0) {
                // Any filter extra that is absent resets that filter to 0 rather than keeping the
                // old value.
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

    private int position = 0;
    private boolean loadMore = false;

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The page number is raised before the request, so the first load-more asks for page 2. If
        // position is outside 0 to 2, loadMore is still set but no request is made.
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


}
