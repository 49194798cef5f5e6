/*
 * Shows the user's orders in two pager tabs, one for orders not yet commented and one for
 * commented orders, loaded from the server. onCreate sets the layout, subscribes to two broadcast
 * actions through ReceiverObservable, binds views, then posts to "/order/uncommented_list". Each
 * response is parsed into NewOrder objects and handed to handleViews, which splits them by comment
 * flag and either builds the fragments and adapter or pushes fresh lists to the existing
 * fragments. A comment-over broadcast reloads the list. A share-success broadcast first reports
 * the shared order to "/order/share_success" and then reloads.
 */
package cn.calmelor.jdd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.entity.NewOrder;
import cn.calmelor.jdd.entity.OrderItem;
import cn.calmelor.jdd.fragment.OrderCommentedFragment;
import cn.calmelor.jdd.fragment.OrderUncommentFragment;
import cn.calmelor.jdd.itf.OkHttpCallback;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.utils.LogUtils;
import cn.calmelor.jdd.utils.OkHttpUtils;
import cn.calmelor.jdd.utils.ReceiverObservable;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.view.PagerSlidingTabStrip;
import cn.calmelor.jdd.view.TitleView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import totem.app.BaseFragment;
import totem.app.BaseFragmentActivity;

/**
 * 待评论
 */
public class OrderUncommentActivity extends BaseFragmentActivity implements Observer {
    static final String TAG = LogUtils.makeLogTag(OrderUncommentActivity.class);
    /**
     * Keys into mFragments; the adapter maps page 0 to KEY_UNCOMMENT and every other page to
     * KEY_COMMENTED.
     */
    private static final String KEY_UNCOMMENT = "uncomment";
    private static final String KEY_COMMENTED = "commented";
    /**
     * Stays empty until the first parsed response reaches handleViews; its size then serves both
     * as the "adapter already built" test and as the page count.
     */
    Map<String, BaseFragment> mFragments;
    /**
     * Allocated on the first handleViews call, then cleared and refilled in place on later calls,
     * so the same list instances are reused across reloads.
     */
    ArrayList<NewOrder> uncommentOrder, commentedOrder;
    View mLoadingView;
    private ViewPager vp;
    private PagerSlidingTabStrip ptab;

    @Override
    protected void onCreate(Bundle b) {
        // Order matters: the layout must exist before initViews looks up views, and mFragments and
        // mLoadingView must be set before initNetData can run its callbacks.
        super.onCreate(b);
        loadUI();
        registerReceiver();
        initLocalData();
        initViews();
        initNetData();
    }

    private void initLocalData() {
        mFragments = new HashMap<>();
    }

    private void initViews() {
        ((TitleView) findViewById(R.id.titleView)).setOnTitleClick(new TitleView.OnTitleClick() {
            @Override
            public void onClick(boolean isClose, View view) {
                // Only the close action is handled; other title clicks do nothing.
                if (isClose) finish();
            }
        });
        vp = (ViewPager) findViewById(R.id.vp);
        mLoadingView = findViewById(R.id.flLoading);
    }

