/*
 * Shows one product as two stacked panels: an upper scroll view with banner images, price,
 * guarantees and the first review, and a lower web view that loads the product's detail URL. Data
 * arrives in a Bundle. onCreateView and refresh both run initLocalData before initViews, because
 * initViews reads the fields that initLocalData sets and does nothing when no product was loaded.
 * Drag callbacks move the panels live, and onChangePage animates both panels' translationY and
 * reports the new page to the hosting activity's ProductDetailListener. Sharing posts to the
 * server and passes the returned link to WXShare.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.BigImageActivity;
import cn.calmelor.jdd.adapter.ProductFragmentAdapter;
import cn.calmelor.jdd.base.HuBaseFragment;
import cn.calmelor.jdd.dialog.ShareDialog;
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

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import totem.net.HttpClient;

public class AmbitusProductFragment extends HuBaseFragment implements View.OnClickListener, OnChangePageListener {

    /**
     * Used only as the log tag for share responses.
     */
    private static final String TAG = "ProductFragment";

    private ViewPager banner;

    /**
     * Product being shown, set by initLocalData from DETAIL_KEY; while it is null, initViews
     * returns without binding anything.
     */
    ProductDetail mProductDetail;
    /**
     * Bundle keys: DETAIL_KEY holds a Serializable ProductDetail, COMMENT_KEY a parcelable list of
     * ProductComment, and COMMENT_COUNT an int; PAGE_INDEX is not read in this class.
     */
    public static final String DETAIL_KEY = "product_id";
    public static final String COMMENT_KEY = "comment_id";
    public static final String COMMENT_COUNT = "comment_count";
    public static final String PAGE_INDEX = "index";

    /**
     * Page indices used by onChangePage, onRestoreNormal and onUploadOrPulldown; TOP_INDEX is also
     * used as the literal 0 for list and string positions further down.
     */
    private static final int TOP_INDEX = 0;
    private static final int BOTTOM_INDEX = 1;

    private ProductFragmentAdapter bannerAdapter;
    /**
     * Colour whose banners the ViewPager shows; it stays empty when the product has no selected
     * colour.
     */
    private String mCurrentColorId = "";
    /**
     * Set only when the attaching activity implements ProductDetailListener.
     */
    private ProductDetailListener listener;
    /**
     * Selected-colour label, assigned in initViews and rewritten later by updateFrame.
     */
    private TextView frameView;
    UploadScrollView uploadScrollView;
    private ArrayList<ProductComment> mComments;
    /**
     * Total review count shown in the header; it can differ from the size of mComments, of which
     * only the first entry is displayed.
     */
    private int mCommentCount = 0;

    /**
     * Kept so that refresh can rebind the same layout and initViews can inflate review tags
     * outside onCreateView.
     */
    private View view;
    private LayoutInflater inflater;
    DownRefreshLinearLayout webView;

    /**
     * Arguments are attached only for a non-null bundle; without them getArguments returns null
     * and the fragment shows an unbound layout.
     */
    public static AmbitusProductFragment getInstance(Bundle bundle) {
        AmbitusProductFragment fragmnet = new AmbitusProductFragment();

        if (bundle != null)
            fragmnet.setArguments(bundle);

        return fragmnet;
    }

    /**
     * Reads the product, the selected colour, the comments and the count. A missing COMMENT_COUNT
     * reads as 0, which hides the review block in initViews.
     */
    private void initLocalData(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        mProductDetail = (ProductDetail) bundle.getSerializable(DETAIL_KEY);

        if (mProductDetail != null) {
            InvertoryColor color = mProductDetail.getSelectColor();
            if (color != null) {
                mCurrentColorId = color.getColorId();
            }
        }

        mComments = bundle.getParcelableArrayList(COMMENT_KEY);
        mCommentCount = bundle.getInt(COMMENT_COUNT);


    }

    private void initViews(View view) {
        if (mProductDetail == null) {
            return;
        }

        // The lower panel loads the product's detail page, and both its page-change callback and
        // its pull-down refresh lead to onChangePage; pulling down requests BOTTOM_INDEX, which
        // brings the upper panel back into view.
        webView = (DownRefreshLinearLayout) view.findViewById(R.id.v_webview);
        webView.getWebView().loadUrl(mProductDetail.getDetailUrl());
        webView.getWebView().setOnChangePageListener(this);

        webView.setOnRefreshListener(new DownRefreshLinearLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onChangePage(BOTTOM_INDEX);
            }
        });

        uploadScrollView = (UploadScrollView) view.findViewById(R.id.v_upload);
        uploadScrollView.setPageListener(this);

        // Pulling past the end of the upper panel requests TOP_INDEX, which slides the upper panel
        // up by its own height so the web view takes its place.
        uploadScrollView.setOnUploadedListener(new UploadScrollView.OnUploadedListener() {
            @Override
            public void onUpload() {
                onChangePage(TOP_INDEX);
            }
        });

        banner = (ViewPager) uploadScrollView.findViewById(R.id.vp_banner);
        // The adapter gets only the current colour's banners; the fragment is passed as click
        // listener so that taps on banner items reach onClick.
        bannerAdapter = new ProductFragmentAdapter(mProductDetail.getSpecialColorBanner(mCurrentColorId), getActivity(), this);
        banner.setAdapter(bannerAdapter);
        // Sets the banner's height to the screen width, so the image area is square.
        int width = CommonUtils.getScreentWidth(getActivity());
        ViewGroup.LayoutParams params = banner.getLayoutParams();
        params.height = width;
        banner.setLayoutParams(params);

        uploadScrollView.findViewById(R.id.avb_share_bt).setOnClickListener(this);
        uploadScrollView.findViewById(R.id.tv_more_info).setOnClickListener(this);
        uploadScrollView.findViewById(R.id.tv_property).setOnClickListener(this);

        TextView description = (TextView) uploadScrollView.findViewById(R.id.tv_description);
        description.setText(mProductDetail.getDescription());

        double price;
        TextView discount = (TextView) uploadScrollView.findViewById(R.id.tv_discount_price);
        TextView discountName = (TextView) uploadScrollView.findViewById(R.id.tv_discount_name);

        // An activity id of 0 means no promotion: only the base price is shown. Otherwise the base
        // price is drawn struck through, for example "¥:99.0", and the discount price becomes the
        // main price.
        int id = mProductDetail.getActivityId();
        if (id == 0) {
            discount.setVisibility(View.GONE);
            discountName.setVisibility(View.GONE);
            price = mProductDetail.getPrice();
        } else {//设置了促销活动
            discount.setVisibility(View.VISIBLE);
            discountName.setVisibility(View.VISIBLE);
            discountName.setText(mProductDetail.getDiscountName());

            String back = "¥:" + mProductDetail.getPrice();
            TextHelper.setStrikethrough(0, back.length(), back, discount);
            price = mProductDetail.getDiscountPrice();
        }

        TextView priceView = (TextView) uploadScrollView.findViewById(R.id.tv_price);
        // TextHelper applies a 20dp size to the range 0 to 1 of the text, which begins with the
        // currency sign.
        String text = "¥:" + price;
        TextHelper.setTextViewSize(CommonUtils.dp2px(getActivity(), 20), priceView, text, 0, 1);

        TextView delivoryFee = (TextView) uploadScrollView.findViewById(R.id.tv_delivory_fee);
        // Places the delivery fee after the fixed label, for example a fee of 8 gives the label
        // followed by "¥8".
        delivoryFee.setText(String.format("运费:¥%s", mProductDetail.getDeleveryFee()));
        frameView = (TextView) uploadScrollView.findViewById(R.id.tv_frame);

        // The highlight starts at index 3, the opening quote, and runs to the end. For colour
        // "Red" the text has length 3+1+3+1 = 8, so range 3 to 8 covers "\"Red\"".
        InvertoryColor color = mProductDetail.getSelectColor();
        if (color != null) {
            text = "已选择\"" + color.getColor() + "\"";
            TextHelper.setTextViewColorSize(CommonUtils.dp2px(getActivity(), 12), Color.rgb(221, 39, 39),
                    frameView, text, 3, text.length());
        }

        TextView one = (TextView) uploadScrollView.findViewById(R.id.tv_one);
        TextView two = (TextView) uploadScrollView.findViewById(R.id.tv_two);
        TextView three = (TextView) uploadScrollView.findViewById(R.id.tv_three);
        List<String> guarantee = mProductDetail.getGuarantee();

        // Fills up to three guarantee slots in order; each slot without a matching entry is
        // hidden.
        switch (guarantee.size()) {
            case 0:
                one.setVisibility(View.GONE);
                two.setVisibility(View.GONE);
                three.setVisibility(View.GONE);
                break;
            case 1:
                one.setVisibility(View.VISIBLE);
                one.setText(guarantee.get(0));
                two.setVisibility(View.GONE);
                three.setVisibility(View.GONE);
                break;
            case 2:
                one.setVisibility(View.VISIBLE);
                one.setText(guarantee.get(0));

                two.setVisibility(View.VISIBLE);
                two.setText(guarantee.get(1));
                three.setVisibility(View.GONE);
                break;
            case 3:
                one.setVisibility(View.VISIBLE);
                one.setText(guarantee.get(0));

                two.setVisibility(View.VISIBLE);
                two.setText(guarantee.get(1));

                three.setVisibility(View.VISIBLE);
                three.setText(guarantee.get(2));
                break;
        }

        View review = uploadScrollView.findViewById(R.id.ll_user_review);
        TextView reviewCount = (TextView) uploadScrollView.findViewById(R.id.tv_user_review_count);

        // The review block shows only when at least one comment was passed and the count is
        // positive; otherwise the header reads "no comments" and the block is hidden.
        if (mComments == null || mComments.size() == 0 || mCommentCount <= 0) {
            review.setVisibility(View.GONE);
            reviewCount.setText("暂无评论");
        } else {
            review.setVisibility(View.VISIBLE);
            reviewCount.setText("商品评论(" + mCommentCount + ")");

            FlowLayout layout = (FlowLayout) uploadScrollView.findViewById(R.id.fl_user_review_tag);
            List<String> tags = mProductDetail.getCommentTags();

            if (tags != null && tags.size() != 0) {
                layout.setVisibility(View.VISIBLE);
                // Clears old tags first, so that calling refresh again does not stack a second
                // copy of each tag.
                layout.removeAllViews();

                for (String tag : tags) {
                    TextView textView = (TextView) inflater.inflate(R.layout.review_tag, layout, false);
                    textView.setText(tag);
                    layout.addView(textView);
                }
            } else {
                layout.setVisibility(View.GONE);
            }

            // Only the first comment is rendered.
            ProductComment comment = mComments.get(TOP_INDEX);

            //用户头像
            ImageView userHeader = (ImageView) uploadScrollView.findViewById(R.id.iv_user_head);
            ImageUtils.displayImage(comment.getHeaderImage(),userHeader);

            //设置用户名称(部分隐藏)
            TextView userName = (TextView) uploadScrollView.findViewById(R.id.tv_user_name);
            String name = comment.getUserName();
            int length = name.length();

            // Masks the reviewer name. Lengths 0 and 1 stay as they are, and 2 keeps the first
            // char plus "*". Longer names keep the first and last char around "***", so "abcdef"
            // becomes "a***f". A name CommonUtils treats as a phone number keeps its first three
            // and last four characters with "****" between them.
            switch (length) {
                case 0:
                case 1:
                    break;
                case 2:
                    name = name.charAt(TOP_INDEX) + "*";
                    break;
                default:
                    if (CommonUtils.isPhoneNumber(name)) {
                        name = name.substring(TOP_INDEX, 3) + "****" + name.substring(length - 4);
                    } else {
                        name = name.charAt(TOP_INDEX) + "***" + name.charAt(length - 1);
                    }
                    break;
            }
            userName.setText(name);

            //用户REVIEW星级,用户评论
            RatingBar stars = (RatingBar) uploadScrollView.findViewById(R.id.rb_user_review);
            stars.setRating(comment.getRate());
            TextView content = (TextView) uploadScrollView.findViewById(R.id.tv_user_contnet);
            content.setText(comment.getContent());
        }
    }

    /**
     * 分享
     */
    final void share(final int shareTo) {

        if (!CommonUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.toastRelease(R.string.no_net, getActivity());
            return;
        }

        if (mProductDetail == null)
            return;

        showLoading();
        RequestParams params = new RequestParams();
        params.put("product_id", mProductDetail.getId());
        params.put("access_token", AppUtils.getAccessToken());

        HttpClient.post("/share/create/product", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {
                    String str = new String(responseBody);
                    LogUtils.eS(TAG, "商品分享返回:" + str);

                    JSONObject jsonObject = new JSONObject(str);

                    int code = jsonObject.getInt("code");
                    boolean isShareToOk = true;

                    // Code 1 means success, and "data" carries the URL to share. shareTo 1 uses
                    // the description as title and keeps the flag true. shareTo 2 uses the
                    // weixinfriend string as title, puts the description in the content and sets
                    // the flag false. Any other value sends an empty title with the flag false.
                    if (code == 1) {

                        JSONObject jsonObjectInt = jsonObject.getJSONObject("data");
                        String title = "";
                        String content = "";


                        switch (shareTo) {
                            case 1:
                                title = mProductDetail.getDescription();
                                break;
                            case 2:

                                String weixinfriend = AmbitusProductFragment.this.getResources().getString(
                                        R.string.weixinfriend);
                                title = weixinfriend;
                                content = mProductDetail.getDescription();
                                isShareToOk = false;
                                break;
                            default:
                                isShareToOk = false;
                                break;
                        }

                        // 取第一张banner图作缩略图，取不到时用应用图标
                        String url = mProductDetail.getBannerImages().get(0).getUrl();
                        // The thumbnail is fetched at 100x100 without caching; if that yields
                        // null, the launcher icon is decoded instead.
                        Bitmap bitmap = ImageUtils.getBitmapWithoutCache(url, 100, 100);

                        if (bitmap == null) {
                            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                        }

                        WXShare weshare = new WXShare(getActivity());
                        weshare.sendReq(getActivity(), title, content, jsonObjectInt.getString("url"), bitmap,
                                isShareToOk);
                    } else {
                        // On a non-success code, the server's message is shown only when the code
                        // is above 1000. For example, code 1001 shows the server text, while code
                        // 0 shows the generic failure text.
                        String message = jsonObject.getString("message");

                        // 错误码不大于1000时统一提示分享失败
                        if (code <= 1000) {
                            message = "分享失败";
                        }

                        ToastUtils.toastRelease(message, getActivity());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.toastRelease("分享失败", getActivity());
                }

                hiddenLoadingView();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Logs whatever body came back, then shows the failure toast and hides the loading
                // view.
                String responseString = AppUtils.bytes2String(responseBody);
                LogUtils.eS(TAG, "商品分享返回:" + responseString);

                ToastUtils.toastRelease("分享失败", getActivity());
                hiddenLoadingView();
            }
        });
    }

    /**
     * 显示分享对话框
     */
    private void showShareDialog() {

        // The dialog's callback passes the chosen target straight to share.
        new ShareDialog(getActivity(), new ShareDialog.ShareInterface() {

            @Override
            public void onShare(int shareTo) {
                share(shareTo);

            }
        });
    }

    /**
     * Content height of the upper panel, or 0 before initViews has bound it.
     */
    public int getHeight() {
        if (null == uploadScrollView) {
            return 0;
        } else {
            return uploadScrollView.getContentHeight();
        }

    }

    @Override
    public void onAttach(Activity activity) {
        // The listener is kept only if the activity implements the interface; the click and
        // page-change handlers call it without a null check.
        if (activity instanceof ProductDetailListener)
            listener = (ProductDetailListener) activity;
        super.onAttach(activity);
    }

    @Override
    public void onChangePage(int index) {

        ObjectAnimator animator;

        switch (index) {
            case TOP_INDEX:
                animator = createTranslation(uploadScrollView, 0, -uploadScrollView.getHeight());
                animator.addListener(new DefaultAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        uploadScrollView.restore();
                    }
                });

                animator.start();
                ObjectAnimator bottomAnimator = createTranslation(webView, webView.getTranslationY(), -uploadScrollView.getHeight());
                bottomAnimator.start();
                listener.onChangeContent(true);
                break;
            case BOTTOM_INDEX:
                animator = createTranslation(uploadScrollView, uploadScrollView.getTranslationY(), 0);
                animator.start();

                bottomAnimator = createTranslation(webView, webView.getTranslationY(), 0);
                bottomAnimator.addListener(new DefaultAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        webView.restore();
                    }
                });
                bottomAnimator.start();
                listener.onChangeContent(false);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.banner_item:
                if (bannerAdapter != null) {
                    Intent intent = new Intent(getActivity(), BigImageActivity.class);
                    // Opens the full-screen viewer with every banner URL of the current colour and
                    // the page currently showing.
                    intent.putStringArrayListExtra("urls", convertBannerToString(bannerAdapter.getUrls()));
                    intent.putExtra("pos", banner.getCurrentItem());
                    startActivity(intent);
                }
                break;

            case R.id.avb_share_bt://商品分享
                showShareDialog();
                break;
            case R.id.tv_more_info:
                // Asks the activity to switch, with target TOP_INDEX and index 2.
                listener.onChangePage(TOP_INDEX, 2);
                break;
            case R.id.tv_property:
                // Colour and size selection is handled by the activity; it reports back through
                // updateCurrentColorId and updateFrame.
                listener.onSelectedColorSize();
                break;


        }
    }

    /**
     * Despite its name, property is the start value. The view's translationY goes from it to value
     * over 250 ms, easing in and out.
     */
    private ObjectAnimator createTranslation(View target, float property, float value) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationY", property, value);
        animator.setDuration(250);

        AccelerateDecelerateInterpolator adi = new AccelerateDecelerateInterpolator();
        animator.setInterpolator(adi);

        return animator;
    }

    /**
     * Flattens banners to their URLs for the Intent extra, keeping their order.
     */
    private ArrayList<String> convertBannerToString(ArrayList<ProductDetailBanner> list) {
        ArrayList<String> temp = new ArrayList<String>();
        for (ProductDetailBanner bd : list) {
            temp.add(bd.getUrl());
        }

        return temp;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater is stored before initViews runs, because review tags are inflated with it.
        this.inflater = inflater;
        view = inflater.inflate(R.layout.product, container, false);

        initLocalData(getArguments());
        initViews(view);

        return view;
    }

    @Override
    public void onRestoreNormal(int target, float offset) {
        switch (target) {
            case TOP_INDEX:
                ObjectAnimator translation = ObjectAnimator.ofFloat(webView, "translationY", -offset, 0);
                translation.setDuration(100);
                translation.start();
                break;
            case BOTTOM_INDEX:
                translation = ObjectAnimator.ofFloat(uploadScrollView, "translationY",
                        uploadScrollView.getTranslationY(), -uploadScrollView.getHeight());
                translation.setDuration(100);
                translation.start();
                break;
        }
    }

    @Override
    public void onUploadOrPulldown(int offsetIn, int index) {

        switch (index) {
            case TOP_INDEX:
                ViewCompat.setElevation(webView, 2.0f);
                ViewCompat.setElevation(uploadScrollView, 1.0f);
                webView.setTranslationY(-offsetIn);
                break;
            case BOTTOM_INDEX:
                ViewCompat.setElevation(webView, 1.0f);
                ViewCompat.setElevation(uploadScrollView, 2.0f);
                uploadScrollView.setTranslationY(-uploadScrollView.getHeight() + offsetIn);
                break;
        }
    }

    /**
     * Callbacks the hosting activity implements: page switches, which panel is showing (true for
     * the web view), and opening colour/size selection.
     */
    public interface ProductDetailListener {
        public void onChangePage(int target, int index);

        public void onChangeContent(boolean isUp);

        public void onSelectedColorSize();
    }

    @Override
    public void refresh(Bundle bundle) {
        try {
            initLocalData(bundle);
            initViews(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateCurrentColorId(String colorId) {
        // Does nothing when the colour is unchanged. Otherwise it rebuilds the banner adapter for
        // the new colour, which resets the ViewPager to that colour's images.
        if (mCurrentColorId == null || mCurrentColorId.equals(colorId)) {
            return;
        }

        mCurrentColorId = colorId;
        bannerAdapter = new ProductFragmentAdapter(mProductDetail.getSpecialColorBanner(mCurrentColorId), getActivity(), this);
        banner.setAdapter(bannerAdapter);
    }

    /**
     * A null colour leaves the label as it was. Otherwise it uses the same text and highlight
     * range as initViews.
     */
    public void updateFrame(InvertoryColor color) {
        String text;
        if (color != null) {
            text = "已选择\"" + color.getColor() + "\"";
            TextHelper.setTextViewColorSize(CommonUtils.dp2px(getActivity(), 12), Color.rgb(221, 39, 39),
                    frameView, text, 3, text.length());
        }
    }

}
