/*
 * Runs a screen where the user spends a flow balance on a mobile data package for a phone number.
 * On load, getUserFlow fetches the balance into tv_flow and the balance field. Confirming an
 * 11-character number calls getPhoneOperator, which fills three package sizes for each of three
 * operator rows and enables only the returned operator's tiles whose size is positive. Tapping a
 * tile stores its size in flow and enables the exchange button. That button opens a verification
 * dialog whose callback runs subFlow with phone, phone_operator_type, flow and the typed code.
 * initViews writes into the arrays that initLocalData allocates, so initLocalData has to run
 * first.
 */
package cn.calmelor.jdd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelor.jdd.MyApp;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.dialog.VerificationCodeDialog;
import cn.calmelor.jdd.entity.User;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.view.TitleView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import totem.net.HttpClient;

/**
 * Description:流量兑换
 */
public class ExtractFlowActivity extends HuBaseActivity implements View.OnClickListener, TitleView.OnTitleClick {

    /**
     * Title bar whose left click, like the back key, ends the screen through setResult.
     */
    private TitleView titleView;
    /**
     * Shows the balance as a plain number, written after each successful balance or exchange
     * response.
     */
    TextView tv_flow;
    /**
     * Phone input, prefilled in initViews with the logged-in user's mobile.
     */
    EditText et_phone;
    /**
     * Confirm button for the phone number; the text watcher enables it only while the input is
     * non-empty.
     */
    Button bt_ok_phone;
    /**
     * Exchange button, disabled until a tile is tapped and disabled again after each lookup or
     * successful exchange.
     */
    private Button bt_exchange;


    /**
     * Package tiles in three rows of three, one row per operator; index 0, 1 and 2 hold the views
     * whose ids end in 30, 50 and 70 in initViews.
     */
    RelativeLayout[] layout_mobile_china;
    TextView[] tv_mobile_china;
    ImageView[] img_mobile_china;
    RelativeLayout[] layout_uncom_china;
    TextView[] tv_uncom_china;
    ImageView[] img_uncom_china;
    RelativeLayout[] layout_tele_china;
    TextView[] tv_tele_china;
    ImageView[] img_tele_china;

    /**
     * Package sizes per operator at the same indexes as the tiles, filled by getPhoneOperator and
     * read by tile taps. The fill loops write one entry per server element, so each server list
     * must hold at most three sizes, and a shorter list leaves older entries in place.
     */
    int[] flow_china_mobile;
    int[] flow_china_unicom;
    int[] flow_china_telecom;

    /**
     * The size of the package chosen by a tile tap.
     */
    int flow = 0;
    /**
     * The user's balance after getUserFlow or a successful exchange; setResult hands it back.
     */
    int balance = 0;
    /**
     * Trimmed number read when the confirm button is tapped; subFlow later sends this stored
     * value, not the current text.
     */
    String phone;
    /**
     * Created anew on each exchange tap; subFlow cancels it only on a successful response.
     */
    VerificationCodeDialog verificationCodeDialog;
    /**
     * Set from the lookup response and sent to the server as phone_nu_type; 0 means no operator
     * matched.
     */
    int phone_operator_type;//手机类型，1 移动 2 联通 3 电信

