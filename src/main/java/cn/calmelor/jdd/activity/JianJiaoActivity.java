/*
 * Shows a scrollable list of subject products, fetched by posting subject "tip" to the product
 * list endpoint, and lets the user send either every listed product or a picked subset to
 * TryWearActivity as a list of id strings. initNetData loads the JSON from the network or, when
 * offline or the request fails, from a cached file. parseData turns that JSON into dataList,
 * builds the adapter and scrolls to the product whose id came in the intent. onClick drives a
 * two-mode header: while flag is true a tap opens a popup menu, and while it is false the same tap
 * confirms or cancels the ids reported by the adapter's try-wear callback.
 */
package cn.calmelor.jdd.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.adapter.JianJiaoAdapter;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.entity.JianJiao;
import cn.calmelor.jdd.json.ParseJson;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.values.GlobalConfig;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;
import org.json.JSONTokener;

import totem.net.HttpClient;
import totem.util.FileUtils;

/**
 * 尖叫专区商品列表界面
 */
public class JianJiaoActivity extends HuBaseActivity implements  View.OnClickListener{

	private ListView listView;
	private RelativeLayout layout;
	private ImageView img_back,img_top,img_glass,img_jiantou;
	private TextView tv_wear,tv_type;
	private PopupWindow popupWindow;
	private View popup_view;

	/**
	 * Id of the product to scroll to; initLocalData reads it from the "productId" extra and leaves
	 * it 0 when the extra is absent.
	 */
	private int productId;

	/**
	 * Holds the last response whose code was 1; both the offline branch and onFailure read it
	 * back.
	 */
	private String file_path = GlobalConfig.folder_path+"jianjiao.txt";
	private Button bt;

	/**
	 * Rows shown by the adapter; parseData appends to it, and the click handlers flip each row's
	 * visibility and selected flags before calling notifyDataSetChanged.
	 */
	private ArrayList<JianJiao> dataList = new ArrayList<>();

	private JianJiaoAdapter adapter;
	private JianJiao jianJiao;
	private ArrayList<String> list_all = new ArrayList<>();
	/**
	 * Ids reported by the adapter through onTryWear; its size sets the header text and decides
	 * whether confirming launches TryWearActivity.
	 */
	private ArrayList<String> list_choose = new ArrayList<>();
	/**
	 * True in normal mode, where a header tap opens the popup; false in choose mode, entered from
	 * the popup's choose entry, where the same tap ends the choice.
	 */
	private boolean flag = true;

	private int selection=0;//传入商品在列表中的位置

	private String mPicturePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()+ File.separator+"abc.JPG";

	@Override
	protected void loadUI() {
		setContentView(R.layout.activity_jianjiao);
	}

	@Override
	protected void initLocalData() {
		productId = getIntent().getIntExtra("productId", 0);
	}

	@Override
	protected void initViews() {
		listView = (ListView) findViewById(R.id.jianjiao_listViewId);
		layout = (RelativeLayout) findViewById(R.id.jianjiao_ic_try_wear_layout);
		img_back = (ImageView) findViewById(R.id.jianjiao_ic_try_wear_img_back);
		img_top = (ImageView) findViewById(R.id.jianjiao_ic_try_wear_img_top);
		img_glass = (ImageView) findViewById(R.id.jianjiao_ic_try_wear_img_glass);
		img_jiantou = (ImageView) findViewById(R.id.jianjiao_ic_try_wear_img_jiantou);
		tv_wear = (TextView) findViewById(R.id.jianjiao_ic_try_wear_tv_wear);
		tv_type = (TextView) findViewById(R.id.jianjiao_ic_try_wear_type);

		layout.setOnClickListener(this);
		img_back.setOnClickListener(this);
		img_top.setOnClickListener(this);

	}

