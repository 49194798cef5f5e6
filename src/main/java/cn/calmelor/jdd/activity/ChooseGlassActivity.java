/*
 * Lets the user pick one saved optometry record and one lens for a product, or enter a new
 * optometry record, and hands the choice back to the screen that started it. initNetData posts two
 * list requests, and their replies are parsed into lists that back two adapters. The adapters
 * write the chosen record id, lens id, price and name into this activity's package-private fields
 * and enable or grey out bt_buy. A spinner form fills the value fields that uploadOptometry posts,
 * and the record list is then rebuilt from its reply. setResultDetail packs the four chosen values
 * into the result Intent and finishes.
 */
package cn.calmelor.jdd.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.entity.Glass;
import cn.calmelor.jdd.entity.Optometry;
import cn.calmelor.jdd.json.ParseJson;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.utils.LogUtils;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.view.MyListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;
import org.json.JSONTokener;

import totem.net.HttpClient;

/**
 * 选择验光单和镜片
 */
public class ChooseGlassActivity extends HuBaseActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {
	/**
	 * Log tag passed to LogUtils for the record-list failure message.
	 */
	static final String TAG = LogUtils.makeLogTag(ChooseGlassActivity.class);

	/**
	 * Read as a long in initLocalData; when the extra is missing product_id is 0, and getGlassData
	 * still sends it.
	 */
	public static final String KEY_PRODUCT_ID = "PRODUCT_ID";
	public static final String KEY_MERCHANT_ID = "MERCHANT_ID";

	/**
	 * Value 1 differs from Activity.RESULT_OK (-1) and RESULT_CANCELED (0), so the receiver can
	 * tell a back exit from a purchase.
	 */
	public static final int RESULT_BACK = 1;

	private ImageView imageView_back;
	/**
	 * Package-private because both adapters enable or grey it out, enabling it only when
	 * optometry_id and glass_lens_id are both above 0.
	 */
	Button bt_buy;
	private LinearLayout layout_optometry;
	TextView tv_add_optometry;
	MyListView listview_optometry;
	MyOptometryListViewAdapter mMyOptometryListViewAdapter;
	/**
	 * Replaced, not refilled, by each parse, so the adapter has to be rebuilt over the new list.
	 */
	List<Optometry> list_optometry; // 每个单选，互相关联,显示图片
	/**
	 * Reused by the record adapter to pass one image URL to BigImageActivity; it is cleared before
	 * each use.
	 */
	ArrayList<String> list_pic;
	TextView tv_take_photo;
	private RelativeLayout layout_add_glass;
	private MyListView listview_glass;

	private MyGlassListViewAdapter mMyGlassListViewAdapter;
	/**
	 * Replaced by parseGlassData; the lens adapter holds the same list object and flips its
	 * selected flags in place.
	 */
	private List<Glass> list_glass;

	LinearLayout layout_popup_main_bt_ok;
	ScrollView glass_scrollView;
	// 添加验光单
	LinearLayout layout_bottom, layout_head, layout_main,
			layout_left_and_right;
	View view_line;
	private Button bt_myopia, bt_zero_diopter; // 近视,零度
	Spinner spinner_left_degree, spinner_right_degree, spinner_left_astigmatism,
			spinner_right_astigmatism, spinner_left_axial,
			spinner_right_axial, spinner_interpupillary_distance; // 左,右,左散光，右散光，左轴位，右轴位,瞳距
	/**
	 * Set from the spinners in onItemSelected, or forced to 0 by the zero-diopter button; these
	 * are the values uploadOptometry posts.
	 */
	private double left_degree, right_degree;// 左,右近视度数
	private String[] sphereList;// 度数
	private String[] cylinderList;// 散光
	/**
	 * Numeric values parallel by index to both sphereList and cylinderList, so onItemSelected
	 * reads either spinner's value as list[position].
	 */
	private Double[] list;
	private ArrayList<Integer> axialList;// 轴位
	/**
	 * Index 0 holds 50, so spinner position p means p + 50 millimetres.
	 */
	private ArrayList<Integer> pupilDistanceList;// 瞳距

	private double left_astigmatism, right_astigmatism; // 左右散光
	private int left_axial, right_axial; // 左右轴向
	/**
	 * Posted as pupil_distance; it is 0 only before the pupil spinner first reports a selection or
	 * after the zero-diopter button.
	 */
	private int interpupillary_distance; // 瞳距
	private TextView tv_left_degree_top, tv_left_degree_bottom, // 左眼度数
			tv_right_degree_top, tv_right_degree_bottom, // 右眼度数
			tv_left_astigmatism_top, tv_left_astigmatism_bottom, // 左右散光
			tv_right_astigmatism_top, tv_right_astigmatism_bottom; // 左右散光
	private TextView tv_left_axial, tv_right_axial, // 左右轴位
			tv_interpupillary_distance; // 瞳距
	private EditText et_optometry_name;

	/**
	 * True while the add-record form is shown instead of the record list; uploadOptometry reads it
	 * to see whether the parsed reply left the form open.
	 */
	boolean isAddOptometry; // 是否为添加验光单，
	private long product_id;
	/**
	 * The current selections, written by the two adapters and returned by setResultDetail; buying
	 * needs optometry_id and glass_lens_id both above 0.
	 */
	int glass_lens_id;
	String glass_name;
	int optometry_id;
	float glass_price;

	@Override
	protected void loadUI() {
		// initViews looks views up with findViewById, which needs this layout to be set first.
		setContentView(R.layout.activity_choose_glass);

	}

