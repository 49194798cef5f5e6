/*
 * Shows one product's detail as two stacked panes: an upper scroll view with banner, price, chosen
 * frame, lens and prescription, guarantees and the first comment, and a lower web view that loads
 * the product's detail page. onCreateView and refresh both read a bundle through initLocalData and
 * then bind every view in initViews, so fields must be filled before views are bound. Dragging
 * past a pane's edge moves the panes by hand through onUploadOrPulldown, snaps them back through
 * onRestoreNormal, or animates a full switch through onChangePage, and mCurrentIndex records which
 * pane is showing. Selections and page requests go to the host activity through
 * ProductDetailListener, and sharing asks the server for a link before handing it to WXShare.
 */
package cn.calmelor.jdd.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.BigImageActivity;
import cn.calmelor.jdd.activity.LoginActivity;
import cn.calmelor.jdd.activity.OptometryFormManagementActivity;
import cn.calmelor.jdd.adapter.ProductFragmentAdapter;
import cn.calmelor.jdd.base.HuBaseFragment;
import cn.calmelor.jdd.dialog.ShareDialog;
import cn.calmelor.jdd.entity.Glass;
import cn.calmelor.jdd.entity.InvertoryColor;
import cn.calmelor.jdd.entity.ProductComment;
import cn.calmelor.jdd.entity.ProductDetail;
import cn.calmelor.jdd.entity.ProductDetailBanner;
import cn.calmelor.jdd.itf.DefaultAnimatorListener;
import cn.calmelor.jdd.itf.OnChangePageListener;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.ImageUtils;
import cn.calmelor.jdd.utils.LogUtils;
import cn.calmelor.jdd.utils.TextHelper;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.view.DownRefreshLinearLayout;
import cn.calmelor.jdd.view.FlowLayout;
import cn.calmelor.jdd.view.UploadScrollView;
import cn.calmelor.jdd.wxapi.WXShare;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

import totem.net.HttpClient;

/**
 * Acts as the click handler for its own buttons and for banner items, since the banner adapter is
 * given this fragment, and as the page listener for both panes.
 */
public class ProductFragment extends HuBaseFragment implements View.OnClickListener, OnChangePageListener {

    private static final String TAG = "ProductFragment";
    /**
     * Bundle keys read by initLocalData: a serializable ProductDetail, a parcelable list of
     * ProductComment and an int total comment count.
     */
    public static final String DETAIL_KEY = "product_id";
    public static final String COMMENT_KEY = "comment_id";
    public static final String COMMENT_COUNT = "comment_count";
    public static final String PAGE_INDEX = "index";

    ProductDetail mProductDetail;

    private ArrayList<ProductComment> mComments;
    private String mCurrentColorId = "";
    /**
     * Holds TOP_INDEX while the scroll pane is showing and BOTTOM_INDEX while the web pane is
     * showing; it is only updated when a switch animation ends.
     */
    int mCurrentIndex = 0;
    private int mCommentCount = 0;

    private ProductDetailListener listener;
    private ViewPager banner;
    private ProductFragmentAdapter bannerAdapter;
    private TextView frameView;
    private TextView lensView;
    private TextView lensArrowView;
    private TextView optometryView;
    DownRefreshLinearLayout webView;
    UploadScrollView uploadScrollView;
    private View view;
    private LayoutInflater inflater;

    /**
     * The same two values name both the pane being left in onChangePage and the drag state in
     * onUploadOrPulldown and onRestoreNormal.
     */
    private static final int TOP_INDEX = 0;
    private static final int BOTTOM_INDEX = 1;

    /**
     * Implemented by the host activity; onAttach keeps it only when the activity implements it,
     * and the page switch and several clicks call it directly.
     */
    public interface ProductDetailListener {
        void onChangeContent(boolean isShowBottom);

        void onSelectGlassLens();

        void onSelectedColorSize();

        void onChangePage(int from, int to);
    }

