/*
 * Lists the user's after-sales service records fetched from /afterSales/list, and lets each row
 * open a chat, view a progress timeline or submit a return shipment. onCreateView builds the views
 * and starts the first load. The load callback parses rows into mOrders, then handleViews puts
 * either a fresh adapter or the empty view on screen and reports the list to an attached
 * OnLoadedListener. Row buttons call watchProgress or submitExpress; the latter stores the row in
 * mCurrentProgress so that onSubmit, called back by SubmitExpressDialog, knows which service
 * number to post. A successful shipment submit or an Observer update reloads the list.
 */
package cn.calmelor.jdd.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.ChatActivity;
import cn.calmelor.jdd.dialog.ServiceProgressDetailDialog;
import cn.calmelor.jdd.dialog.SubmitExpressDialog;
import cn.calmelor.jdd.dialog.SubmitExpressDialog.OnSubmitExpressListener;
import cn.calmelor.jdd.entity.ServiceProgress;
import cn.calmelor.jdd.entity.StringObject;
import cn.calmelor.jdd.fragment.OrderServiceAllFragment.OnLoadedListener;
import cn.calmelor.jdd.itf.OkHttpCallback;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.utils.DateUtils;
import cn.calmelor.jdd.utils.LogUtils;
import cn.calmelor.jdd.utils.OkHttpUtils;
import cn.calmelor.jdd.utils.TextHelper;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.values.KuaiDi;

import com.bumptech.glide.Glide;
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

/**
 * 申请记录
 */
public class OrderServicedFragment extends BaseFragment implements OnSubmitExpressListener, Observer {
    /**
     * Captured in onCreateView and used by MyAdapter to inflate rows, so no adapter may be bound
     * before onCreateView has run.
     */
    LayoutInflater mInflater;
    private View loadingView;
    private View emptyView;
    static final String TAG = LogUtils.makeLogTag(OrderServicedFragment.class);
    /**
     * Replaced as a whole by each successful load and read by MyAdapter on every getView; it stays
     * null until the first load succeeds, which getCount maps to zero rows.
     */
    List<ServiceProgress> mOrders;
    private ListView content;
    /**
     * Set in onAttach only when the host activity implements OnLoadedListener; otherwise it stays
     * null and handleViews skips the callback.
     */
    private OnLoadedListener listener;
    /**
     * The row whose submit button was last pressed; onSubmit reads its service number, so it must
     * be set before the express dialog reports back.
     */
    private ServiceProgress mCurrentProgress;

    /**
     * Runs after a successful load. The host is told about the list under this fragment's log tag
     * even when the list is empty. Then either the list gets a new adapter over mOrders or, for a
     * null or empty list, the empty view takes its place.
     */
    final void handleViews() {
        if (listener != null) {
            listener.onLoaded(TAG, mOrders);
        }
        loadingView.setVisibility(View.GONE);
        if (mOrders != null && mOrders.size() > 0) {
            emptyView.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            content.setAdapter(new MyAdapter());
        } else {
            emptyView.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
        }
    }

