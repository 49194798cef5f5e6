/*
 * Fragment for the personal account tab: it shows either a logged-in header (avatar and nickname)
 * or a login prompt, badge counts for four order states fetched from the server, and an
 * unread-message bubble. onAttach registers a "LoginSuccess" broadcast receiver and subscribes to
 * ReceiverObservable for two actions; onCreateView then inflates the layout, binds views in
 * initView and fills them in initData, which ends by requesting the order counts. Taps open other
 * activities, and the ones that need a session start LoginActivity for a result so that
 * onActivityResult can continue to the intended screen on RESULT_OK. Observable notifications
 * either animate the message bubble or refetch the counts, and onDetach drops both subscriptions.
 */
package cn.calmelor.jdd.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelor.jdd.MyApp;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.AddressManagerActivity;
import cn.calmelor.jdd.activity.ChatActivity;
import cn.calmelor.jdd.activity.DiscountCouponActivity;
import cn.calmelor.jdd.activity.InvitationCodeActivity;
import cn.calmelor.jdd.activity.LoginActivity;
import cn.calmelor.jdd.activity.MainActivity;
import cn.calmelor.jdd.activity.MyWalletActivity;
import cn.calmelor.jdd.activity.NewsListActivity;
import cn.calmelor.jdd.activity.OptometryFormManagementActivity;
import cn.calmelor.jdd.activity.OrderListActivity;
import cn.calmelor.jdd.activity.OrderServiceActivity;
import cn.calmelor.jdd.activity.OrderUncommentActivity;
import cn.calmelor.jdd.activity.OrderUnpayActivity;
import cn.calmelor.jdd.activity.OrderUnreceiveActivity;
import cn.calmelor.jdd.activity.PersonalActivity;
import cn.calmelor.jdd.activity.SettingActivity;
import cn.calmelor.jdd.activity.Share2GetFlowActivity;
import cn.calmelor.jdd.activity.UpdateVersionActivity;
import cn.calmelor.jdd.activity.WebActivity;
import cn.calmelor.jdd.base.HuBaseFragment;
import cn.calmelor.jdd.entity.User;
import cn.calmelor.jdd.itf.OkHttpCallback;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.HuanXinUtils;
import cn.calmelor.jdd.utils.ImageUtils;
import cn.calmelor.jdd.utils.LogUtils;
import cn.calmelor.jdd.utils.OkHttpUtils;
import cn.calmelor.jdd.utils.ReceiverObservable;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * Acts as the click listener for every view id registered in initView, and as an Observer whose
 * update() is driven by ReceiverObservable.
 */
public class MainTab5Fragment extends HuBaseFragment implements View.OnClickListener, Observer {
    static final String TAG = LogUtils.makeLogTag(MainTab5Fragment.class);
    private View mView;

    /**
     * Exactly one of logedView and unlogedView is visible at a time; both initView and initData
     * set the pair from AppUtils.hasLogged.
     */
    private View logedView;
    private View unlogedView;
    private ImageView headView;
    private TextView nameView;

    /**
     * Kept in a field so that onDetach can unregister the same receiver instance that onAttach
     * registered.
     */
    private LoginReciver loginReciver;

    /**
     * Badge views for unpaid, unreceived, uncommented and after-sale orders; handleCountView hides
     * a badge whenever its count is zero.
     */
    TextView mUnpayCount;
    TextView mUnacceptCount;
    TextView mUncommentCount;
    TextView mReturnCount;

    /**
     * Hidden when the count request finishes; on success it is hidden before the JSON is parsed,
     * so a parse error still removes it.
     */
    View mLoadingView;

    private boolean ORDER_DOT_STATUS = false;// 订单状态
    private boolean RIGHT_DOT_STATUS = false;// 右上角状态

    ImageView messageBubble;
    ImageButton messageBtn;
    private LinearLayout mContactBtn;

