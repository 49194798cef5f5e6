/*
 * Shows products similar to a given ProductDetail in one horizontal RecyclerView row. The product
 * comes from the fragment arguments under KEY_PRODUCT through getParams. initData sends its id,
 * together with the access token, to the similar-list endpoint and parses the data array into
 * HistorySimilar items. initViews then sizes the row to one icon plus two text lines. refresh lets
 * the host swap in a new product without recreating the fragment. The host activity must implement
 * IProductHistorySimilar and gets onClickBlank(false) when the blank area is tapped.
 */
package cn.calmelor.jdd.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.adapter.HistorySimilarAdapter;
import cn.calmelor.jdd.base.HuBaseFragment;
import cn.calmelor.jdd.entity.HistorySimilar;
import cn.calmelor.jdd.entity.ProductDetail;
import cn.calmelor.jdd.itf.IProductHistorySimilar;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.LogUtils;
import cn.calmelor.jdd.utils.TextHelper;
import cn.calmelor.jdd.utils.ToastUtils;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import totem.net.HttpClient;

public class ProductSimilarFragment extends HuBaseFragment implements
		View.OnClickListener {

    /**
     * Bundle key for the Serializable ProductDetail that getParams reads.
     */
    public static final String KEY_PRODUCT = "product";
	private LinearLayout parent;
	private static final String TAG = "ProductSimilarFragment";

	/**
	 * Null until a successful reply arrives, and replaced wholesale by each later reply.
	 */
	ArrayList<HistorySimilar> mData;

	private IProductHistorySimilar listener;
	/**
	 * Kept as a field so refresh can scroll it; it is assigned only in initViews, so refresh needs
	 * the view to have been built first.
	 */
	private RecyclerView listView;
    /**
     * Read by getParams; when it is null no request is sent.
     */
    private ProductDetail mProduct;

	/**
	 * Same arithmetic as the history row: (screen width - 4 × dp2px(5)) / 3, so a 1080 width with
	 * dp2px(5) = 15 gives 340.
	 */
	private float getIconSize() {
		return (CommonUtils.getScreentWidth(getActivity()) - CommonUtils
				.dp2px(getActivity(), 5) * 4) / 3;
	}

    /**
     * A null args leaves the fragment without arguments, so mProduct stays null and initData skips
     * the request.
     */
    public static ProductSimilarFragment getInstance(Bundle args) {
        ProductSimilarFragment fragment = new ProductSimilarFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

	private void initData() {
        // With no product, the views are built right away and mData is passed on as it is.
        if (mProduct == null) {
            initViews();
        } else {
            RequestParams params = new RequestParams();
            params.put("access_token", AppUtils.getAccessToken());
            // Uses the id of whichever product getParams set most recently, which is why refresh
            // calls getParams before initData.
            params.put("product_id", this.mProduct.getId());
            HttpClient.post("/product/similar_list", params,
                    new TextHttpResponseHandler() {

                        private void tipFailure() {
                            ToastUtils.toastCustom(R.string.server_err, getActivity());
                            initViews();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String content) {
                            LogUtils.eS(TAG, "相似款式返回:" + content);
                            try {
                                JSONObject json = new JSONObject(content);
                                // On a server-side failure mData keeps its previous contents, so
                                // an old result can be shown again.
                                if (!AppUtils.isSuccess(json, getActivity())) {
                                    initViews();
                                } else {
                                    mData = new ArrayList<>();
                                    JSONArray jsonArray = json.getJSONArray("data");
                                    for (int index = 0; index < jsonArray.length(); index++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(index);
                                        HistorySimilar item = new HistorySimilar();

                                        item.setName(jsonObject.getString("product_name"));
                                        item.setUrl(jsonObject.getString("thumbnail_url"));
                                        item.setId(jsonObject.getString("product_id"));
                                        item.setPrice(jsonObject.getDouble("product_price"));

                                        mData.add(item);
                                    }
                                    initViews();
                                }
                            } catch (Exception e) {
                                // Bad JSON or any missing field in an item lands here, which shows
                                // the server-error toast and rebuilds the views.
                                e.printStackTrace();
                                tipFailure();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String content,
                                              Throwable error) {
                            LogUtils.eS(TAG, "相似款式返回:" + content);
                            tipFailure();
                        }
                    });
        }
	}

	final void initViews() {
		// A reply can come after the fragment has left its activity.
		if (getActivity() == null) return;
		listView = (RecyclerView) parent.findViewById(R.id.listview);
		setHeight(listView);

		// The listener is set on every rebuild, whether or not loading succeeded.
		parent.findViewById(R.id.blank).setOnClickListener(this);

		LinearLayoutManager manager = new LinearLayoutManager(getActivity());
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		listView.setLayoutManager(manager);

		// Unlike the history screen, an adapter is always set here, even when mData is null or
		// empty; false marks it as the similar-products list.
		listView.setAdapter(new HistorySimilarAdapter(getActivity(), mData,
                (int) getIconSize(),
                listener, false));
	}

	private void setHeight(RecyclerView listView) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView
				.getLayoutParams();
		if (params == null)
			params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
        // Icon size, plus 15dp, plus two single-line heights of 12dp text, with the float sum
        // truncated to int.
        params.height = (int) (getIconSize() + CommonUtils.dp2px(getActivity(), 15)
                + TextHelper.getSingleLineTextHeight(CommonUtils.dp2px(getActivity(), 12), getResources().getDisplayMetrics())*2f);
		listView.setLayoutParams(params);
	}

    @Override
    protected void getParams(Bundle bundle) {
        // A null bundle keeps the current product, so a refresh without arguments reloads the same
        // product.
        if (bundle != null) {
            this.mProduct = (ProductDetail) bundle.getSerializable(KEY_PRODUCT);
        }
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws right at attach, so listener is never null when it is used later.
		if (!(activity instanceof IProductHistorySimilar)) {
			throw new RuntimeException(
					"activity must implements IProductHistorySimilar");
		}
		this.listener = (IProductHistorySimilar) activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.blank:
			// false tells the activity that the tap came from the similar-products panel.
			this.listener.onClickBlank(false);
			break;
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		parent = (LinearLayout) inflater.inflate(
				R.layout.fragment_product_similar, container, false);
		// Every view creation starts a new request for the current mProduct.
		initData();
		return parent;
	}

    @Override
    public void refresh(Bundle bundle) {
        super.refresh(bundle);
        // Scrolls back to the start before the new list arrives, so the next product's items open
        // from position 0.
        listView.smoothScrollToPosition(0);
        // Must run before initData so that the request carries the new product id.
        getParams(bundle);
        initData();
    }
}