    final void initNetData() {
        Map<String, String> header = new HashMap<>();
        header.put("access_token", AppUtils.getAccessToken());
        // showLoading is called only when the loading view is currently GONE, so a reload started
        // while it is visible does not show it a second time.
        if (loadingView.getVisibility() == View.GONE) {
            showLoading();
        }
        OkHttpUtils.getInstance().post(getActivity(), header, "/afterSales/list", new OkHttpCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtils.eS(TAG, "售后进度查询返回：" + e.toString());
                tipFailure();
            }


            // Shared by the network-failure and parse-failure paths: it hides the spinner and
            // shows the generic service error toast.
            private void tipFailure() {
                hiddenLoadingView();
                ToastUtils.toastCustom(R.string.service_err, getActivity());
            }

            @Override
            public void onSuccess(Response response, String content) {
                LogUtils.eS(TAG, "售后进度查询返回：" + content);
                // Rows are parsed into a new list, which replaces mOrders only once parsing has
                // finished. If parsing fails partway, mOrders and the list view are left as they were.
                final List<ServiceProgress> parsed = new ArrayList<ServiceProgress>();
                try {
                    JSONObject object = new JSONObject(content);
                    if (AppUtils.isSuccess(object, getActivity())) {
                        // A null data value counts as an empty result. The empty list is installed
                        // so that handleViews shows the empty view.
                        if (AppUtils.isValueNull(object, "data")) {
                            mOrders = parsed;
                            handleViews();
                            hiddenLoadingView();
                        } else {
                            JSONArray data = object.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                // 多个订单
                                JSONObject single = data.getJSONObject(i);
                                ServiceProgress progress = new ServiceProgress();
                                progress.setProductName(single.getString("product_name"));
                                progress.setProductImage(single.getString("product_image"));
                                progress.setServiceNo(single.getString("service_no"));
                                // service_id is the only optional key. Every other getString,
                                // getLong or getInt throws JSONException when its key is absent,
                                // and the catch below turns that into the failure toast without
                                // touching mOrders.
                                if (single.has("service_id")) progress.setServiceId(single.getString("service_id"));
                                progress.setStatusDesc(single.getString("status_desc"));
                                progress.setRequestTime(single.getLong("request_time"));
                                // The JSON key state feeds status, which getView compares against
                                // 10 to decide whether a shipment can be submitted.
                                progress.setStatus(single.getInt("state"));
                                progress.setLensImage(single.getString("glass_lens_image"));
                                parsed.add(progress);
                            }
                            mOrders = parsed;
                            handleViews();
                            hiddenLoadingView();
                        }
                    } else {
                        // When isSuccess rejects the response, only the spinner is hidden and the
                        // previous list stays on screen.
                        hiddenLoadingView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tipFailure();
                }
            }
        });
    }

    /**
     * Looks up the list, empty and loading views. This must run before initNetData, which reads
     * loadingView's visibility, and before handleViews, which toggles all three.
     */
    private void initViews(View view) {
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("目前没有可售后订单");
        content = (ListView) view.findViewById(R.id.content);
        emptyView = view.findViewById(R.id.empty);
        loadingView = view.findViewById(R.id.loading);
    }

    public static OrderServicedFragment newInstance() {
        return new OrderServicedFragment();
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Guards against the adapter being used before mOrders is first assigned.
            return mOrders == null ? 0 : mOrders.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position rather than the ServiceProgress; row data is reached
            // through mOrders and the view tags instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            ServiceProgress progress = mOrders.get(position);
            // Standard view-holder reuse: subviews are looked up once per inflated row and cached
            // in its tag. Every field below is rebound on each call because a recycled row still
            // shows its previous record.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_service_progress, parent, false);
                holder.im = convertView.findViewById(R.id.ivs);
                holder.submit = convertView.findViewById(R.id.submit);
                holder.watch = convertView.findViewById(R.id.watch);
                holder.img1 = (ImageView) convertView.findViewById(R.id.img1);
                holder.img2 = (ImageView) convertView.findViewById(R.id.img2);
                holder.no = (TextView) convertView.findViewById(R.id.no);
                holder.title = (TextView) convertView.findViewById(R.id.text1);
                holder.time = (TextView) convertView.findViewById(R.id.text3);
                holder.status = (TextView) convertView.findViewById(R.id.text2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.no.setText(String.format("服务单号:%s", progress.getServiceNo()));
            holder.title.setText(progress.getProductName());
            // The last two arguments, 0 and 3, span the three-character label prefix 状态:, and the
            // time line below uses 0 and 5 for the five-character prefix 下单时间:.
            TextHelper.setTextViewColor(Color.rgb(56, 49, 49), holder.status,
                    String.format("状态:%s", progress.getStatusDesc()), 0, 3);
            TextHelper.setTextViewColor(Color.rgb(56, 49, 49), holder.time,
                    String.format("下单时间:%s",
                            DateUtils.formatLongTime(progress.getRequestTime(), "yyyy-MM-dd HH:mm:ss")), 0, 5);
            Glide.with(OrderServicedFragment.this).load(progress.getProductImage()).into(holder.img1);
            // The second image is hidden when there is no lens image and made visible again
            // otherwise, since a recycled row may have hidden it.
            if (TextUtils.isEmpty(progress.getLensImage())) {
                holder.img2.setVisibility(View.GONE);
            } else {
                holder.img2.setVisibility(View.VISIBLE);
                Glide.with(OrderServicedFragment.this).load(progress.getLensImage()).into(holder.img2);
            }
            // Each button carries the current row's record as its tag, and its click handler reads
            // the record back from the clicked view.
            holder.im.setTag(progress);
            holder.im.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ServiceProgress progress1 = (ServiceProgress) v.getTag();
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    // ChatActivity receives entrance_key set to server, and receives the record
                    // itself under the key server.
                    intent.putExtra("entrance_key", "server");
                    intent.putExtra("server", progress1);
                    startActivity(intent);
                }
            });
            holder.watch.setTag(progress);
            holder.watch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ServiceProgress progress1 = (ServiceProgress) v.getTag();
                    watchProgress(progress1);
                }
            });
            // Only records with status 10 get an enabled submit button with a click handler; every
            // other status disables the button.
            if (progress.getStatus() == 10) {
                holder.submit.setEnabled(true);
                holder.submit.setTag(progress);
                holder.submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ServiceProgress progress = (ServiceProgress) v.getTag();
                        submitExpress(progress);
                    }
                });
            } else {
                holder.submit.setEnabled(false);
            }
            return convertView;
        }

        class ViewHolder {
            TextView title;
            TextView no;
            ImageView img1;
            ImageView img2;
            TextView status;
            TextView time;
            View watch;
            View im;
            View submit;
        }

    }

    /**
     * Hands the hint and time lists to ServiceProgressDetailDialog; index i of each list describes
     * the same step.
     */
    final void showProgressDetailDialog(List<String> hint, List<Long> time) {
        ServiceProgressDetailDialog dlg = new ServiceProgressDetailDialog(getActivity(), hint, time);
    }

    /**
     * Remembers the chosen row, then creates SubmitExpressDialog with this fragment as its
     * OnSubmitExpressListener, so the result comes back through onSubmit.
     */
    final void submitExpress(ServiceProgress mObj) {
        mCurrentProgress = mObj;
        SubmitExpressDialog dlg = new SubmitExpressDialog(getActivity(), this);
    }

    /**
     * Requests the progress timeline for one service number, sending the token as well; a null
     * record does nothing.
     */
    final void watchProgress(final ServiceProgress mObj) {
        if (mObj != null) {
            showLoading();
            Map<String, String> header = new HashMap<>();
            header.put("service_no", mObj.getServiceNo());
            header.put("access_token", AppUtils.getAccessToken());
            OkHttpUtils.getInstance().post(getActivity(), header, "/afterSales/after_sales_detail", new OkHttpCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    e.printStackTrace();
                    hiddenLoadingView();
                    ToastUtils.toastCustom("查询失败，请重试", getActivity());
                }

                @Override
                public void onSuccess(Response response, String content) {
                    LogUtils.eS(TAG, "进度详情返回:" + content);
                    // The spinner is hidden before parsing, so the JSON error path only needs to
                    // show the toast.
                    hiddenLoadingView();
                    try {
                        JSONObject object = new JSONObject(content);
                        if (AppUtils.isSuccess(object, getActivity())) {
                            JSONArray data = object.getJSONArray("data");
                            List<String> hint = new ArrayList<String>();
                            List<Long> time = new ArrayList<Long>();
                            // Each entry adds its desc and time at the same index, which keeps the
                            // two lists aligned for the dialog.
                            for (int index = 0; index < data.length(); index++) {
                                JSONObject single = data.getJSONObject(index);
                                hint.add(single.getString("desc"));
                                time.add(single.getLong("time"));
                            }
                            showProgressDetailDialog(hint, time);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.toastCustom("查询失败，请重试", getActivity());
                    }
                }
            });
        }
    }

    @Override
    public void onAttach(Activity activity) {
        if (activity instanceof OnLoadedListener) {
            listener = (OnLoadedListener) activity;
        }
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        View view = inflater.inflate(R.layout.fragment_order_serviced, container, false);
        // The first load starts every time the view is created.
        initViews(view);
        initNetData();
        return view;
    }

    @Override
    public void onSubmit(StringObject object) {
        if (mCurrentProgress != null) {
            showLoading();
            Map<String, String> header = new HashMap<>();
            header.put("service_no", mCurrentProgress.getServiceNo());
            header.put("logistics_no", object.getValue2());
            // COMPRESS_COMPANY and COMPRESS_COMPANY_ID are read as parallel arrays: the index of
            // the name equal to value1 selects the id sent as logistics_com. If no name matches,
            // that header is simply left out. value2 is sent as logistics_no.
            for (int idx = 0; idx < KuaiDi.COMPRESS_COMPANY.length; idx++) {
                if (KuaiDi.COMPRESS_COMPANY[idx].equals(object.getValue1())) {
                    header.put("logistics_com", KuaiDi.COMPRESS_COMPANY_ID[idx]);
                    break;
                }
            }
            OkHttpUtils.getInstance().post(getActivity(), header, "/afterSales/addLogistics_no", new OkHttpCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    hiddenLoadingView();
                    e.printStackTrace();
                    ToastUtils.toastCustom("上传物流单号失败", getActivity());
                }

                @Override
                public void onSuccess(Response response, String content) {
                    LogUtils.eS(TAG, "上传物流单号返回:" + content);
                    hiddenLoadingView();
                    try {
                        JSONObject object = new JSONObject(content);
                        if (AppUtils.isSuccess(object, getActivity())) {
                            ToastUtils.toastCustom("提交成功", getActivity());
                            // After a successful submit the list is reloaded, so the row's new
                            // status and submit-button state appear.
                            initNetData();
                        } else {
                            hiddenLoadingView();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hiddenLoadingView();
                        ToastUtils.toastCustom("上传物流单号失败", getActivity());
                    }
                }
            });
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Any notification from an observed Observable triggers a full reload, whatever its
        // argument.
        initNetData();
    }
}
