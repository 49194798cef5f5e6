/*
 * Side panel anchored to the right edge, at 7/8 of the screen width and full height, that lists
 * the lenses a server returns for one product and reports the selected lens. The constructor reads
 * ids from a Bundle, looks up the views and posts the list request. Each successful response
 * refills the shared mGlass list, marks the lens whose id matches mLensId, and calls handleUI to
 * bind a new adapter and show the sort arrow. Tapping the arrow flips the sort order and requests
 * the list again. refresh() repeats the same steps with new arguments, so the panel can be reused.
 */
package cn.calmelor.jdd.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.PriceTripActivity;
import cn.calmelor.jdd.adapter.ProductGlassAdapter;
import cn.calmelor.jdd.base.impl.LeftDialog;
import cn.calmelor.jdd.entity.Glass;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.LogUtils;
import cn.calmelor.jdd.utils.ToastUtils;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import totem.net.HttpClient;

/**
 * 商品镜片列表dialog
 *
 */
public class ProductGlassDialog extends LeftDialog implements View.OnClickListener {

    /**
     * ASC and DESC are the values sent as the "sort" request parameter.
     */
    private static final int ASC = 1;
    private static final int DESC = 2;
    static final String TAG = LogUtils.makeLogTag(ProductGlassDialog.class);
    private TextView mArrowView;
    private ListView mDataListView;
    /**
     * Replaced by initLocalData, and otherwise cleared and refilled in place by each successful
     * response; the adapter reads this same list.
     */
    ArrayList<Glass> mGlass; // 镜片列表
    private String mProductId; // 商品Id
    private String mMerchantId; // 商户Id
    /**
     * Starts ascending and is flipped only by the arrow.
     */
    private int mCurrentSort = ASC; // 排序
    private OnSelectedGlassListener listener;
    private ProductGlassAdapter adapter;
    /**
     * Compared as text against each lens id to decide which row starts out selected.
     */
    String mLensId;
    /**
     * Bundle keys read by the constructor and by refresh.
     */
    public static final String KEY_PRODUCT_ID = "product_id";
    public static final String KEY_MERCHANT_ID = "merchant_id";
    public static final String KEY_LENS_ID = "lens_id";

    public ProductGlassDialog(Context context, Bundle arguments) {
        super(context, R.layout.dialog_product_glass);
        initLocalData(arguments);
        initViews();
        initNetData();
    }

    /**
     * Builds a fresh adapter on every call instead of updating the old one, which also resets the
     * list's scroll. The arrow shows the down icon for DESC and the up icon for any other value.
     */
    final void handleUI() {
        if (mGlass != null) {
            adapter = new ProductGlassAdapter(getContext(), mGlass, mLensId);
            mDataListView.setAdapter(adapter);
        }

        if (mCurrentSort == DESC) {
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.icon_down);
            // setCompoundDrawables draws using the drawable's bounds, so the bounds must be set to
            // the intrinsic size first or the icon would not show.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mArrowView.setCompoundDrawables(null, null, drawable, null);
        } else {
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_arrow_up);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mArrowView.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * A key missing from the Bundle leaves its id null. The list is replaced by a new empty one,
     * which detaches it from any existing adapter until handleUI binds a new one.
     */
    private void initLocalData(Bundle arguments) {
        mProductId = arguments.getString(KEY_PRODUCT_ID);
        mMerchantId = arguments.getString(KEY_MERCHANT_ID);
        mLensId = arguments.getString(KEY_LENS_ID);
        mGlass = new ArrayList<>();
    }