    private void notifyServer() {
        // Asks the uncommented fragment which order it recorded as shared; with none recorded, the
        // list is simply reloaded.
        NewOrder o = ((OrderUncommentFragment) mFragments.get(KEY_UNCOMMENT)).getSharedOrder();
        if (o == null) {
            initNetData();
        } else {
            mLoadingView.setVisibility(View.VISIBLE);
            HashMap<String, String> map = new HashMap<>();
            map.put("access_token", AppUtils.getAccessToken());
            map.put("order_no", o.getOrderNo());
            // A response code of 1 reloads the list; any other code, a JSON error or a network
            // failure shows the share-failure toast.
            OkHttpUtils.getInstance().post(this, map, "/order/share_success", new OkHttpCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    tipFailure();
                }

                @Override
                public void onSuccess(Response response, String result) {
                    LogUtils.eS(TAG, "提交订单分享成功返回:" + result);
                    try {
                        JSONObject o = new JSONObject(result);
                        if (o.getInt("code") == 1) {
                            initNetData();
                        } else {
                            tipFailure();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        tipFailure();
                    }
                }
            });
        }
    }

    private void registerReceiver() {
        ReceiverObservable.getInstance().add(this, "cn.calmelor.jdd.comment.over");
        ReceiverObservable.getInstance().add(this, "cn.calmelor.jdd.wx.share.success.received");
    }

    /**
     * Used only by the share report. The initNetData callback declares its own private tipFailure,
     * which hides this one inside that callback and shows the network-error toast instead.
     */
    final void tipFailure() {
        hiddenLoadingView();
        ToastUtils.toastCustom("分享失败", OrderUncommentActivity.this);
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * Splits orders by isCommented(): 1 goes to the commented list, any other value goes to the
     * uncommented list. For example, flags 1, 0 and 2 give one commented and two uncommented
     * orders, so the tabs read "商品评论(2)" and "晒单完成(1)".
     */
    protected void handleViews(List<NewOrder> o) {
        if (uncommentOrder == null) {
            uncommentOrder = new ArrayList<>();
            commentedOrder = new ArrayList<>();
        } else {
            uncommentOrder.clear();
            commentedOrder.clear();
        }
        for (NewOrder item : o) {
            if (item.isCommented() == 1) {
                commentedOrder.add(item);
            } else {
                uncommentOrder.add(item);
            }
        }
        // The first call creates both fragments and the adapter. Later calls reuse them and pass
        // the new lists through Observer.update, so both fragment classes must implement Observer
        // or the casts fail.
        if (mFragments.size() == 0) {
            mFragments.put(KEY_UNCOMMENT, OrderUncommentFragment.newInstance(uncommentOrder));
            mFragments.put(KEY_COMMENTED, OrderCommentedFragment.newInstance(commentedOrder));
            vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                @Override
                public int getCount() {
                    // Always 2 once the fragments have been created.
                    return mFragments.size();
                }

                @Override
                public Fragment getItem(int position) {
                    switch (position) {
                        case 0:
                            return mFragments.get(KEY_UNCOMMENT);
                        default:
                            return mFragments.get(KEY_COMMENTED);
                    }
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    switch (position) {
                        case 0:
                            // Counts are read each time a title is requested, so the
                            // notifyDataSetChanged calls on reload refresh the numbers.
                            return "商品评论(" + uncommentOrder.size() + ")";
                        default:
                            return "晒单完成(" + commentedOrder.size() + ")";
                    }
                }
            });
            ptab = (PagerSlidingTabStrip) findViewById(R.id.ptab);
            ptab.setViewPager(vp);
        } else {
            ((Observer) mFragments.get(KEY_COMMENTED)).update(null, commentedOrder);
            ((Observer) mFragments.get(KEY_UNCOMMENT)).update(null, uncommentOrder);
            // The adapter and the tab strip are both notified, so the page content and the tab
            // titles with their counts are both redrawn.
            vp.getAdapter().notifyDataSetChanged();
            ptab.notifyDataSetChanged();
        }
    }

    protected void initNetData() {
        // Sends only the access token; the server decides which orders belong to the user.
        mLoadingView.setVisibility(View.VISIBLE);
        HashMap<String, String> map = new HashMap<>();
        map.put("access_token", AppUtils.getAccessToken());
        OkHttpUtils.getInstance().post(this, map, "/order/uncommented_list", new OkHttpCallback() {
            private void tipFailure() {
                hiddenLoadingView();
                ToastUtils.toastCustom(R.string.global_net_error, OrderUncommentActivity.this);
            }

            @Override
            public void onFailure(Request request, IOException e) {
                mLoadingView.setVisibility(View.GONE);
                LogUtils.eS(TAG, "待评论返回：" + e.toString());
                tipFailure();
            }

            @Override
            public void onSuccess(Response response, String result) {
                LogUtils.eS(TAG, "待评论返回：" + result);
                mLoadingView.setVisibility(View.GONE);
                List<NewOrder> temp = new ArrayList<>();
                try {
                    JSONObject jo = new JSONObject(result);
                    // AppUtils.isSuccess decides whether the payload is usable. When it is not,
                    // the loading view is only hidden and the current tabs are left unchanged.
                    if (AppUtils.isSuccess(jo, OrderUncommentActivity.this)) {
                        JSONObject data = jo.getJSONObject("data");
                        // A data object without "order_item_list" is treated as zero orders, so
                        // handleViews still runs and both tabs show a count of 0.
                        if (!data.has("order_item_list")) {
                            handleViews(temp);
                            hiddenLoadingView();
                            return;
                        }
                        JSONArray arr = data.getJSONArray("order_item_list");
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject item = arr.getJSONObject(i);
                            NewOrder no = new NewOrder();
                            // getString and getInt throw when a key is missing. A single malformed
                            // item aborts the whole parse in the catch below, handleViews is not
                            // called, and the previous lists stay on screen.
                            no.setOrderNo(item.getString("order_no"));
                            no.setOrderId(item.getString("order_item_id"));
                            no.setMerchantName(item.getString("merchant_name"));
                            no.setIsCommented(item.getInt("is_commented"));
                            no.setIsShare(item.getInt("is_shared"));
                            no.setProductName(item.getString("product_name"));
                            no.setProductId(item.getString("product_id"));
                            //获取对应图片
                            JSONArray temppics = item.getJSONArray("products");
                            List<OrderItem> temppicsTemp = new ArrayList<>();
                            // The list is attached before it is filled; later adds go into the
                            // same list object.
                            no.setItem(temppicsTemp);
                            for (int j = 0; j < temppics.length(); j++) {
                                OrderItem oi = new OrderItem();
                                oi.setThumbnail(temppics.getString(j));
                                temppicsTemp.add(oi);
                            }
                            temp.add(no);
                        }
                        handleViews(temp);
                        hiddenLoadingView();
                    } else {
                        hiddenLoadingView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tipFailure();
                }
            }
        });
    }

    protected void loadUI() {
        setContentView(R.layout.activity_order_uncomment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the same two actions that registerReceiver added, so no broadcast reaches the
        // activity after it is destroyed.
        ReceiverObservable.getInstance().remove(this, "cn.calmelor.jdd.comment.over");
        ReceiverObservable.getInstance().remove(this, "cn.calmelor.jdd.wx.share.success.received");
    }

    @Override
    public void update(Observable observable, Object data) {
        // Assumes data is always an Intent; actions other than the two registered ones fall
        // through and are ignored.
        switch (((Intent) data).getAction()) {
            case "cn.calmelor.jdd.comment.over":
                initNetData();
                break;
            case "cn.calmelor.jdd.wx.share.success.received":
                notifyServer();
                break;
        }
    }
}
