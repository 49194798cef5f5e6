package cn.calmelor.jdd.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.AmbitusProductDetailActivity;
import cn.calmelor.jdd.activity.AmbitusProductListActivity;
import cn.calmelor.jdd.activity.CouponActivity;
import cn.calmelor.jdd.activity.FeatureActivity;
import cn.calmelor.jdd.activity.FeatureMoreActivity;
import cn.calmelor.jdd.activity.FilterActivity;
import cn.calmelor.jdd.activity.LoginActivity;
import cn.calmelor.jdd.activity.MyWalletActivity;
import cn.calmelor.jdd.activity.NewUserWelfareActivity;
import cn.calmelor.jdd.activity.NewsListActivity;
import cn.calmelor.jdd.activity.ProductDetailActivity;
import cn.calmelor.jdd.activity.SearchActivity;
import cn.calmelor.jdd.activity.Share2GetFlowActivity;
import cn.calmelor.jdd.activity.SpikeActivity;
import cn.calmelor.jdd.activity.ThemeActivity;
import cn.calmelor.jdd.activity.ThemeDetailActivity;
import cn.calmelor.jdd.activity.WebActivity;
import cn.calmelor.jdd.adapter.HeadLinePagerAdapter;
import cn.calmelor.jdd.adapter.HomeActivityGrideAdapter;
import cn.calmelor.jdd.adapter.HomeHotAdapter;
import cn.calmelor.jdd.adapter.HomeSpikeAdapter;
import cn.calmelor.jdd.adapter.MerchandiseContentAdapter;
import cn.calmelor.jdd.adapter.ViewPagerBannerAdapter;
import cn.calmelor.jdd.base.HuBaseFragment;
import cn.calmelor.jdd.entity.ActivityEntity;
import cn.calmelor.jdd.entity.Banner;
import cn.calmelor.jdd.entity.Feature;
import cn.calmelor.jdd.entity.Home;
import cn.calmelor.jdd.entity.Merchandise;
import cn.calmelor.jdd.entity.Product;
import cn.calmelor.jdd.entity.Spike;
import cn.calmelor.jdd.entity.Theme;
import cn.calmelor.jdd.entity.TopLine;
import cn.calmelor.jdd.itf.OnChangePageListener;
import cn.calmelor.jdd.response.HomeResponse;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.FileUtils;
import cn.calmelor.jdd.utils.HuanXinUtils;
import cn.calmelor.jdd.utils.ImageUtils;
import cn.calmelor.jdd.utils.JsonUtils;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.values.GlobalConfig;
import cn.calmelor.jdd.view.DownGridView;
import cn.calmelor.jdd.view.DownScrollView;
import cn.calmelor.jdd.view.MyGridView;
import cn.calmelor.jdd.view.UploadScrollView;
import cn.calmelor.jdd.widget.TwoWayView;
import cn.calmelor.jdd.widget.VerticalViewPager;

import com.loopj.android.http.RequestParams;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import totem.net.HttpClient;
import totem.net.HttpPostJsonResponseHandler;

public class Tab1Fragment extends HuBaseFragment implements View.OnClickListener, OnChangePageListener {
    private LinearLayout searchLayout;
    ImageView messageImage;
    private LinearLayout messageLayout;
    UploadScrollView topScrollView;
    DownScrollView bottomScrollView;
    LinearLayout topLayout;// 上部布局
    private final static int TOP_INDEX = 0, BOTTOM_INDEX = 1;
    private DownGridView hotContent;
    ViewPager topBannerPager;
    private MyGridView activitiesGridView;
    VerticalViewPager verticalViewPager;// 热线
    private TwoWayView spikeContent;
    private TwoWayView merchandiseContent;
    private LinearLayout marketContainer;
    private ImageView marketContent1, marketContent2, marketContent3;
    private LinearLayout themeFourContainer, themeFiveContainer;
    private ImageView themeFourLeftImage, themeFourRightTop, themeFourBottomLeft, themeFourBottomRight, themeFiveLeftImage,
            themeFiveTopLeft, themeFiveTopRight, themeFiveBottomLeft, themeFiveBottomRight;
    private HomeSpikeAdapter homeSpikeAdapter;
    private HomeActivityGrideAdapter homeActivityGrideAdapter;
    private HomeHotAdapter homeHotAdapter;
    MerchandiseContentAdapter merchandiseContentAdapter;
    private HeadLinePagerAdapter headLinePagerAdapter;
    private ViewPagerBannerAdapter mViewPagerAdapter;// banner pager adapter

