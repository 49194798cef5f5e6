/*
 * Shows the user's wallet: total flow, a seven-day sign-in strip and a list of earning tasks, each
 * with an action button. On open it fills the screen from a cached JSON file, then posts to the
 * wallet endpoint and redraws from the reply. A successful reply is written back to the same
 * cache. Signing in posts to the check endpoint and redraws only the strip and the total. Task
 * buttons open pages, start phone binding for a result, or show a share dialog whose outcome comes
 * back through the share callback. The fields Tag, type and the cached lists are shared across
 * these callbacks.
 */
package cn.calmelor.jdd.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelor.jdd.MyApp;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.dialog.ShareDialog;
import cn.calmelor.jdd.entity.FlowTableData;
import cn.calmelor.jdd.entity.User;
import cn.calmelor.jdd.entity.WalletActivity;
import cn.calmelor.jdd.response.MyWalletResponse;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.ImageUtils;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.utils.WXShareCallBack;
import cn.calmelor.jdd.utils.WXShareUtils;
import cn.calmelor.jdd.values.GlobalConfig;
import cn.calmelor.jdd.view.TitleView;
import cn.calmelor.jdd.wxapi.WXShare;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;

import totem.net.BaseResponse;
import totem.net.HttpClient;
import totem.util.DateUtils;
import totem.util.FileUtils;
import totem.util.JSONParser;

/**
 * Receives share outcomes through shareResult after registering itself with WXShareUtils in
 * initLocalData.
 */
public class MyWalletActivity extends HuBaseActivity implements WXShareCallBack {
    //region View
    private TitleView titleView;
    private ImageView back_return;
    private TextView tv_getFlow;
    TextView tv_today_flow;// 签到
    private TextView tv_extractFlow;
    TextView tv_flow;
    private TextView tv_sign;
    private TextView flow_detail;
    private ImageView img_time_one, img_time_two;
    private TextView tv_time_month_one, tv_time_day_one;
    private TextView tv_time_month_two, tv_time_day_two;
    private TextView tv_time_month_three, tv_time_day_three;
    private TextView tv_time_month_four, tv_time_day_four;
    private TextView tv_time_month_five, tv_time_day_five;
    private TextView tv_time_month_six, tv_time_day_six;
    private TextView tv_time_month_seven, tv_time_day_seven;
    private RelativeLayout layout_detail;
    //endregion
    ListView listView;
    /**
     * Replaced with a new instance each time wallet data arrives, not updated in place.
     */
    MyListViewAdapter adapter;
    Dialog dialog;
    List<FlowTableData> flowTableList;
    List<WalletActivity> walletList;
    /**
     * Link to the "how to earn flow" page, opened by tv_getFlow; null until the cache or the
     * server supplies it.
     */
    String earn_url;
    /**
     * Cache file for the last successful wallet reply, built from the user's access token so each
     * account reads its own copy.
     */
    String file_path_home;
    /**
     * Request code used by the adapter when it starts BindPhoneActivity; it has the same value as
     * BIND_PHONE, so that result is handled by the BIND_PHONE branch of onActivityResult.
     */
    int BOUND_CODE = 1;
    private final int BIND_PHONE = 1;
    private final int SEND_INVITE_CODE = 2;
    private final int WRITE_INVITE_CODE = 3;
    private final int WRITE_INVITE_CODE_BUY = 4;
    private final int SHARE_ORDER = 5;
    private final int SHARE_TO_CIRCLE = 6;
    private final int SHARE_TO_CIRCLE_ID = 7;
    /**
     * Holds the type of the task whose share dialog was last used; -1 means none; shareResult
     * reads it to decide whether to report the share.
     */
    int Tag = -1;
    /**
     * Read from the launching intent; 1 means sign in as soon as the screen loads, and the sign
     * button then only shows a toast.
     */
    int type;// 为1时进入页面即签到