	/**
	 * tv_type must already be bound by initViews when this runs. Without a network nothing is
	 * requested and the cached file is parsed directly; an empty or missing cache gives only a
	 * failure toast.
	 */
	@Override
	protected void initNetData() {

		if(CommonUtils.isNetworkAvailable(this)){
			showLoading();

			String url = "/subject/product_list";
			RequestParams params = new RequestParams();


			tv_type.setText("尖叫专区");
			params.put("subject", "tip");
			HttpClient.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int i, Header[] headers, byte[] bytes) {
					hiddenLoadingView();
					try {
						String jsonStr = new String(bytes, "UTF-8");
						Log.e("尖叫、潮品列表jsonStr",jsonStr);

						if(jsonStr!=null && !"".equals(jsonStr)){

							// The body is parsed before caching, so the list fills even if the
							// caching steps below throw.
							parseData(jsonStr);

							// The folder is created first so writeFile has a parent directory to
							// write into.
							File file = new File(GlobalConfig.folder_path);
							if (!file.exists()) {
								file.mkdirs();
							}
							// The raw JSON is cached only after a response with code 1. Later
							// offline starts or failed requests read it back through parseData.
							JSONObject cached = (JSONObject) new JSONTokener(jsonStr).nextValue();
							if (cached != null && cached.getInt("code") == 1) {
								FileUtils.writeFile(file_path, jsonStr);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int i, Header[] headers, byte[] bytes,
									  Throwable throwable) {
					hiddenLoadingView();
					// On any HTTP failure the cached copy stands in for the response, so an
					// earlier good result still fills the list.
					String jsonString = FileUtils.readFile(file_path);
					if (jsonString != null && !"".equals(jsonString)) {

						parseData(jsonString);

					} else {
						Toast.makeText(JianJiaoActivity.this,
								"网络链接失败，请稍后再试！", Toast.LENGTH_LONG).show();
					}
				}
			});
		}else{
			String jsonString = FileUtils.readFile(file_path);
			if (jsonString != null && !"".equals(jsonString)) {
				parseData(jsonString);
			} else {
				Toast.makeText(this, "网络链接失败，请稍后再试！",
						Toast.LENGTH_LONG).show();
			}
		}
	}