	@Override
	protected void initLocalData() {
		// Starts empty so the add-record name can be numbered from list_optometry.size() before
		// any reply arrives.
		list_optometry = new ArrayList<Optometry>();
		list_glass = new ArrayList<Glass>();
		list_pic = new ArrayList<String>();

		product_id = getIntent().getLongExtra(KEY_PRODUCT_ID, 0);
	}

	@Override
	protected void initNetData() {
		// Both requests start at once and may finish in either order; only this one shows the
		// loading view, and either reply hides it.
		getOptometryData();

		getGlassData();
	}

	
	/**
	 * 获取验光单列表
	 */
	private void getOptometryData() {
		 showLoading();
		HttpClient.post("/optometry/list_new", new RequestParams(), new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// On failure the lists and form keep their current state.
				hiddenLoadingView();
				
				LogUtils.eS(TAG, "验光单列表返回:"+responseString);
				ToastUtils.toastCustom(R.string.data_error, ChooseGlassActivity.this);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				hiddenLoadingView();
				// The scroll view and bottom bar are made visible on any successful reply, even an
				// empty or unparseable one.
				glass_scrollView.setVisibility(View.VISIBLE);
				layout_bottom.setVisibility(View.VISIBLE);
				try {
					Log.e("验光单列表返回==", responseString);
					if (!TextUtils.isEmpty(responseString)) {
						parseOptometryData(responseString);
					} else {
						ToastUtils.toastCustom(R.string.data_error, ChooseGlassActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.toastCustom(R.string.data_error, ChooseGlassActivity.this);

				}
			}
		});

	}