    @Override
    protected void loadUI() {
        setContentView(R.layout.activity_mywallet);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLocalData() {
        super.initLocalData();
        // Missing extra gives 0, so the automatic sign-in runs only when the caller passes 1.
        type = getIntent().getIntExtra("type",0);
        User user = MyApp.getInstance().getUser(User.class);
        // Requires a logged-in user, because the access token becomes part of the path.
        file_path_home = GlobalConfig.folder_path + user.getAccess_token() + File.separator + "MyWalletData.txt";
        // Registers this screen so the share result of any later WXShare request arrives in
        // shareResult.
        WXShareUtils.getInstance().setCallBack(this);
    }

    @Override
    protected void initNetData() {
        // Sign-in runs before the cached data is shown; its reply redraws the strip and total
        // whenever it arrives.
        if(type == 1){
            toSign();
        }
        // Shows the last saved reply at once so the screen is not empty while the network request
        // runs; this uses listView and tv_flow, so the views must already be bound.
        String data = FileUtils.readFile(file_path_home);
        // Missing or empty cache skips straight to the network load.
        if (null != data && !"".equals(data)) {
            MyWalletResponse response = JSONParser.fromJson(data, MyWalletResponse.class);
            if (response.isSuccess()) {
                walletList = response.getData().getFlow_function();
                flowTableList = response.getData().getFlow_table();
                earn_url = response.getData().getFlow_method();
                setSignIn(flowTableList);
                adapter = new MyListViewAdapter(context, walletList);
                listView.setAdapter(adapter);
                tv_flow.setText(response.getData().getFlow());
                tv_today_flow.setText("今天签到可领" + response.getData().getToday_flow() + "M流量");
            }
        }
        // Always refreshes from the server, even when the cache was shown; the reply overwrites
        // both the views and the cache.
        loadWalletInfo();
    }

    @Override
    protected void initViews() {
        titleView = (TitleView) findViewById(R.id.titleView);
        tv_getFlow = (TextView) findViewById(R.id.tv_getFlow);
        tv_extractFlow = (TextView) findViewById(R.id.tv_extractFlow);
        tv_flow = (TextView) findViewById(R.id.tv_flow);
        layout_detail = (RelativeLayout) findViewById(R.id.layout_detail);
        tv_today_flow = (TextView) findViewById(R.id.tv_today_flow);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        back_return = (ImageView) findViewById(R.id.back_return);
        flow_detail = (TextView) findViewById(R.id.flow_detail);
        //签到时间
        tv_time_month_one = (TextView) findViewById(R.id.tv_time_month_one);
        tv_time_day_one = (TextView) findViewById(R.id.tv_time_day_one);
        img_time_one = (ImageView) findViewById(R.id.img_time_one);
        tv_time_month_two = (TextView) findViewById(R.id.tv_time_month_two);
        tv_time_day_two = (TextView) findViewById(R.id.tv_time_day_two);
        img_time_two = (ImageView) findViewById(R.id.img_time_two);
        tv_time_month_three = (TextView) findViewById(R.id.tv_time_month_three);
        tv_time_day_three = (TextView) findViewById(R.id.tv_time_day_three);
        tv_time_month_four = (TextView) findViewById(R.id.tv_time_month_four);
        tv_time_day_four = (TextView) findViewById(R.id.tv_time_day_four);
        tv_time_month_five = (TextView) findViewById(R.id.tv_time_month_five);
        tv_time_day_five = (TextView) findViewById(R.id.tv_time_day_five);
        tv_time_month_six = (TextView) findViewById(R.id.tv_time_month_six);
        tv_time_day_six = (TextView) findViewById(R.id.tv_time_day_six);
        tv_time_month_seven = (TextView) findViewById(R.id.tv_time_month_seven);
        tv_time_day_seven = (TextView) findViewById(R.id.tv_time_day_seven);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                switch (v.getId()) {
                    case R.id.back_return:
                        finish();
                        break;
                    case R.id.flow_detail:
                        intent = new Intent(context, FlowDetailActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.tv_getFlow:
                        intent =  new Intent(context, WebActivity.class);
                        intent.putExtra("Url", earn_url);
                        intent.putExtra("Title", "如何赚取流量");
                        startActivity(intent);
                        break;
                    case R.id.tv_extractFlow:
                        intent =  new Intent(context, ExtractFlowActivity.class);
                        // Request code 2 equals SEND_INVITE_CODE, so a RESULT_OK from
                        // ExtractFlowActivity reloads the wallet.
                        startActivityForResult(intent,2);
                        break;
                    case R.id.tv_sign:
                        // When the screen signed in on entry, a second request is not sent;
                        // otherwise each tap posts a new sign-in.
                        if(type != 1) {
                            toSign();
                        }else{
                            showToast("今天已签到");
                        }
                        break;
                }
            }
        };
        back_return.setOnClickListener(listener);
        flow_detail.setOnClickListener(listener);
        tv_getFlow.setOnClickListener(listener);
        tv_sign.setOnClickListener(listener);
        tv_extractFlow.setOnClickListener(listener);
        listView = (ListView) findViewById(R.id.listView);
        // Empty lists stand in until data arrives; the cache or network reply replaces them with
        // the server's lists.
        walletList = new ArrayList<>();
        flowTableList = new ArrayList<>();
        tv_getFlow.setFocusable(true);
        listView.setFocusable(false);
    }

