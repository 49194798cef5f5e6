/*
 * Loads and pages through a product's reviews, 20 per request, and shows them in an
 * UpLoadListView, with an empty view when there are none. onCreateView reads the product id from
 * the arguments, wires the list's load-more callback and fires the first request. Load-more
 * increments mPageNum before fetching, while refresh resets it to 1 and asks for the list to be
 * replaced. Each successful response is parsed into ProductComment objects and appended to or
 * swapped into mData. handleViews then chooses between the empty view, first adapter setup and a
 * plain data-set change.
 */
package cn.calmelor.jdd.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.adapter.ProductCommentAdapter;
import cn.calmelor.jdd.base.HuBaseFragment;
import cn.calmelor.jdd.entity.ProductComment;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.utils.LogUtils;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.view.TitleView;
import cn.calmelor.jdd.view.UpLoadListView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import totem.net.HttpClient;

public class ProductCommentFragment extends HuBaseFragment  {

    public static final String KEY_PRODUCT_ID = "product_id";

    private final static String TAG = "ProductCommentActivity";
    /**
     * Page size sent as page_count; mPageNum counts from 1.
     */
    private final static int PAGE_COUNT = 20;
    private TitleView mTitle;
    private UpLoadListView mDataListView;
    private View mEmptyView;

    /**
     * Null until the first successful response, which handleViews treats as nothing to show yet.
     */
    ArrayList<ProductComment> mData;
    private String id;
    int mPageNum = 1;


    private ProductCommentAdapter adapter;

    public static ProductCommentFragment getInstance(Bundle bundle) {
        ProductCommentFragment intance = new ProductCommentFragment();
        if (bundle != null) {
            intance.setArguments(bundle);
        }
        return intance;
    }

    /**
     * The review count comes from the first comment, because every parsed comment carries the
     * response-level comment_count. The list reports more data while loaded rows are fewer than
     * that count. With 45 reviews, pages of 20 give 20 and then 40, both under 45; after the third
     * page the total reaches 45 and further loading stops.
     */
    final void handleViews() {

        if (mData != null) {
            if (mData.size() == 0) {
                mEmptyView.setVisibility(View.VISIBLE);
                mDataListView.setVisibility(View.GONE);
            } else {
                mDataListView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
                ProductComment d = mData.get(0);
                // The title and adapter are set only on the first non-empty load; later loads just
                // notify the adapter and end the list's loading state.
                if (adapter == null) {
                    mTitle.setTitle("商品评论(" + d.getCommentCount() + ")");
                    adapter = new ProductCommentAdapter(getActivity(), mData);
                    mDataListView.setAdapter(adapter);
                    mDataListView
                            .setColorSchemeColors(Color.RED);
                } else {
                    adapter.notifyDataSetChanged();
                    mDataListView.stop();
                }
                mDataListView.hasMoreData(mData.size() < d.getCommentCount());
            }
        }
    }

    /**
     * Expects a non-null bundle holding the product id under KEY_PRODUCT_ID.
     */
    protected void initLocalData(Bundle data) {
        id = data.getString(KEY_PRODUCT_ID);
    }

    protected void initNetData(final boolean isRefresh) {
        RequestParams params = new RequestParams();
        params.put("product_id", id);
        params.put("page_num", mPageNum);
        params.put("page_count", PAGE_COUNT);

        HttpClient.post("/comment/list", params,new TextHttpResponseHandler() {

            // Rolls back the page number only for a failed load-more past page 1, so the next
            // upload retries the same page; refresh and first-load failures leave mPageNum alone.
            private void tipFailure() {
                if (!isRefresh && mPageNum > 1) {
                    mPageNum--;
                    mDataListView.stop();
                }
                ToastUtils.toastCustom(R.string.common_network_error, getActivity());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtils.eS(TAG, "评论列表返回:" + responseString);
                tipFailure();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                LogUtils.eS(TAG, "评论列表返回:" + responseString);
                try {
                    JSONObject response = new JSONObject(responseString);
                    // If isSuccess rejects the response, nothing changes here: mData, mPageNum and
                    // the list's loading state all stay as they were.
                    if (AppUtils.isSuccess(response, getActivity())) {
                        JSONObject data = response.getJSONObject("data");
                        int mCommentCount = data.getInt("comment_count");
                        int mAllRate = data.getInt("rate");

                        JSONArray dataArray = data.getJSONArray("comment_list");
                        ArrayList<ProductComment> parsed = new ArrayList<ProductComment>();

                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject json = dataArray.getJSONObject(i);
                            ProductComment comment = new ProductComment();
                            comment.setContent(json.getString("comment_content"));
                            comment.setHeaderImage(json.getString("user_headImage"));
                            comment.setRate(json.getInt("rate"));
                            comment.setTime(json.getLong("comment_createtime"));
                            // Rate and count are response-level values copied onto each comment,
                            // so handleViews can read them from any element.
                            comment.setProductRate(mAllRate);
                            comment.setCommentCount(mCommentCount);
                            comment.setUserName(json.getString("user_name"));
                            comment.setColor(json.getString("comment_color"));
                            comment.setBuyTime(json.getLong("comment_buy_time"));
                            ArrayList<String> icons = new ArrayList<String>();
                            JSONArray images = json.getJSONArray("image_urls");
                            for (int j = 0; j < images.length(); j++) {
                                icons.add(images.getString(j));
                            }
                            comment.setCommentImages(icons);
                            parsed.add(comment);
                        }
                        // The first success creates the list whatever isRefresh says; after that,
                        // a refresh clears old rows before adding, while load-more appends.
                        if (mData == null) {
                            mData = new ArrayList<ProductComment>();
                        } else if (isRefresh) {
                            mData.clear();
                        }
                        mData.addAll(parsed);
                        // Missing keys or wrong types in any comment throw inside the loop.
                        // Nothing from that response is then added to mData,
                        // and the failure toast is shown.
                        handleViews();
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    tipFailure();
                }
            }
        });
    }

    protected void initViews(View layout) {
        mEmptyView = layout.findViewById(R.id.empty_view);
        mEmptyView.setVisibility(View.GONE);
        mTitle = (TitleView) layout.findViewById(R.id.title);
        mTitle.setVisibility(View.GONE);
        mDataListView = (UpLoadListView) layout.findViewById(R.id.content);
        // Load-more advances the page before its request, and tipFailure steps it back if that
        // request fails.
        mDataListView.setListener(new UpLoadListView.OnUploadListener() {
            @Override
            public void onUpload() {
            	mPageNum++;
                initNetData(false);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_comment, container, false);
        // Order matters: the id must be set before the first request, and initViews must create
        // mDataListView before any response callback can touch it.
        initLocalData(getArguments());
        initViews(view);
        initNetData(false);
        return view;
    }

    @Override
    public void refresh(Bundle bundle) {
        initLocalData(bundle);
        mPageNum = 1;
        initNetData(true);
    }
}
