/*
 * Shows one topic's products in a staggered grid inside a drag-top layout. The grid is loaded from
 * "/version_three/function_detail" using the topic id from the fragment arguments and the current
 * sort type. Loading runs once for each created view, and only while the fragment is visible:
 * onCreateView arms isLoadData, and setUserVisibleHint or onResume consume it through showData.
 * The three sort headers switch sotrType between paired values and reload through changeButton.
 * Grid scroll-state changes post an attach flag over EventBus, which onEvent receives while
 * resumed to set the drag layout's touch mode.
 */
package cn.calmelor.jdd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.ProductDetailActivity;
import cn.calmelor.jdd.activity.TryWearActivity;
import cn.calmelor.jdd.adapter.FeatureAdapter;
import cn.calmelor.jdd.base.HuBaseFragment;
import cn.calmelor.jdd.entity.FeatureProduct;
import cn.calmelor.jdd.response.FeatureDetailResponse;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.widget.PullToRefreshStaggeredGridView;
import cn.calmelor.jdd.widget.StaggeredGridView;
import cn.calmelor.jdd.widget.dragTop.AttachUtil;
import cn.calmelor.jdd.widget.dragTop.DragTopLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.List;

import totem.net.HttpClient;
import totem.util.JSONParser;

public final class FeatureFragment extends HuBaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    private View rootView;
    /**
     * Latest visibility hint; onResume reads it, so a fragment shown before it was resumed still
     * loads.
     */
    private boolean isVisibleToUser;
    /**
     * Set on every onCreateView and cleared by showData, so each created view triggers one request
     * and repeated visibility changes do not.
     */
    private boolean isLoadData;

    private DragTopLayout dragLayout;
    /**
     * Replaced by the response list on each successful load; this same list is handed to the
     * adapter and scanned by gotoTryWear and booleanHasItemChecked.
     */
    public List<FeatureProduct> dataList = new ArrayList<FeatureProduct>();
    ImageView functionImageView;

    private TextView textViewComposite, textViewSize, textViewSales;
    private ImageView imgViewComposite, imgViewSize, imgViewSales;
    private LinearLayout layoutComposite, layoutSize, layoutSales;

    /**
     * Index 0 is composite, 1 size, 2 sales, matching the checkedId given to changeButton.
     */
    private TextView[] textViewSotrType;
    private ImageView[] imageViewSotrType;
    /**
     * Sent as sort_type. It starts at 0, then pairs composite 1/2, size 3/4, sales 5/6; the odd
     * value shows the up arrow and the even value the down arrow.
     */
    public int sotrType;

    private long function_id;

    PullToRefreshStaggeredGridView mGridView;
    StaggeredGridView gridView;

    FeatureAdapter adapter;
    /**
     * Passed to each new adapter, so a reload keeps the current try-wear mode.
     */
    boolean isTryWear;
    // 为 1 或 2 时点击列表项切换选中状态
    public int tryWearStatus = 0;

    /**
     * Used for the head image: default_bg while loading, on failure and for an empty URI, cached
     * in memory and on disk.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.default_bg)
            .showImageOnLoading(R.drawable.default_bg)
            .showImageForEmptyUri(R.drawable.default_bg).cacheOnDisk(true)
            .cacheInMemory(true).build();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // rootView outlives view destruction, so inflation, the argument read and initView run
        // once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_feature, null);
            function_id = getArguments().getLong("function_id");
            initView();
        }

        isLoadData = true;

        // A reused rootView may still be attached to the container of an earlier view.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // 从旧的父布局中移除，避免重复添加。
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // A hint may arrive before onCreateView, while isLoadData is still false; the check in
        // onResume covers that case.
        if (isVisibleToUser) {
            showData();
        }
    }

    private void initView() {

        dragLayout = (DragTopLayout) rootView.findViewById(R.id.dc_drag_layout);

        functionImageView = (ImageView) rootView.findViewById(R.id.fragment_feature_head_imageView);

        mGridView = (PullToRefreshStaggeredGridView)rootView.findViewById(R.id.fragment_feature_listView);
        mGridView.setMode(Mode.PULL_FROM_START);

        gridView = mGridView.getRefreshableView();
        gridView.setOnItemClickListener(this);

        mGridView.setMode(Mode.DISABLED);

        textViewComposite = (TextView) rootView.findViewById(R.id.fragment_feature_textView_composite);
        textViewSize = (TextView) rootView.findViewById(R.id.fragment_feature_textView_size);
        textViewSales = (TextView) rootView.findViewById(R.id.fragment_feature_textView_sales);
        textViewSotrType = new TextView[] {
                textViewComposite, textViewSize, textViewSales
        };

        imgViewComposite = (ImageView) rootView.findViewById(R.id.fragment_feature_imageView_composite);
        imgViewSize = (ImageView) rootView.findViewById(R.id.fragment_feature_imageView_size);
        imgViewSales = (ImageView) rootView.findViewById(R.id.fragment_feature_imageView_sales);
        imageViewSotrType = new ImageView[] {
                imgViewComposite, imgViewSize, imgViewSales
        };

        layoutComposite = (LinearLayout) rootView.findViewById(R.id.fragment_feature_linear_composite);
        // All three headers share onClick, which tells them apart by view id.
        layoutComposite.setOnClickListener(this);
        layoutSize = (LinearLayout) rootView.findViewById(R.id.fragment_feature_linear_size);
        layoutSize.setOnClickListener(this);
        layoutSales = (LinearLayout) rootView.findViewById(R.id.fragment_feature_linear_sales);
        layoutSales.setOnClickListener(this);
    }

    // 获取专题详情。
    private void loadData() {
        RequestParams params = new RequestParams();
        // The current sotrType goes with the topic id, so a reload after changeButton returns the
        // list in the new order.
        params.put("function_id", function_id);
        params.put("sort_type", sotrType);

        HttpClient.post("/version_three/function_detail", params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On failure dataList and the adapter keep their previous contents.
                hiddenLoadingView();
                ToastUtils.toastCustom(R.string.none_network, getActivity());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                FeatureDetailResponse fdr = JSONParser.fromJson(responseString, FeatureDetailResponse.class);
                if (fdr.isSuccess()) {
                    dataList = fdr.getData().getFunction_product();
                    String headImageUrl = fdr.getData().getFunction_image();
                    if (headImageUrl != null) {
                        imageLoader.displayImage(headImageUrl, functionImageView, options);
                    }

                    // A new adapter is created on every success, so check states from the earlier
                    // list are dropped along with its products.
                    adapter = new FeatureAdapter(getActivity(), dataList, isTryWear, FeatureFragment.this);
                    gridView.setAdapter(adapter);
                    mGridView.onRefreshComplete();

                    // Re-set on every load. Each scroll-state change posts whether the grid is
                    // attached at its top, as judged by AttachUtil; onEvent is the receiver.
                    gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                            EventBus.getDefault().post(AttachUtil.isAdapterViewAttach(gridView));
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                        }
                    });
                } else {
                    // The server's message is shown and the grid is left unchanged.
                    showToast(fdr.getMessage());
                }
            }
        });
    }

    // 懒人加载数据
    private void showData() {
        // Consumes the flag before the request, so a second call for the same view does nothing.
        if (isLoadData) {
            isLoadData = false;
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 注册事件接收
        EventBus.getDefault().register(this);

        // Covers a fragment that became visible while paused or before its view existed.
        if (isVisibleToUser) {
            showData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 解除注册
        EventBus.getDefault().unregister(this);
    }

    // 点击事件 StaggeredGridView
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FeatureProduct product = (FeatureProduct) adapter.getItem(position);

        if (-1 != position) {

            // 选择状态下切换选中，否则进入商品详情页面。
            if (tryWearStatus == 1 || tryWearStatus == 2) {
                // Toggles the product's own flag; notifyDataSetChanged redraws the grid so the
                // check mark follows.
                product.setIsChecked(product.isChecked() ? false : true);
                adapter.notifyDataSetChanged();
            } else {
                Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                // Only the product id is passed, under the key "product".
                intent.putExtra("product", product.getProduct_id());
                startActivity(intent);
            }
        }
    }

    // 排序按钮点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_feature_linear_composite:
                // Example: from 0, the first tap on composite gives 2 with the down arrow, the
                // second gives 1 with the up arrow, and the third gives 2 again. Tapping another
                // header after that sets that header's even value first.
                if (sotrType == 2) {
                    sotrType = 1;
                    changeButton(0, true);
                } else {
                    sotrType = 2;
                    changeButton(0, false);
                }
                break;
            case R.id.fragment_feature_linear_size:
                if (sotrType == 4) {
                    sotrType = 3;
                    changeButton(1, true);
                } else {
                    sotrType = 4;
                    changeButton(1, false);
                }
                break;
            case R.id.fragment_feature_linear_sales:
                if (sotrType == 6) {
                    sotrType = 5;
                    changeButton(2, true);
                } else {
                    sotrType = 6;
                    changeButton(2, false);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 按综合、尺寸、销量排序时箭头图标的切换，并重新加载数据。
     *
     * @param checkedId 按钮的索引。
     * @param isRise 是否上升。
     */
    public void changeButton(int checkedId, boolean isRise) {

        // The two headers not chosen are reset to the title color, unselected, with the neutral
        // sort icon.
        for (int i = 0; i < imageViewSotrType.length; i++) {

            if (i != checkedId) {
                textViewSotrType[i].setTextColor(getResources().getColor(R.color.app_texts_title));
                textViewSotrType[i].setSelected(false);
                imageViewSotrType[i].setImageDrawable(getResources().getDrawable(R.drawable.icon_home_page_sort_normal));
            }
        }

        if (isRise) {
            imageViewSotrType[checkedId].setImageDrawable(getResources().getDrawable(R.drawable.icon_up));
        } else {
            imageViewSotrType[checkedId].setImageDrawable(getResources().getDrawable(R.drawable.icon_down));
        }

        textViewSotrType[checkedId].setTextColor(getResources().getColor(R.color.app_texts_red));
        // Every sort change reloads, whether or not the fragment is visible.
        loadData();
    }

    // 选中状态变化
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    /**
     * Receives the Boolean posted by the grid's scroll listener. It is registered only between
     * onResume and onPause, so posts made while paused are not delivered here.
     */
    public void onEvent(Boolean isAdapterViewAttach) {
        dragLayout.setTouchMode(isAdapterViewAttach);
    }

    /**
     * Updates the existing adapter in place without fetching again.
     */
    public void chooseTryWear(Boolean isTryWear) {
        this.isTryWear = isTryWear;
        adapter.setIsTryWear(isTryWear);
        adapter.notifyDataSetChanged();
    }

    /**
     * When isTryWear is true, it collects every product id. Otherwise it collects only the checked
     * ones and clears their check. With no ids it shows a toast; with ids it leaves try-wear mode
     * and opens TryWearActivity with them.
     */
    public void gotoTryWear(Boolean isTryWear) {

        ArrayList<String> ids = new ArrayList<String>();
        for (int i = 0; i < dataList.size(); i++) {

            FeatureProduct product = dataList.get(i);

            // In full try-wear mode every product is taken whether checked or not, and check flags
            // are left as they are.
            if (isTryWear) {
                ids.add(String.valueOf(product.getProduct_id()));

            } else if (product.isChecked()) {
                ids.add(String.valueOf(product.getProduct_id()));
                // Each collected product is unchecked as it is taken, so the selection is cleared
                // for the next visit.
                product.setIsChecked(false);
            }
        }

        if (ids == null || ids.size() == 0) {

            // Shown when nothing was collected, for example when no product is checked or the list
            // is empty; the mode stays as it was.
            showToast("\u5f53\u524d\u65e0\u9009\u4e2d\u5546\u54c1");

        } else {

            // Leaves try-wear mode in the adapter, the flag and tryWearStatus, so later taps open
            // product details again.
            adapter.setIsTryWear(false);
            adapter.notifyDataSetChanged();
            this.isTryWear = false;
            tryWearStatus = 0;
            Intent intent = new Intent(getActivity(), TryWearActivity.class);
            // The ids are sent as strings under TryWearActivity.PRODUCT_IDS.
            intent.putStringArrayListExtra(TryWearActivity.PRODUCT_IDS, ids);
            startActivity(intent);
        }
    }

    /**
     * 判断列表项是否被选中
     */
    private boolean booleanHasItemChecked() {

        // Returns true at the first checked product and false for an empty list.
        boolean isChcked = false;
        for (int i = 0; i < dataList.size(); i++) {
            FeatureProduct fp = dataList.get(i);
            if (fp.isChecked()) {
                isChcked = true;
                break;
            }
        }

        return isChcked;
    }

}