    /**
     * Sends the product id and the current sort value. Both success and failure are handled on the
     * response callbacks, and the panel is only redrawn by handleUI on a successful parse.
     */
    private void initNetData() {
        RequestParams param = new RequestParams();
        param.put("product_id", mProductId);
        param.put("sort", mCurrentSort);
        HttpClient.post("/glass_lenses/list_new", param, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String s,
                                  Throwable throwable) {
                // On failure the current list is kept and only a toast is shown.
                ToastUtils.toastCustom(R.string.network_exception, getContext());
                LogUtils.eS(TAG, "镜片列表返回:" + s);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String s) {
                LogUtils.eS(TAG, "镜片列表返回:" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (AppUtils.isSuccess(jsonObject, getContext())) {
                        // An empty data field still clears the list and calls handleUI, so old
                        // rows disappear and the toast explains why.
                        if (AppUtils.isValueNull(jsonObject, "data")) {
                            // 未查询到符合条件的镜片
                            ToastUtils.toastCustom("没有可选择的镜片", getContext());
                            if (mGlass != null) {
                                mGlass.clear();
                            }
                        } else {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if (mGlass != null) {
                                mGlass.clear();
                            }
                            // A missing or mistyped field in any entry throws, which skips
                            // handleUI and ends in the network-exception toast after the catch.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                Glass glass = new Glass();
                                glass.setIcon(json.getString("glass_lens_image"));
                                glass.setDegree_desc(json.getString("degree_desc"));
                                glass.setGlass_lens_id(json.getInt("glass_lens_id"));
                                glass.setRefracting_index((float) json
                                        .getDouble("refracting_index"));
                                glass.setDegree_max(json.getInt("degree_max"));
                                glass.setPrice((float) json.getDouble("price"));
                                glass.setProduct_id(json.getString("product_id"));
                                glass.setName(json.getString("name"));
                                glass.setDegree_min(json.getInt("degree_min"));
                                // Cylinder values are parsed as doubles and then truncated toward
                                // zero, so -0.75 becomes 0 and -1.5 becomes -1.
                                glass.setCylinder_max((int) json.getDouble("cylinder_max"));
                                glass.setCylinder_min((int) json.getDouble("cylinder_min"));


                                // The integer id is compared as text, so id 12 is selected when
                                // mLensId is "12"; a null mLensId selects nothing.
                                if (String.valueOf(glass.getGlass_lens_id()).equalsIgnoreCase(mLensId)) {
                                    glass.setSelected(true);
                                } else {
                                    glass.setSelected(false);
                                }
                                mGlass.add(glass);
                            }
                        }
                        handleUI();
                        // Returning here skips the trailing toast, which therefore shows only when
                        // AppUtils.isSuccess rejects the response or parsing throws.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtils.toastCustom(R.string.network_exception, getContext());
            }
        });

    }

    // 初始化UI
    private void initViews() {
        View contentView = getContentView();
        contentView.findViewById(R.id.dialog_product_glass_price).setOnClickListener(this);
        mArrowView = (TextView) contentView.findViewById(R.id.dialog_product_glass_arrow);
        mArrowView.setOnClickListener(this);
        contentView.findViewById(R.id.dialog_product_glass_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.dialog_product_glass_confirm).setOnClickListener(this);
        mDataListView = (ListView) contentView.findViewById(R.id.dialog_product_glass_listView);
    }

    @Override
    protected int getContentHeight(Context context) {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getContentWidth(Context context) {
        // For example, a screen 1080 px wide gives 1080 * 7 / 8 = 945 px.
        return CommonUtils.getScreentWidth(context) * 7 / 8;
    }

    @Override
    protected int getGravity() {
        return Gravity.RIGHT;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_product_glass_price:
                Intent problemIntent = new Intent(getContext(), PriceTripActivity.class);
                problemIntent.putExtra("price", "HowWriteOptometry");
                getContext().startActivity(problemIntent);
                break;
            case R.id.dialog_product_glass_arrow:
                // The arrow icon changes only once the new response reaches handleUI; if the
                // request fails, mCurrentSort is still flipped even though the list has not
                // changed.
                mCurrentSort = mCurrentSort == ASC ? DESC : ASC;
                initNetData();
                break;

            case R.id.dialog_product_glass_confirm:
                // The first selected lens is passed to the listener, which must have been set
                // through setListener. The panel stays open afterwards, and if no lens is selected
                // nothing happens.
                for (Glass tempGlass : mGlass) {
                    if (tempGlass.isSelected()) {
                        listener.onSelectedGlass(tempGlass);

                        return;
                    }
                }

                break;
            case R.id.dialog_product_glass_cancel:
                dismiss();
                break;
        }
    }

    /**
     * Lets the open panel switch to another product: it reloads the ids, scrolls to the top and
     * requests the list again.
     */
    public void refresh(Bundle arguments) {
        initLocalData(arguments);
        mDataListView.setSelection(0);
        initNetData();
    }

    public void setListener(OnSelectedGlassListener listener) {
        this.listener = listener;
    }

    /**
     * Marks only the lens whose id equals glassId and clears every other one; an unknown id leaves
     * no lens selected. The adapter is told to redraw only if one has already been bound.
     */
    public void setSelectedGlass(int glassId) {
        for (Glass mGlas : mGlass) {
            if (glassId == mGlas.getGlass_lens_id()) {
                mGlas.setSelected(true);
            } else {
                mGlas.setSelected(false);
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    public interface OnSelectedGlassListener {
        void onSelectedGlass(Glass glass);
    }

}
