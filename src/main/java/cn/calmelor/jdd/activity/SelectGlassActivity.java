/*
 * Screen where the user picks one spectacle lens for a cart item, based on an optometry form.
 * initLocalData reads the cart and position extras and the stored default form, and initViews
 * shows either that form's values or an empty prompt. initNetData posts the form and merchant ids
 * to the lens list endpoint and shows the parsed Glass objects through MyListViewAdapter. The
 * adapter writes the pick into isSelect and the glass_lens_* fields, and the confirm button sends
 * them back with the cart extras through setResult. Adding a form, choosing another one or logging
 * in happens in other activities, and their results redraw the form and reload the list.
 */
package cn.calmelor.jdd.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.entity.Glass;
import cn.calmelor.jdd.entity.OptometryForm;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.view.MyListView;
import cn.calmelor.jdd.view.TitleView;
import cn.calmelor.jdd.view.TitleView.OnTitleClickListener;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.List;

import totem.net.HttpClient;

/**
 * 选择镜片界面
 */
public class SelectGlassActivity extends HuBaseActivity implements OnTitleClickListener {
    public static final int RESULT_CODE = 200;
    public static final String KEY_PRODUCT_ID = "product_id";
    public static final String KEY_MERCHANT_ID = "merchant_id";
    public static final String KEY_GLASS_LENS_ID = "glass_lens_id";

    private TitleView titleView;
    private TextView tv_optometryForm_name, tv_default_optometry,
            tv_left_sphere, tv_right_sphere, tv_left_cylinder ,tv_right_cylinder,
            tv_left_axis,tv_right_axis, tv_pupil_distance;
    private OptometryForm optometryForm;
    private LinearLayout layout_empty,layout_optometry,layout_list_glass;
    private int optometry_id;
    private int merchant_id;
    MyListView myListView;
    /**
     * Replaced by a new adapter on every successful list load; the adapter's click handler
     * refreshes the list through this field.
     */
    MyListViewAdapter adapter;
    List<Glass> list;
    Button bt_ok;
    /**
     * Set and cleared by the adapter's row clicks; the confirm button returns a result only while
     * it is true.
     */
    boolean isSelect = false;
    /**
     * Lens id, price and name of the current pick, written by the adapter and reset to 0, 0 and
     * empty text when a row is deselected.
     */
    int glass_lens_id;
    float glass_lens_price;
    String glass_lens_name;
    private int groupPosition;
    private int childPosition;
    private int cart_item_id;
    private int type;


    @Override
    protected void loadUI() {
        setContentView(R.layout.activity_select_glass);
    }

    @Override
    protected void initLocalData() {
        super.initLocalData();
        list = new ArrayList<Glass>();
        Intent intent = getIntent();
        // cart_item_id, groupPosition and childPosition are only carried through and echoed back
        // in the result, while merchant_id is also sent with the lens request. Missing extras
        // default to 0.
        cart_item_id = intent.getIntExtra("cart_item_id",0);
        merchant_id = intent.getIntExtra("merchant_id", 0);
        groupPosition = intent.getIntExtra("groupPosition", 0);
        childPosition = intent.getIntExtra("childPosition", 0);

        // May be null when no default form is stored, and initViews and initNetData both branch on
        // that.
        optometryForm = readObjectFromJsonFile("defaultOptometryId", OptometryForm.class);
    }

    @Override
    protected void initNetData() {
        // Without a form there is nothing to request, so the list stays empty until a form arrives
        // through onActivityResult.
        if (optometryForm!=null){
            // The id is narrowed to int with a cast, and the same int is later returned as
            // eye_examine_id.
            optometry_id = (int) optometryForm.getOptometry_id();
            getGlassList(optometry_id, merchant_id);
            Log.e("initNetData_optometry", "" + optometry_id);
        }

    }