    //region 加载钱包信息(签到、签到记录、已赚取、可提取)
    final void loadWalletInfo() {
        // The loading view is hidden in both callbacks, so it clears on success and failure alike.
        showLoading();
        RequestParams params = new RequestParams();
        HttpClient.post("/version_three/my_wallet",params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        hiddenLoadingView();
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        // Parsed before hiding the loader; an unparsable body is not handled here.
                        MyWalletResponse response = JSONParser.fromJson(s, MyWalletResponse.class);
                        hiddenLoadingView();
                        if (response.isSuccess()) {
                            if(response.getData()!= null) {
                                // Makes sure the base folder exists before the raw reply is saved.
                                File file = new File(GlobalConfig.folder_path);
                                if(!file.exists()) {
                                    file.mkdirs();
                                }
                                // Saves the raw reply text, not the parsed object, so initNetData
                                // can parse it the same way next time.
                                FileUtils.writeFile(file_path_home, s);
                                walletList = response.getData().getFlow_function();
                                flowTableList = response.getData().getFlow_table();
                                earn_url = response.getData().getFlow_method();
                                // Same view update as the cache path in initNetData; both must be
                                // kept in step when fields change.
                                setSignIn(flowTableList);
                                adapter = new MyListViewAdapter(context, walletList);
                                listView.setAdapter(adapter);
                                tv_flow.setText(response.getData().getFlow());
                                tv_today_flow.setText("今天签到可领" + response.getData().getToday_flow() + "M流量");
                            }
                        } else {
                            // A failed server result shows its message and leaves the cached view
                            // on screen.
                            showToast(response.getMessage());
                        }
                    }
        });
    }
    //endregion

    //region 设置签到时间
    final void setSignIn(List<FlowTableData> list){
        // Sorts the list in place by index, ascending, so the first item lands in the first slot
        // of the strip.
        Collections.sort(list, new Comparator<FlowTableData>() {
            @Override
            public int compare(FlowTableData lf, FlowTableData rh) {
                // The index doubles as a time value: it is sorted here and formatted as a date
                // below.
                return (int) (lf.getIndex() - rh.getIndex());
            }
        });
        // Fills slots in order; any exception, such as a list shorter than seven, stops the fill
        // and leaves the later slots as they were.
        try {
            //第一天
            long time_one = list.get(0).getIndex();
            int is_checked_one = list.get(0).getIs_checked();
            String mouth_one = DateUtils.formatDate("MM-dd", time_one);
            String [] fir = mouth_one.split("-");
            Log.i("fir",fir[0]);
            Log.i("sec",fir[1]);
            tv_time_month_one.setText(fir[0]+"月");
            tv_time_day_one.setText(fir[1]);
            // Any non-zero is_checked counts as signed and shows the tick for that day; a zero
            // leaves the image as it was.
            if(is_checked_one != 0){
                img_time_one.setVisibility(View.VISIBLE);
            }
            //第二天
            long time_two = list.get(1).getIndex();
            int is_checked_two = list.get(1).getIs_checked();
            String mouth_two = DateUtils.formatDate("MM-dd", time_two);
            String [] sec = mouth_two.split("-");
            tv_time_month_two.setText(sec[0]+"月");
            tv_time_day_two.setText(sec[1]);
            // The second slot is treated as today: if it is checked the sign button reads "已签到"
            // and stops taking clicks.
            if(is_checked_two != 0){
                img_time_two.setVisibility(View.VISIBLE);
                tv_sign.setText("已签到");
                tv_sign.setClickable(false);
            }
            //第三天
            long time_three = list.get(2).getIndex();
            String mouth_three = DateUtils.formatDate("MM-dd", time_three);
            String [] thr = mouth_three.split("-");
            tv_time_month_three.setText(thr[0]+"月");
            tv_time_day_three.setText(thr[1]);
            //第四天
            long time_four = list.get(3).getIndex();
            String mouth_four = DateUtils.formatDate("MM-dd", time_four);
            String [] four = mouth_four.split("-");
            tv_time_month_four.setText(four[0]+"月");
            tv_time_day_four.setText(four[1]);
            //第五天
            long time_five = list.get(4).getIndex();
            String mouth_five = DateUtils.formatDate("MM-dd", time_five);
            String [] five = mouth_five.split("-");
            tv_time_month_five.setText(five[0]+"月");
            tv_time_day_five.setText(five[1]);
            //第六天
            long time_six = list.get(5).getIndex();
            String mouth_six = DateUtils.formatDate("MM-dd", time_six);
            String [] six = mouth_six.split("-");
            tv_time_month_six.setText(six[0]+"月");
            tv_time_day_six.setText(six[1]);
            //第七天
            long time_seven = list.get(6).getIndex();
            String mouth_seven = DateUtils.formatDate("MM-dd", time_seven);
            String [] seven = mouth_seven.split("-");
            tv_time_month_seven.setText(seven[0]+"月");
            tv_time_day_seven.setText(seven[1]);
        }catch (Exception e){
            return;
        }
    }
    //endregion

    // region 签到
    final void toSign() {
        // Posts with empty params, so the server identifies the user from the request session, not
        // from anything sent here.
        showLoading();
        RequestParams params = new RequestParams();
        HttpClient.post("/version_three/check",params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        hiddenLoadingView();
                        ToastUtils.toastCustom(R.string.getdata_failed, MyWalletActivity.this);
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        hiddenLoadingView();
                        MyWalletResponse response = JSONParser.fromJson(s, MyWalletResponse.class);
                        if (response.isSuccess()) {
                            if (response.getData() != null) {
                                // Only the strip and the total are redrawn; the task list and the
                                // cache keep their earlier values until the next wallet load.
                                flowTableList = response.getData().getFlow_table();
                                setSignIn(flowTableList);
                                tv_flow.setText(response.getData().getFlow());
                            } else {
                                // A success result with no data is still reported to the user as a
                                // failed sign-in.
                                showToast("签到失败");
                            }
                        } else {
                            showToast(response.getMessage());
                        }
                    }
                });
    }
    //endregion

    //region 绑定手机和提取流量回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Bind phone: reload the wallet, then show the reward dialog.
                case BIND_PHONE:
                    loadWalletInfo();
                    // A null intent or a missing extra shows a reward of 0.
                    int flow_count = data != null ? data.getIntExtra("flow_count", 0) : 0;
                    createDialog(flow_count);
                    break;
                // Reached both for this code and for ExtractFlowActivity, which was started with
                // request code 2.
                case SEND_INVITE_CODE:
                    loadWalletInfo();
                    break;
                default:
                    break;
            }
        }
    }
    //endregion

    //region 创建弹窗，恭喜您获得多少流量
    private void createDialog(int flow_count) {
        // The dialog is built once and kept; the reward text is set only on that first build, so
        // later calls show the text from the first call.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.Public_AlertDialog);
            View v = getLayoutInflater().inflate(R.layout.popupwindow_getflow, null);
            Button confirm = (Button) v.findViewById(R.id.btn_confirm);
            confirm.setText("恭喜您获得" + flow_count + "M流量");
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(v);
            DisplayMetrics dm = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            Window dialogWindow = dialog.getWindow();
            // Sized from the screen width: on a 1080-pixel-wide screen, 1080*5/7 = 771 wide and
            // 1080*4/9 = 480 high.
            dialogWindow.setLayout(screenWidth * 5 / 7, screenWidth * 4 / 9);
            dialog.show();
        } else {
            dialog.show();
        }
    }
    //endregion

    //region 微信分享给好友配置
    final void share(int type, String url) {
        // Dialog option 1 shares to the timeline; every other value shares to a friend.
        boolean isTimeline = false;
        switch (type) {
            case 1:
                isTimeline = true;
                break;
        }
        // The launcher icon is decoded on each share and used as the link thumbnail.
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        wxLinkShare(url, icon, isTimeline);
    }

    /**
     * 分享连接
     *
     * @param url          url
     * @param icon         icon
     * @param isTimeLine   是否分享到朋友圈
     */
    private void wxLinkShare(String url, Bitmap icon, boolean isTimeLine) {
        String[] des = getTitleDescription();
        // Title and description come from string resources, so every shared link carries the same
        // text whatever the task.
        new WXShare(this).sendReq(this, des[0], des[1], url, icon, isTimeLine);
    }
    //endregion

    //region 微信分享“title”、“description”
    private String[] getTitleDescription() {
        // Index 0 holds the title and index 1 the description, as wxLinkShare reads them.
        String[] str = new String[2];
        String title = getResources().getString(R.string.share_to_moment_title);
        String description = getResources().getString(R.string.share_to_moment_description);
        str[0] = title;
        str[1] = description;
        return str;
    }
    //endregion

    //region 分享给朋友（选项）
    final void showShareDialog(final String url, final int id) {
        new ShareDialog(context, new ShareDialog.ShareInterface() {
            @Override
            public void onShare(int type) {
                // Tag is set before the share starts, so shareResult sees the task type of this
                // dialog.
                Tag = id;
                share(type, url);
            }
        });

    }
    //endregion

    //region 微信分享回调
    @Override
    public void shareResult(boolean state) {
        // A failed share does nothing, and Tag keeps its value.
        if (state) {
            if (!CommonUtils.isNetworkAvailable(context)) {
                ToastUtils.toastRelease(R.string.net_failed, context);
            } else {
                // Only a share to the circle task (type 6) is reported to the server; other task
                // shares end here without a request.
                if(Tag == SHARE_TO_CIRCLE) {
                    RequestParams params = new RequestParams();
                    // Sends the task type as the function id, which here is always "6".
                    params.add("flow_function_id",Tag+"");
                    HttpClient.post("/version_three/flow_function", params,
                            new TextHttpResponseHandler() {
                                @Override
                                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                                    ToastUtils.toastCustom(R.string.request_failed, context);
                                    // Tag is reset after either outcome so a later share is not
                                    // credited to this task.
                                    Tag = -1;
                                }

                                @Override
                                public void onSuccess(int i, Header[] headers, String s) {
                                    BaseResponse response = JSONParser.fromJson(s, BaseResponse.class);
                                    Tag = -1;
                                    if (response.isSuccess()) {
                                        // Reloads the wallet so the new total and the task states
                                        // appear.
                                        loadWalletInfo();
                                    } else {
                                        ToastUtils.toastRelease(response.getMessage(), context);
                                    }
                                }
                            });
                }
            }
        }
    }
    //endregion

    //region MyListViewAdapter
    class MyListViewAdapter extends BaseAdapter {
        /**
         * Kept for reading colours when the action button is styled.
         */
        Context mContext;
        List<WalletActivity> list;
        LayoutInflater mInflater;

        /**
         * The list is taken as given and kept, not copied; a raw List is accepted and used as
         * WalletActivity items.
         */
        public MyListViewAdapter(Context context, List list) {
            this.mContext = context;
            this.list = list;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Returns the list size; an empty list gives 0 rows.
            return list.size() > 0 ? list.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position is used as the id, so ids are not stable across data reloads.
            return i;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            final ViewHolder holder;
            final WalletActivity walletActivity = list.get(position);
            // Inflates and caches child views only for new rows; recycled rows reuse the holder
            // stored in the view tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.walletlist_item, null);
                holder.img_url = (ImageView) convertView.findViewById(R.id.img_url);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
                holder.tv_action_text = (TextView) convertView.findViewById(R.id.tv_action_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //设置图片和文字
            ImageUtils.displayImage(walletActivity.getImg_url(), holder.img_url);
            holder.tv_title.setText(walletActivity.getTitle());
            holder.tv_des.setText(walletActivity.getName());
            holder.tv_action_text.setText(walletActivity.getAction_text());
            // is_click 0 greys out and disables the button; any other value makes it red and
            // clickable.
            if (walletActivity.getIs_click() == 0) {
                holder.tv_action_text.setEnabled(false);
                holder.tv_action_text.setTextColor(mContext.getResources().getColor(R.color.txt_gray_81));
                holder.tv_action_text.setBackgroundResource(R.drawable.round_14_grey);
            } else {
                holder.tv_action_text.setEnabled(true);
                holder.tv_action_text.setTextColor(mContext.getResources().getColor(R.color.txt_white));
                holder.tv_action_text.setBackgroundResource(R.drawable.round_14_red);
            }
            // The listener is set again on each bind so it captures this row's item, not the one
            // the recycled view showed before.
            holder.tv_action_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //打开详情页
                    if (walletActivity.getType() == 0) {
                        MyWalletActivity.this.startActivity(new Intent(MyWalletActivity.this.context, WebActivity.class).
                                putExtra("Url", walletActivity.getDetail_url()));
                    }
                    //绑定手机
                    else if (walletActivity.getType() == 1) {
                        // The bind result comes back to onActivityResult under BOUND_CODE, handled
                        // as BIND_PHONE.
                        MyWalletActivity.this.startActivityForResult(new Intent(MyWalletActivity.this.context, BindPhoneActivity.class), MyWalletActivity.this.BOUND_CODE);
                    }
                    //邀请好友
                    else if (walletActivity.getType() == 2) {
                        // Types 2, 3, 4 and 6 all open the share dialog with the item's share URL
                        // and pass the type as the id that ends up in Tag.
                        MyWalletActivity.this.showShareDialog(walletActivity.getShare_url(),walletActivity.getType());
                    }
                    //填写邀请码(已购物)
                    else if (walletActivity.getType() == 4) {
                        MyWalletActivity.this.showShareDialog(walletActivity.getShare_url(),walletActivity.getType());
                    }
                    //填写邀请码
                    else if(walletActivity.getType() == 3){
                        MyWalletActivity.this.showShareDialog(walletActivity.getShare_url(),walletActivity.getType());
                    }
                    //分享订单
                    else if(walletActivity.getType() == 5){
                        // Type 5 opens the order list; other types not listed do nothing.
                        MyWalletActivity.this.startActivity(new Intent(MyWalletActivity.this.context, OrderListActivity.class));
                    }
                    //分享订单到朋友圈
                    else if(walletActivity.getType() == 6){
                        MyWalletActivity.this.showShareDialog(walletActivity.getShare_url(),walletActivity.getType());
                    }
                }
            });
            return convertView;
        }

    }
    //endregion

    class ViewHolder {
        /**
         * Holds one row's child views so they are found once per inflated row.
         */
        ImageView img_url;
        TextView tv_title;
        TextView tv_des;
        TextView tv_action_text;
    }
}