    /**
     * Builds a 250 ms vertical slide with ease-in-out; the caller decides when to start it and may
     * add listeners first.
     */
    private ObjectAnimator createTranslation(View view, float startValue, float endValue) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", startValue, endValue);
        animator.setDuration(250);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        return animator;
    }

    /**
     * Arguments are attached only when non-null; onCreateView then reads them, so callers pass the
     * bundle keyed by DETAIL_KEY, COMMENT_KEY and COMMENT_COUNT.
     */
    public static ProductFragment getInstance(Bundle args) {
        ProductFragment pantTabFragment = new ProductFragment();
        if (args != null) {
            pantTabFragment.setArguments(args);
        }
        return pantTabFragment;
    }

    /**
     * An absent selected colour becomes "", which keeps mCurrentColorId non-null so
     * updateCurrentColorId can still compare it later; an absent count reads as 0.
     */
    private void initLocalData(Bundle bundle) {
        mProductDetail = (ProductDetail) bundle.getSerializable(DETAIL_KEY);
        if (mProductDetail != null)
            mCurrentColorId = mProductDetail.getSelectColor() == null ? "" : mProductDetail.getSelectColor().getColorId();
        mComments = bundle.getParcelableArrayList(COMMENT_KEY);
        mCommentCount = bundle.getInt(COMMENT_COUNT);
    }

    /**
     * Without product detail nothing is bound and the view fields stay null, so later calls that
     * touch the panes depend on a detail having been supplied.
     */
    private void initViews(View view) {
        if (mProductDetail == null)
            return;
        webView = (DownRefreshLinearLayout) view.findViewById(R.id.webView);
        webView.getWebView().loadUrl(mProductDetail.getDetailUrl());
        webView.getWebView().setOnChangePageListener(this);
        // Pulling down at the top of the web pane leaves the bottom pane and returns to the scroll
        // pane.
        webView.setOnRefreshListener(new DownRefreshLinearLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ProductFragment.this.onChangePage(BOTTOM_INDEX);
            }
        });

        uploadScrollView = (UploadScrollView) view.findViewById(R.id.scrollview);
        uploadScrollView.setPageListener(this);
        // Pushing up past the end of the scroll pane leaves the top pane and moves to the web
        // pane.
        uploadScrollView.setOnUploadedListener(new UploadScrollView.OnUploadedListener() {
            @Override
            public void onUpload() {
                ProductFragment.this.onChangePage(TOP_INDEX);
            }
        });

        banner = (ViewPager) uploadScrollView.findViewById(R.id.banner);
        // Banner images are filtered to the current colour id, so a colour change needs a new
        // adapter, as updateCurrentColorId does.
        bannerAdapter = new ProductFragmentAdapter(mProductDetail.getSpecialColorBanner(mCurrentColorId), getActivity(), this);
        banner.setAdapter(bannerAdapter);
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        // Setting the height to the screen width makes the banner square.
        layoutParams.height = CommonUtils.getScreentWidth(getActivity());
        banner.setLayoutParams(layoutParams);

        uploadScrollView.findViewById(R.id.sharepro).setOnClickListener(this);
        uploadScrollView.findViewById(R.id.showbottom).setOnClickListener(this);
        uploadScrollView.findViewById(R.id.frame_layout).setOnClickListener(this);
        uploadScrollView.findViewById(R.id.optometry_layout).setOnClickListener(this);

        TextView describeView = (TextView) uploadScrollView.findViewById(R.id.describe);
        describeView.setText(mProductDetail.getDescription());

        TextView priceView;
        TextView discountview = (TextView) uploadScrollView.findViewById(R.id.discountname);
        TextView originPriceTv = ((TextView) uploadScrollView.findViewById(R.id.originprice));
        double price;
        // An activity id of 0 means no promotion: the discount label and struck-through original
        // price are hidden and the list price is shown. Otherwise the list price is struck through
        // and the discount price becomes the displayed price.
        if (mProductDetail.getActivityId() == 0) {
            discountview.setVisibility(View.GONE);
            originPriceTv.setVisibility(View.GONE);
            price = mProductDetail.getPrice();
        } else {
            // 设置优惠名
            discountview.setVisibility(View.VISIBLE);
            originPriceTv.setVisibility(View.VISIBLE);
            discountview.setText(mProductDetail.getDiscountName());
            String str = "¥:" + mProductDetail.getPrice();
            TextHelper.setStrikethrough(0, str.length(), str, originPriceTv);
            price = mProductDetail.getDiscountPrice();
        }

        priceView = (TextView) uploadScrollView.findViewById(R.id.money);
        String text = "¥:" + price;
        // The size is applied to the range 0 to 1 of the text, which starts at the ¥ sign, leaving
        // the number at the view's own size.
        TextHelper.setTextViewSize(CommonUtils.dp2px(getActivity(), 20), priceView, text, 0, 1);

        ((TextView) uploadScrollView.findViewById(R.id.transport)).setText("运费:¥" + mProductDetail.getDeleveryFee());

        frameView = (TextView) uploadScrollView.findViewById(R.id.frame_txt);
        InvertoryColor color = mProductDetail.getSelectColor();
        if (color != null) {
            // The colour and size range runs from 3 to the end, after the three-character prefix;
            // for a colour 黑色 the text is 已选择"黑色", length 7, so characters 3 to 7, the quoted
            // name, are shown in red at 12dp.
            String colorText = "已选择\"" + color.getColor() + "\"";
            TextHelper.setTextViewColorSize(CommonUtils.dp2px(getActivity(), 12), Color.rgb(221, 39, 39), frameView, colorText, 3, colorText.length());
        }

        View lens = uploadScrollView.findViewById(R.id.lenses_layout);
        lensView = (TextView) uploadScrollView.findViewById(R.id.lense_opt);
        lensArrowView = (TextView) uploadScrollView.findViewById(R.id.arrow);
        // Only lens-capable products get a clickable lens row; otherwise the row is disabled, its
        // arrow text cleared and a fixed message shown instead of any chosen lens.
        if (mProductDetail.isCanLens()) {
            lens.setEnabled(true);
            lens.setOnClickListener(this);
            Glass glass = mProductDetail.getGlass();
            if (glass != null) {
                String lensText = "已选择\"" + glass.getName() + "\"";
                TextHelper.setTextViewColorSize(CommonUtils.dp2px(getActivity(), 12), Color.rgb(221, 39, 39), lensView, lensText, 3, lensText.length());
                lensArrowView.setText("去升级");
            }
        } else {
            lensArrowView.setText("");
            lens.setEnabled(false);
            lensView.setText("此款不能配近视镜片");
        }

        optometryView = (TextView) uploadScrollView.findViewById(R.id.optometry);

        // Called after optometryView is found, because updateOpometry writes into it.
        updateOpometry();

        TextView guara_1 = (TextView) uploadScrollView.findViewById(R.id.guara_1);
        TextView guara_2 = (TextView) uploadScrollView.findViewById(R.id.guara_2);
        TextView guara_3 = (TextView) uploadScrollView.findViewById(R.id.guara_3);
        // Falling through Math.min keeps the switch to cases 0 to 3; views for missing entries are
        // hidden, so a list of two shows guara_1 and guara_2 and hides guara_3.
        List<String> guaras = mProductDetail.getGuarantee();
        // Only the first three are shown.
        switch (Math.min(guaras.size(), 3)) {
            case 3:
                guara_1.setVisibility(View.VISIBLE);
                guara_1.setText(guaras.get(0));
                guara_2.setVisibility(View.VISIBLE);
                guara_2.setText(guaras.get(1));
                guara_3.setVisibility(View.VISIBLE);
                guara_3.setText(guaras.get(2));
                break;
            case 2:
                guara_1.setVisibility(View.VISIBLE);
                guara_1.setText(guaras.get(0));
                guara_2.setVisibility(View.VISIBLE);
                guara_2.setText(guaras.get(1));
                guara_3.setVisibility(View.GONE);
                break;
            case 1:
                guara_1.setVisibility(View.VISIBLE);
                guara_1.setText(guaras.get(0));
                guara_2.setVisibility(View.GONE);
                guara_3.setVisibility(View.GONE);
                break;
            case 0:
                guara_1.setVisibility(View.GONE);
                guara_2.setVisibility(View.GONE);
                guara_3.setVisibility(View.GONE);
                break;
        }

        View comment_layout = uploadScrollView.findViewById(R.id.comment_layout);
        TextView comment_empty = (TextView) uploadScrollView.findViewById(R.id.product_comment_empty);

        // The comment block is hidden when there is no comment list, the list is empty or the
        // count is zero or less, even if one of the others has data; the header then shows the
        // no-comment text.
        if (mComments == null || mComments.size() == 0 || mCommentCount <= 0) {
            comment_layout.setVisibility(View.GONE);
            comment_empty.setText("暂无评论");
        } else {
            comment_layout.setVisibility(View.VISIBLE);
            comment_empty.setText("商品评论(" + mCommentCount + ")");

            FlowLayout tagLayout = (FlowLayout) uploadScrollView.findViewById(R.id.tab_flow);
            List<String> tags = mProductDetail.getCommentTags();
            if (tags != null && tags.size() != 0) {
                tagLayout.setVisibility(View.VISIBLE);
                // Old tags are removed first so a refresh does not append a second copy; the
                // inflater field stored in onCreateView is needed here.
                tagLayout.removeAllViews();
                for (String tag : tags) {
                    TextView tagTV = (TextView) inflater.inflate(R.layout.textview, tagLayout, false);
                    tagTV.setText(tag);
                    tagLayout.addView(tagTV);
                }

            } else
                tagLayout.setVisibility(View.GONE);
            // Only the first comment is previewed; the header shows the total from mCommentCount,
            // not the list size.
            ProductComment comment = mComments.get(0);
            ImageView us_image = (ImageView) uploadScrollView.findViewById(R.id.us_image);
            ImageUtils.displayImage(comment.getHeaderImage(), us_image);
            ((TextView) uploadScrollView.findViewById(R.id.us_name)).setText(AppUtils.getName(comment.getUserName()));
            ((RatingBar) uploadScrollView.findViewById(R.id.us_start)).setRating(comment.getRate());
            ((TextView) uploadScrollView.findViewById(R.id.us_content)).setText(comment.getContent());
        }
    }

    /**
     * which selects the share target: 1 sets timeline to true and uses the description as title, 2
     * uses the app name as title and the description as body, and any other value leaves an empty
     * title and description with timeline false.
     */
    final void share(final int which) {
        if (!CommonUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.toastRelease(R.string.error_network_tips, getActivity());
            return;
        }
        if (mProductDetail != null) {
            showLoading();
            RequestParams param = new RequestParams();
            param.put("product_id", mProductDetail.getId());
            param.put("access_token", AppUtils.getAccessToken());
            // The server creates the share link; the link is only read from the response, never
            // built locally.
            HttpClient.post("/share/create/product", param, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    try {
                        String json = new String(arg2);
                        LogUtils.eS(TAG, "商品分享返回:" + json);
                        JSONObject object = new JSONObject(json);
                        int code = object.getInt("code");
                        // A code of 1 means success and carries the link in data.url.
                        if (code == 1) {
                            JSONObject data = object.getJSONObject("data");
                            boolean timeline = false;
                            String title = "";
                            String description = "";
                            switch (which) {
                                case 1:
                                    timeline = true;
                                    title = mProductDetail.getDescription();
                                    break;
                                case 2:
                                    timeline = false;
                                    title = getResources().getString(R.string.app_name);
                                    description = mProductDetail.getDescription();
                                    break;
                            }
                            // The thumbnail comes from the first banner image at 100 by 100
                            // without caching, falling back to the launcher icon when loading
                            // yields null.
                            ProductDetailBanner detailBanner = mProductDetail.getBannerImages().get(0);
                            Bitmap bitmap = ImageUtils.getBitmapWithoutCache(detailBanner.getUrl(), 100, 100);
                            if (bitmap == null)
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

                            WXShare wxShare = new WXShare(getActivity());
                            wxShare.sendReq(getActivity(), title, description, data.getString("url"), bitmap, timeline);
                        } else {
                            String msg = object.getString("message");
                            // The server's message is shown only for codes above 1000; any other
                            // failing code shows the generic failure text.
                            msg = code > 1000 ? msg : "分享失败";
                            ToastUtils.toastRelease(msg, getActivity());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.toastRelease("分享失败", getActivity());
                    }
                    // Placed after the try/catch so the loading view is hidden on success, on a
                    // failing code and on a parse error alike.
                    hiddenLoadingView();
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                      Throwable arg3) {
                    LogUtils.eS(TAG, "商品分享返回:" + AppUtils.bytes2String(arg2));
                    ToastUtils.toastRelease("分享失败", getActivity());
                    hiddenLoadingView();
                }
            });
        }
    }

    /**
     * The dialog reports the chosen target, which is passed unchanged to share.
     */
    private void showShareDialog() {
        new ShareDialog(getActivity(), new ShareDialog.ShareInterface() {
            @Override
            public void onShare(int which) {
                share(which);
            }
        });
    }

    /**
     * A prescription is shown as selected only when its id is non-empty, is not "0" in any case,
     * and the user is logged in; otherwise the prompt is shown with the range from 8 onward, the
     * text after the line break, coloured at 12dp.
     */
    private void updateOpometry() {
        if (!TextUtils.isEmpty(mProductDetail.getPrescriptionId()) && !"0".equalsIgnoreCase(mProductDetail.getPrescriptionId()) && AppUtils.hasLogged(getActivity())) {
            updateOpometrySelected(mProductDetail.getPrescriptionName());
        } else {
            String str = "无验光单 请添加\r\n*注如无验光单,下单后客服人员会与您核实";
            TextHelper.setTextViewColorSize(getActivity(), CommonUtils.dp2px(getActivity(), 12), R.color.price_txt, optometryView, str, 8, str.length());
        }
    }

    /**
     * Returns 0 before initViews has bound the scroll view, so callers can ask early without a
     * null check.
     */
    public int getHeight() {
        return uploadScrollView == null ? 0 : uploadScrollView.getContentHeight();
    }

    /**
     * The listener is captured before the base class attach runs.
     */
    @Override
    public void onAttach(Activity activity) {
        if (activity instanceof ProductDetailListener)
            listener = (ProductDetailListener) activity;
        super.onAttach(activity);
    }

    /**
     * TOP_INDEX slides the scroll pane from 0 to minus its height and the web pane from wherever a
     * drag left it to the same offset, so both rise together; the end listener resets the scroll
     * pane and marks the web pane as showing. BOTTOM_INDEX slides both back to 0 and marks the
     * scroll pane as showing. The host is told which content is shown at the start, not at the
     * end.
     */
    @Override
    public void onChangePage(int index) {
        switch (index) {
            case TOP_INDEX:
                ObjectAnimator animator1 = createTranslation(uploadScrollView, 0, -uploadScrollView.getHeight());
                animator1.addListener(new DefaultAnimatorListener() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        uploadScrollView.restore();
                        mCurrentIndex = BOTTOM_INDEX;
                    }
                });
                animator1.start();
                createTranslation(webView, webView.getTranslationY(), -uploadScrollView.getHeight()).start();
                listener.onChangeContent(true);
                break;
            case BOTTOM_INDEX:
                createTranslation(uploadScrollView, uploadScrollView.getTranslationY(), 0).start();
                ObjectAnimator animator2 = createTranslation(webView, webView.getTranslationY(), 0);
                animator2.addListener(new DefaultAnimatorListener() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        webView.restore();
                        mCurrentIndex = TOP_INDEX;
                    }
                });
                animator2.start();
                listener.onChangeContent(false);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 分享
            case R.id.sharepro:
                showShareDialog();
                break;
            // 显示商品介绍
            case R.id.showbottom:
                // Asks the host to switch from page 0 to page 2; the meaning of 2 is defined by
                // the host.
                listener.onChangePage(TOP_INDEX, 2);
                break;
            // 查看轮播图大图
            case R.id.banner_item:
                // The full URL list keeps the banner's order, so the current item index opens the
                // same image in the viewer.
                if (bannerAdapter != null) {
                    Intent intent = new Intent(getActivity(), BigImageActivity.class);
                    intent.putStringArrayListExtra("urls", convertBannerToString(bannerAdapter.getUrls()));
                    intent.putExtra("pos", banner.getCurrentItem());
                    startActivity(intent);
                }
                break;
            // 选择框颜色,尺寸
            case R.id.frame_layout:
                listener.onSelectedColorSize();
                break;
            // 选择镜片
            case R.id.lenses_layout:
                listener.onSelectGlassLens();
                break;
            // 验光
            case R.id.optometry_layout:
                // Both activities are started from the host, so results with request codes 102 and
                // 101 arrive in the host's onActivityResult, not in this fragment.
                if (AppUtils.hasLogged(getActivity())) {
                    Intent intent = new Intent(getActivity(), OptometryFormManagementActivity.class);
                    intent.putExtra("activity_from", "ProductDetailActivity");
                    getActivity().startActivityForResult(intent, 102);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivityForResult(intent, 101);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept before initViews because comment tags are inflated with it.
        this.inflater = inflater;
        view = inflater.inflate(R.layout.activity_product_tab, container, false);
        initLocalData(getArguments());
        initViews(view);
        return view;
    }

    /**
     * Undoes a drag that did not switch: for TOP_INDEX the web pane slides from minus deltaY back
     * to 0, for BOTTOM_INDEX the scroll pane returns to minus its height, each in 100 ms.
     */
    @Override
    public void onRestoreNormal(int index, float deltaY) {
        switch (index) {
            case TOP_INDEX:
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(webView, "translationY", -deltaY, 0);
                animator1.setDuration(100);
                animator1.start();
                break;
            case BOTTOM_INDEX:
                ObjectAnimator animator = ObjectAnimator.ofFloat(uploadScrollView, "translationY", uploadScrollView.getTranslationY(), -uploadScrollView.getHeight());
                animator.setDuration(100);
                animator.start();
                break;
        }
    }

    /**
     * While dragging, the pane that moves gets the higher elevation so it draws over the other. In
     * TOP_INDEX the web pane rises by distance; in BOTTOM_INDEX the scroll pane starts fully
     * raised and comes down by distance, so with a height of 1000 and distance 300 it sits at
     * minus 700.
     */
    @Override
    public void onUploadOrPulldown(int distance, int state) {
        switch (state) {
            case TOP_INDEX:
                ViewCompat.setElevation(webView, 2);
                ViewCompat.setElevation(uploadScrollView, 1);
                webView.setTranslationY(-distance);
                break;
            case BOTTOM_INDEX:
                ViewCompat.setElevation(webView, 1);
                ViewCompat.setElevation(uploadScrollView, 2);
                uploadScrollView.setTranslationY(-uploadScrollView.getHeight() + distance);
                break;
        }
    }

    @Override
    public void refresh(Bundle bundle) {
        try {
            initLocalData(bundle);
            initViews(view);
            if (mCurrentIndex == BOTTOM_INDEX)
                onChangePage(BOTTOM_INDEX);
            uploadScrollView.fullScroll(ScrollView.FOCUS_UP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps order and duplicates, so positions line up with the adapter's list.
     */
    private ArrayList<String> convertBannerToString(ArrayList<ProductDetailBanner> banners) {
        ArrayList<String> result = new ArrayList<>();
        for (ProductDetailBanner banner : banners) {
            result.add(banner.getUrl());
        }
        return result;
    }

    /**
     * Replaces the banner adapter only when the colour actually changes; a null current id skips
     * the update entirely.
     */
    public void updateCurrentColorId(String colorId) {
        if (mCurrentColorId != null && !mCurrentColorId.equals(colorId)) {
            mCurrentColorId = colorId;
            bannerAdapter = new ProductFragmentAdapter(mProductDetail.getSpecialColorBanner(mCurrentColorId), getActivity(), this);
            banner.setAdapter(bannerAdapter);
        }
    }

    /**
     * A null frame leaves the previous text; the red range starts at 3, after the same prefix used
     * in initViews.
     */
    public void updateFrame(InvertoryColor frame) {
        if (frame != null) {
            String colorText = "已选择\"" + frame.getColor() + "\"";
            TextHelper.setTextViewColorSize(CommonUtils.dp2px(getActivity(), 12), Color.rgb(221, 39, 39), frameView, colorText, 3, colorText.length());
        }
    }

    /**
     * Also changes the arrow text, matching what initViews shows once a lens is chosen.
     */
    public void updateGlass(Glass glass) {
        if (glass != null) {
            String lensText = "已选择\"" + glass.getName() + "\"";
            TextHelper.setTextViewColorSize(CommonUtils.dp2px(getActivity(), 12), Color.rgb(221, 39, 39), lensView, lensText, 3, lensText.length());
            lensArrowView.setText("去升级");
        }
    }

    /**
     * Used by updateOpometry and by the host after a prescription is picked; the name is shown as
     * given, even when null.
     */
    public void updateOpometrySelected(String name) {
        String optometryText = "已选择\"" + name + "\"";
        TextHelper.setTextViewColorSize(CommonUtils.dp2px(getActivity(), 12), Color.rgb(221, 39, 39), optometryView, optometryText, 3, optometryText.length());
    }
}