	/**
	 * 获取镜片列表
	 */
	private void getGlassData() {
		// The lens list is requested for product_id, which is 0 when the extra was missing.
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("product_id", product_id);

		HttpClient.post("/glass_lenses/list_new", mRequestParams, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Hides the loading view that getOptometryData started; this request shows none of
				// its own.
				hiddenLoadingView();
				ToastUtils.toastCustom(R.string.data_error, ChooseGlassActivity.this);
			}


			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				hiddenLoadingView();
				try {
					Log.e("jsonStr镜片列表==", responseString);
					if (!TextUtils.isEmpty(responseString)) {
						parseGlassData(responseString);
					} else {
						ToastUtils.toastCustom(R.string.data_error, ChooseGlassActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.toastCustom(R.string.data_error, ChooseGlassActivity.this);
				}

			}
		});

	}

	/**
	 * 初始化下拉框数据
	 */
	private void initSpinnerData() {
		// Labels run from +10.00 down to -10.00 in steps of 0.25, 81 entries, with 0.00 at index
		// 40.
		sphereList = new String[] {
				"+10.00\n(远视1000度)",
				"+9.75\n(远视975度)",
				"+9.50\n(远视950度)",
				"+9.25\n(远视925度)",
				"+9.00\n(远视900度)",
				"+8.75\n(远视875度)",
				"+8.50\n(远视850度)",
				"+8.25\n(远视825度)",
				"+8.00\n(远视800度)",
				"+7.75\n(远视775度)",
				"+7.50\n(远视750度)",
				"+7.25\n(远视725度)",
				"+7.00\n(远视700度)",
				"+6.75\n(远视675度)",
				"+6.50\n(远视650度)",
				"+6.25\n(远视625度)",
				"+6.00\n(远视600度)",
				"+5.75\n(远视575度)",
				"+5.50\n(远视550度)",
				"+5.25\n(远视525度)",
				"+5.00\n(远视500度)",
				"+4.75\n(远视475度)",
				"+4.50\n(远视450度)",
				"+4.25\n(远视425度)",
				"+4.00\n(远视400度)",
				"+3.75\n(远视375度)",
				"+3.50\n(远视350度)",
				"+3.25\n(远视325度)",
				"+3.00\n(远视300度)",
				"+2.75\n(远视275度)",
				"+2.50\n(远视250度)",
				"+2.25\n(远视225度)",
				"+2.00\n(远视200度)",
				"+1.75\n(远视175度)",
				"+1.50\n(远视150度)",
				"+1.25\n(远视125度)",
				"+1.00\n(远视100度)",
				"+0.75\n(远视75度)",
				"+0.50\n(远视50度)",
				"+0.25\n(远视25度)",
				"0.00\n平光",
				"-0.25\n(近视25度)",
				"-0.50\n(近视50度)",
				"-0.75\n(近视75度)",
				"-1.00\n(近视100度)",
				"-1.25\n(近视125度)",
				"-1.50\n(近视150度)",
				"-1.75\n(近视175度)",
				"-2.00\n(近视200度)",
				"-2.25\n(近视225度)",
				"-2.50\n(近视250度)",
				"-2.75\n(近视275度)",
				"-3.00\n(近视300度)",
				"-3.25\n(近视325度)",
				"-3.50\n(近视350度)",
				"-3.75\n(近视375度)",
				"-4.00\n(近视400度)",
				"-4.25\n(近视425度)",
				"-4.50\n(近视450度)",
				"-4.75\n(近视475度)",
				"-5.00\n(近视500度)",
				"-5.25\n(近视525度)",
				"-5.50\n(近视550度)",
				"-5.75\n(近视575度)",
				"-6.00\n(近视600度)",
				"-6.25\n(近视625度)",
				"-6.50\n(近视650度)",
				"-6.75\n(近视675度)",
				"-7.00\n(近视700度)",
				"-7.25\n(近视725度)",
				"-7.50\n(近视750度)",
				"-7.75\n(近视775度)",
				"-8.00\n(近视800度)",
				"-8.25\n(近视825度)",
				"-8.50\n(近视850度)",
				"-8.75\n(近视875度)",
				"-9.00\n(近视900度)",
				"-9.25\n(近视925度)",
				"-9.50\n(近视950度)",
				"-9.75\n(近视975度)", "-10.00\n(近视1000度)" };

		// Same 81-entry order as sphereList, so the shared value array list matches both.
		cylinderList = new String[] { "+10.00\n(远视散光1000度)",
				"+9.75\n(远视散光975度)", "+9.50\n(远视散光950度)",
				"+9.25\n(远视散光925度)", "+9.00\n(远视散光900度)",
				"+8.75\n(远视散光875度)", "+8.50\n(远视散光850度)",
				"+8.25\n(远视散光825度)", "+8.00\n(远视散光800度)",
				"+7.75\n(远视散光775度)", "+7.50\n(远视散光750度)",
				"+7.25\n(远视散光725度)", "+7.00\n(远视散光700度)",
				"+6.75\n(远视散光675度)", "+6.50\n(远视散光650度)",
				"+6.25\n(远视散光625度)", "+6.00\n(远视散光600度)",
				"+5.75\n(远视散光575度)", "+5.50\n(远视散光550度)",
				"+5.25\n(远视散光525度)", "+5.00\n(远视散光500度)",
				"+4.75\n(远视散光475度)", "+4.50\n(远视散光450度)",
				"+4.25\n(远视散光425度)", "+4.00\n(远视散光400度)",
				"+3.75\n(远视散光375度)", "+3.50\n(远视散光350度)",
				"+3.25\n(远视散光325度)", "+3.00\n(远视散光300度)",
				"+2.75\n(远视散光275度)", "+2.50\n(远视散光250度)",
				"+2.25\n(远视散光225度)", "+2.00\n(远视散光200度)",
				"+1.75\n(远视散光175度)", "+1.50\n(远视散光150度)",
				"+1.25\n(远视散光125度)", "+1.00\n(远视散光100度)",
				"+0.75\n(远视散光75度)", "+0.50\n(远视散光50度)",
				"+0.25\n(远视散光25度)", "0.00\n无散光", "-0.25\n(近视散光25度)",
				"-0.50\n(近视散光50度)", "-0.75\n(近视散光75度)",
				"-1.00\n(近视散光100度)", "-1.25\n(近视散光125度)",
				"-1.50\n(近视散光150度)", "-1.75\n(近视散光175度)",
				"-2.00\n(近视散光200度)", "-2.25\n(近视散光225度)",
				"-2.50\n(近视散光250度)", "-2.75\n(近视散光275度)",
				"-3.00\n(近视散光300度)", "-3.25\n(近视散光325度)",
				"-3.50\n(近视散光350度)", "-3.75\n(近视散光375度)",
				"-4.00\n(近视散光400度)", "-4.25\n(近视散光425度)",
				"-4.50\n(近视散光450度)", "-4.75\n(近视散光475度)",
				"-5.00\n(近视散光500度)", "-5.25\n(近视散光525度)",
				"-5.50\n(近视散光550度)", "-5.75\n(近视散光575度)",
				"-6.00\n(近视散光600度)", "-6.25\n(近视散光625度)",
				"-6.50\n(近视散光650度)", "-6.75\n(近视散光675度)",
				"-7.00\n(近视散光700度)", "-7.25\n(近视散光725度)",
				"-7.50\n(近视散光750度)", "-7.75\n(近视散光775度)",
				"-8.00\n(近视散光800度)", "-8.25\n(近视散光825度)",
				"-8.50\n(近视散光850度)", "-8.75\n(近视散光875度)",
				"-9.00\n(近视散光900度)", "-9.25\n(近视散光925度)",
				"-9.50\n(近视散光950度)", "-9.75\n(近视散光975度)",
				"-10.00\n(近视散光1000度)" };
		// Entry i is the number at the start of sphereList[i] and cylinderList[i]; for example,
		// index 44 is -1.00 and index 40 is 0.00.
		list = new Double[] { 10.00, 9.75, 9.50, 9.25, 9.00, 8.75, 8.50, 8.25,
				8.00, 7.75, 7.50, 7.25, 7.00, 6.75, 6.50, 6.25, 6.00, 5.75,
				5.50, 5.25, 5.00, 4.75, 4.50, 4.25, 4.00, 3.75, 3.50, 3.25,
				3.00, 2.75, 2.50, 2.25, 2.00, 1.75, 1.50, 1.25, 1.00, 0.75,
				0.50, 0.25, 0.00, -0.25, -0.50, -0.75, -1.00, -1.25, -1.50,
				-1.75, -2.00, -2.25, -2.50, -2.75, -3.00, -3.25, -3.50, -3.75,
				-4.00, -4.25, -4.50, -4.75, -5.00, -5.25, -5.50, -5.75, -6.00,
				-6.25, -6.50, -6.75, -7.00, -7.25, -7.50, -7.75, -8.00, -8.25,
				-8.50, -8.75, -9.00, -9.25, -9.50, -9.75, -10.00 };

		// 181 entries from 0, so a spinner position equals the axis in degrees.
		axialList = new ArrayList<Integer>(181);
		for (int i = 0; i <= 180; i++) { // 轴位0-180
			axialList.add(i);
		}

		pupilDistanceList = new ArrayList<Integer>(26);
		for (int i = 0; i <= 25; i++) { // 瞳距 50-75
			pupilDistanceList.add(i + 50);
		}

	}

	/**
	 * 解析镜片Json数据
	 * @param responseString
	 */
	final void parseGlassData(String responseString) {
		// Reads code from the reply object. A code of 1 replaces list_glass and rebuilds the
		// adapter, a code above 1000 shows the server's message, and anything else shows a generic
		// error. A reply that is not a JSON object makes the cast throw, and the catch only prints
		// it.
		JSONObject jsonObject;
		int code;
		try {
			jsonObject = (JSONObject) new JSONTokener(responseString)
					.nextValue();

			if (jsonObject != null) {
				code = jsonObject.getInt("code");
				if (code == 1) { // 成功
					String data = jsonObject.getString("data");
					list_glass = ParseJson.fromJsonToOrderGlass(data);
					// Only the first lens starts selected; the adapter copies its id, price and
					// name into this activity when that row is drawn.
					if (list_glass.size() > 0) {
						for (int i = 0; i < list_glass.size(); i++) {
							if (i == 0) {
								list_glass.get(0).setSelected(true);
							} else {
								list_glass.get(i).setSelected(false);
							}
						}

						mMyGlassListViewAdapter = new MyGlassListViewAdapter(ChooseGlassActivity.this,
								ChooseGlassActivity.this, list_glass);
						listview_glass.setAdapter(mMyGlassListViewAdapter);
					} else { // 镜片数量为0
						// With no lenses glass_lens_id is never set, so buying is greyed out here.
						bt_buy.setEnabled(false);
						bt_buy.setTextColor(getResources().getColor(
								R.color.textcolor_main_gray));
						bt_buy.setBackgroundResource(R.drawable.btn_gray);
					}
				} else if (code > 1000) {// 系统异常
					String msg = jsonObject.getString("message");
					ToastUtils.toastCustom(msg, ChooseGlassActivity.this);
				} else {// 失败
					ToastUtils.toastCustom(R.string.data_error, ChooseGlassActivity.this);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析验光单Json数据
	 * @param responseString
	 */
	final void parseOptometryData(String responseString) {
		// Repeats the focus setup from initViews and scrolls the record list to its first row
		// before the reply is parsed.
		layout_optometry.setFocusable(true);
		listview_optometry.setFocusable(false);
		listview_glass.setFocusable(false);
		listview_optometry.setSelection(0);

		JSONObject jsonObject;
		try {
			jsonObject = (JSONObject) new JSONTokener(responseString)
					.nextValue();

			// When AppUtils.isSuccess returns false this method changes nothing on screen.
			if (AppUtils.isSuccess(jsonObject, ChooseGlassActivity.this)) {
				String data = jsonObject.getString("data");
				// Clears the list the previous adapter still holds before the field is pointed at
				// the newly parsed list.
				list_optometry.clear();

				list_optometry = ParseJson.fromJsonToOptometry(data);
				// With records, the add form is hidden and the list shown; the first record is
				// selected so that drawing row 0 sets optometry_id.
				if (list_optometry.size() > 0) {
					tv_take_photo.setVisibility(View.GONE);
					layout_head.setVisibility(View.GONE);
					layout_main.setVisibility(View.GONE);
					view_line.setVisibility(View.GONE);
					layout_left_and_right.setVisibility(View.GONE);
					layout_popup_main_bt_ok.setVisibility(View.GONE);
					listview_optometry.setVisibility(View.VISIBLE);
					tv_add_optometry.setVisibility(View.VISIBLE);
					isAddOptometry = false;

					for (int i = 0; i < list_optometry.size(); i++) {
						if (i == 0) {
							list_optometry.get(0).setSelected(true);
						} else {
							list_optometry.get(i).setSelected(false);
						}
					}

					mMyOptometryListViewAdapter = new MyOptometryListViewAdapter(
							ChooseGlassActivity.this, ChooseGlassActivity.this,
							list_optometry);
					listview_optometry.setAdapter(mMyOptometryListViewAdapter);
				} else {
					if (list_optometry.size() == 0) { // 验光单为0，显示添加验光单
						// The default name numbers the next record; with zero records it is 验光单1.
						// No record can be chosen, so buying is greyed out.
						et_optometry_name.setText("验光单"
								+ (list_optometry.size() + 1));
						tv_take_photo.setVisibility(View.VISIBLE);
						layout_head.setVisibility(View.VISIBLE);
						layout_main.setVisibility(View.VISIBLE);
						view_line.setVisibility(View.VISIBLE);
						layout_left_and_right.setVisibility(View.VISIBLE);
						layout_popup_main_bt_ok.setVisibility(View.VISIBLE);
						listview_optometry.setVisibility(View.GONE);
						tv_add_optometry.setVisibility(View.GONE);
						isAddOptometry = true;
						bt_buy.setEnabled(false);
						bt_buy.setTextColor(getResources().getColor(
								R.color.textcolor_main_gray));
						bt_buy.setBackgroundResource(R.drawable.btn_gray);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.toastCustom(R.string.data_error, ChooseGlassActivity.this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes chain the login and photo steps: 1001 is a login from the save button,
		// followed by the upload, and 3001 is a login from the photo link, followed by
		// UploadPhotoActivity as 4001. Codes 2001 and 4001 mean a photo was uploaded, so the
		// record list is fetched again. Any other result, including a cancelled step, does
		// nothing.
		if (requestCode == 1001
				&& resultCode == RESULT_OK) { // 首次登陆
			uploadOptometry();
		} else if (requestCode == 2001
				&& resultCode == RESULT_OK) { // 已登陆，拍照上传完成
			getOptometryData();
		} else if (requestCode == 3001
				&& resultCode == RESULT_OK) { // 首次登陆后拍照上传
			startActivityForResult(new Intent(this, UploadPhotoActivity.class),
					4001);
		} else if (requestCode == 4001
				&& resultCode == RESULT_OK) {
			getOptometryData();
		}

	}

	@Override
	protected void initViews() {
		glass_scrollView = (ScrollView) findViewById(R.id.glass_scrollView);
		layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);

		imageView_back = (ImageView) findViewById(R.id.imageView_back);
		layout_optometry = (LinearLayout) findViewById(R.id.layout_optometry);

		layout_popup_main_bt_ok = (LinearLayout) findViewById(R.id.layout_popup_main_bt_ok);
		tv_add_optometry = (TextView) findViewById(R.id.tv_add_optometry);

		layout_add_glass = (RelativeLayout) findViewById(R.id.layout_add_glass);
		bt_buy = (Button) findViewById(R.id.bt_buy);

		listview_optometry = (MyListView) findViewById(R.id.listview_optometry);
		listview_glass = (MyListView) findViewById(R.id.listview_glass);
		tv_take_photo = (TextView) findViewById(R.id.tv_take_photo);

		// Focus goes to the header row rather than the two nested lists.
		layout_optometry.setFocusable(true);
		listview_optometry.setFocusable(false);
		listview_glass.setFocusable(false);

		// 添加验光单
		layout_head = (LinearLayout) findViewById(R.id.layout_head);
		layout_main = (LinearLayout) findViewById(R.id.layout_main);
		layout_left_and_right = (LinearLayout) findViewById(R.id.layout_left_and_right);
		view_line = findViewById(R.id.view_line);
		bt_myopia = (Button) findViewById(R.id.bt_myopia); // 近视
		bt_zero_diopter = (Button) findViewById(R.id.bt_zero_diopter); // 零度
		spinner_left_degree = (Spinner) findViewById(R.id.spinner_left_degree); // 左
		spinner_right_degree = (Spinner) findViewById(R.id.spinner_right_degree); // 右
		spinner_left_astigmatism = (Spinner) findViewById(R.id.spinner_left_astigmatism); // 左散光
		spinner_right_astigmatism = (Spinner) findViewById(R.id.spinner_right_astigmatism); // 右散光
		spinner_left_axial = (Spinner) findViewById(R.id.spinner_left_axial); // 左轴位
		spinner_right_axial = (Spinner) findViewById(R.id.spinner_right_axial); // 右轴位
		spinner_interpupillary_distance = (Spinner) findViewById(R.id.spinner_interpupillary_distance); // 瞳距
		et_optometry_name = (EditText) findViewById(R.id.et_optometry_name);
		tv_left_degree_top = (TextView) findViewById(R.id.tv_left_degree_top); // 左眼度数
		tv_left_degree_bottom = (TextView) findViewById(R.id.tv_left_degree_bottom); // 左眼度数
		tv_right_degree_top = (TextView) findViewById(R.id.tv_right_degree_top); // 右眼度数
		tv_right_degree_bottom = (TextView) findViewById(R.id.tv_right_degree_bottom); // 右眼度数
		tv_left_astigmatism_top = (TextView) findViewById(R.id.tv_left_astigmatism_top); // 左眼散光
		tv_left_astigmatism_bottom = (TextView) findViewById(R.id.tv_left_astigmatism_bottom); // 左眼散光
		tv_right_astigmatism_top = (TextView) findViewById(R.id.tv_right_astigmatism_top); // 右眼散光
		tv_right_astigmatism_bottom = (TextView) findViewById(R.id.tv_right_astigmatism_bottom); // 右眼散光
		tv_left_axial = (TextView) findViewById(R.id.tv_left_axial); // 左轴
		tv_right_axial = (TextView) findViewById(R.id.tv_right_axial); // 右轴
		tv_interpupillary_distance = (TextView) findViewById(R.id.tv_interpupillary_distance); // 瞳距

		// The label and value arrays must exist before the adapters below wrap them.
		initSpinnerData();

		// Both eyes share one label array per kind; positions map to numbers through list.
		spinner_left_degree.setAdapter(new ArrayAdapter<String>(context,
				R.layout.spinner_center, sphereList));
		spinner_right_degree.setAdapter(new ArrayAdapter<String>(context,
				R.layout.spinner_center, sphereList));
		spinner_left_astigmatism.setAdapter(new ArrayAdapter<String>(context,
				R.layout.spinner_center, cylinderList));
		spinner_right_astigmatism.setAdapter(new ArrayAdapter<String>(context,
				R.layout.spinner_center, cylinderList));
		spinner_left_axial.setAdapter(new ArrayAdapter<Integer>(context,
				R.layout.spinner_center, axialList));
		spinner_right_axial.setAdapter(new ArrayAdapter<Integer>(context,
				R.layout.spinner_center, axialList));
		spinner_interpupillary_distance
				.setAdapter(new ArrayAdapter<Integer>(context,
						R.layout.spinner_center, pupilDistanceList));

		// One listener serves all seven spinners, and onItemSelected tells them apart by view id.
		spinner_left_degree.setOnItemSelectedListener(this);
		spinner_right_degree.setOnItemSelectedListener(this);
		spinner_left_astigmatism.setOnItemSelectedListener(this);
		spinner_right_astigmatism.setOnItemSelectedListener(this);
		spinner_left_axial.setOnItemSelectedListener(this);
		spinner_right_axial.setOnItemSelectedListener(this);
		spinner_interpupillary_distance.setOnItemSelectedListener(this);

		imageView_back.setOnClickListener(this);
		layout_optometry.setOnClickListener(this);
		layout_add_glass.setOnClickListener(this);
		bt_buy.setOnClickListener(this);
		bt_myopia.setOnClickListener(this);
		bt_zero_diopter.setOnClickListener(this);
		layout_popup_main_bt_ok.setOnClickListener(this);
		tv_take_photo.setOnClickListener(this);
		tv_add_optometry.setOnClickListener(this);

		// 度数平光
		spinner_left_degree.setSelection(40, true);
		spinner_right_degree.setSelection(40, true);
		// Cylinder index 40 is 0.00 too; the axis and pupil spinners keep position 0, which is
		// axis 0 and 50 mm.
		spinner_left_astigmatism.setSelection(40, true);
		spinner_right_astigmatism.setSelection(40, true);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_take_photo: // 拍照上传
			// Without login, LoginActivity runs first, and onActivityResult continues to the photo
			// upload on 3001.
			if (AppUtils.hasLogged(ChooseGlassActivity.this)) {
				startActivityForResult(new Intent(ChooseGlassActivity.this,
						UploadPhotoActivity.class),
						2001);
			} else { // 首次登陆
				startActivityForResult(new Intent(ChooseGlassActivity.this,
						LoginActivity.class),
						3001);
			}

			break;
		case R.id.bt_myopia: // 近视
			bt_myopia.setTextColor(getResources().getColor(
					R.color.textcolor_main_white));
			bt_myopia.setBackgroundResource(R.drawable.btn_selected);
			bt_zero_diopter.setTextColor(getResources().getColor(
					R.color.textcolor_main_gray));
			bt_zero_diopter.setBackgroundResource(R.drawable.btn_gray);
			spinner_left_degree.setVisibility(View.VISIBLE);
			spinner_right_degree.setVisibility(View.VISIBLE);
			spinner_left_astigmatism.setVisibility(View.VISIBLE);
			spinner_right_astigmatism.setVisibility(View.VISIBLE);
			spinner_left_axial.setVisibility(View.VISIBLE);
			spinner_right_axial.setVisibility(View.VISIBLE);
			spinner_interpupillary_distance.setVisibility(View.VISIBLE);
			// Showing the spinners fires no selection event, so each handler is called directly to
			// reload the fields and labels from the current positions, replacing the zeros set by
			// the zero-diopter button. onItemSelected does not read the view argument, so null is
			// passed.
			onItemSelected(spinner_left_degree, null, spinner_left_degree.getSelectedItemPosition(), 0);
			onItemSelected(spinner_right_degree, null, spinner_right_degree.getSelectedItemPosition(), 0);
			onItemSelected(spinner_left_astigmatism, null, spinner_left_astigmatism.getSelectedItemPosition(), 0);
			onItemSelected(spinner_right_astigmatism, null, spinner_right_astigmatism.getSelectedItemPosition(), 0);
			onItemSelected(spinner_left_axial, null, spinner_left_axial.getSelectedItemPosition(), 0);
			onItemSelected(spinner_right_axial, null, spinner_right_axial.getSelectedItemPosition(), 0);
			onItemSelected(spinner_interpupillary_distance, null,
					spinner_interpupillary_distance.getSelectedItemPosition(), 0);

			break;
		case R.id.bt_zero_diopter: // 零度
			bt_myopia.setTextColor(getResources().getColor(
					R.color.textcolor_main_gray));
			bt_myopia.setBackgroundResource(R.drawable.btn_gray);
			bt_zero_diopter.setTextColor(getResources().getColor(
					R.color.textcolor_main_white));
			bt_zero_diopter.setBackgroundResource(R.drawable.btn_selected);

			// Flat lens forces every field to 0 regardless of the spinners. This includes pupil
			// distance, which the spinner itself never yields because its range is 50 to 75. The
			// spinners keep their old positions. After switching back to 近视, the fields are read
			// from those positions again.
			left_degree = 0;
			right_degree = 0;
			left_astigmatism = 0;
			right_astigmatism = 0;
			left_axial = 0;
			right_axial = 0;
			interpupillary_distance = 0;
			tv_left_degree_top.setText("0");
			tv_left_degree_bottom.setText("(平光)");
			tv_right_degree_top.setText("0");
			tv_right_degree_bottom.setText("(平光)");
			tv_left_astigmatism_top.setText("0.00");
			tv_left_astigmatism_bottom.setText("(无散光)");
			tv_right_astigmatism_top.setText("0.00");
			tv_right_astigmatism_bottom.setText("(无散光)");
			tv_left_axial.setText("0");
			tv_right_axial.setText("0");
			tv_interpupillary_distance.setText("0MM");

			spinner_left_degree.setVisibility(View.INVISIBLE); // 左
			spinner_right_degree.setVisibility(View.INVISIBLE); // 右
			spinner_left_astigmatism.setVisibility(View.INVISIBLE); // 左散光
			spinner_right_astigmatism.setVisibility(View.INVISIBLE); // 右散光
			spinner_left_axial.setVisibility(View.INVISIBLE); // 左轴位
			spinner_right_axial.setVisibility(View.INVISIBLE); // 右轴位
			spinner_interpupillary_distance.setVisibility(View.INVISIBLE); // 瞳距

			break;
		case R.id.tv_add_optometry: // 增加验光单
			tv_take_photo.setVisibility(View.VISIBLE);
			layout_head.setVisibility(View.VISIBLE);
			layout_main.setVisibility(View.VISIBLE);
			view_line.setVisibility(View.VISIBLE);
			layout_left_and_right.setVisibility(View.VISIBLE);
			layout_popup_main_bt_ok.setVisibility(View.VISIBLE);
			listview_optometry.setVisibility(View.GONE);
			tv_add_optometry.setVisibility(View.GONE);
			// Numbered one past the current record count; for example, 3 records give 验光单4.
			et_optometry_name.setText("验光单" + (list_optometry.size() + 1));
			isAddOptometry = true;
			break;
		case R.id.layout_popup_main_bt_ok: // 添加验光单完成
			// A blank or space-only name blocks saving. Without login, LoginActivity runs first
			// and onActivityResult uploads on 1001.
			if (!"".equals(et_optometry_name.getText().toString().trim())) {
				if (AppUtils.hasLogged(ChooseGlassActivity.this)) {
					uploadOptometry();
				} else { // 第一次登陆
					startActivityForResult(new Intent(ChooseGlassActivity.this,
							LoginActivity.class),
							1001);
				}

			} else {
				ToastUtils.toastCustom("验光单名称不能为空", ChooseGlassActivity.this);
			}
			break;

		case R.id.bt_buy: // 立即购买
			// Returns whatever the adapters last stored; they grey bt_buy out whenever either id
			// is not above 0.
			setResultDetail(RESULT_OK);
			break;
		case R.id.imageView_back: // 返回
			setResultDetail(RESULT_BACK);
			break;
		case R.id.layout_optometry: // 如何填写验光单？
			// The two hint rows open the same screen and differ only in the price extra.
			Intent intent = new Intent(this, PriceTripActivity.class);
			intent.putExtra("price", "HowWriteOptometry");
			startActivity(intent);
			break;
		case R.id.layout_add_glass: // 如何挑选镜片？
			intent = new Intent(this, PriceTripActivity.class);
			intent.putExtra("price", "HowChooseGlass");
			startActivity(intent);
			break;
		default:
			break;

		}

	}

	/**
	 * Buy and back both return all four chosen values and are told apart by result code; a value
	 * never set arrives as 0, 0.0 or null.
	 */
	private void setResultDetail(int result) {
		Intent intent = new Intent();
		intent.putExtra("optometry_id", optometry_id);
		intent.putExtra("glass_lens_id", glass_lens_id);
		intent.putExtra("glass_price", glass_price);
		intent.putExtra("glass_name", glass_name);
		Log.e("Tag--", "optometry_id=" + optometry_id + ",glass_lens_id="
				+ glass_lens_id + ",glass_price=" + glass_price
				+ ",glass_name=" + glass_name);
		setResult(result, intent);
		finish();
	}

	/**
	 * 上传验光单
	 */
	private void uploadOptometry() {
		// Posts the current field values rather than the spinner positions, so after the
		// zero-diopter button every value is 0. No photo is attached: image_has is 0 and
		// optometry_image is empty.
		showLoading();
		RequestParams mRequestParams = new RequestParams();

		Log.e("Tag--", "left_degree=" + left_degree + ",right_degree="
				+ right_degree + ",left_astigmatism=" + left_astigmatism
				+ ",right_astigmatism=" + right_astigmatism + ",left_axial="
				+ left_axial + ",right_axial=" + right_axial
				+ ",optometry_image=" + "" + ",image_has=0" + ",name="
				+ et_optometry_name.getText().toString().trim()
				+ ",pupil_distance=" + interpupillary_distance);
		mRequestParams.put("left_sphere", Double.valueOf(left_degree));
		mRequestParams.put("right_sphere", Double.valueOf(right_degree));
		mRequestParams.put("left_cylinder", Double.valueOf(left_astigmatism));
		mRequestParams.put("right_cylinder", Double.valueOf(right_astigmatism));
		mRequestParams.put("left_axis", left_axial);
		mRequestParams.put("right_axis", right_axial);
		mRequestParams.put("optometry_image", "");
		mRequestParams.put("image_has", 0); // 1有照片，0无照片
		mRequestParams.put("name", et_optometry_name.getText().toString()
				.trim());
		mRequestParams.put("pupil_distance", interpupillary_distance);

		HttpClient.post("/optometry/add_new", mRequestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable throwable) {
				hiddenLoadingView();
				ToastUtils.toastCustom(R.string.data_error, ChooseGlassActivity.this);
			}


			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				hiddenLoadingView();
				// Returns the form to its defaults: index 40 is 0.00 for degree and cylinder, axis
				// index 0 is 0, and pupil index 0 is 50 mm.
				spinner_left_degree.setSelection(40, true);
				spinner_right_degree.setSelection(40, true);
				spinner_left_astigmatism.setSelection(40, true);
				spinner_right_astigmatism.setSelection(40, true);
				spinner_left_axial.setSelection(0, true);
				spinner_right_axial.setSelection(0, true);
				spinner_interpupillary_distance.setSelection(0, true);

				String responseString;
				try {
					responseString = new String(responseBody, "UTF-8");
					// An empty reply leaves the current list and the form as they are.
					Log.e("jsonStr验光单列表==", responseString);
					if (responseString == null || "".equals(responseString)) {
						return;
					}
					try {
						// The reply is parsed as a record list. The lines after it switch to list
						// mode only when parsing left the screen out of the add form.
						parseOptometryData(responseString);
						Log.e("list_optometry", list_optometry.size() + "");
						if (isAddOptometry) {
							return;
						}
						// Runs on the list parseOptometryData just built, leaving only the first
						// record selected before the adapter is rebuilt.
						if (list_optometry.size() > 0) {
							for (int i = 0; i < list_optometry.size(); i++) {
								if (i == 0) {
									list_optometry.get(0).setSelected(true);
								} else {
									list_optometry.get(i).setSelected(false);
								}
							}
						}
						tv_take_photo.setVisibility(View.GONE);
						layout_head.setVisibility(View.GONE);
						layout_main.setVisibility(View.GONE);
						view_line.setVisibility(View.GONE);
						layout_left_and_right.setVisibility(View.GONE);
						layout_popup_main_bt_ok.setVisibility(View.GONE);
						listview_optometry.setVisibility(View.VISIBLE);
						tv_add_optometry.setVisibility(View.VISIBLE);
						isAddOptometry = false;

						mMyOptometryListViewAdapter = new MyOptometryListViewAdapter(
								ChooseGlassActivity.this,
								ChooseGlassActivity.this, list_optometry);
						listview_optometry
								.setAdapter(mMyOptometryListViewAdapter);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	@Override
	public void onBackPressed() {
		// Returns RESULT_BACK with the current selections; setResultDetail finishes the activity.
		setResultDetail(RESULT_BACK);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Each case maps the position to a value through list, axialList or pupilDistanceList,
		// shows it, and stores it in the field uploadOptometry posts. Doubles print in Java's
		// form, so position 44 (-1.00) shows -1.0 and (近视-100.0度), position 36 shows +1.0, and
		// position 40 takes the zero branch.
		switch (parent.getId()) {
		case R.id.spinner_left_degree: // 左眼度数
			if (list[position] > 0) {
				tv_left_degree_top.setText("+" + list[position]);
				tv_left_degree_bottom.setText("(远视" + list[position] * 100 + "度)");
			} else if (list[position] < 0) {
				tv_left_degree_top.setText(list[position] + "");
				tv_left_degree_bottom.setText("(近视" + list[position] * 100 + "度)");
			} else if (list[position] == 0) {
				tv_left_degree_top.setText("0");
				tv_left_degree_bottom.setText("(平光)");
			}
			left_degree = list[position];
			break;
		case R.id.spinner_right_degree: // 右眼度数
			if (list[position] > 0) {
				tv_right_degree_top.setText("+" + list[position]);
				tv_right_degree_bottom.setText("(远视" + list[position] * 100
						+ "度)");
			} else if (list[position] < 0) {
				tv_right_degree_top.setText(list[position] + "");
				tv_right_degree_bottom.setText("(近视" + list[position] * 100
						+ "度)");
			} else if (list[position] == 0) {
				tv_right_degree_top.setText("0");
				tv_right_degree_bottom.setText("(平光)");
			}
			right_degree = list[position];
			break;
		case R.id.spinner_left_astigmatism: // 左眼散光
			if (list[position] > 0) {
				tv_left_astigmatism_top.setText("+" + list[position]);
				tv_left_astigmatism_bottom.setText("(远视散光"
						+ list[position] * 100 + "度)");
			} else if (list[position] < 0) {
				tv_left_astigmatism_top.setText(list[position] + "");
				tv_left_astigmatism_bottom.setText("(近视散光"
						+ list[position] * 100 + "度)");
			} else if (list[position] == 0) {
				tv_left_astigmatism_top.setText("0.00");
				tv_left_astigmatism_bottom.setText("(无散光)");
			}
			left_astigmatism = list[position];
			break;
		case R.id.spinner_right_astigmatism: // 右眼散光
			if (list[position] > 0) {
				tv_right_astigmatism_top.setText("+" + list[position]);
				tv_right_astigmatism_bottom.setText("(远视散光"
						+ list[position] * 100 + "度)");
			} else if (list[position] < 0) {
				tv_right_astigmatism_top.setText(list[position] + "");
				tv_right_astigmatism_bottom.setText("(近视散光"
						+ list[position] * 100 + "度)");
			} else if (list[position] == 0) {
				tv_right_astigmatism_top.setText("0.00");
				tv_right_astigmatism_bottom.setText("(无散光)");
			}
			right_astigmatism = list[position];
			break;
		case R.id.spinner_left_axial: // 左轴位
			// Position equals degrees; for example, position 90 stores 90.
			tv_left_axial.setText("" + String.valueOf(axialList.get(position)));
			left_axial = axialList.get(position);
			break;
		case R.id.spinner_right_axial: // 右轴位
			tv_right_axial.setText("" + String.valueOf(axialList.get(position)));
			right_axial = axialList.get(position);
			break;
		case R.id.spinner_interpupillary_distance: // 瞳距
			// Position p stores p + 50; for example, position 12 stores 62 and shows 62MM.
			tv_interpupillary_distance.setText(String.valueOf(pupilDistanceList
					.get(position)) + "MM");
			interpupillary_distance = pupilDistanceList.get(position);
			break;

		default:
			break;
		}

	}

	/**
	 * Fields keep their last values when a spinner reports no selection.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
