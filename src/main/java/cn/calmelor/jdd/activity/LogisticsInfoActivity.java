/*
 * Shows the tracking history of one order. The order number comes from the KEY_ORDER_NO intent
 * extra and is posted to the logistics list endpoint. The response is parsed into a list of
 * time/info pairs, and handleViews then fills the company and tracking-number header. It also
 * either shows the empty view or sets an adapter that draws the entries as a vertical timeline.
 * initNetData's callbacks use views bound in initViews and mOrderNo from initLocalData, so those
 * hooks must run first.
 */
package cn.calmelor.jdd.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.entity.StringObject;
import cn.calmelor.jdd.itf.OkHttpCallback;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.utils.LogUtils;
import cn.calmelor.jdd.utils.OkHttpUtils;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.view.TitleView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogisticsInfoActivity extends HuBaseActivity {
    String TAG = LogUtils.makeLogTag(LogisticsInfoActivity.class);
    private TitleView titleView;
    private ListView mContent;
    private View mEmptyView;
    /**
     * Callers put the order number under this extra key; it is posted as the "order_no" parameter.
     */
    public static final String KEY_ORDER_NO = "order_no";
    private String mOrderNo;
    private TextView companyText;
    private TextView orderText;
    /**
     * Filled from the response just before handleViews formats them into the header texts.
     */
    String mLogisticNo, mCompany;
    LayoutInflater mInflater;
    /**
     * Hidden on a failed request and at the start of every successful one, before parsing.
     */
    View mLoadingView;

    /**
     * Cached in each row's tag so recycled rows skip the findViewById lookups.
     */
    class VH {
        protected TextView mTime, mMsg;
        protected View mTop, mBottom;
        protected ImageView mIcon;
    }

    /**
     * The header texts are set even when the list is empty. An empty list only shows mEmptyView
     * and sets no adapter. In each row, value1 is the time and value2 the message.
     */
    final void handleViews(final List<StringObject> list) {
        companyText.setText(String.format("快递公司:%s", mCompany));
        orderText.setText(String.format("物流单号:%s", mLogisticNo));
        if (list.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mContent.setAdapter(new BaseAdapter() {

                @Override
                public int getCount() {
                    return list == null ? 0 : list.size();
                }

                @Override
                public Object getItem(int position) {
                    // Returns the position, not the entry, so code that needs the entry must index
                    // list directly.
                    return position;
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    StringObject object = list.get(position);
                    VH vh;
                    // A recycled row keeps the color, icon and visibility of its earlier position,
                    // so both branches below reset every one of them.
                    if (convertView == null) {
                        vh = new VH();
                        convertView = mInflater.inflate(R.layout.logistics_item, parent, false);
                        vh.mTop = convertView.findViewById(R.id.top);
                        vh.mBottom = convertView.findViewById(R.id.bottom);
                        vh.mIcon = (ImageView) convertView.findViewById(R.id.icon);
                        vh.mMsg = (TextView) convertView.findViewById(R.id.msg);
                        vh.mTime = (TextView) convertView.findViewById(R.id.time);
                        convertView.setTag(vh);
                    } else {
                        vh = (VH) convertView.getTag();
                    }
                    vh.mTime.setText(object.getValue1());
                    vh.mMsg.setText(object.getValue2());
                    // the first entry is highlighted and has no connector line above it
                    if (position == 0) {
                        vh.mMsg.setTextColor(getResources().getColor(R.color.red_color));
                        vh.mIcon.setImageResource(R.mipmap.icon_logistics_first);
                        vh.mTop.setVisibility(View.INVISIBLE);
                    } else {
                        vh.mTop.setVisibility(View.VISIBLE);
                        vh.mIcon.setImageResource(R.mipmap.icon_logistics);
                        vh.mMsg.setTextColor(getResources().getColor(R.color.gray_666666));
                    }
                    // The last row hides its lower connector. With three entries, row 0 has no top
                    // line and rows 1 and 2 have one, while only row 2 has no bottom line. With
                    // one entry, row 0 is both first and last.
                    if (position == list.size() - 1) {
                        vh.mBottom.setVisibility(View.GONE);
                    } else {
                        vh.mBottom.setVisibility(View.VISIBLE);
                    }
                    return convertView;
                }
            });
        }
    }


    @Override
    protected void initLocalData() {
        super.initLocalData();
        mOrderNo = getIntent().getStringExtra(KEY_ORDER_NO);
        // Used by the adapter to inflate rows.
        mInflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    protected void initNetData() {
        Map<String, String> param = new HashMap<>();
        param.put("order_no", mOrderNo);
        OkHttpUtils.getInstance().post(LogisticsInfoActivity.this, param, "/logistic/logistic_list", new OkHttpCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();
                ToastUtils.toastCustom("获取失败，请重试", LogisticsInfoActivity.this);
                mLoadingView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Response response, String res) {
                LogUtils.eS(TAG, "物流列表返回：" + res);
                mLoadingView.setVisibility(View.GONE);
                try {
                    JSONObject object = new JSONObject(res);
                    // When AppUtils.isSuccess returns false, nothing more happens here, because
                    // the loading view is already hidden.
                    if (AppUtils.isSuccess(object, LogisticsInfoActivity.this)) {
                        JSONObject data = object.getJSONObject("data");
                        mCompany = data.getString("company");
                        mLogisticNo = data.getString("logistic_no");
                        // A missing key makes getString or getJSONArray throw JSONException, which
                        // the catch below turns into the same retry toast.
                        JSONArray array = data.getJSONArray("infos");
                        List<StringObject> objects = new ArrayList<>();
                        // Entries keep the server's order; the first one is the row that
                        // handleViews draws highlighted in red.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object1 = array.getJSONObject(i);
                            StringObject object2 = new StringObject();
                            object2.setValue1(object1.getString("time"));
                            object2.setValue2(object1.getString("info"));
                            objects.add(object2);
                        }
                        handleViews(objects);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.toastCustom("获取失败，请重试", LogisticsInfoActivity.this);
                }
            }
        });
    }

    @Override
    protected void initViews() {
        titleView = (TitleView) findViewById(R.id.title);
        // Only a click on the left side of the title closes the screen; right-side clicks are
        // ignored.
        titleView.setOnTitleClick(new TitleView.OnTitleClick() {
            @Override
            public void onClick(boolean isLeft, View view) {
                if (isLeft)
                    finish();
            }
        });
        mContent = (ListView) findViewById(R.id.logistics_content);
        mEmptyView = findViewById(R.id.empty);
        mLoadingView = findViewById(R.id.loading_view);
        companyText = (TextView) findViewById(R.id.company);
        orderText = (TextView) findViewById(R.id.order);
        TextView textView = (TextView) findViewById(R.id.empty_text);
        textView.setText("目前没有物流信息");
    }

    @Override
    protected void loadUI() {
        // The layout must be set here before initViews runs, since every findViewById call there
        // looks it up.
        setContentView(R.layout.activity_logistics_info);
    }
}