    String file_path_home = GlobalConfig.folder_path + "main_fragmentTab1Data.txt";
    long spike_activity_id;

    private ImageView adImageView1, adImageView2, filterImage;
    private final int VIEWPAGERGOLL = 1001, TOPBANNERGOLL = 1002;
    int currentItem = 10000;
    private Timer bannerTimer;

    private PushReciveBroadcastReceiver receiver;
    private String ACTION = "cn.calmelor.jdd.push.received";

    /**
     * Registered here and unregistered in onDestroy. These two must stay paired, or the receiver
     * leaks or unregistering throws.
     */
    @Override
    public void onAttach(Activity activity) {
        registerReciver();
        super.onAttach(activity);
    }

    private void registerReciver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION);
        // High priority so this receiver runs before lower-priority receivers of the same ordered
        // broadcast.
        intentFilter.setPriority(1000);
        receiver = new PushReciveBroadcastReceiver();
        getActivity().registerReceiver(receiver, intentFilter);
    }

    /**
     * Updates the unread-message dot when a push arrives. It uses the chat unread count, not the
     * intent payload.
     */
    public class PushReciveBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION.equals(intent.getAction())) {
                if (HuanXinUtils.getInstance().getUnreadMsgCountTotal() > 0) {
                    messageImage.setBackgroundResource(R.drawable.unread_hint);
                } else {
                    messageImage.setBackgroundDrawable(null);
                }
                // Stops the ordered broadcast here, so lower-priority receivers never get it. This
                // has effect only for ordered broadcasts.
                abortBroadcast();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab1, null);
        initViews(view);
        initTopBannerPager();
        loadLocalDatas();
        initNetDatas();
        return view;
    }

    private void initViews(View view) {
        filterImage = (ImageView) view.findViewById(R.id.main_fragment_tab1_filter_image_image_view_image_view);
        filterImage.setOnClickListener(this);

        topScrollView = (UploadScrollView) view.findViewById(R.id.main_fragmentTab1TopScrollView);
        bottomScrollView = (DownScrollView) view.findViewById(R.id.main_fragmentTab1BottomScrollView);
        topLayout = (LinearLayout) view.findViewById(R.id.main_fragment_tab1TopRelaviteLayout_linear_layout);
        // The header starts fully transparent; onScrollChanged makes it opaque once the top page
        // scrolls.
        topLayout.getBackground().setAlpha(0);

        messageLayout = (LinearLayout) view.findViewById(R.id.main_fragment_tab1MessageLayout_linear_layout);
        messageImage = (ImageView) view.findViewById(R.id.main_fragment_tab1MessageImage_image_view);
        searchLayout = (LinearLayout) view.findViewById(R.id.main_fragment_tab1SearchLayout_linear_layout);
        messageLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);

        View ambitusProductButton = view.findViewById(R.id.main_fragment_tab1AmbitusProductButton_button);
        ambitusProductButton.setOnClickListener(this);
        if (HuanXinUtils.getInstance().getUnreadMsgCountTotal() > 0) {
            messageImage.setBackgroundResource(R.drawable.unread_hint);
        }
        topBannerPager = (ViewPager) view.findViewById(R.id.main_fragment_tab1TopBannerViewPager_cursor_pager);
        activitiesGridView = (MyGridView) view.findViewById(R.id.main_fragment_tab1ActivitiesGridView_grid_view);
        topScrollView.setPageListener(this);
        topScrollView.setOnUploadedListener(new UploadScrollView.OnUploadedListener() {

            @Override
            public void onUpload() {
                // The top page was pulled up past its limit: drop its spacer and show the bottom page.
                topScrollView.restore();
                onChangePage(TOP_INDEX);
            }
        });

        bottomScrollView.setOnRefreshLIstener(new DownScrollView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The bottom page was pulled down past its limit: put it back and show the top page.
                bottomScrollView.restore();
                onChangePage(BOTTOM_INDEX);
            }
        });
        bottomScrollView.setPageListener(this);
        topScrollView.setOnScrollChangedListener(new UploadScrollView.OnScrollChangedListener() {

            @Override
            public void onScrollChanged(ScrollView who, int left, int top, int oldLeft, int oldTop) {
                // Any scroll away from the top shows the header background at alpha 255; returning
                // to 0 hides it again.
                if (top > 0) {
                    topLayout.getBackground().setAlpha(255);
                } else {
                    topLayout.getBackground().setAlpha(0);
                }
            }
        });
        View moreMarketButton = view.findViewById(R.id.main_fragment_tab1MoreMarketButton_button);
        moreMarketButton.setOnClickListener(this);
        marketContainer = (LinearLayout) view.findViewById(R.id.main_fragment_tab1MarketContainer_linear_layout);
        marketContent1 = (ImageView) view.findViewById(R.id.main_fragment_tab1MarketContent1_image_view);
        marketContent2 = (ImageView) view.findViewById(R.id.main_fragment_tab1MarketContent2_image_view);
        marketContent3 = (ImageView) view.findViewById(R.id.main_fragment_tab1MarketContent3_image_view);
        marketContent1.setOnClickListener(this);
        marketContent2.setOnClickListener(this);
        marketContent3.setOnClickListener(this);

        spikeContent = (TwoWayView) view.findViewById(R.id.main_fragment_tab1SpikeContent_two_way_view);
        View moreSpikeButton = view.findViewById(R.id.main_fragment_tab1MoreSpikeButton_button);
        moreSpikeButton.setOnClickListener(this);

        adImageView1 = (ImageView) view.findViewById(R.id.main_fragment_tab1_adImageView1_image_view);
        adImageView2 = (ImageView) view.findViewById(R.id.main_fragment_tab1_adImageView2_image_view);
        adImageView1.setOnClickListener(this);
        adImageView2.setOnClickListener(this);
        merchandiseContent = (TwoWayView) view.findViewById(R.id.main_fragment_tab1_MerchandiseContent_two_way_view);
        hotContent = (DownGridView) view.findViewById(R.id.main_fragment_tab1_HotContent_down_grid_view);

        verticalViewPager = (VerticalViewPager) view.findViewById(R.id.main_fragmentTab1HeadlineContent_view_pager);
        // 专场-----
        View broadViewButton = view.findViewById(R.id.main_fragment_tab1BroadViewButton_button);
        broadViewButton.setOnClickListener(this);
        themeFourContainer = (LinearLayout) view.findViewById(R.id.main_fragment_tab1ThemeFourContainer_linear_layout);
        themeFourLeftImage = (ImageView) view.findViewById(R.id.main_fragment_tab1ThemeFourLeftImage_image_view);
        themeFourRightTop = (ImageView) view.findViewById(R.id.main_fragment_tab1ThemeFourRightTop_image_view);
        themeFourBottomLeft = (ImageView) view.findViewById(R.id.main_fragment_tab1ThemeFourBottomLeft_image_view);
        themeFourBottomRight = (ImageView) view.findViewById(R.id.main_fragment_tab1ThemeFourBottomRight_image_view);
        themeFourLeftImage.setOnClickListener(this);
        themeFourRightTop.setOnClickListener(this);
        themeFourBottomLeft.setOnClickListener(this);
        themeFourBottomRight.setOnClickListener(this);
        themeFiveContainer = (LinearLayout) view.findViewById(R.id.main_fragment_tab1ThemeFiveContainer_linear_layout);
        themeFiveLeftImage = (ImageView) view.findViewById(R.id.main_fragment_tab1ThemeFiveLeftImage_image_view);
        themeFiveTopLeft = (ImageView) view.findViewById(R.id.main_fragment_tab1ThemeFiveTopLeft_image_view);
        themeFiveTopRight = (ImageView) view.findViewById(R.id.main_fragment_tab1ThemeFiveTopRight_image_view);
        themeFiveBottomLeft = (ImageView) view.findViewById(R.id.main_fragment_tab1ThemeFiveBottomLeft_image_view);
        themeFiveBottomRight = (ImageView) view.findViewById(R.id.main_fragment_tab1ThemeFiveBottomRight_image_view);
        themeFiveLeftImage.setOnClickListener(this);
        themeFiveTopLeft.setOnClickListener(this);
        themeFiveTopRight.setOnClickListener(this);
        themeFiveBottomLeft.setOnClickListener(this);
        themeFiveBottomRight.setOnClickListener(this);
    }

    private void loadActivityData(final List<ActivityEntity> activityEntities) { // 活动--------------------
        homeActivityGrideAdapter = new HomeActivityGrideAdapter(activityEntities, context);
        activitiesGridView.setAdapter(homeActivityGrideAdapter);
        assignSpikeActivityId(activityEntities);
        activitiesGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActivityEntity activityEntity = activityEntities.get(position);
                parseActivityData(activityEntity);
            }
        });
    }

    /**
     * The first entry with the spike type wins. If none match, spike_activity_id keeps its
     * previous value (0 before any match), and the "more spike" button sends that value.
     */
    private void assignSpikeActivityId(final List<ActivityEntity> activityEntities) {
        for (int i = 0; i < activityEntities.size(); i++) {
            ActivityEntity entity = activityEntities.get(i);
            if (entity.getActivity_type() == SPIKE_ACTIVITY_TYPE) {
                spike_activity_id = entity.getActivity_id();
                return;
            }
        }
    }

    /**
     * Server activity_type codes that parseActivityData handles. Any other type does nothing on
     * click.
     */
    private final int NEW_USER_ACTIVITY_TYPE = 500, SPIKE_ACTIVITY_TYPE = 501, SHARE2GETGIFT_TYPE = 103,
            DISCOUNT_COUPON_TYPE = 102, SIGN_TYPE = 101;

    final void parseActivityData(final ActivityEntity entity) {
        switch (entity.getActivity_type()) {
            case NEW_USER_ACTIVITY_TYPE:
                startActivity(new Intent(context, NewUserWelfareActivity.class).putExtra("activityId", entity.getActivity_id()));
                break;
            case SPIKE_ACTIVITY_TYPE:
                Intent intent = new Intent(context, SpikeActivity.class);
                intent.putExtra("activityId", entity.getActivity_id());
                startActivity(intent);
                break;
            case DISCOUNT_COUPON_TYPE:
                startActivity(new Intent(context, CouponActivity.class));
                break;
            case SHARE2GETGIFT_TYPE:
                // Share and sign-in entries require login. Without it the user goes to
                // LoginActivity instead.
                if (AppUtils.hasLogged(context)) {
                    Intent i = new Intent(context, Share2GetFlowActivity.class);
                    // The access token is appended raw to the share URL query.
                    i.putExtra("url", AppUtils.getCompleteUrl("/reward/share?access_token=") + AppUtils.getAccessToken());
                    startActivity(i);
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case SIGN_TYPE:
                if (AppUtils.hasLogged(context)) {
                    Intent i = new Intent(context, MyWalletActivity.class);
                    i.putExtra("type", 1);
                    startActivity(i);
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
        }
    }

    private void loadBannerData(List<Banner> banners) {
        mViewPagerAdapter = new ViewPagerBannerAdapter(banners, getActivity());
        topBannerPager.setAdapter(mViewPagerAdapter);
        // Restores the stored position: 10000 on first load, or the last selected page when
        // banners are reloaded.
        topBannerPager.setCurrentItem(currentItem);
        topBannerPager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps currentItem equal to the page the user swiped to, so the next timer tick
                // continues from there.
                currentItem = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Only one timer is ever created. loadBannerData runs for cached data and again for the
        // network response, and this check stops a second timer from doubling the scroll rate.
        // First tick is immediate, then every 5000 ms.
        if (bannerTimer == null) {
            bannerTimer = new Timer();
            bannerTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mMyHandler.obtainMessage(TOPBANNERGOLL).sendToTarget();
                }
            }, 0, 5000);
        }
    }

    /**
     * Created while the fragment is constructed, so it is bound to that thread's looper, normally
     * the main thread. Timer ticks are routed through here because the pagers may only be changed
     * on that thread. currentItem is written both here and in onPageSelected, and both run on this
     * same thread.
     */
    Handler mMyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VIEWPAGERGOLL:
                    verticalViewPager.setCurrentItem(verticalViewPager.getCurrentItem() + 2);
                    break;
                // Auto-advance step for the banner: one page on, so every banner comes round.
                case TOPBANNERGOLL:
                    currentItem = currentItem + 1;
                    topBannerPager.setCurrentItem(currentItem);
                    break;
            }
        }
    };

    private void loadSpikeData(final List<Spike> spikes) {
        homeSpikeAdapter = new HomeSpikeAdapter(spikes, context);
        spikeContent.setAdapter(homeSpikeAdapter);
        spikeContent.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                long activityId = spikes.get(position).getSpike_activity_id();
                Intent intent = new Intent(context, SpikeActivity.class);
                intent.putExtra("activityId", activityId);
                startActivity(intent);
            }
        });
    }

    /**
     * Cell widths are fractions of screen width: 0.4292 + 0.5708 = 1.0 across the top row, and the
     * two bottom cells at 0.2854 each fill the 0.5708 right column. Heights 0.25 + 0.25 match the
     * 0.5 left cell. With fewer than 4 themes, get() throws, the catch stops filling, and cells
     * already set keep their images.
     */
    private void loadFourThemeData(List<Theme> themes) {
        try {
            themeFourContainer.setVisibility(View.VISIBLE);
            themeFiveContainer.setVisibility(View.GONE);
            Theme theme = themes.get(0);
            scaleThemeImage(themeFourLeftImage, 0.4292, 0.5);
            // The tag must be the boxed theme id; onClick casts it straight to Integer.
            themeFourLeftImage.setTag(theme.getTheme_id());
            ImageUtils.displayImage(theme.getImage_url(), themeFourLeftImage);// 专场

            Theme theme1 = themes.get(1);
            scaleThemeImage(themeFourRightTop, 0.5708, 0.25);
            themeFourRightTop.setTag(theme1.getTheme_id());
            ImageUtils.displayImage(theme1.getImage_url(), themeFourRightTop);
            Theme theme2 = themes.get(2);
            scaleThemeImage(themeFourBottomLeft, 0.2854, 0.25);
            themeFourBottomLeft.setTag(theme2.getTheme_id());
            ImageUtils.displayImage(theme2.getImage_url(), themeFourBottomLeft);
            Theme theme3 = themes.get(3);
            scaleThemeImage(themeFourBottomRight, 0.2854, 0.25);
            themeFourBottomRight.setTag(theme3.getTheme_id());
            ImageUtils.displayImage(theme3.getImage_url(), themeFourBottomRight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Widths 0.3318 + 0.3341 + 0.3341 ≈ 1.0 of screen width. Two rows of 0.25 height match the 0.5
     * left cell. With fewer than 5 themes the catch stops filling at the first missing index.
     */
    private void loadFiveThemeData(List<Theme> themes) {
        try {
            themeFourContainer.setVisibility(View.GONE);
            themeFiveContainer.setVisibility(View.VISIBLE);
            Theme theme = themes.get(0);
            scaleThemeImage(themeFiveLeftImage, 0.3318, 0.5);
            themeFiveLeftImage.setTag(theme.getTheme_id());
            ImageUtils.displayImage(theme.getImage_url(), themeFiveLeftImage);// 专场

            Theme theme1 = themes.get(1);
            themeFiveTopLeft.setTag(theme1.getTheme_id());
            scaleThemeImage(themeFiveTopLeft, 0.3341, 0.25);
            ImageUtils.displayImage(theme1.getImage_url(), themeFiveTopLeft);
            Theme theme2 = themes.get(2);
            themeFiveTopRight.setTag(theme2.getTheme_id());
            scaleThemeImage(themeFiveTopRight, 0.3341, 0.25);
            ImageUtils.displayImage(theme2.getImage_url(), themeFiveTopRight);
            Theme theme3 = themes.get(3);
            themeFiveBottomLeft.setTag(theme3.getTheme_id());
            scaleThemeImage(themeFiveBottomLeft, 0.3341, 0.25);
            ImageUtils.displayImage(theme3.getImage_url(), themeFiveBottomLeft);
            Theme theme4 = themes.get(4);
            themeFiveBottomRight.setTag(theme4.getTheme_id());
            scaleThemeImage(themeFiveBottomRight, 0.3341, 0.25);
            ImageUtils.displayImage(theme4.getImage_url(), themeFiveBottomRight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * d and e are fractions of screen width for width and height. Height is also based on width so
     * the cell keeps its ratio. Example on 1080 px: 0.4292 and 0.5 give 463 x 540.
     */
    private void scaleThemeImage(ImageView imageView, double d, double e) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        int width = (int) (CommonUtils.getScreentWidth(context) * d);
        int height = (int) (CommonUtils.getScreentWidth(context) * e);
        if (params == null) {
            params = new LinearLayout.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        imageView.setLayoutParams(params);
    }

    private void loadHeadlineData(List<TopLine> topLines) {
        headLinePagerAdapter = new HeadLinePagerAdapter(topLines, context);
        verticalViewPager.setAdapter(headLinePagerAdapter);
    }

    /**
     * Up to 4 themes use the four-cell layout. More than 4 use the five-cell layout, which shows
     * only the first five.
     */
    private void loadThemeData(List<Theme> themes) {
        if (themes.size() <= 4) {
            loadFourThemeData(themes);
        } else {
            loadFiveThemeData(themes);
        }
    }

    /**
     * Full width with height at 0.19469 of width, e.g. 1080 x 210.
     */
    private void scaleAdImage(ImageView adIamgeVIew) {
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) adIamgeVIew.getLayoutParams();
        int width = CommonUtils.getScreentWidth(context);// 获取屏幕宽度
        int height = (int) (width * 0.19469);
        if (linearLayoutParams == null) {
            linearLayoutParams = new LinearLayout.LayoutParams(width, height);
        } else {
            linearLayoutParams.width = width;
            linearLayoutParams.height = height;
        }
        adIamgeVIew.setLayoutParams(linearLayoutParams);
    }

    private void loadMerchandiseData(final List<Merchandise> merchandises) {
        merchandiseContentAdapter = new MerchandiseContentAdapter(merchandises, context);
        merchandiseContent.setAdapter(merchandiseContentAdapter);
        merchandiseContent.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, AmbitusProductDetailActivity.class);
                intent.putExtra("product", merchandises.get(position).getMerchandise_id());
                startActivity(intent);
            }
        });
    }

    private void loadHotDatas(final List<Product> products) {
        homeHotAdapter = new HomeHotAdapter(products, context);
        hotContent.setAdapter(homeHotAdapter);
        hotContent.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Product product = products.get(position);
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("product", product.getProduct_id());
                startActivity(intent);
            }
        });
    }

    /**
     * Heights are fractions of screen width. Example on 1080 px: banner 0.46875 gives 506 px and
     * headline 0.1902 gives 205 px. Existing params are reused so other layout attributes are
     * kept.
     */
    private void initTopBannerPager() {
        int screentWidth = CommonUtils.getScreentWidth(getActivity());
        int height = (int) (screentWidth * 0.46875);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topBannerPager.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        topBannerPager.setLayoutParams(params);
        topBannerPager.setBackgroundResource(R.drawable.main_tab_banner_foreground);

        int hotlineHeight = (int) (screentWidth * 0.1902);
        LinearLayout.LayoutParams hotlineParams = (LinearLayout.LayoutParams) verticalViewPager.getLayoutParams();
        if (hotlineParams == null) {
            hotlineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, hotlineHeight);
        } else {
            hotlineParams.height = hotlineHeight;
        }
        verticalViewPager.setLayoutParams(hotlineParams);
        topBannerPager.setBackgroundResource(R.drawable.main_tab_banner_foreground);
    }

    private void initHotLinePager() {
        int height = (int) (CommonUtils.getScreentWidth(getActivity()) * 0.1902);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        verticalViewPager.setLayoutParams(params);
        topBannerPager.setBackgroundResource(R.drawable.main_tab_banner_foreground);
    }

    final void parseData(HomeResponse response) {
        if (response.isSuccess()) {
            Home home = response.getData();
            if (home != null) {
                if (home.getBanner() != null) {
                    loadBannerData(home.getBanner());
                }
                if (home.getActivity() != null) {
                    loadActivityData(home.getActivity());
                }
                // An empty headline list is skipped, so the headline pager keeps its previous
                // adapter.
                if (home.getAd() != null && home.getAd().size() != 0) {
                    loadHeadlineData(home.getAd());
                }
                if (home.getFunction() != null) {
                    loadMarketData(home.getFunction());
                }
                if (home.getSpike() != null) {
                    loadSpikeData(home.getSpike());
                }
                if (home.getBrand_story() != null) {
                    scaleAdImage(adImageView1);
                    // The tag holds the detail URL that onClick passes to WebActivity.
                    adImageView1.setTag(home.getBrand_story().getDetail_url());
                    ImageUtils.displayImage(home.getBrand_story().getImage_url(), adImageView1);
                }
                if (home.getTheme() != null) {
                    loadThemeData(home.getTheme());
                }
                if (home.getAd_footer() != null) {
                    scaleAdImage(adImageView2);
                    adImageView2.setTag(home.getAd_footer().getDetail_url());
                    ImageUtils.displayImage(home.getAd_footer().getImage_url(), adImageView2);
                }
                if (home.getMerchandise() != null) {
                    loadMerchandiseData(home.getMerchandise());
                }
                if (home.getHot() != null) {
                    loadHotDatas(home.getHot());
                }
            }
        } else {
            // Codes above 1000 carry a message meant for the user. Anything else shows the generic
            // cannot-reach-server text.
            if (response.getCode() > 1000) {
                ToastUtils.toastCustom(response.getMessage(), getActivity());
            } else {
                ToastUtils.toastCustom(R.string.AccessToServerFailed, getActivity());// 无法连接到服务器
            }
        }
    }

    private void loadMarketData(List<Feature> features) {
        scaleImage(marketContent1, 0.5f);
        scaleImage(marketContent2, 0.25f);
        scaleImage(marketContent3, 0.25f);
        // Each index is read separately. With fewer than 3 features, get() throws, the catch ends
        // filling, and the remaining cells keep their previous tag and image.
        try {
            if (features.get(0) != null) {
                // The whole Feature is stored as the tag; onClick casts it back to read the
                // function id and image url.
                marketContent1.setTag(features.get(0));
                ImageUtils.displayImage(features.get(0).getImage_url(), marketContent1);
            }
            if (features.get(1) != null) {
                marketContent2.setTag(features.get(1));
                ImageUtils.displayImage(features.get(1).getImage_url(), marketContent2);
            }
            if (features.get(2) != null) {
                marketContent3.setTag(features.get(2));
                ImageUtils.displayImage(features.get(2).getImage_url(), marketContent3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Widths below half the screen get double height per pixel, so a 0.5 cell and a 0.25 cell end
     * up the same height. Example on 1080 px: 540 * 89 / 80 = 600 and 270 * 89 / 40 = 600. Integer
     * division truncates.
     */
    private void scaleImage(ImageView targetView, float weight) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) targetView.getLayoutParams();
        int width = (int) (CommonUtils.getScreentWidth(context) * weight);
        int height = 0;
        if (weight >= 0.5f) {
            height = width * 89 / 80;
        } else {
            height = width * 89 / 40;
        }
        if (params == null) {
            params = new LinearLayout.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        targetView.setLayoutParams(params);
    }

    /**
     * Example on 1080 px: height is 0.5575 * 1080 = 602.
     */
    private void initContainerSize() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) marketContainer.getLayoutParams();
        int width = CommonUtils.getScreentWidth(context);// 获取屏幕宽度
        int height = (int) (width * 0.5575);
        if (params == null) {
            params = new LinearLayout.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        marketContainer.setLayoutParams(params);
    }

    /**
     * 从服务器获取最新的数据
     */
    private void initNetDatas() {
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            showLoading();
            HttpClient.post("/version_three/home", new RequestParams(), new HttpPostJsonResponseHandler<HomeResponse>() {
                @Override
                public void success(HomeResponse response) {
                    parseData(response);
                    hideLoading();
                }

                @Override
                public void fail(String failCase) {
                    hideLoading();
                }
            });
        } else {
            ToastUtils.toastCustom(R.string.AccessToServerFailed, getActivity());// 无法连接到服务器
        }
    }

    private void loadLocalDatas() {
        new LoadLocalDatasAsynnTask().execute();
    }

    class LoadLocalDatasAsynnTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // File read is kept off the main thread. A null result means nothing is cached, and
            // onPostExecute then leaves the views untouched.
            return FileUtils.loadDataFromLocal(new File(file_path_home));
        }

        /**
         * Runs on the main thread. Fills the same sections as parseData except the brand story
         * image and the function (market) area, which only the network response fills.
         */
        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                Home home = JsonUtils.parseHome(result);
                if (home != null) {
                    if (home.getBanner() != null) {
                        loadBannerData(home.getBanner());
                    }
                    if (home.getAd() != null && home.getAd().size() != 0) {
                        loadHeadlineData(home.getAd());
                    }
                    if (home.getSpike() != null) {
                        loadSpikeData(home.getSpike());
                    }
                    if (home.getActivity() != null) {
                        loadActivityData(home.getActivity());
                    }
                    if (home.getTheme() != null) {
                        loadThemeData(home.getTheme());
                    }
                    if (home.getAd_footer() != null) {
                        scaleAdImage(adImageView2);
                        adImageView2.setTag(home.getAd_footer().getDetail_url());
                        ImageUtils.displayImage(home.getAd_footer().getImage_url(), adImageView2);
                    }
                    if (home.getMerchandise() != null) {
                        loadMerchandiseData(home.getMerchandise());
                    }
                    if (home.getHot() != null) {
                        loadHotDatas(home.getHot());
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_fragment_tab1_filter_image_image_view_image_view: {
                startActivity(new Intent(getActivity(), FilterActivity.class));
            }
            break;
            case R.id.main_fragment_tab1MessageLayout_linear_layout:
                // 消息
                startActivity(new Intent(getActivity(), NewsListActivity.class));
                break;
            case R.id.main_fragment_tab1SearchLayout_linear_layout:
                // 搜索
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.main_fragment_tab1AmbitusProductButton_button: {
                Intent intent = new Intent(getActivity(), AmbitusProductListActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.main_fragment_tab1MoreSpikeButton_button: {
                // 秒杀
                Intent intent = new Intent(getActivity(), SpikeActivity.class);
                // Uses the id found by assignSpikeActivityId, or 0 if the activity list had no
                // spike entry.
                intent.putExtra("activityId", spike_activity_id);
                startActivity(intent);
            }
            break;
            case R.id.main_fragment_tab1_adImageView1_image_view:
            case R.id.main_fragment_tab1_adImageView2_image_view: {
                // The URL comes from the tag set in parseData or the cache loader; a view whose
                // data never loaded carries no URL.
                String url = (String) v.getTag();
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("Url", url);
                startActivity(intent);
            }
            break;
            case R.id.main_fragment_tab1MoreMarketButton_button: {
                // 功能
                startActivity(new Intent(context, FeatureMoreActivity.class));
            }
            break;
            case R.id.main_fragment_tab1ThemeFourLeftImage_image_view: // 专场四宫格
            case R.id.main_fragment_tab1ThemeFourRightTop_image_view:
            case R.id.main_fragment_tab1ThemeFourBottomLeft_image_view:
            case R.id.main_fragment_tab1ThemeFourBottomRight_image_view:
            case R.id.main_fragment_tab1ThemeFiveLeftImage_image_view: // 专场五宫格
            case R.id.main_fragment_tab1ThemeFiveTopLeft_image_view:
            case R.id.main_fragment_tab1ThemeFiveTopRight_image_view:
            case R.id.main_fragment_tab1ThemeFiveBottomLeft_image_view:
            case R.id.main_fragment_tab1ThemeFiveBottomRight_image_view:
                // All theme cells share one path; the tag set by the theme loaders supplies the
                // id.
                int theme_id = (Integer) v.getTag();
                Intent intentTheme = new Intent(context, ThemeDetailActivity.class);
                intentTheme.putExtra("theme_id", theme_id);
                intentTheme.putExtra("from_type", 1);// 来自首页
                startActivity(intentTheme);
                break;
            case R.id.main_fragment_tab1BroadViewButton_button: { // 专场
                Intent intent = new Intent(context, ThemeActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.main_fragment_tab1MarketContent1_image_view: // 功能
            case R.id.main_fragment_tab1MarketContent2_image_view:
            case R.id.main_fragment_tab1MarketContent3_image_view:
                Feature feature = (Feature) v.getTag();
                Intent featureIntent = new Intent(getActivity(), FeatureActivity.class);
                featureIntent.putExtra("function_id", feature.getFunction_id());
                featureIntent.putExtra("function_image_url", feature.getImage_url());
                startActivity(featureIntent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
        if (bannerTimer != null) {
            bannerTimer.cancel();
        }
        mMyHandler.removeMessages(TOPBANNERGOLL);
    }

    @Override
    public void onUploadOrPulldown(int lastY, int index) {
        switch (index) {
            case TOP_INDEX:
                ViewCompat.setElevation(bottomScrollView, 2);
                ViewCompat.setElevation(topScrollView, 1);
                bottomScrollView.setTranslationY(-lastY);
                break;
            case BOTTOM_INDEX:
                ViewCompat.setElevation(bottomScrollView, 1);
                ViewCompat.setElevation(topScrollView, 2);
                topScrollView.setTranslationY(-topScrollView.getHeight() + lastY);
                break;
        }
    }

    /**
     * Shared 250 ms ease-in-out vertical slide used for page switches.
     */
    private ObjectAnimator createTranslation(View targetView, float from, float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "translationY", from, to);
        animator.setDuration(250);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        return animator;
    }

    @Override
    public void onChangePage(int index) {
        switch (index) {
            case TOP_INDEX:
                ObjectAnimator topAnimator = createTranslation(topScrollView, 0, -topScrollView.getHeight());
                topAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        ViewCompat.setElevation(bottomScrollView, 2);
                        ViewCompat.setElevation(topScrollView, 1);
                    }
                });
                topAnimator.start();
                createTranslation(bottomScrollView, bottomScrollView.getTranslationY(), -topScrollView.getHeight()).start();
                break;
            case BOTTOM_INDEX:
                createTranslation(topScrollView, topScrollView.getTranslationY(), 0).start();
                final ObjectAnimator bottomAnimator = createTranslation(bottomScrollView, bottomScrollView.getTranslationY(), 0);
                bottomAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        ViewCompat.setElevation(bottomScrollView, 1);
                        ViewCompat.setElevation(topScrollView, 2);
                    }
                });
                bottomAnimator.start();
                break;
        }
    }

    @Override
    public void onRestoreNormal(int index, float lastY) {
        switch (index) {
            case TOP_INDEX: {
                ObjectAnimator topAnimator = ObjectAnimator.ofFloat(bottomScrollView, "translationY", -lastY, 0);
                topAnimator.setDuration(100);
                topAnimator.start();
            }
            break;
            case BOTTOM_INDEX:
                ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(topScrollView, "translationY", topScrollView.getTranslationY(), -topScrollView.getHeight());
                bottomAnimator.setDuration(100);
                bottomAnimator.start();
                break;
        }
    }
}
