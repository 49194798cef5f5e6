/*
 * Shows the fashion-subject product list and its try-on flow. initNetData posts to
 * /subject/product_list, or reads the cached file when offline or the request fails, and hands the
 * JSON to parseData. parseData fills dataList, binds the adapter and scrolls to the item whose id
 * matches the incoming productId. onClick switches between two modes through flag. In the first, a
 * popup offers trying on every product or starting selection. In the second, the next tap on the
 * layout launches TryWearActivity with the ids the adapter reported, or cancels. initNetData
 * writes to tv_type and parseData to listView, so both need initViews to have run first.
 */
package cn.calmelor.jdd.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.adapter.JianJiaoAdapter;
import cn.calmelor.jdd.adapter.JianJiaoAdapter.OnTryWearListener;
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

/*************************
 * @package cn.calmelor.jdd.activity 
 * @name ChaoPinActivity
 * 潮品专区
 *************************
 */
public class ChaoPinActivity extends HuBaseActivity implements OnClickListener{
	
	
	private ListView listView;
	private RelativeLayout layout;
	
	private ImageView img_back;
	private ImageView img_top;//返回顶部
	private ImageView img_glass;//墨镜图片
	private ImageView img_jiantou;//箭头图片
	private TextView tv_wear;//试戴
	private TextView tv_type;//试戴眼镜类型
	private JianJiao jianJiao; //实体类
	private JianJiaoAdapter adapter;
	
	private View popup_view;// 试戴弹窗容器
	private PopupWindow popupWindow; 
	
	private Button bt;
	
	/**
	 * Read from the intent and compared with each product_id to choose the starting scroll
	 * position.
	 */
	private int productId;
	
	/**
	 * Holds the last response whose code was 1, which is replayed when the network is missing or
	 * the request fails.
	 */
	private String file_path = GlobalConfig.folder_path + "chao_pin.txt";
	/**
	 * Shared with the adapter, so flag changes followed by notifyDataSetChanged redraw the rows;
	 * parseData appends to it without clearing.
	 */
	private ArrayList<JianJiao> dataList = new ArrayList<JianJiao>();
	/**
	 * Rebuilt from every product id each time the "all" option is tapped.
	 */
	private ArrayList<String> list_all=new ArrayList<String>(); //全部
	/**
	 * Replaced by the adapter's list on every onTryWear callback.
	 */
	private ArrayList<String> list_choose=new ArrayList<String>(); //选择

	/**
	 * True means tapping the layout opens the popup; false means selection mode is active and the
	 * next tap finishes or cancels it.
	 */
	private boolean flag = true;//试戴选项判断 
	
	private String type;
	
	/**
	 * Stays 0 when no product matches productId, so the list opens at the top.
	 */
	private int selection = 0;  //选择的位置
	
	
	@Override
	protected void loadUI() {
		setContentView(R.layout.activity_chaopin);
	}
	
