/*
 * Shows the shopping cart. It fetches the cart from the server, shows totals in a bottom bar and
 * rows through ListViewAdapter, and lets the user change quantities, tick items, delete and check
 * out. Each change is a POST whose handler (CartDetailHandler, CartUpdateHandler,
 * SelectUpdateHandler, CartDeleteHandler) sends the server's full cart back through parseHeadJson
 * and parseMainJson, so the screen is rebuilt from each reply rather than edited locally. The
 * package-private fields are the state shared by those handlers, the adapter and the listeners.
 * initViews must bind the views before any request goes out, which onCreateView does in that
 * order.
 */
package cn.calmelor.jdd.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.AffirmOrderActivity;
import cn.calmelor.jdd.activity.AmbitusProductDetailActivity;
import cn.calmelor.jdd.activity.LoginActivity;
import cn.calmelor.jdd.activity.ProductDetailActivity;
import cn.calmelor.jdd.base.HuBaseFragment;
import cn.calmelor.jdd.entity.OrderProduct;
import cn.calmelor.jdd.entity.ShoppingCarUpdateSeletorOrderProduct;
import cn.calmelor.jdd.json.ParseJson;
import cn.calmelor.jdd.json.WriteJson;
import cn.calmelor.jdd.swipemenulistview.SwipeMenuCreator;
import cn.calmelor.jdd.swipemenulistview.SwipeMenuListView;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.NumberUtils;
import cn.calmelor.jdd.utils.ReceiverObservable;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.values.GlobalConfig;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import totem.net.HttpClient;

public class MainTab4Fragment extends HuBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, Observer {

    /**
     * Paths passed to HttpClient.post. Each has one request method and one response handler in
     * this package.
     */
    private static final String CART_DETAIL_URL = "/version_three/cart_detail";//主页面列表数据获取
    private static final String CART_UPDATE_URL = "/version_three/cart_update";//修改购物车商品数量
    private static final String CART_SELECT_URL = "/version_three/select_update";//主页面列表选择全选商品
    private static final String CART_DELETE_URL = "/version_three/cart_delete";


    private String file_path = GlobalConfig.folder_path + "main_fragmentTab4.txt";
    private SwipeMenuListView listview;
    private ImageView img_selected_all;//全选标志
    private TextView tv_sub;//确定按钮edit
    private TextView tv_sum_price;
    private TextView tv_delivery;
    private TextView tv_price_tip;
    private TextView tv_sum_tip;


    private LinearLayout layout_bottom;
    private View view;

    private double total_special_price;

    /**
     * Tracks whether every row is ticked. parseMainJson sets it from server data, and the
     * select-all button flips it before its request returns.
     */
    private boolean isAllSeletor = true;    //是否全选
    /**
     * Edit mode turns the bottom button into 删除, which deletes ticked rows instead of checking
     * out.
     */
    private boolean isEditAll = false;      //是否编辑

    /**
     * Totals from the last parseHeadJson. all_number drives the button label and whether it is
     * enabled, and all three totals are passed to checkout.
     */
    private int all_number = 0;        //总数量
    private double all_price = 0;
    private double delivery_fee = 0;

    /**
     * parseMainJson replaces this list rather than just refilling it, so the adapter and listeners
     * read this field each time instead of holding the list.
     */
    ArrayList<OrderProduct> mList_orderProduct = new ArrayList<>();//服务器返回数据

    /**
     * Scratch list reused for every select request. Both this class and SelectClickListener clear
     * it before filling it.
     */
    List<ShoppingCarUpdateSeletorOrderProduct> list_seleted = new ArrayList<>();//选择集合

    /**
     * Stays null until the first successful parseMainJson creates it along with the swipe menu.
     */
    ListViewAdapter adapter;

    /**
     * Empty-cart layout, shown in place of linear_main.
     */
    RelativeLayout relativeLayout;

    /**
     * Ticked rows gathered at checkout; cleared and refilled on each tap.
     */
    private ArrayList<OrderProduct> mList_affirm_order = new ArrayList<>();

