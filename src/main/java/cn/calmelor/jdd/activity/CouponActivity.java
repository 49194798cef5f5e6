/*
 * Shows a pull-to-refresh list of coupons loaded from the coupon list endpoint and lets the user
 * claim one through the receive endpoint. onCreate wires the views and then loads the list. Each
 * pull refresh, and each successful return from login, reloads it. Claim taps arrive through
 * onClick with the row position, and a successful claim marks that row as taken and redraws the
 * list. The coupons list and the adapter are replaced on every successful load, and the toast is
 * built once and reused.
 */
package cn.calmelor.jdd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.adapter.CouponListAdapter;
import cn.calmelor.jdd.entity.Coupon;
import cn.calmelor.jdd.response.CouponResponse;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.view.TitleView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

import totem.app.BaseActivity;
import totem.net.BaseResponse;
import totem.net.HttpClient;
import totem.util.JSONParser;
import totem.widget.PullToRefreshListView;

public class CouponActivity extends BaseActivity implements View.OnClickListener{

    PullToRefreshListView couponList;
    /**
     * Replaced as a whole on each successful load; claim positions index into whatever list is
     * current when the claim response arrives.
     */
    List<Coupon> coupons;
    private LinearLayout emptyView;
    /**
     * Created lazily on the first successful claim so repeat claims reuse one toast.
     */
    Toast toast;
    CouponListAdapter adapter;
    /**
     * 适配器中触发
     * 参见CouponListAdapter
     */
    @Override
    public void onClick(View v) {
        // Expects the clicked view's tag to hold the row position as an Integer; a missing tag
        // would make the cast fail.
        switch (v.getId()) {
            case R.id.coupon_get:
                int position = (Integer) v.getTag();
                getCoupon(coupons.get(position).getCoupon_id(),position);
                break;
            default:
                break;
        }
    }

    private void getCoupon(final int coupon_id,final int position) {
        // Logged-out users are sent to login with request code 1000, which onActivityResult
        // checks; the claim itself is not retried, so the user must tap again after logging in.
        if (!AppUtils.hasLogged(context)) {
            Intent intent = new Intent(context, LoginActivity.class);
            startActivityForResult(intent, 1000);
        } else {
            showLoading();
            RequestParams params = new RequestParams();
            // The numeric id is sent as a string field alongside the app version name.
            params.add("coupon_id",coupon_id+"");
            params.put("version_no", CommonUtils.getVersionName(CouponActivity.this));
            HttpClient.post("/version_three/coupon/receive", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // The loading view is hidden on both outcomes so it never stays up after the
                    // request ends.
                    hiddenLoadingView();
                    ToastUtils.toastCustom(R.string.kongzhi_zhanshi_wang_luo_yi_chang,CouponActivity.this);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    hiddenLoadingView();
                    BaseResponse response = JSONParser.fromJson(responseString,BaseResponse.class);
                    // The position was captured when the request was sent, so the matching row is
                    // updated in place and the adapter is notified instead of reloading the whole
                    // list.
                    if(response.isSuccess()){
                        if(toast == null){
                            toast = myToast();
                            toast.show();
                        }else{
                            toast.show();
                        }
                        coupons.get(position).setIsGet(true);
                        adapter.notifyDataSetChanged();
                    }else{
                         // A failed claim shows the server's message rather than the fixed
                         // network-error text.
                         showToast(response.getMessage());
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the login screen reloads; a cancelled login leaves the
        // current list unchanged.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            initNetDatas();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_layout);
        initViews();
        initNetDatas();
    }

    final void initNetDatas() {
        RequestParams params = new RequestParams();
        params.put("version_no", CommonUtils.getVersionName(CouponActivity.this));
        HttpClient.post("/version_three/coupon/list", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // refreshComplete runs on both paths so the pull indicator stops even when the
                // request fails.
                couponList.refreshComplete(null);
                ToastUtils.toastCustom(R.string.kongzhi_zhanshi_wang_luo_yi_chang, CouponActivity.this);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                couponList.refreshComplete(null);
                CouponResponse response = JSONParser.fromJson(responseString,CouponResponse.class);
                // On a non-success response nothing is shown and the previously loaded list stays.
                if(response.isSuccess()){
                    coupons = response.getData();
                    // A new adapter is built per load, passing this activity as the click listener
                    // for claim buttons.
                    adapter = new CouponListAdapter(coupons,context,CouponActivity.this);
                    couponList.setAdapter(adapter);
                }
            }
        });
    }

    private PullToRefreshListView.PullToRefreshListener listener = new PullToRefreshListView.PullToRefreshListener() {
        @Override
        public void onRefresh() {
            initNetDatas();
        }

        @Override
        public void onLoadMore() {

        }
    };

    private void initViews() {
        TitleView title = (TitleView) findViewById(R.id.titleView);
        title.setOnTitleClick(new TitleView.OnTitleClick() {
            @Override
            public void onClick(boolean isBack, View v) {
                if (isBack) {
                    finish();
                }
            }
        });
        couponList = (PullToRefreshListView) findView(R.id.coupon_list);
        couponList.setPullToRefreshListener(listener);
        couponList.setCanRefresh(true);
        emptyView= (LinearLayout)findView(R.id.empty_view);
        couponList.setEmptyView(emptyView);
    }

    final Toast myToast(){
        // Inflated without a parent and shown centered for the short duration, replacing the
        // default toast text view.
        Toast toast = new Toast(context);
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.my_coupon_toast, null);
        toast.setGravity(Gravity.CENTER, 0,0);
        toast.setView(toastRoot);
        toast.setDuration(Toast.LENGTH_SHORT);
        return toast;
    }
}