	/**
	 * Expects an object with an int "code": code 1 reads "data" as a JianJiao list, codes above
	 * 1000 toast the server's "message", and any other code toasts a generic failure. Parse errors
	 * are printed and leave the screen as it was.
	 */
	private void parseData(String jsonStr){
		try {
			JSONTokener jsonParser = new JSONTokener(jsonStr);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();

			if(jsonObject!=null){
				int code = jsonObject.getInt("code");
				if(code==1){
					String data = jsonObject.getString("data");

					List<JianJiao> list =  ParseJson.fromJsonToJianJiao(data);

					for (int k=0;k<list.size();k++){
						JianJiao jian = list.get(k);

						// Every row starts out of choose mode and unselected; only the row
						// matching productId gets its selection flag.
						jian.setVisibility(false);
						jian.setSelected(false);
						jian.setSelection(false);

						// If several rows share the id, the last one wins; with no match,
						// selection keeps its old value, 0 at first. Example: productId 42 found
						// at index 3 sets selection to 3, and listView.setSelection(3) scrolls
						// that row into view.
						if(jian.getProduct_id()==productId){
							selection=k;
							jian.setSelection(true);
						}
						// Rows are appended rather than replacing earlier ones, so a second parse
						// adds them again after the first set.
						dataList.add(jian);
					}
					adapter = new JianJiaoAdapter(JianJiaoActivity.this,dataList);
					listView.setAdapter(adapter);

					adapter.setOnTryWearListener(new JianJiaoAdapter.OnTryWearListener() {
						@Override
						public void onTryWear(ArrayList<String> list) {

							// An empty choice puts the cancel text on the header; any chosen id
							// puts the done text there.
							list_choose = list;

							if(list_choose.size()==0){
								tv_wear.setText("取消");
							}else if(list_choose.size()>0){
								tv_wear.setText("完成");
							}

						}
					});



					listView.setSelection(selection);

				}else if(code>1000){
					String message = jsonObject.getString("message");
					Toast.makeText(this, message,Toast.LENGTH_LONG).show();

				}else{
					Toast.makeText(this, "网络链接失败，请稍后再试！",Toast.LENGTH_LONG).show();
				}


			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}



	@Override
	public void onClick(View view) {

		switch (view.getId()){

			case R.id.jianjiao_ic_try_wear_img_back:
				finish();
				break;

			// Sends every loaded product id in list order, not only chosen ones; an empty list
			// shows a toast instead. The popup is dismissed in both cases.
			case R.id.popup_jianjiao_try_on_tv_all:
				if(dataList.size()>0){
					list_all.clear();
					for(int i=0;i<dataList.size();i++){
						list_all.add(String.valueOf(dataList.get(i).getProduct_id()));
					}
					Intent intent = new Intent(JianJiaoActivity.this,TryWearActivity.class);
					//存储List
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("product_ids", list_all);
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					ToastUtils.toastRelease("您还没选眼镜！", JianJiaoActivity.this);
				}
				popupWindow.dismiss();
				break;


			// Enters choose mode: flag goes false, the header gets the pressed look and every row
			// is made visible for picking. With no rows it only closes the popup.
			case R.id.popup_jianjiao_try_on_tv_choose:
				if(dataList.size()>0) {
					flag = false;
					tv_wear.setText("取消");
					img_glass.setImageResource(R.drawable.ic_try_wear_pressed);
					img_jiantou.setImageResource(R.drawable.ic_try_wear_jiantou_seletor);
					tv_wear.setTextColor(getResources().getColor(R.color.jianjiao_popup_color));

					for (int i = 0; i < dataList.size(); i++) {
						dataList.get(i).setVisibility(true);
					}
					adapter.notifyDataSetChanged();
					popupWindow.dismiss();
				}else{
					popupWindow.dismiss();
				}
				break;

			case R.id.jianjiao_ic_try_wear_layout:
				// The pressed look is set while the popup shows; the touch interceptor below
				// restores the normal look.
				if(flag){
					img_glass.setImageResource(R.drawable.ic_try_wear_pressed);
					img_jiantou.setImageResource(R.drawable.ic_try_wear_jiantou_seletor);
					tv_wear.setTextColor(getResources().getColor(R.color.jianjiao_popup_color));
					// The popup view and window are built on the first tap and reused on later
					// taps.
					if(popup_view ==null){
						popup_view = LayoutInflater.from(this).inflate(R.layout.popup_jianjiao_try_on, null);
						TextView tv_all = (TextView) popup_view.findViewById(R.id.popup_jianjiao_try_on_tv_all);
						TextView tv_choose = (TextView) popup_view.findViewById(R.id.popup_jianjiao_try_on_tv_choose);

						tv_all.setOnClickListener(this);
						tv_choose.setOnClickListener(this);

						popupWindow=new PopupWindow(popup_view,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
						popupWindow.setFocusable(true);
						popupWindow.setBackgroundDrawable(new BitmapDrawable());
						popupWindow.setOutsideTouchable(true);
						popupWindow.setTouchInterceptor(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								// An outside touch while the popup is not focusable is consumed;
								// any other touch resets the header icons and returns false so the
								// popup handles the touch itself.
								if(event.getAction() == MotionEvent.ACTION_OUTSIDE&&!popupWindow.isFocusable()){
									return true;
								}
								img_glass.setImageResource(R.drawable.ic_try_wear_normal);
								img_jiantou.setImageResource(R.drawable.ic_try_wear_jiantou);
								tv_wear.setTextColor(getResources().getColor(R.color.shopping_car_main));
								return false;
							}
						});
						// Drops the popup below the header, shifted 35 dp left and 20 px down.
						popupWindow.showAsDropDown(layout,-CommonUtils.dp2px(this,35),20);
					}else{
						popupWindow.showAsDropDown(layout,-CommonUtils.dp2px(this,35),20);
					}
				}else{
					// Choose mode with at least one id: the header returns to normal mode and the
					// chosen ids go to TryWearActivity.
					if(list_choose.size()>0){
						flag = true;
						img_glass.setImageResource(R.drawable.ic_try_wear_normal);
						img_jiantou.setImageResource(R.drawable.ic_try_wear_jiantou);
						tv_wear.setTextColor(getResources().getColor(R.color.shopping_car_main));
						tv_wear.setText("试戴");

						Intent intent = new Intent(JianJiaoActivity.this,TryWearActivity.class);

						//存储List
						Bundle bundle = new Bundle();
						bundle.putStringArrayList("product_ids", new ArrayList<>(list_choose));

						intent.putExtras(bundle);
						startActivity(intent);

						// The extras hold a copy, so clearing the list here does not empty the ids
						// that were sent.
						list_choose.clear();
						// Leaving choose mode hides picking on every row and clears their selected
						// flags, so the next choice starts empty.
						for(int i=0;i<dataList.size();i++){
							dataList.get(i).setVisibility(false);
							dataList.get(i).setSelected(false);
						}
						adapter.notifyDataSetChanged();
					}else if(list_choose.size()==0){
						// Nothing chosen: the same reset runs without launching anything, which
						// acts as a cancel.
						flag = true;
						img_glass.setImageResource(R.drawable.ic_try_wear_normal);
						img_jiantou.setImageResource(R.drawable.ic_try_wear_jiantou);
						tv_wear.setTextColor(getResources().getColor(R.color.shopping_car_main));
						tv_wear.setText("试戴");

						for(int i=0;i<dataList.size();i++){
							dataList.get(i).setVisibility(false);
							dataList.get(i).setSelected(false);
						}
						adapter.notifyDataSetChanged();
					}


				}
				break;

			// Scrolls the list back to its first row.
			case R.id.jianjiao_ic_try_wear_img_top:
				listView.setSelection(0);
				break;

		}

	}


}