    @Override
    protected void initViews() {
        titleView = (TitleView) findViewById(R.id.ac_select_glass_title);
        layout_empty= (LinearLayout) findViewById(R.id.ac_select_glass_layout_empty);
        layout_optometry= (LinearLayout) findViewById(R.id.ac_select_glass_layout_select_optometry);
        layout_list_glass= (LinearLayout) findViewById(R.id.ac_select_glass_layout_listview);
        tv_optometryForm_name= (TextView) findViewById(R.id.ac_select_glass_select_optometry_name);
        tv_default_optometry = (TextView) findViewById(R.id.ac_select_glass_optometry_default);
        tv_left_sphere= (TextView) findViewById(R.id.ac_select_glass_tv_left_sphere);
        tv_right_sphere= (TextView) findViewById(R.id.ac_select_glass_tv_right_sphere);
        tv_left_cylinder= (TextView) findViewById(R.id.ac_select_glass_tv_left_cylinder);
        tv_right_cylinder= (TextView) findViewById(R.id.ac_select_glass_tv_right_cylinder);
        tv_left_axis= (TextView) findViewById(R.id.ac_select_glass_tv_left_axis);
        tv_right_axis= (TextView) findViewById(R.id.ac_select_glass_tv_right_axis);
        tv_pupil_distance= (TextView) findViewById(R.id.ac_select_glass_tv_pupil_distance);
        myListView= (MyListView) findViewById(R.id.ac_select_glass_select_listview);
        bt_ok= (Button) findViewById(R.id.ac_select_glass_bt_ok);

        titleView.setListener(this);
        layout_empty.setOnClickListener(this);
        tv_default_optometry.setOnClickListener(this);
        bt_ok.setOnClickListener(this);

        // Relies on initLocalData having set optometryForm already. With a form, bt_ok starts
        // disabled in the deep red colour until a row is chosen; without one, the empty layout is
        // shown as the way into adding a form.
        if (optometryForm!=null){
            layout_empty.setVisibility(View.GONE);
            layout_optometry.setVisibility(View.VISIBLE);
            layout_list_glass.setVisibility(View.VISIBLE);
            bt_ok.setEnabled(false);
            bt_ok.setBackgroundColor(getResources().getColor(R.color.layout_color_red_deep));
            bt_ok.setVisibility(View.VISIBLE);
            initOptometryData();
        } else {
            layout_empty.setVisibility(View.VISIBLE);
            layout_optometry.setVisibility(View.GONE);
            layout_list_glass.setVisibility(View.VISIBLE);
            bt_ok.setVisibility(View.VISIBLE);
        }
    }