    LinearLayout linear_main;

    TextView tv_edite_all;


    /**
     * Comma-joined ids of the last delete sent from edit mode.
     */
    private String delete_sb;

    private boolean isLogin = false;


    /**
     * Converts dp to pixels using the screen density, and the cast truncates. Example: 80 dp at
     * density 1.5 gives 120 px, and 3 dp at 1.5 gives 4.5, cut to 4.
     */
    final int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * 删除操作
     *
     * @param cart_item_ids 购物车编号
     */
    final void getDataFromServiceDelete(String cart_item_ids, int position) {
        // CartDeleteHandler hides this loader on both success and failure.
        showLoading();
        RequestParams params = new RequestParams();
        // Holds either one id from the swipe menu or several ids joined with commas from edit
        // mode, such as 12,15.
        params.put("cart_item_ids", cart_item_ids);
        HttpClient.post(CART_DELETE_URL, params, new CartDeleteHandler(this));
    }

    private void getDataFromServiceFirst() {
        // With no network no request is sent, only a toast, so the screen keeps its current
        // content.
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            showLoading();
            RequestParams params = new RequestParams();
            params.put("access_token", AppUtils.getAccessToken());
            HttpClient.post(CART_DETAIL_URL, params, new CartDetailHandler(this));
        } else {
            ToastUtils.toastCustom(R.string.common_get_data_fail, getActivity());
        }

    }

    /**
     * 购物车选择状态更新
     */
    final void getDataFromServiceUpdate(List<ShoppingCarUpdateSeletorOrderProduct> list) {
        showLoading();
        RequestParams params = new RequestParams();
        // Each entry pairs a cart item id with the selected code to store, which is 1 or 2 at
        // every call site here.
        params.put("cart_items", WriteJson.getJsonData(list));
        HttpClient.post(CART_SELECT_URL, params, new SelectUpdateHandler(this));
    }

    /**
     * 购物车加/减操作
     *
     * @param cart_item_id 购物车编号
     * @param amount       购买数量
     */
    final void getDataFromServiceUpdateCount(int cart_item_id, int amount) {
        showLoading();
        RequestParams params = new RequestParams();
        // count is the new total, not a change. The minus and plus listeners pass the current
        // count minus or plus one.
        params.put("cart_item_id", cart_item_id);
        params.put("count", amount);
        HttpClient.post(CART_UPDATE_URL, params, new CartUpdateHandler(this));
    }


    private void initNetData() {
        getDataFromServiceFirst();
    }

    /**
     * Must run before any request, because every response handler writes to these views.
     */
    private void initViews(View view) {
        relativeLayout = (RelativeLayout) view.findViewById(R.id.rlayout_nothing);
        linear_main = (LinearLayout) view.findViewById(R.id.linear_main);
        layout_bottom = (LinearLayout) view.findViewById(R.id.layout_bottom);
        tv_edite_all = (TextView) view.findViewById(R.id.tv_edite_all);
        listview = (SwipeMenuListView) view.findViewById(R.id.listview);
        img_selected_all = (ImageView) view.findViewById(R.id.img_selected_all);
        tv_sum_price = (TextView) view.findViewById(R.id.tv_sum_price);
        tv_price_tip = (TextView) view.findViewById(R.id.tv_price_tip);
        tv_sum_tip = (TextView) view.findViewById(R.id.tv_sum_tip);
        tv_sub = (TextView) view.findViewById(R.id.tv_sub);
        tv_edite_all.setOnClickListener(this);
        img_selected_all.setOnClickListener(this);
        tv_sub.setOnClickListener(this);
        // Row taps open product detail. Swipe-menu taps are wired separately, when the adapter is
        // first created.
        listview.setOnItemClickListener(this);
    }


    /**
     * 解析购物车详情数据
     **/
    final void parseData(String body_json) {
        try {
            // Follows the handlers' parsing. Here, though, codes other than 0, 1 or above 1000
            // change nothing, and a missing "data" key throws into the catch.
            JSONObject jsObject = (JSONObject) new JSONTokener(body_json).nextValue();
            if (jsObject != null) {
                int code = jsObject.getInt("code");
                if (code == 1) {
                    String data = jsObject.getString("data");
                    if (data != null) {
                        JSONObject data_jsonObject = new JSONObject(data);
                        parseHeadJson(data_jsonObject);
                        parseMainJson(data_jsonObject);
                    }

                } else if (code > 1000) {
                    ToastUtils.toastCustom(jsObject.getString("message"), getActivity());
                    linear_main.setVisibility(View.GONE);
                    tv_edite_all.setVisibility(View.GONE);
                    relativeLayout.setVisibility(View.VISIBLE);
                } else if (code == 0) {
                    linear_main.setVisibility(View.GONE);
                    tv_edite_all.setVisibility(View.GONE);
                    relativeLayout.setVisibility(View.VISIBLE);
                    ToastUtils.toastCustom(R.string.common_get_data_fail, getActivity());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void parseHeadJson(JSONObject jsObject) {
        try {
            // A missing key throws at that line. Values read before it are kept, and the labels
            // below are not updated.
            all_price = jsObject.getDouble("total_price");//价格
            all_number = jsObject.getInt("total_count");//商品数量
            delivery_fee = jsObject.getDouble("delivery_fee");//快递费用
            tv_sum_price.setText(NumberUtils.formatDouble(all_price, 2));
            if (isEditAll) {
                tv_sub.setText("删除");
            } else {
                // Example: total_count 3 gives 结算（3）.
                tv_sub.setText("结算（" + all_number + "）");
            }

            // A count of zero disables the button and a positive count enables it; a negative
            // count leaves it as it was.
            if (all_number == 0) {
                tv_sub.setBackgroundColor(getResources().getColor(R.color.submit_disabled));
                tv_sub.setEnabled(false);

            } else if (all_number > 0) {
                tv_sub.setBackgroundColor(getResources().getColor(R.color.highlight_red));
                tv_sub.setEnabled(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    final void parseMainJson(JSONObject jsObject) {
        // Clearing first empties the old list object as well, even though the field is replaced
        // below.
        mList_orderProduct.clear();
        try {
            String data = jsObject.getString("cart_items");
            if (data != null) {
                // A literal null or an empty cart_items gives an empty list instead of being
                // parsed.
                mList_orderProduct = "null".equals(data) || "".equals(data) ? new ArrayList<OrderProduct>() : ParseJson.fromJsonToOrderProduct(data);
                // An empty cart leaves edit mode, restores the price labels and shows the empty
                // layout. A non-empty cart shows the list and bottom bar instead.
                if (mList_orderProduct.size() <= 0) {
                    tv_edite_all.setText("编辑");
                    isEditAll = false;
                    tv_sum_price.setVisibility(View.VISIBLE);
                    tv_price_tip.setVisibility(View.VISIBLE);
                    tv_sum_tip.setVisibility(View.VISIBLE);
                    tv_edite_all.setVisibility(View.GONE);
                    layout_bottom.setVisibility(View.GONE);
                    linear_main.setVisibility(View.GONE);
                    tv_edite_all.setVisibility(View.GONE);
                    relativeLayout.setVisibility(View.VISIBLE);
                } else if (mList_orderProduct.size() > 0) {
                    tv_edite_all.setVisibility(View.VISIBLE);
                    layout_bottom.setVisibility(View.VISIBLE);
                    linear_main.setVisibility(View.VISIBLE);
                    tv_edite_all.setVisibility(View.VISIBLE);
                    relativeLayout.setVisibility(View.GONE);
                }
                // The adapter and swipe menu are set up once. Later parses only notify, and the
                // adapter picks up the new list from the field.
                if (adapter == null) {
                    adapter = new ListViewAdapter(this, getActivity());
                    listview.setAdapter(adapter);
                    SwipeMenuCreator creator = new DeleteMenuCreator(MainTab4Fragment.this);
                    listview.setMenuCreator(creator);
                    listview.setOnMenuItemClickListener(new DeleteMenuItemClickListener(MainTab4Fragment.this));
                } else {
                    adapter.notifyDataSetChanged();
                }

                // 有未选中的商品时取消全选标志
                for (int i = 0; i < mList_orderProduct.size(); i++) {
                    // The loop stops at the first unticked row with select-all off. Example:
                    // checked values 1, 1, 2 set it on twice, then turn it off and return. An
                    // empty list skips the loop, so the flag and icon keep their previous values.
                    if (mList_orderProduct.get(i).getChecked() == 2) {
                        isAllSeletor = false;
                        img_selected_all.setImageResource(R.drawable.ic_shopping_car_new_check);
                        return;
                    } else {
                        isAllSeletor = true;
                        img_selected_all.setImageResource(R.drawable.ic_shopping_car_new_checked);
                    }

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 is the login started from the checkout button; a successful login fetches
        // the cart again.
        switch (requestCode) {
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    isLogin = true;
                    getDataFromServiceFirst();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_edite_all://编辑
                // Entering edit mode hides the price labels with INVISIBLE, which keeps their
                // space, and relabels the button 删除. Leaving edit mode restores the labels and the
                // 结算 text with the count.
                if (isEditAll == false) {
                    tv_edite_all.setText("完成");
                    isEditAll = true;
                    tv_sum_price.setVisibility(View.INVISIBLE);
                    tv_price_tip.setVisibility(View.INVISIBLE);
                    tv_sum_tip.setVisibility(View.INVISIBLE);

                    if (all_number == 0) {
                        tv_sub.setBackgroundColor(getResources().getColor(R.color.submit_disabled));
                        tv_sub.setEnabled(false);
                    } else {
                        tv_sub.setBackgroundColor(getResources().getColor(R.color.highlight_red));
                        tv_sub.setEnabled(true);
                    }

                    tv_sub.setText("删除");
                    // Redraws the rows after the mode change.
                    adapter.notifyDataSetChanged();
                } else if (isEditAll == true) {
                    tv_edite_all.setText("编辑");
                    isEditAll = false;
                    tv_sum_price.setVisibility(View.VISIBLE);
                    tv_price_tip.setVisibility(View.VISIBLE);
                    tv_sum_tip.setVisibility(View.VISIBLE);

                    if (all_number == 0) {
                        tv_sub.setBackgroundColor(getResources().getColor(R.color.submit_disabled));
                        tv_sub.setEnabled(false);
                    } else {
                        tv_sub.setBackgroundColor(getResources().getColor(R.color.highlight_red));
                        tv_sub.setEnabled(true);
                    }

                    tv_sub.setText("结算（" + all_number + "）");
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.img_selected_all://全选
                // The icon and flag flip before the server replies, and the reply re-derives both
                // through parseMainJson. Only rows whose state changes are sent: ticked rows as 2
                // when clearing, unticked rows as 1 when selecting. If no row needs to change, an
                // empty list is still sent.
                if (isAllSeletor) {
                    img_selected_all.setImageResource(R.drawable.ic_shopping_car_new_check);
                    isAllSeletor = false;
                    list_seleted.clear();

                    for (int i = 0; i < mList_orderProduct.size(); i++) {
                        OrderProduct orderProduct = mList_orderProduct.get(i);
                        if (orderProduct.getChecked() == 1) {
                            ShoppingCarUpdateSeletorOrderProduct orderProduct1 = new ShoppingCarUpdateSeletorOrderProduct();
                            orderProduct1.setCart_item_id(orderProduct.getCart_item_id());
                            orderProduct1.setSelected(2);
                            list_seleted.add(orderProduct1);
                        }
                    }
                    getDataFromServiceUpdate(list_seleted);
                } else {
                    img_selected_all.setImageResource(R.drawable.ic_shopping_car_checked);
                    isAllSeletor = true;
                    list_seleted.clear();

                    for (int i = 0; i < mList_orderProduct.size(); i++) {
                        OrderProduct orderProduct = mList_orderProduct.get(i);
                        if (orderProduct.getChecked() == 2) {
                            ShoppingCarUpdateSeletorOrderProduct orderProduct1 = new ShoppingCarUpdateSeletorOrderProduct();
                            orderProduct1.setCart_item_id(orderProduct.getCart_item_id());
                            orderProduct1.setSelected(1);
                            list_seleted.add(orderProduct1);
                        }
                    }
                    getDataFromServiceUpdate(list_seleted);
                }
                break;
            case R.id.tv_sub: { //结算
                if (isEditAll) {
                    // This local hides the delete_sb field; the trimmed result is stored into the
                    // field below.
                    StringBuffer delete_sb = new StringBuffer();

                    for (int i = 0; i < mList_orderProduct.size(); i++) {
                        OrderProduct feedback = mList_orderProduct.get(i);
                        if (feedback.getChecked() == 1) {
                            delete_sb.append(feedback.getCart_item_id() + ",");
                        }
                    }
                    // Example: ticked ids 12 and 15 build "12,15," and the substring drops the
                    // final comma. With nothing ticked, no request is sent.
                    if (delete_sb.length() > 0) {
                        this.delete_sb = delete_sb.substring(0, delete_sb.length() - 1);
                        getDataFromServiceDelete(this.delete_sb, 0);
                    }

                } else {
                    // When not logged in, this opens login with request code 3 and stops.
                    // onActivityResult refetches the cart after a successful login, and the user
                    // must tap again to check out.
                    if (!AppUtils.hasLogged(getActivity())) {
                        startActivityForResult(new Intent(getActivity(), LoginActivity.class), 3);
                        return;
                    }

                    // Only ticked rows (checked 1) go to the order screen, along with the totals
                    // from the last parseHeadJson.
                    mList_affirm_order.clear();
                    for (int i = 0; i < mList_orderProduct.size(); i++) {
                        OrderProduct feedback = mList_orderProduct.get(i);
                        if (feedback.getChecked() == 1) {
                            mList_affirm_order.add(feedback);
                        }
                    }
                    Intent intent = new Intent(getActivity(), AffirmOrderActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    bundle.putDouble("all_price", all_price);
                    bundle.putInt("all_number", all_number);
                    bundle.putDouble("delivery_fee", delivery_fee);
                    bundle.putSerializable("mListProduct", mList_affirm_order);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy under the same action string, which update
        // matches to trigger refresh.
        ReceiverObservable.getInstance().add(this, "cn.calmelor.jdd.comment.refresh.cart");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main_tab4_cart, container, false);
        initViews(view);
        // The fetch runs after initViews because the handlers write into the bound views.
        initNetData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ReceiverObservable.getInstance().remove(MainTab4Fragment.this, "cn.calmelor.jdd.comment.refresh.cart");
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // is_ambitus 0 and 1 pick different detail screens, each given the product id. Other
        // values open nothing.
        if (mList_orderProduct.get(position).getIs_ambitus() == 0) {
            Intent intent = new Intent(getActivity(), AmbitusProductDetailActivity.class);
            intent.putExtra("product", mList_orderProduct.get(position).getProduct_id());
            getActivity().startActivity(intent);
        } else if (mList_orderProduct.get(position).getIs_ambitus() == 1) {
            Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
            intent.putExtra("product", mList_orderProduct.get(position).getProduct_id());
            getActivity().startActivity(intent);
        }

    }

    public void refresh() {
        // Resets the select-all flag and icon before refetching; parseMainJson then corrects both
        // from the data.
        isAllSeletor = true;
        img_selected_all.setImageResource(R.drawable.ic_shopping_car_checked);
        getDataFromServiceFirst();
    }

    @Override
    public void update(Observable observable, Object data) {
        // data is cast to Intent, so the observable must deliver Intents. Other actions are
        // ignored.
        if (((Intent) data).getAction().equals("cn.calmelor.jdd.comment.refresh.cart")) {
            refresh();
        }
    }
}