    /*流量兑换*/
    final void subFlow(String phone, int phone_operator_type, int flow, String codeVerificate) {
        // Every path that follows must call hiddenLoadingView: both callbacks do it first, so a
        // parse failure cannot leave the loader showing.
        showLoading();
        // Form fields for the exchange: number, operator type, package size and the code typed
        // into the dialog.
        RequestParams params = new RequestParams();
        params.put("phone_nu", phone);
        params.put("phone_nu_type", phone_operator_type);
        params.put("extract_amount", flow);
        params.put("code_verificate", codeVerificate);
        // The response handler is built on the UI thread during a click, so the loopj library
        // posts its callbacks back to that thread, and views are changed here directly.
        HttpClient.post("/flow/extract", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                hiddenLoadingView();
                try {
                    // Decodes the body as UTF-8 text before parsing it.
                    String jsonStr = new String(responseBody, "UTF-8");
                    Log.e("确认运营商及可兑换流量的基数 json", jsonStr);
                    // nextValue returns whatever the top-level JSON value is. A body that is not
                    // an object fails the cast and lands in the catch below, where it is only
                    // printed.
                    JSONObject jsonObject = (JSONObject) new JSONTokener(jsonStr).nextValue();
                    if (jsonObject != null) {
                        // The response envelope is shared with the other two requests. Code 1 is
                        // success, a code above 1000 shows the server's message, and anything
                        // else, such as 0 or 500, shows the generic toast_600 string.
                        int resultCode = jsonObject.getInt("code");
                        if (resultCode == 1) {
                            // Closes the dialog only on success, so after an error toast the user
                            // can still retry the code.
                            verificationCodeDialog.cancel();
                            // data is read as text and parsed again. This works whether the server
                            // nests an object or sends it as a JSON-encoded string.
                            String data = jsonObject.getString("data");
                            JSONObject jObject = new JSONObject(data);


                            // The balance the server returns in flow, shown in tv_flow and
                            // handed back by setResult.
                            balance = jObject.getInt("flow");
                            tv_flow.setText(balance + "");

                            // Clears the highlight after an exchange and disables the exchange
                            // button until a package is picked again. Tile enabled states are left.
                            bt_exchange.setEnabled(false);
                            for (int i = 0; i < 3; i++) {
                                tv_mobile_china[i].setTextColor(getResources().getColor(R.color.color_text_3));
                                tv_uncom_china[i].setTextColor(getResources().getColor(R.color.color_text_3));
                                tv_tele_china[i].setTextColor(getResources().getColor(R.color.color_text_3));
                                img_mobile_china[i].setVisibility(View.INVISIBLE);
                                img_uncom_china[i].setVisibility(View.INVISIBLE);
                                img_tele_china[i].setVisibility(View.INVISIBLE);
                            }

                        } else if (resultCode > 1000) {
                            ToastUtils.toastCustom(jsonObject.getString("message"), ExtractFlowActivity.this);
                        } else {//其他情况
                            ToastUtils.toastCustom(R.string.toast_600, ExtractFlowActivity.this);
                        }
                    }
                } catch (Exception e) {
                    // A missing key, a wrong type or bad JSON is only printed; balance and views
                    // keep their old values.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network errors and non-success HTTP statuses end here with the same generic
                // toast as an unknown code.
                hiddenLoadingView();
                ToastUtils.toastCustom(R.string.toast_600, ExtractFlowActivity.this);
            }
        });
    }

    /*提取流量获取用户流量*/
    private void getUserFlow() {
        // Sends no parameters; the server presumably identifies the user from session state that
        // HttpClient carries, which is not visible here.
        showLoading();
        RequestParams params = new RequestParams();
        HttpClient.post("/version_three/get_user_flow", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The loader is hidden before parsing, so a failure below still leaves the screen
                // usable.
                hiddenLoadingView();
                try {
                    String jsonStr = new String(responseBody, "UTF-8");
                    Log.e("获取用户流量jsonStr==", jsonStr);
                    JSONObject jsonObject = (JSONObject) new JSONTokener(jsonStr).nextValue();
                    if (jsonObject != null) {
                        int resultCode = jsonObject.getInt("code");
                        // On success, balance is updated as well as the label, so leaving the
                        // screen right away returns the fetched value.
                        if (resultCode == 1) {
                            String data = jsonObject.getString("data");
                            JSONObject jObject = new JSONObject(data);
                            balance = jObject.getInt("flow");
                            tv_flow.setText(balance + "");
                        } else if (resultCode > 1000) {
                            // Server-supplied message for codes above 1000; other codes fall
                            // through to toast_600.
                            ToastUtils.toastCustom(jsonObject.getString("message"), ExtractFlowActivity.this);
                        } else {
                            ToastUtils.toastCustom(R.string.toast_600, ExtractFlowActivity.this);
                        }
                    }
                } catch (Exception e) {
                    // Parse failures are printed only; tv_flow keeps whatever it showed before.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On a failed request balance stays 0 unless an earlier response set it, and
                // setResult returns that value.
                hiddenLoadingView();
                ToastUtils.toastCustom(R.string.toast_600, ExtractFlowActivity.this);
            }
        });
    }

    /*提取流量确认手机运营商*/
    private void getPhoneOperator(String phone) {
        // Looks up the operator and package sizes for the number; only called after the
        // 11-character check in onClick.
        showLoading();
        RequestParams params = new RequestParams();
        // The number is sent under the key phone here, while subFlow uses phone_nu.
        params.put("phone", phone);
        HttpClient.post("/version_three/phone_operator", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                hiddenLoadingView();
                try {

                    String jsonStr = new String(responseBody, "UTF-8");
                    Log.e("确认运营商及可兑换流量的基数 json", jsonStr);
                    JSONObject jsonObject = (JSONObject) new JSONTokener(jsonStr).nextValue();
                    if (jsonObject != null) {
                        int resultCode = jsonObject.getInt("code");
                        // Only a code-1 response resets the tiles; an error code leaves the
                        // previous lookup's selection and enabled tiles as they were.
                        if (resultCode == 1) {

                            // Clears any highlighted tile before the new lookup and disables every
                            // tile and the exchange button, so a package must be picked again.
                            bt_exchange.setEnabled(false);
                            for (int i = 0; i < 3; i++) {
                                layout_mobile_china[i].setEnabled(false);
                                layout_uncom_china[i].setEnabled(false);
                                layout_tele_china[i].setEnabled(false);
                                // Resets each row to the unselected colour and hides its check
                                // image, matching the look of tiles not yet chosen.
                                tv_mobile_china[i].setTextColor(getResources().getColor(R.color.color_text_3));
                                tv_uncom_china[i].setTextColor(getResources().getColor(R.color.color_text_3));
                                tv_tele_china[i].setTextColor(getResources().getColor(R.color.color_text_3));
                                img_mobile_china[i].setVisibility(View.INVISIBLE);
                                img_uncom_china[i].setVisibility(View.INVISIBLE);
                                img_tele_china[i].setVisibility(View.INVISIBLE);
                            }

                            // Same nested data handling as in subFlow: text first, then parsed.
                            String data = jsonObject.getString("data");
                            JSONObject jObject = new JSONObject(data);

                            // A missing or non-integer phone_operator_type throws here, after the
                            // tiles were already disabled, so the screen waits for a new lookup.
                            phone_operator_type = jObject.getInt("phone_operator_type");


                            // Zero means the server could not match the number to an operator. The
                            // tiles then stay disabled.
                            if (phone_operator_type == 0) {
                                // With type 0 the size arrays and labels are not touched, so
                                // labels from an earlier lookup stay visible but cannot be tapped.
                                ToastUtils.toastCustom("请输入正确手机号", ExtractFlowActivity.this);
                            } else {
                                // All three operator lists are read and labelled whatever the type
                                // is, so every row shows sizes while only one row becomes
                                // tappable. For example, china_mobile [10,0,100] labels the row
                                // "10M", "0M", "100M".
                                JSONArray jsonArray_china_mobile = new JSONArray(jObject.getString("china_mobile"));
                                Log.e("jsonArray_china_mobile", jsonArray_china_mobile.toString());
                                for (int j = 0; j < jsonArray_china_mobile.length(); j++) {
                                    // The cast needs JSON integers: a value such as 10.5 or "10"
                                    // throws ClassCastException, which ends the update partway
                                    // with some labels already changed.
                                    flow_china_mobile[j] = (Integer) jsonArray_china_mobile.get(j);
                                    tv_mobile_china[j].setText(flow_china_mobile[j] + "M");
                                }
                                JSONArray jsonArray_china_unicom = new JSONArray(jObject.getString("china_unicom"));
                                Log.e("jsonArray_china_unicom", jsonArray_china_unicom.toString());
                                for (int j = 0; j < jsonArray_china_unicom.length(); j++) {
                                    flow_china_unicom[j] = (Integer) jsonArray_china_unicom.get(j);
                                    tv_uncom_china[j].setText(flow_china_unicom[j] + "M");
                                }
                                JSONArray jsonArray_china_telecom = new JSONArray(jObject.getString("china_telecom"));
                                Log.e("jsonArray_china_telecom", jsonArray_china_telecom.toString());
                                for (int j = 0; j < jsonArray_china_telecom.length(); j++) {
                                    flow_china_telecom[j] = (Integer) jsonArray_china_telecom.get(j);
                                    tv_tele_china[j].setText(flow_china_telecom[j] + "M");
                                }

                                // Enables only the matched operator's row and, within it, only
                                // tiles with a positive size. The inner check overrides the
                                // setEnabled(true) above. With [10,0,100] and type 1, tiles 0 and
                                // 2 can be tapped and tile 1 cannot. A non-zero type other than 1,
                                // 2 or 3 leaves every tile disabled.
                                if (phone_operator_type == 1) {//1 移动
                                    for (int i = 0; i < 3; i++) {
                                        layout_mobile_china[i].setEnabled(true);
                                        layout_uncom_china[i].setEnabled(false);
                                        layout_tele_china[i].setEnabled(false);
                                        if (flow_china_mobile[i] > 0) {
                                            layout_mobile_china[i].setEnabled(true);
                                        } else {
                                            layout_mobile_china[i].setEnabled(false);
                                        }
                                    }

                                } else if (phone_operator_type == 2) {// 2 联通
                                    // Same rule as the mobile branch, applied to the unicom row
                                    // and flow_china_unicom.
                                    for (int i = 0; i < 3; i++) {
                                        layout_mobile_china[i].setEnabled(false);
                                        layout_uncom_china[i].setEnabled(true);
                                        layout_tele_china[i].setEnabled(false);
                                        if (flow_china_unicom[i] > 0) {
                                            layout_uncom_china[i].setEnabled(true);
                                        } else {
                                            layout_uncom_china[i].setEnabled(false);
                                        }
                                    }
                                } else if (phone_operator_type == 3) {// 3 电信
                                    // Same rule again for the telecom row and flow_china_telecom.
                                    for (int i = 0; i < 3; i++) {
                                        layout_mobile_china[i].setEnabled(false);
                                        layout_uncom_china[i].setEnabled(false);
                                        layout_tele_china[i].setEnabled(true);
                                        if (flow_china_telecom[i] > 0) {
                                            layout_tele_china[i].setEnabled(true);
                                        } else {
                                            layout_tele_china[i].setEnabled(false);
                                        }
                                    }
                                }

                            }
                        } else if (resultCode > 1000) {
                            // Server message for codes above 1000; the tiles keep their previous
                            // state.
                            ToastUtils.toastCustom(jsonObject.getString("message"), ExtractFlowActivity.this);
                        } else {
                            ToastUtils.toastCustom(R.string.toast_600, ExtractFlowActivity.this);
                        }
                    }

                } catch (Exception e) {
                    // Exceptions are printed only; the number stays entered so the user can tap
                    // confirm again.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network failure leaves the tiles as the last successful lookup set them.
                hiddenLoadingView();
                ToastUtils.toastCustom(R.string.toast_600, ExtractFlowActivity.this);
            }
        });
    }

    /**
     * Always returns RESULT_OK with the balance and closes the screen. Both back paths
     * use it.
     */
    private void setResult() {
        // The extra key is flow, but the value is the balance, not the last chosen package size.
        Intent result = new Intent();
        result.putExtra("flow", balance);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Adds nothing beyond the base class; the layout and views are set up in the overrides
        // below.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadUI() {
        // Inflates the layout that holds every id looked up in initViews.
        setContentView(R.layout.activity_exchange_flow);
    }

    @Override
    protected void initLocalData() {
        // Allocates every array at length 3. Each loop in this class hard-codes 3, so changing the
        // tile count means changing these sizes and the loops together.
        super.initLocalData();
        layout_mobile_china = new RelativeLayout[3];
        tv_mobile_china = new TextView[3];
        img_mobile_china = new ImageView[3];
        layout_uncom_china = new RelativeLayout[3];
        tv_uncom_china = new TextView[3];
        img_uncom_china = new ImageView[3];
        layout_tele_china = new RelativeLayout[3];
        tv_tele_china = new TextView[3];
        img_tele_china = new ImageView[3];
        flow_china_mobile = new int[3];
        flow_china_unicom = new int[3];
        flow_china_telecom = new int[3];
    }

    @Override
    protected void initNetData() {
        // The only request made on load; the operator lookup waits until the user confirms a
        // number.
        getUserFlow();
    }

    @Override
    protected void initViews() {
        // Binds the fixed controls; the exchange button starts disabled because no package is
        // chosen yet.
        titleView = (TitleView) findViewById(R.id.titleBar);
        tv_flow = (TextView) findViewById(R.id.tv_flow);
        et_phone = (EditText) findViewById(R.id.et_phone);
        bt_ok_phone = (Button) findViewById(R.id.bt_ok_phone);

        bt_exchange = (Button) findViewById(R.id.bt_exchange);
        // Stays disabled until a tile tap sets flow, which keeps an unset size of 0 from being
        // submitted.
        bt_exchange.setEnabled(false);

        // This activity handles both the title bar clicks and every button and tile click through
        // its two onClick overloads.
        titleView.setOnTitleClick(this);
        bt_ok_phone.setOnClickListener(this);
        bt_exchange.setOnClickListener(this);


        // Each tile's layout is registered for clicks. Its label and check image share the same
        // index, so the loops can treat a column as one unit.
        layout_mobile_china[0] = (RelativeLayout) findViewById(R.id.layout_mobile_china30);
        layout_mobile_china[1] = (RelativeLayout) findViewById(R.id.layout_mobile_china50);
        layout_mobile_china[2] = (RelativeLayout) findViewById(R.id.layout_mobile_china70);
        layout_mobile_china[0].setOnClickListener(this);
        layout_mobile_china[1].setOnClickListener(this);
        layout_mobile_china[2].setOnClickListener(this);
        tv_mobile_china[0] = (TextView) findViewById(R.id.tv_mobile_china30);
        tv_mobile_china[1] = (TextView) findViewById(R.id.tv_mobile_china50);
        tv_mobile_china[2] = (TextView) findViewById(R.id.tv_mobile_china70);
        img_mobile_china[0] = (ImageView) findViewById(R.id.img_mobile_china30);
        img_mobile_china[1] = (ImageView) findViewById(R.id.img_mobile_china50);
        img_mobile_china[2] = (ImageView) findViewById(R.id.img_mobile_china70);

        layout_uncom_china[0] = (RelativeLayout) findViewById(R.id.layout_uncom_china30);
        layout_uncom_china[1] = (RelativeLayout) findViewById(R.id.layout_uncom_china50);
        layout_uncom_china[2] = (RelativeLayout) findViewById(R.id.layout_uncom_china70);
        layout_uncom_china[0].setOnClickListener(this);
        layout_uncom_china[1].setOnClickListener(this);
        layout_uncom_china[2].setOnClickListener(this);
        tv_uncom_china[0] = (TextView) findViewById(R.id.tv_uncom_china30);
        tv_uncom_china[1] = (TextView) findViewById(R.id.tv_uncom_china50);
        tv_uncom_china[2] = (TextView) findViewById(R.id.tv_uncom_china70);
        img_uncom_china[0] = (ImageView) findViewById(R.id.img_uncom_china30);
        img_uncom_china[1] = (ImageView) findViewById(R.id.img_uncom_china50);
        img_uncom_china[2] = (ImageView) findViewById(R.id.img_uncom_china70);

        layout_tele_china[0] = (RelativeLayout) findViewById(R.id.layout_tele_china30);
        layout_tele_china[1] = (RelativeLayout) findViewById(R.id.layout_tele_china50);
        layout_tele_china[2] = (RelativeLayout) findViewById(R.id.layout_tele_china70);
        layout_tele_china[0].setOnClickListener(this);
        layout_tele_china[1].setOnClickListener(this);
        layout_tele_china[2].setOnClickListener(this);
        tv_tele_china[0] = (TextView) findViewById(R.id.tv_tele_china30);
        tv_tele_china[1] = (TextView) findViewById(R.id.tv_tele_china50);
        tv_tele_china[2] = (TextView) findViewById(R.id.tv_tele_china70);
        img_tele_china[0] = (ImageView) findViewById(R.id.img_tele_china30);
        img_tele_china[1] = (ImageView) findViewById(R.id.img_tele_china50);
        img_tele_china[2] = (ImageView) findViewById(R.id.img_tele_china70);

        // The number is set before the watcher is attached, so this prefill does not run
        // afterTextChanged, and the confirm button keeps its layout-defined state until the first
        // edit.
        et_phone.setText(MyApp.getInstance().getUser(User.class).getMobile());
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field itself rather than the Editable passed in; both hold the same
                // text.
                String str = et_phone.getText().toString();
                // Empty text swaps in the disabled backgrounds and disables confirm; any non-empty
                // text enables it, and the length is checked only on tap.
                if ("".equals(str) || str.length() == 0) {
                    et_phone.setBackgroundResource(R.mipmap.money_bg2_press);
                    bt_ok_phone.setBackgroundResource(R.mipmap.change_btn_bg1_damp);
                    bt_ok_phone.setEnabled(false);
                } else {
                    et_phone.setBackgroundResource(R.mipmap.money_bg2);
                    bt_ok_phone.setBackgroundResource(R.mipmap.ic_login_enabled);
                    bt_ok_phone.setEnabled(true);
                }
            }
        });

        // No tile can be chosen until a lookup succeeds and enables the right operator's row.
        for (int i = 0; i < 3; i++) {
            layout_mobile_china[i].setEnabled(false);
            layout_uncom_china[i].setEnabled(false);
            layout_tele_china[i].setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Tile cases are matched by the view ids bound in initViews; a tap reaches here only while
        // that tile is enabled.
        switch (v.getId()) {
            case R.id.bt_ok_phone:
                // Only the trimmed length is checked here; whether it is a real number is left to
                // the server's operator lookup, which answers with type 0 if not.
                phone = et_phone.getText().toString().trim();
                if (phone.length() != 11) {
                    ToastUtils.toastRelease("请您输入正确的手机号码", this);
                } else {
                    getPhoneOperator(phone);
                }
                break;
            // Highlights the tapped index within its own row and resets the rest of that row only.
            // This is enough because a lookup enables a single row at a time. Tapping this tile
            // sets flow to flow_china_mobile[0].
            case R.id.layout_mobile_china30:
                for (int i = 0; i < 3; i++) {
                    if (i == 0) {
                        tv_mobile_china[i].setTextColor(getResources().getColor(R.color.color_text_8));
                        img_mobile_china[i].setVisibility(View.VISIBLE);
                    } else {
                        tv_mobile_china[i].setTextColor(getResources().getColor(R.color.color_text_3));
                        img_mobile_china[i].setVisibility(View.INVISIBLE);
                    }
                }
                flow = flow_china_mobile[0];
                bt_exchange.setEnabled(true);
                break;
            // Same pattern for index 1 of the mobile row.
            case R.id.layout_mobile_china50:
                for (int i = 0; i < 3; i++) {
                    if (i == 1) {
                        tv_mobile_china[i].setTextColor(getResources().getColor(R.color.color_text_8));
                        img_mobile_china[i].setVisibility(View.VISIBLE);
                    } else {
                        tv_mobile_china[i].setTextColor(getResources().getColor(R.color.color_text_3));
                        img_mobile_china[i].setVisibility(View.INVISIBLE);
                    }
                }
                flow = flow_china_mobile[1];
                bt_exchange.setEnabled(true);
                break;
            // Same pattern for index 2 of the mobile row.
            case R.id.layout_mobile_china70:
                for (int i = 0; i < 3; i++) {
                    if (i == 2) {
                        tv_mobile_china[i].setTextColor(getResources().getColor(R.color.color_text_8));
                        img_mobile_china[i].setVisibility(View.VISIBLE);
                    } else {
                        tv_mobile_china[i].setTextColor(getResources().getColor(R.color.color_text_3));
                        img_mobile_china[i].setVisibility(View.INVISIBLE);
                    }
                }
                flow = flow_china_mobile[2];
                bt_exchange.setEnabled(true);
                break;
            // Unicom row, index 0; for example, flow becomes flow_china_unicom[0].
            case R.id.layout_uncom_china30:
                for (int i = 0; i < 3; i++) {
                    if (i == 0) {
                        tv_uncom_china[i].setTextColor(getResources().getColor(R.color.color_text_8));
                        img_uncom_china[i].setVisibility(View.VISIBLE);
                    } else {
                        tv_uncom_china[i].setTextColor(getResources().getColor(R.color.color_text_3));
                        img_uncom_china[i].setVisibility(View.INVISIBLE);
                    }
                }
                flow = flow_china_unicom[0];
                bt_exchange.setEnabled(true);
                break;
            // Unicom row, index 1; flow becomes flow_china_unicom[1].
            case R.id.layout_uncom_china50:
                for (int i = 0; i < 3; i++) {
                    if (i == 1) {
                        tv_uncom_china[i].setTextColor(getResources().getColor(R.color.color_text_8));
                        img_uncom_china[i].setVisibility(View.VISIBLE);
                    } else {
                        tv_uncom_china[i].setTextColor(getResources().getColor(R.color.color_text_3));
                        img_uncom_china[i].setVisibility(View.INVISIBLE);
                    }
                }
                flow = flow_china_unicom[1];
                bt_exchange.setEnabled(true);
                break;
            // Unicom row, index 2.
            case R.id.layout_uncom_china70:
                for (int i = 0; i < 3; i++) {
                    if (i == 2) {
                        tv_uncom_china[i].setTextColor(getResources().getColor(R.color.color_text_8));
                        img_uncom_china[i].setVisibility(View.VISIBLE);
                    } else {
                        tv_uncom_china[i].setTextColor(getResources().getColor(R.color.color_text_3));
                        img_uncom_china[i].setVisibility(View.INVISIBLE);
                    }
                }
                flow = flow_china_unicom[2];
                bt_exchange.setEnabled(true);
                break;
            // Telecom row, index 0; flow becomes flow_china_telecom[0].
            case R.id.layout_tele_china30:
                for (int i = 0; i < 3; i++) {
                    if (i == 0) {
                        tv_tele_china[i].setTextColor(getResources().getColor(R.color.color_text_8));
                        img_tele_china[i].setVisibility(View.VISIBLE);
                    } else {
                        tv_tele_china[i].setTextColor(getResources().getColor(R.color.color_text_3));
                        img_tele_china[i].setVisibility(View.INVISIBLE);
                    }
                }
                flow = flow_china_telecom[0];
                bt_exchange.setEnabled(true);
                break;
            // Telecom row, index 1.
            case R.id.layout_tele_china50:
                for (int i = 0; i < 3; i++) {
                    if (i == 1) {
                        tv_tele_china[i].setTextColor(getResources().getColor(R.color.color_text_8));
                        img_tele_china[i].setVisibility(View.VISIBLE);
                    } else {
                        tv_tele_china[i].setTextColor(getResources().getColor(R.color.color_text_3));
                        img_tele_china[i].setVisibility(View.INVISIBLE);
                    }
                }
                flow = flow_china_telecom[1];
                bt_exchange.setEnabled(true);
                break;
            // Telecom row, index 2.
            case R.id.layout_tele_china70:
                for (int i = 0; i < 3; i++) {
                    if (i == 2) {
                        tv_tele_china[i].setTextColor(getResources().getColor(R.color.color_text_8));
                        img_tele_china[i].setVisibility(View.VISIBLE);
                    } else {
                        tv_tele_china[i].setTextColor(getResources().getColor(R.color.color_text_3));
                        img_tele_china[i].setVisibility(View.INVISIBLE);
                    }
                }
                flow = flow_china_telecom[2];
                bt_exchange.setEnabled(true);
                break;
            // The listener reads phone, phone_operator_type and flow when the code is submitted,
            // not when the dialog is built, so it uses whatever those fields hold at that moment.
            case R.id.bt_exchange:
                verificationCodeDialog = new VerificationCodeDialog(this);
                verificationCodeDialog.setOnExtractFlowListener(new VerificationCodeDialog.OnExtractFlowListener() {
                    @Override
                    public void onExtractFlow(String inputVerificationCode) {
                        subFlow(phone, phone_operator_type, flow, inputVerificationCode);//提取流量
                    }
                });
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling, so leaving the screen always returns RESULT_OK with
        // the current balance.
        setResult();
    }

    @Override
    public void onClick(boolean left, View view) {
        // Only the left title action is handled; a right-side click does nothing here.
        if (left) {
            setResult();
        }
    }
}
