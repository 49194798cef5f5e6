/*
 * Shows a paged list of comments for one product. The product id comes from the launching intent,
 * and initNetData posts it with the current page number to /comment/list. Each returned comment is
 * parsed into a ProductComment and the page is appended to mData. handleViews then builds the
 * adapter on the first non-empty load and refreshes it afterwards. Reaching the end of the list
 * fires onUpload, which advances mPageNum and calls initNetData again, and each failure path steps
 * mPageNum back so the same page is requested next time.
 */
package cn.calmelor.jdd.activity;

import android.graphics.Color;
import android.view.View;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.adapter.ProductCommentAdapter;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.entity.ProductComment;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.utils.LogUtils;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.view.TitleView;
import cn.calmelor.jdd.view.UpLoadListView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import totem.net.HttpClient;

public class ProductCommentActivity extends HuBaseActivity {

    private static final String TAG = "ProductCommentActivity";
    /**
     * Page size sent as page_count; the server's comment_count, not this value, decides when
     * loading stops.
     */
    private static final int PAGE_COUNT = 20;
    /**
     * 产品id
     */
    public static final String KEY_PRODUCT_ID = "product_id";
    private String id;
    List<ProductComment> mData;
    private ProductCommentAdapter adapter;
    private UpLoadListView mDataContainer;
    /**
     * One-based page number shared by the upload listener, which raises it, and the failure paths,
     * which lower it, so after a failure it points back at the last page that loaded, or at 0
     * before any page has.
     */
    int mPageNum = 1;
    private TitleView mTitle;
    private View mEmptyView;


    /**
     * Does nothing while mData is null, that is, before any response has parsed successfully.
     */
    final void handleViews() {
        if (mData != null) {
            if (mData.size() == 0) {
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.GONE);
                ProductComment first = mData.get(0);
                // The adapter is built once, on the first non-empty list, and the title count is
                // read from the first comment because each comment carries the comment_count of
                // its response.
                if (adapter == null) {
                    // init ui
                    mTitle.setTitle("商品评论(" + first.getCommentCount() + ")");
                    adapter = new ProductCommentAdapter(this, mData);
                    mDataContainer.setAdapter(adapter);
                    mDataContainer.setColorSchemeColors(Color.RED);
                } else {
                    adapter.notifyDataSetChanged();
                    mDataContainer.stop();
                }
                // Loading continues while fewer comments are held than the server total: with
                // comment_count 45 and pages of 20, the list holds 20 and then 40 (more to load),
                // then 45 (no more).
                mDataContainer.hasMoreData(mData.size() < first.getCommentCount());
            }
        }
    }

    @Override
    protected void initLocalData() {
        id = getIntent().getStringExtra(KEY_PRODUCT_ID);
    }

    @Override
    protected void initNetData() {
        RequestParams params = new RequestParams();
        params.put(KEY_PRODUCT_ID, id);
        params.put("page_num", mPageNum);
        params.put("page_count", PAGE_COUNT);
        HttpClient.post("/comment/list", params, new TextHttpResponseHandler() {
            // Undoes the page advance made by onUpload; if page 1 fails, mPageNum drops to 0 and
            // the next upload asks for page 1 again.
            private void tipFailure() {
                mPageNum--;
                mDataContainer.stop();
                ToastUtils.toastCustom(R.string.load_failure, ProductCommentActivity.this);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                LogUtils.eS(TAG, "评论列表返回:" + responseString);
                tipFailure();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                LogUtils.eS(TAG, "评论列表返回:" + responseString);
                // A missing key or bad value stops parsing, and no comment from this page is kept.
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    if (AppUtils.isSuccess(jsonObject,
                            ProductCommentActivity.this)) {
                        JSONObject data = jsonObject
                                .getJSONObject("data");
                        // The product-wide total and rate are read once per response and copied
                        // into every comment of the page.
                        int commentCount = data.getInt("comment_count");
                        int rate = data.getInt("rate");
                        JSONArray commentList = data
                                .getJSONArray("comment_list");
                        // The list is created on the first successful response, so handleViews
                        // skips all work until then.
                        if (mData == null) {
                            mData = new ArrayList<>();
                        }
                        List<ProductComment> page = new ArrayList<>();
                        for (int i = 0; i < commentList.length(); i++) {
                            JSONObject t = commentList.getJSONObject(i);
                            ProductComment pc = new ProductComment();
                            pc.setContent(t.getString("comment_content"));
                            pc.setHeaderImage(t.getString("user_headImage"));
                            pc.setRate(t.getInt("rate"));
                            pc.setTime(t.getLong("comment_createtime"));
                            pc.setProductRate(rate);
                            pc.setCommentCount(commentCount);
                            pc.setUserName(t.getString("user_name"));
                            pc.setColor(t.getString("comment_color"));
                            pc.setBuyTime(t.getLong("comment_buy_time"));

                            ArrayList<String> images = new ArrayList<>();

                            JSONArray array = t.getJSONArray("image_urls");
                            for (int j = 0; j < array.length(); j++) {
                                images.add(array.getString(j));
                            }
                            pc.setCommentImages(images);

                            page.add(pc);

                        }
                        mData.addAll(page);
                        handleViews();

                    } else {
                        // isSuccess has already shown the reason.
                        mPageNum--;
                        mDataContainer.stop();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    tipFailure();
                }

            }
        });
    }

    @Override
    protected void initViews() {
        // Hidden until a response shows an empty list.
        mEmptyView = findViewById(R.id.view_empty);
        mEmptyView.setVisibility(View.GONE);
        mTitle = (TitleView) findViewById(R.id.title_view);
        mTitle.setOnTitleClick(new TitleView.OnTitleClick() {
            @Override
            public void onClick(boolean isBackClick, View v) {
                finish();
            }
        });
        mDataContainer = (UpLoadListView) findViewById(R.id.recycler);
        mDataContainer.setListener(new UpLoadListView.OnUploadListener() {
            @Override
            public void onUpload() {
                // The page number advances before the request is sent; a failed page steps it back.
                mPageNum++;
                initNetData();
            }
        });
    }


    @Override
    protected void loadUI() {
        setContentView(R.layout.activity_comment);
    }
}