    /**
     * Shared by several click branches and by onActivityResult; each branch overwrites it before
     * use, so it carries no state between taps.
     */
    private Intent intent;
    /**
     * Request codes let onActivityResult tell which action to resume after a login screen returns;
     * both the personal and the login screens use this code, so either result leads to initData.
     */
    public static final int LOGIN_REQUESTCOD = 1;
    /**
     * Used only by the share-for-flow button when logged out; on success onActivityResult opens
     * the share page with the same URL the logged-in path builds.
     */
    private static final int REQUEST_CODE_LOGIN = 0x64;

    public static final int ORDERLIST_REQUESTCODE = 2;
    public static final int ADDRESSMANAGER_REQUESTCODE = 3;
    public static final int MYFLOW_REQUESTCODE = 4;

    /**
     * 获取订单未完成的数量
     */
    private void getOrderCount() {
        // The only request parameter is the current access token, which may belong to no session
        // if the user is logged out.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("access_token", AppUtils.getAccessToken());
        OkHttpUtils.getInstance().post(getActivity(), map, "/order/order_count", new OkHttpCallback() {
            // Network failure: passing 0 hides all four badges rather than leaving stale numbers
            // on screen.
            public void onFailure(Request request, IOException ex) {
                handleCountView(0, mUnpayCount);
                handleCountView(0, mUnacceptCount);
                handleCountView(0, mUncommentCount);
                handleCountView(0, mReturnCount);
                LogUtils.eS(TAG, "获取数字返回 error");
                mLoadingView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Response response, String responseString) {
                LogUtils.eS(TAG, "获取数字返回:" + responseString);
                mLoadingView.setVisibility(View.GONE);
                try {
                    JSONObject jo = new JSONObject(responseString);
                    // Only a response code of 1 counts as success; any other code, or a missing
                    // field that makes getInt throw, falls through to the reset below.
                    if (jo.getInt("code") == 1) {
                        JSONObject data = jo.getJSONObject("data");
                        handleCountView(data.getInt("payment"), mUnpayCount);
                        handleCountView(data.getInt("receiving"), mUnacceptCount);
                        handleCountView(data.getInt("comment"), mUncommentCount);
                        handleCountView(data.getInt("aftermarket"), mReturnCount);
                        // Returning here skips the zero reset that follows the try block.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached for a non-1 code or a JSON exception; the loading view was already
                // hidden above, so only the badges need resetting.
                handleCountView(0, mUnpayCount);
                handleCountView(0, mUnacceptCount);
                handleCountView(0, mUncommentCount);
                handleCountView(0, mReturnCount);
                LogUtils.eS(TAG, "获取数字返回 error");
            }
        });
    }

    /**
     * Maps a count onto a badge: 0 or any negative value hides it, 5 shows "5", and 150 is capped
     * to "99+" because it exceeds 99.
     */
    final void handleCountView(int count, TextView view) {
        if (count > 0) {
            view.setVisibility(View.VISIBLE);
            if (count > 99) {
                view.setText("99+");
            } else {
                view.setText(String.valueOf(count));
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }

    final void initData() {
        // The visibility toggle is repeated here because initData is rerun after a login broadcast
        // or a login result, when the state may differ from what initView saw.
        if (AppUtils.hasLogged(getActivity())) {
            logedView.setVisibility(View.VISIBLE);
            unlogedView.setVisibility(View.GONE);
        } else {
            logedView.setVisibility(View.GONE);
            unlogedView.setVisibility(View.VISIBLE);
        }
        // The cached user may be null; the checks below then leave the header as it is.
        User user = MyApp.getInstance().getUser(User.class);
        if (AppUtils.hasLogged(getActivity())) {
            // Avatar and nickname are applied only if the user has a mobile number or a WeChat
            // union id; otherwise the header keeps whatever it showed before.
            if (user != null && (user.getMobile() != null || user.getWeixin_unionid() != null)) {
                if (!TextUtils.isEmpty(user.getHeadimgurl())) {
                    ImageUtils.displayImage(user.getHeadimgurl(), headView);
                } else {
                    headView.setImageResource(R.mipmap.btn_headimg_default);
                }
                // A null or empty nickname leaves nameView unchanged rather than clearing it.
                if (user.getNick_name() != null && !user.getNick_name().equals("")) {
                    nameView.setText(user.getNick_name());
                }
            }
        } else {
            // Logged out: the avatar slot shows the login icon, but nameView is not reset here.
            headView.setImageResource(R.mipmap.common_iconsmall_login);
        }
        // Counts are requested whatever the login state, each time initData runs.
        getOrderCount();
    }

    /**
     * Must run after mView is inflated and before initData, which uses headView, nameView, the
     * badge views and mLoadingView bound here.
     */
    private void initView() {

        mView.findViewById(R.id.maintab5_my_order).setOnClickListener(this);
        mView.findViewById(R.id.btn_unpay).setOnClickListener(this);
        mView.findViewById(R.id.btn_unreceive).setOnClickListener(this);
        mView.findViewById(R.id.btn_uncomment).setOnClickListener(this);
        mView.findViewById(R.id.btn_return).setOnClickListener(this);
        mView.findViewById(R.id.btn_leftcoupon).setOnClickListener(this);
        mView.findViewById(R.id.btn_rightcoupon).setOnClickListener(this);
        mView.findViewById(R.id.btn_inviteFriends).setOnClickListener(this);
        mView.findViewById(R.id.btn_wallet).setOnClickListener(this);
        mView.findViewById(R.id.btn_optometry).setOnClickListener(this);
        mView.findViewById(R.id.btn_address).setOnClickListener(this);
        mView.findViewById(R.id.btn_download).setOnClickListener(this);
        mView.findViewById(R.id.btn_ryim).setOnClickListener(this);
        mView.findViewById(R.id.btn_updateversion).setOnClickListener(this);
        unlogedView = mView.findViewById(R.id.login);
        unlogedView.setOnClickListener(this);
        logedView = mView.findViewById(R.id.persional);
        logedView.setOnClickListener(this);

        // Same login toggle as in initData, applied once when the views are first bound.
        if (AppUtils.hasLogged(getActivity())) {
            logedView.setVisibility(View.VISIBLE);
            unlogedView.setVisibility(View.GONE);
        } else {
            unlogedView.setVisibility(View.VISIBLE);
            logedView.setVisibility(View.GONE);
        }
        mLoadingView = mView.findViewById(R.id.loading);
        headView = (ImageView) mView.findViewById(R.id.headimg);
        nameView = (TextView) mView.findViewById(R.id.account);

        ((TextView) mView.findViewById(R.id.title)).setText("我的");
        ImageView btn_setting = (ImageView) mView.findViewById(R.id.iv_back);
        // The title bar's back-button slot is reused as the settings button: its background is
        // cleared and the settings icon set in its place.
        btn_setting.setBackgroundDrawable(null);
        btn_setting.setImageResource(R.mipmap.btn_setting);
        btn_setting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
            }
        });

        messageBtn = (ImageButton) mView.findViewById(R.id.iv_right);
        messageBubble = (ImageView) mView.findViewById(R.id.ivRightDot);
        // The bubble is shown at start only when the chat helper reports unread messages;
        // otherwise it keeps the layout's default visibility.
        if (HuanXinUtils.getInstance().getUnreadMsgCountTotal() > 0) {
            messageBubble.setVisibility(View.VISIBLE);
        }

        messageBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the news list counts as reading the messages, so the bubble is hidden
                // before the activity starts.
                messageBubble.setVisibility(View.GONE);
                messageBtn.setVisibility(View.VISIBLE);
                Intent intent = new Intent(getActivity(), NewsListActivity.class);
                startActivity(intent);
            }
        });
        // Badge views are bound last; getOrderCount's callbacks write to them, which works because
        // initData runs only after initView.
        mUnpayCount = (TextView) mView.findViewById(R.id.tv_unpay_count);
        mUnacceptCount = (TextView) mView.findViewById(R.id.tv_unreceive_count);
        mUncommentCount = (TextView) mView.findViewById(R.id.tv_uncomment_count);
        mReturnCount = (TextView) mView.findViewById(R.id.tv_return_count);
    }

    public MainTab5Fragment() {
    }

    /**
     * Called from onAttach, so the receiver and observers are in place before the view exists; the
     * matching removals are in onDetach.
     */
    private void registerLoginReciver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("LoginSuccess");
        // Priority only changes the order of delivery when "LoginSuccess" is sent as an ordered
        // broadcast.
        filter.setPriority(1000);
        loginReciver = new LoginReciver(this);
        getActivity().registerReceiver(loginReciver, filter);
        // Subscribes this fragment to two action strings; notifications arrive through update()
        // below.
        ReceiverObservable.getInstance().add(this, "cn.calmelor.jdd.push.received");
        ReceiverObservable.getInstance().add(this, "cn.calmelor.jdd.update.order");
    }

    /**
     * Holds an explicit fragment reference and reloads the whole header and the counts on every
     * "LoginSuccess" broadcast, whatever the intent carries.
     */
    public class LoginReciver extends BroadcastReceiver {

        final MainTab5Fragment fragment;

        public LoginReciver(MainTab5Fragment fragment) {
            this.fragment = fragment;
        }

        public void onReceive(Context context, Intent intent) {
            fragment.initData();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so backing out of a login leaves the tab as it
        // is.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == LOGIN_REQUESTCOD) {
                initData();
            } else if (requestCode == ORDERLIST_REQUESTCODE) {
                ((MainActivity) getActivity()).switchFragment(1, 0);
            } else if (requestCode == ADDRESSMANAGER_REQUESTCODE) {
                // Resumes the address-manager tap after login, with the same extra the logged-in
                // click path passes.
                startActivity(new Intent(getActivity(), AddressManagerActivity.class).putExtra("activity_from", "PersonalActivity"));
            } else if (requestCode == MYFLOW_REQUESTCODE) {
                // Resumes the wallet tap after login, e.g. a logged-out user taps wallet,
                // LoginActivity returns RESULT_OK with code 4, and MyWalletActivity opens with
                // type 2.
                intent = new Intent(getActivity(), MyWalletActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            } else if (requestCode == REQUEST_CODE_LOGIN) {
                Intent it = new Intent(getActivity(), Share2GetFlowActivity.class);
                // The token is appended right after the path's "access_token=" query key, matching
                // the logged-in click branch.
                it.putExtra("url", AppUtils.getCompleteUrl("/reward/share?access_token=") + AppUtils.getAccessToken());
                startActivity(it);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The receiver is registered before super.onAttach runs; it stays registered until
        // onDetach.
        registerLoginReciver();
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both header states start for a result with the login code, so returning from either
            // screen refreshes the header through initData.
            case R.id.persional:// 已登录
                Intent it2 = new Intent(getActivity(), PersonalActivity.class);
                startActivityForResult(it2, LOGIN_REQUESTCOD);
                break;
            case R.id.login: {// 未登录
                Intent it = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(it, LOGIN_REQUESTCOD);
                break;
            }
            case R.id.maintab5_my_order:// 我的订单
                startActivity(new Intent(getActivity(), OrderListActivity.class));
                break;
            case R.id.btn_unpay:// 待付款
                startActivity(new Intent(getActivity(), OrderUnpayActivity.class));
                break;
            case R.id.btn_unreceive:// 待收货
                startActivity(new Intent(getActivity(), OrderUnreceiveActivity.class));
                break;
            case R.id.btn_uncomment:// 未评价
                startActivity(new Intent(getActivity(), OrderUncommentActivity.class));
                break;
            case R.id.btn_return:// 售后退货
                startActivity(new Intent(getActivity(), OrderServiceActivity.class));
                break;
            case R.id.btn_leftcoupon:// 优惠券
                intent = new Intent(getActivity(), DiscountCouponActivity.class);
                intent.putExtra("activity_from", "MainTab5Fragment");
                intent.putExtra("isOrder", false);
                startActivity(intent);
                break;
            case R.id.btn_rightcoupon:// 分享获取流量
                // Login-gated branches follow one pattern: when logged in, open the target
                // directly; otherwise start LoginActivity with a code that onActivityResult maps
                // back to the same target.
                if (AppUtils.hasLogged(getActivity())) {
                    Intent it = new Intent(getActivity(), Share2GetFlowActivity.class);
                    it.putExtra("url", AppUtils.getCompleteUrl("/reward/share?access_token=") + AppUtils.getAccessToken());
                    startActivity(it);
                } else {
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUEST_CODE_LOGIN);
                }
                break;
            case R.id.btn_inviteFriends: {//邀请好友
                Intent it = new Intent(getActivity(), InvitationCodeActivity.class);

                startActivity(it);
                break;
            }
            case R.id.btn_wallet:// 我的钱包
                if (AppUtils.hasLogged(getActivity())) {
                    intent = new Intent(getActivity(), MyWalletActivity.class);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                } else {
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), MYFLOW_REQUESTCODE);
                }

                break;
            case R.id.btn_optometry: {// 验光单管理
                // This local intent shadows the field, so this branch leaves the shared field
                // untouched.
                Intent intent = new Intent(getActivity(), OptometryFormManagementActivity.class);
                intent.putExtra("activity_from", "tab5fragment");
                startActivity(intent);
                break;
            }
            case R.id.btn_address:// 地址管理
                if (AppUtils.hasLogged(getActivity())) {

                    startActivity(new Intent(getActivity(), AddressManagerActivity.class).putExtra("activity_from", "PersonalActivity"));
                } else {
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), ADDRESSMANAGER_REQUESTCODE);
                }
                break;
            case R.id.btn_download:
                // 好玩应用
                Intent it1=new Intent(getActivity(), WebActivity.class);
                it1.putExtra("Title", "好玩应用");
                // Title and Url extras are read by WebActivity to show the page.
                it1.putExtra("Url", "http://weixin.shop.example/activity/down.html");
                startActivity(it1);
                break;
            case R.id.btn_ryim:// 吐槽产品
                intent = new Intent(getActivity(), ChatActivity.class);
                // The "im" extra names the chat peer and "merchant_name" the title shown in
                // ChatActivity.
                intent.putExtra("im", "shop_service");
                intent.putExtra("merchant_name", "吐槽产品");
                startActivity(intent);
                break;
            case R.id.btn_updateversion:// 版本更新
                intent = new Intent(getActivity(), UpdateVersionActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.maintab_fragment5_layout, container, false);
        initView();
        initData();
        return mView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unsubscribes the same two actions added in registerLoginReciver and then unregisters the
        // login receiver through CommonUtils.
        ReceiverObservable.getInstance().remove(this, "cn.calmelor.jdd.push.received");
        ReceiverObservable.getInstance().remove(this, "cn.calmelor.jdd.update.order");
        CommonUtils.unregisterReceiver(getActivity(), loginReciver);
    }

    @Override
    public void update(Observable observable, Object data) {
        // A null payload means a new message: the bubble is shown and the bubble_anim set is
        // started on it.
        if (data == null) {// 新消息
            messageBubble.setVisibility(View.VISIBLE);
            AnimationSet anim = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.bubble_anim);
            messageBubble.setAnimation(anim);
            messageBubble.startAnimation(anim);
        } else if (data instanceof Message) {
            Message msg = (Message) data;
            switch (msg.what) {
                case 1:// 更新订单
                    getOrderCount();
                    break;
                default:
                    break;
            }
        }
    }
}