    //获取镜片列表
    private void getGlassList(long optometryId,int merchantId) {
        showLoading();
        RequestParams params = new RequestParams();
        params.put("optometry_id", optometryId);
        params.put("merchant_id", merchantId);
        // On failure the callback only hides the loading view and shows a toast, leaving the
        // current list as it was.
        HttpClient.post("/glass_lenses/list", params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                hiddenLoadingView();
                ToastUtils.toastCustom(R.string.http_errcode, SelectGlassActivity.this);
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] response) {
                hiddenLoadingView();
                //加载数据的List
                try {
                    String jsonString = new String(response, "UTF-8");
                    Log.e("获取镜片列表==", jsonString);
                    JSONTokener jsonParser = new JSONTokener(jsonString);
                    // A top-level value that is not a JSON object makes this cast throw, and the
                    // catch below swallows it.
                    JSONObject result = (JSONObject) jsonParser.nextValue();
                    if (result != null) {
                        //获取结果码
                        int code = result.getInt("code");
                        // Only code 1 is treated as success; any other code leaves the list
                        // untouched and shows no message.
                        if (code == 1) {
                            // optString gives an empty string when data is absent, and parsing
                            // that as a JSONArray throws into the catch.
                            String data = result.optString("data");
                            if (data != null) {
                                JSONArray array = new JSONArray(data);
                                List<Glass> glasses = new ArrayList<Glass>();

                                for (int i = 0; i < array.length(); i++) {
                                    Glass glass = new Glass();
                                    JSONObject jobj = array.getJSONObject(i);
                                    // Missing fields fall back to the org.json defaults: 0 for
                                    // optInt, NaN for optDouble and an empty string for optString.
                                    // Each item starts unselected.
                                    glass.setGlass_lens_id(jobj.optInt("glass_lens_id"));
                                    glass.setRefracting_index( (float) jobj.optDouble("refracting_index"));
                                    glass.setDegree_max(jobj.optInt("degree_max"));
                                    glass.setDegree_min(jobj.optInt("degree_min"));
                                    glass.setPrice((float) jobj.optDouble("price"));
                                    glass.setProduct_id(jobj.optString("product_id"));
                                    glass.setName(jobj.optString("name"));
                                    glass.setSelected(false);
                                    glasses.add(glass);
                                }

                                // 一定要清空处理，否则不断请求数据的话，会不断add给list，致使列表出现多条重复记录！
                                list.clear();
                                list.addAll(glasses);

                                // A fresh adapter over the same list is installed on each load,
                                // and the field is updated with it, so row clicks call
                                // notifyDataSetChanged on the adapter that is attached to the list
                                // view.
                                adapter = new MyListViewAdapter(SelectGlassActivity.this,SelectGlassActivity.this,list);
                                myListView.setAdapter(adapter);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Draws the current optometryForm, clears isSelect and disables bt_ok; callers must make sure
     * optometryForm is non-null first.
     */
    private void initOptometryData() {

        optometry_id = (int) optometryForm.getOptometry_id();
        isSelect = false;
        bt_ok.setEnabled(false);
        bt_ok.setBackgroundColor(getResources().getColor(R.color.layout_color_red_deep));
        tv_optometryForm_name.setText(optometryForm.getName()+"");
        //左眼球镜
        if (optometryForm.getLeft_sphere()==0) {
            // A zero sphere shows the value and 平光 instead of a degree.
            tv_left_sphere.setText(optometryForm.getLeft_sphere()+""+"\n"+"平光");
        } else if (optometryForm.getLeft_sphere()>0){
            // Positive values get an explicit plus sign, and the degree is the value times 100
            // truncated to int, so 0.75 shows +0.75 and 远视75度.
            tv_left_sphere.setText("+"+optometryForm.getLeft_sphere()+"\n"+"远视"+(int)(optometryForm.getLeft_sphere()*100)+"度");
        } else if (optometryForm.getLeft_sphere()<0) {
            // Negative values keep their own minus sign and the degree uses the absolute value, so
            // -1.25 shows -1.25 and 近视125度.
            tv_left_sphere.setText(optometryForm.getLeft_sphere()+"\n"+"近视"+ Math.abs((int)(optometryForm.getLeft_sphere()*100))+"度");
        }
        //右眼球镜
        if (optometryForm.getRight_sphere()==0) {
            // The right eye follows the same three cases as the left.
            tv_right_sphere.setText(optometryForm.getRight_sphere()+""+"\n"+"平光");
        } else if (optometryForm.getRight_sphere()>0){
            tv_right_sphere.setText("+"+optometryForm.getRight_sphere()+"\n"+"远视"+(int)(optometryForm.getRight_sphere()*100)+"度");
        } else if (optometryForm.getRight_sphere()<0) {
            tv_right_sphere.setText(optometryForm.getRight_sphere()+"\n"+"近视"+ Math.abs((int)(optometryForm.getRight_sphere()*100))+"度");
        }
        //左眼柱镜
        if (optometryForm.getLeft_cylinder()>0) {
            // Cylinder uses the same sign and times-100 rule, checking positive first, and zero
            // shows 无散光.
            tv_left_cylinder.setText("+"+optometryForm.getLeft_cylinder()+"\n"+"远视散光"+(int)(optometryForm.getLeft_cylinder()*100)+"度");
        } else if (optometryForm.getLeft_cylinder()<0) {
            tv_left_cylinder.setText(optometryForm.getLeft_cylinder()+"\n"+"近视散光"+ Math.abs((int)(optometryForm.getLeft_cylinder()*100))+"度");
        } else if (optometryForm.getLeft_cylinder()==0){
            tv_left_cylinder.setText(optometryForm.getLeft_cylinder()+"\n"+"无散光");
        }
        //右眼柱镜
        if (optometryForm.getRight_cylinder()>0) {
            tv_right_cylinder.setText("+"+optometryForm.getRight_cylinder()+"\n"+"远视散光"+(int)(optometryForm.getRight_cylinder()*100)+"度");
        } else if (optometryForm.getRight_cylinder()<0) {
            tv_right_cylinder.setText(optometryForm.getRight_cylinder()+"\n"+"近视散光"+ Math.abs((int)(optometryForm.getRight_cylinder()*100))+"度");
        } else if (optometryForm.getRight_cylinder()==0){
            tv_right_cylinder.setText(optometryForm.getRight_cylinder()+"\n"+"无散光");
        }
        //左眼轴向
        tv_left_axis.setText(""+optometryForm.getLeft_axis());
        //右眼轴向
        tv_right_axis.setText(""+optometryForm.getRight_axis());
        //瞳距
        tv_pupil_distance.setText(""+optometryForm.getPupil_distance()+"MM");
    }

    @Override
    public void onLeftClick() {
        // The title's left action closes the screen without setting a result.
        finish();
    }

    @Override
    public void onRightClick() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled child screen leaves this one as it
        // was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1://仅添加镜片返回
                    if (data != null) {
                        // When changeDefault is true the default form was changed, so it is read
                        // again from storage. Otherwise the form comes as a serializable extra,
                        // which is null if it is absent.
                        boolean isBack = data.getBooleanExtra("changeDefault", false);
                        if (isBack) {
                            OptometryForm optometry = readObjectFromJsonFile("defaultOptometryId", OptometryForm.class);
                            optometryForm = optometry;
                        } else {
                            optometryForm = (OptometryForm) data.getSerializableExtra("OptometryForm");
                        }

                        // With a form, the details are redrawn and the list is reloaded; with
                        // null, the empty prompt is shown and the list and bt_ok are hidden.
                        if (optometryForm!=null){
                            layout_empty.setVisibility(View.GONE);
                            layout_optometry.setVisibility(View.VISIBLE);
                            layout_list_glass.setVisibility(View.VISIBLE);
                            bt_ok.setVisibility(View.VISIBLE);
                            initOptometryData();
                            Log.e("Result_optometry", "" + optometryForm.getOptometry_id());
                            // initOptometryData must run first, because it sets optometry_id from
                            // the new form that this request sends.
                            getGlassList(optometry_id, merchant_id);
                        } else {
                            layout_empty.setVisibility(View.VISIBLE);
                            layout_optometry.setVisibility(View.GONE);
                            layout_list_glass.setVisibility(View.GONE);
                            bt_ok.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Returning from the form list is handled the same way as request code 1.
                case 2://从列表中返回
                    if (data != null) {
                        boolean isBack = data.getBooleanExtra("changeDefault", false);
                        if (isBack) {
                            OptometryForm optometry = readObjectFromJsonFile("defaultOptometryId", OptometryForm.class);
                            optometryForm = optometry;
                        } else {
                            optometryForm = (OptometryForm) data.getSerializableExtra("OptometryForm");
                        }

                        if (optometryForm!=null){
                            layout_empty.setVisibility(View.GONE);
                            layout_optometry.setVisibility(View.VISIBLE);
                            layout_list_glass.setVisibility(View.VISIBLE);
                            bt_ok.setVisibility(View.VISIBLE);
                            initOptometryData();
                            Log.e("Result_optometry", "" + optometryForm.getOptometry_id());
                            getGlassList(optometry_id, merchant_id);
                        } else {
                            layout_empty.setVisibility(View.VISIBLE);
                            layout_optometry.setVisibility(View.GONE);
                            layout_list_glass.setVisibility(View.GONE);
                            bt_ok.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 3://仅添加镜片返回,未登录
                    // After a successful login the add-form screen opens straight away, under
                    // request code 1 so its result is handled above.
                    Intent intent = new Intent(this, OptometryAddActivity.class);
                    intent.putExtra("activity_from", "SelectGlassActivity");
                    startActivityForResult(intent, 1);
                    break;
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_select_glass_layout_empty:
                // Adding a form needs a login. Without one, login starts under request code 3,
                // whose result then opens the add screen.
                if (!AppUtils.hasLogged(this)) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, 3);
                    return;
                }
                Intent intent1 = new Intent(this, OptometryAddActivity.class);
                intent1.putExtra("activity_from", "SelectGlassActivity");
                startActivityForResult(intent1, 1);
                break;
            case R.id.ac_select_glass_optometry_default:
                // Opens the form list to pick another form, and its result arrives as request code
                // 2.
                Intent intent2 = new Intent(this, OptometryFormManagementActivity.class);
                intent2.putExtra("activity_from", "SelectGlassActivity");
                startActivityForResult(intent2, 2);
                break;
            case R.id.ac_select_glass_bt_ok:
                // The result bundles the cart item and list positions from the launching intent
                // with the chosen form id and lens values.
                if (isSelect) {
                    Intent intent_back = new Intent();
                    intent_back.putExtra("cart_item_id", cart_item_id);
                    intent_back.putExtra("eye_examine_id", optometry_id);
                    intent_back.putExtra("merchant_id", merchant_id);
                    intent_back.putExtra("groupPosition", groupPosition);
                    intent_back.putExtra("childPosition", childPosition);
                    intent_back.putExtra("glass_lens_id", glass_lens_id);
                    intent_back.putExtra("glass_lens_price", glass_lens_price);
                    intent_back.putExtra("glass_lens_name", glass_lens_name);
                    setResult(RESULT_OK,intent_back);

                    Log.e("onClick_optometry_id=", optometry_id + "");

                    finish();

                } else {
                    ToastUtils.toastCustom("请选择镜片", this);
                }
                break;

        }
    }
}