	@Override
	protected void initLocalData() {
		// A missing extra gives 0.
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
	
	@Override
	protected void initNetData() {
		// With no network the request is skipped and the cache is used directly; an empty cache
		// shows the failure toast.
		if(CommonUtils.isNetworkAvailable(this)){		
			showLoading();
			RequestParams params = new RequestParams();
			tv_type.setText("潮品专区");
			params.put("subject", "fashion");
			HttpClient.post("/subject/product_list", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					hiddenLoadingView();
					try {
						String jsonStr = new String(responseBody,"UTF-8");
						Log.e("潮品专区jsonStr", jsonStr);
						if(jsonStr != null && !"".equals(jsonStr)){
							// Parsing runs before caching, and a body with code 1 is written to
							// file_path, so a later offline start replays the same response.
							parseData(jsonStr);
							File file = new File(GlobalConfig.folder_path);
							if(!file.exists()){
								file.mkdirs();
							}
							// optInt yields 0 when "code" is absent, so such a body is parsed but
							// never cached.
							if (new JSONObject(jsonStr).optInt("code") == 1)
								FileUtils.writeFile(file_path, jsonStr);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					hiddenLoadingView();
					// A failed request falls back to the cached response in the same way as the
					// offline branch.
					String jsonString = FileUtils.readFile(file_path);
					if(jsonString != null && !"".equals(jsonString)){
						parseData(jsonString);
					}else{
						Toast.makeText(ChaoPinActivity.this, "网络链接失败，请稍后再试！", Toast.LENGTH_LONG).show();
					}
				}
			});
		}else{
			String jsonString = FileUtils.readFile(file_path);
			if(jsonString != null && !"".equals(jsonString)){
				parseData(jsonString);
			}else{
				Toast.makeText(ChaoPinActivity.this, "网络链接失败，请稍后再试！", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	private void parseData(String jsonStr) {
		try {
			JSONTokener jsonParser = new JSONTokener(jsonStr);
			// If the top-level value is not an object, the cast throws and the catch below leaves
			// the screen empty.
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			if(jsonObject != null){
				// Code 1 shows the list, codes above 1000 show the server's message, and anything
				// else shows the generic network toast.
				int code = jsonObject.getInt("code");
				if(code == 1){
					String data = jsonObject.getString("data");
					List<JianJiao> list = ParseJson.fromJsonToJianJiao(data);
					for (int i = 0; i < list.size(); i++) {
						JianJiao jian=list.get(i);
						// Every item starts with its checkbox hidden and unselected; only the
						// matching item is marked.
						jian.setVisibility(false);
						jian.setSelected(false);
						jian.setSelection(false);
						// If several items match, selection ends at the last one, e.g. matches at
						// 2 and 5 scroll to 5.
						if(jian.getProduct_id()==productId){
							selection=i;
							jian.setSelection(true);
						}
						dataList.add(jian);
					}
					adapter = new JianJiaoAdapter(ChaoPinActivity.this, dataList);
					listView.setAdapter(adapter);
					adapter.setOnTryWearListener(new OnTryWearListener() {
						@Override
						public void onTryWear(ArrayList<String> list) {
							list_choose=list;
							// The label reads "取消" with nothing chosen and "完成" otherwise,
							// matching what the next layout tap will do.
							if(list_choose.size()==0){
								tv_wear.setText("取消");
							}else if(list_choose.size()>0){
								tv_wear.setText("完成");
							}
						}
					});
					listView.setSelection(selection);
				}else if(code > 1000){
					String message = jsonObject.getString("message");
					Toast.makeText(ChaoPinActivity.this, message, Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(ChaoPinActivity.this, "网络链接失败，请稍后再试！", Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jianjiao_ic_try_wear_img_back:
			finish();
			break;
		case R.id.jianjiao_ic_try_wear_layout:
			if(flag){
				img_glass.setImageResource(R.drawable.ic_try_wear_pressed);
				img_jiantou.setImageResource(R.drawable.ic_try_wear_jiantou_seletor);
				tv_wear.setTextColor(getResources().getColor(R.color.jianjiao_popup_color));
				// The popup is built once and reused; its two text views route their clicks back
				// into this onClick.
				if (popup_view == null) {
					popup_view = LayoutInflater.from(ChaoPinActivity.this).inflate(R.layout.popup_jianjiao_try_on, null);
					TextView tv_all = (TextView) popup_view.findViewById(R.id.popup_jianjiao_try_on_tv_all);
					TextView tv_choose = (TextView) popup_view.findViewById(R.id.popup_jianjiao_try_on_tv_choose);
					tv_all.setOnClickListener(this);
					tv_choose.setOnClickListener(this);
					popupWindow = new PopupWindow(popup_view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					popupWindow.setFocusable(true);
					// A background drawable together with outside-touchable lets a tap outside the
					// popup close it.
					popupWindow.setBackgroundDrawable(new BitmapDrawable());
					popupWindow.setOutsideTouchable(true);
					popupWindow.setTouchInterceptor(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							boolean b = false;
							// The popup is made focusable above, so this returns false and
							// restores the normal icons and color on every touch event.
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE && !popupWindow.isFocusable()) {
								b = true;
							}else{
								img_glass.setImageResource(R.drawable.ic_try_wear_normal);
								img_jiantou.setImageResource(R.drawable.ic_try_wear_jiantou);
								tv_wear.setTextColor(getResources().getColor(R.color.shopping_car_main));
							}
							return b;
						}
					});
					// Shifted 35dp left of the layout and 20px below it.
					popupWindow.showAsDropDown(layout,-CommonUtils.dp2px(this, 35), 20);
				} else {
					popupWindow.showAsDropDown(layout,-CommonUtils.dp2px(this, 35), 20);
				}
			}else{
				// Finishing selection: the chosen ids go to TryWearActivity, then every row's
				// checkbox and selection are reset.
				if(list_choose.size()>0){
					flag = true;
					img_glass.setImageResource(R.drawable.ic_try_wear_normal);
					img_jiantou.setImageResource(R.drawable.ic_try_wear_jiantou);
					tv_wear.setTextColor(getResources().getColor(R.color.shopping_car_main));
					tv_wear.setText("试戴");
					Intent intent = new Intent(ChaoPinActivity.this, TryWearActivity.class);
					Bundle bundle = new Bundle(); 
					// The copy is taken before the clear below, so the bundle still carries the
					// chosen ids.
					bundle.putStringArrayList("product_ids", new ArrayList<>(list_choose));
					list_choose.clear();
					intent.putExtras(bundle);
					startActivity(intent);
					for(int i = 0;i<dataList.size() ; i++){
						dataList.get(i).setVisibility(false);
						dataList.get(i).setSelected(false);
					}
					adapter.notifyDataSetChanged();
				}else if(list_choose.size()==0){
					flag = true;
					img_glass.setImageResource(R.drawable.ic_try_wear_normal);
					img_jiantou.setImageResource(R.drawable.ic_try_wear_jiantou);
					tv_wear.setTextColor(getResources().getColor(R.color.shopping_car_main));
					tv_wear.setText("试戴");
					for(int i = 0;i<dataList.size() ; i++){
						dataList.get(i).setVisibility(false);
						dataList.get(i).setSelected(false);
					}
					adapter.notifyDataSetChanged();
				}
			}
			break;
		case R.id.jianjiao_ic_try_wear_img_top:
			listView.setSelection(0);
			break;
		case R.id.popup_jianjiao_try_on_tv_all://全部
			// Sends every product id as a string, e.g. ids 12 and 40 become ["12", "40"].
			if(dataList.size()>0){
				list_all.clear();
				for(int i = 0; i < dataList.size(); i++){
					list_all.add(String.valueOf(dataList.get(i).getProduct_id()));
				}
				Intent intent = new Intent(ChaoPinActivity.this, TryWearActivity.class);
				Bundle bundle = new Bundle(); 
				bundle.putStringArrayList("product_ids", list_all);
				intent.putExtras(bundle);
				startActivity(intent);
			}else{
				ToastUtils.toastRelease("您还没选眼镜！",ChaoPinActivity.this);
			}
			// The popup closes whether or not anything was launched.
			popupWindow.dismiss();
			break;
		case R.id.popup_jianjiao_try_on_tv_choose: //选择
			if(dataList.size()>0){
				// Entering selection mode: flag goes false, so the next layout tap finishes or
				// cancels instead of reopening the popup.
				flag = false;
				tv_wear.setText("取消");
				img_glass.setImageResource(R.drawable.ic_try_wear_pressed);
				img_jiantou.setImageResource(R.drawable.ic_try_wear_jiantou_seletor);
				tv_wear.setTextColor(getResources().getColor(R.color.jianjiao_popup_color));
				for(int i = 0;i<dataList.size() ; i++){
					// Shows every row's checkbox; choices reach list_choose through the adapter's
					// OnTryWearListener.
					dataList.get(i).setVisibility(true);
				}
				adapter.notifyDataSetChanged();
				popupWindow.dismiss();
			}else{
				popupWindow.dismiss();
			}
			break;
		}
	}
}
