/*
 * Shows the user's coupons in one of two modes chosen by the boolean intent extra
 * ISSELETORDISCOUNTCOUPON: picking one coupon for an order, or browsing one's own coupons and
 * redeeming a code. initLocalData reads the mode, crops the divider bitmaps and creates the shared
 * list and adapter. initViews wires the buttons and attaches the adapter, and initNetData loads
 * the list. The list request and the redeem request both feed parseData, which refills
 * list_discount and uses isOnClick to tell a redeem reply from a plain load. Row clicks in the
 * adapter write the chosen amount and code here, and the confirm button returns them.
 */
package cn.calmelor.jdd.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.calmelor.jdd.MyApp;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.dialog.DiscountCouponNewDialog;
import cn.calmelor.jdd.entity.DiscountCoupon;
import cn.calmelor.jdd.entity.User;
import cn.calmelor.jdd.json.ParseJson;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.view.TitleView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;
import org.json.JSONTokener;

import totem.net.HttpClient;

public class DiscountCouponActivity extends HuBaseActivity implements View.OnClickListener {

	private TitleView titleView;
	private EditText editText;
	private Button bt_exchange;
	private Button bt_ok;
	
	private LinearLayout layout_empty;
	private RelativeLayout layout_has;
	private ListView listview;
	/**
	 * Same list object the adapter reads; it is refilled in place so notifyDataSetChanged shows
	 * the new rows.
	 */
	List<DiscountCoupon> list_discount;
	MyDiscountCouponAdapterOrder adapterOrder;
	
	Bitmap bitmap_cut_vail;//切片后有效的图片
	Bitmap bitmap_cut_has;//切片后已使用的图片
	
	/**
	 * Written by the adapter's row click listener; true while a coupon is chosen in order mode.
	 */
	boolean isSeletor=false;//价格列表中有效的订单是否被选中
	private int line_width = 0;//要切的线的宽度
	Button bt_seletor_ok;//确认按钮
	/**
	 * Set by the adapter's row listener and returned as is by the confirm button; while nothing is
	 * chosen they stay 0 and an empty string.
	 */
	float f_amount=0;//选中的优惠券金额
	String str_promotion_code="";//选中的优惠券码
	public static final String ISSELETORDISCOUNTCOUPON = "isOrder";//跳转到优惠券界面时传递的参数名
	private boolean isOrder;//是否是价格列表进入优惠券界面
	/**
	 * Set once a redeem request has started and cleared when its reply or failure is handled, so
	 * parseData shows the redeem dialogs only for that reply and not for a plain list load.
	 */
	private boolean isOnClick=false;//标志提交优惠券码时的错误提示信息
	private String promotion_code;
	private String merchant_id;
	private String brand_name;
	/**
	 * Stays -1 unless an order passes its price; it is sent with the order-mode list request and
	 * with every redeem request.
	 */
	private double order_price=-1.0;


	
	/**
	 * Requests the coupon list for the current mode. Order mode posts merchant_id, app version and
	 * order_price to the merchant endpoint; otherwise only the version goes to the plain list
	 * endpoint. In both cases a failure hides the loader and shows the server error toast, and a
	 * success decodes the body as UTF-8 and passes any non-empty text to parseData.
	 */
	private void initData()
	{
		if (isOrder==true) {//跳转到优惠券列表
			showLoading();
			RequestParams params = new RequestParams();
			params.put("merchant_id", merchant_id);
			params.put("version_no", CommonUtils.getVersionName(this));
			params.put("order_price", order_price);
			HttpClient.post("/promotion_code/listPromotion_merchant", params, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					hiddenLoadingView();
					ToastUtils.toastCustom(R.string.serverError, DiscountCouponActivity.this);
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					hiddenLoadingView();
					try {
						String str = new String(arg2, "UTF-8");
						Log.e("订单代金券列表jsonStr", str);
						if (str!=null && !"".equals(str)) {
							parseData(str);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}else {//跳转到我的优惠券
		showLoading();
		RequestParams params = new RequestParams();
		params.put("version_no", CommonUtils.getVersionName(this));
		HttpClient.post("/promotion_code/listPromotion", params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				hiddenLoadingView();
				ToastUtils.toastCustom(R.string.serverError, DiscountCouponActivity.this);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				hiddenLoadingView();
				try {
					String str = new String(arg2, "UTF-8");
					Log.e("我的代金券列表jsonStr", str);
					if (str!=null && !"".equals(str)) {
						parseData(str);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		}
	}
	/**
	 * Reassigned each time parseData handles a redeem reply.
	 */
	private DiscountCouponNewDialog discountCouponNewDialog;
	/**
	 * 数据的解析
	 * @param str
	 */
	final void parseData(String str)
	{
		 // Handles replies from all three endpoints. The reply must be a JSON object with an
		 // integer code: 1 carries the coupon list in data, a code above 1000 carries an error
		 // message, and any other code gives the generic server error toast. Any parse failure,
		 // including a reply that is not an object, is printed and otherwise ignored.
		 try {
             JSONTokener jsonParser = new JSONTokener(str);
             // 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
             JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
             if (jsonObject == null) {
                 return;
             }
             int code = jsonObject.getInt("code");
             if (code == 1)
             {
            	 String stringData = jsonObject.getString("data");
            	 // A code 1 reply with an empty data string changes nothing on screen.
            	 if (stringData != null && stringData.length() > 0) {
                     List<DiscountCoupon> temp = ParseJson.fromJsonToDiscountCoupon(stringData);
                     // The list is replaced, not appended to: an old list of 5 and a reply of 2
                     // leaves 2 rows.
                     if (temp.size() > 0) {//有数据的情况
                    	 list_discount.clear();
                    	 layout_empty.setVisibility(View.GONE);
                    	 layout_has.setVisibility(View.VISIBLE);
                    	 listview.setVisibility(View.VISIBLE);
                    	 
                    	 if (isOrder==false) {//跳转到我的优惠券，不需要显示确定按钮
                    		 bt_seletor_ok.setVisibility(View.GONE);
						}else {
							bt_seletor_ok.setVisibility(View.VISIBLE);//订单确认按钮
						}
						
                    	 // Each coupon is tagged with the mode, so the adapter knows whether to
                    	 // draw a check box and attach a selection listener.
                    	 for (int i = 0; i < temp.size(); i++) {
							DiscountCoupon coupon = temp.get(i);
							if (isOrder == true) {//优惠券来自价格列表，不为空,有选择框
								coupon.setOrder(true);
							}else {//优惠券来自我的优惠券和优惠券码，为空，没有选择框
								coupon.setOrder(false);
							}
							list_discount.add(coupon);
						}
                    	 adapterOrder.notifyDataSetChanged();
                    	 // A successful redeem reply carries the list as well, so the refresh
                    	 // above already covers it; the only extra steps are the success dialog
                    	 // and clearing the input.
                    	 if (isOnClick) {
                    		 discountCouponNewDialog = new DiscountCouponNewDialog(this, "提示", "兑换码兑换成功！");
							 editText.setText("");
							 isOnClick=false;
						}
                     }else if(temp.size() == 0 || temp == null){//空数据
                    	 // With no coupons, the bottom button's label depends on login state. If
                    	 // not logged in, it asks the user to log in. For a WeChat login with no
                    	 // bound phone, in either the stored flag or the user's mobile, it asks
                    	 // the user to bind a phone. Otherwise it reads confirm. Any other login
                    	 // type leaves the label unchanged.
                    	 layout_empty.setVisibility(View.VISIBLE);
                    	 layout_has.setVisibility(View.GONE);
                    	 listview.setVisibility(View.GONE);
                    	 bt_seletor_ok.setVisibility(View.GONE);
                    	 if (AppUtils.hasLogged(DiscountCouponActivity.this)==false) {//未登录
                    		 bt_ok.setText("请先登陆");
						}else
						{
							if (AppUtils.getLoginType(this).equals("wx")) {//微信登陆
								 if (AppUtils.bindedPhoneWX(this)==false && TextUtils.isEmpty(MyApp.getInstance().getUser(User.class).getMobile())==true ) {//未绑定手机号
									bt_ok.setText("绑定手机号");
								}else {
								     bt_ok.setText("确定");//微信登陆绑定手机号
								}
							}else if (AppUtils.getLoginType(DiscountCouponActivity.this).equals("binded_phone")) {//手机号登陆
								bt_ok.setText("确定");
							}
						}
                     }
                 }
             }else if (code>1000) {
            	 // The server message is shown as a dialog only after a redeem; a list load that
            	 // gets such a code shows nothing.
            	 String message = jsonObject.getString("message");
            	 if (isOnClick) {
            		 discountCouponNewDialog = new DiscountCouponNewDialog(this, "兑换码兑换失败！", message);
					 isOnClick=false;
				}
             }
             else {
                 ToastUtils.toastCustom(R.string.serverError, this);
             }
         } catch (Exception e) {
             e.printStackTrace();
         }
	}
	
	/**
	 * 兑换代金券
	 */
	private void sumbitPromotionCode(String promotion_code,String merchant_id)
	{
		// Posts the code with the merchant id, app version and order_price to the redeem endpoint
		// and routes the reply to parseData. A network failure clears isOnClick so that a later
		// list load is not taken for a redeem reply.
		showLoading();
		RequestParams params = new RequestParams();
		params.put("promotion_code", promotion_code);
		params.put("merchant_id", merchant_id);
		params.put("version_no", CommonUtils.getVersionName(this));
		params.put("order_price", order_price);
		HttpClient.post("/promotion_code/exchange", params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				hiddenLoadingView();
				isOnClick=false;
				ToastUtils.toastCustom(R.string.serverError, DiscountCouponActivity.this);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				hiddenLoadingView();
				try {
					String str = new String(arg2, "UTF-8");
					Log.e("兑换代金券jsonStr", str);
					if (str!=null && !"".equals(str)) {
						parseData(str);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 隐藏键盘的必备系列方法
	 */	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A press outside a focused EditText hides the soft keyboard before the touch is
		// dispatched normally, so tapping elsewhere closes it while taps inside the field keep it
		// open. Other actions go to the window first and then to onTouchEvent, which matches the
		// default Activity dispatch for them.
		boolean handled;
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			View v = getCurrentFocus();
			if (isClickEt(v, ev)){
				InputMethodManager manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				if (manager != null)
					manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			handled = super.dispatchTouchEvent(ev);
		}else{
			handled = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
		}
		return handled;
	}
	


	@Override
	protected void initLocalData() {
		super.initLocalData();
		// When the extra is missing, the screen is in my-coupons mode.
		boolean isOder = getIntent().getBooleanExtra(ISSELETORDISCOUNTCOUPON, false);
		isOrder = isOder;
		 if (isOrder==true) {//来自价格列表
			 order_price = getIntent().getDoubleExtra("order_price", -1.00);
			 // Order mode always uses merchant id 9. In the other mode merchant_id stays null, and
			 // the redeem call sends an empty string instead.
			 merchant_id="9";
		}
		 int total_width = CommonUtils.getScreentWidth(this);
		     if (isOrder==true) {//切片线   来自价格列表
		    	 Bitmap bitmapOrderHas = BitmapFactory.decodeResource(getResources(), R.drawable.cut_line_has);
		    	 Bitmap bitmapOrderVail = BitmapFactory.decodeResource(getResources(), R.drawable.cut_line_vail);
		    	 
				   Bitmap bitmapEdge = BitmapFactory.decodeResource(getResources(), R.drawable.discount_coupon_isselect_unselect);

				   // The divider width leaves room for margins and, in order mode, for the check
				   // box image. Example: a 1080 px screen at 3x density takes 90 px for 30 dp, and
				   // a 60 px check box then leaves 930 px. Bitmap.createBitmap needs this width to
				   // fit inside the source drawable, or it throws.
				   line_width = total_width - CommonUtils.dp2px(this, 30)-bitmapEdge.getWidth();
				   int Height = bitmapOrderHas.getHeight();
				   bitmap_cut_has = Bitmap.createBitmap(bitmapOrderHas, 0, 0, line_width, Height);
				   bitmap_cut_vail= Bitmap.createBitmap(bitmapOrderVail, 0, 0, line_width, Height);
		}else {//来自优惠券界面
			// Without a check box only 20 dp of margin is taken off.
			line_width = total_width - CommonUtils.dp2px(this, 20);
			Bitmap bitmapHas =  BitmapFactory.decodeResource(getResources(), R.drawable.cut_line_has);
			Bitmap bitmapVail =  BitmapFactory.decodeResource(getResources(), R.drawable.cut_line_vail);
		    int Height = bitmapHas.getHeight();
			bitmap_cut_has = Bitmap.createBitmap(bitmapHas, 0, 0, line_width, Height);
			bitmap_cut_vail= Bitmap.createBitmap(bitmapVail, 0, 0, line_width, Height);
		}
		
		// Created here because initViews attaches adapterOrder to the list view and parseData
		// fills this same list.
		list_discount = new ArrayList<DiscountCoupon>();
		adapterOrder = new MyDiscountCouponAdapterOrder(this, this, list_discount);
		
	}

	@Override
	protected void initNetData() {
		initData();
	}

	@Override
	protected void initViews() {
		titleView = (TitleView) findViewById(R.id.title);
		editText = (EditText) findViewById(R.id.edittext_discount_coupon);
		bt_exchange = (Button) findViewById(R.id.bt_exchange_discount_coupon);
		bt_ok = (Button) findViewById(R.id.bt_ok_discount_coupon);
		bt_seletor_ok = (Button) findViewById(R.id.bt_seletor_discount_coupon_ok);
		bt_exchange.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
		bt_seletor_ok.setOnClickListener(this);
		
		layout_empty = (LinearLayout) findViewById(R.id.layout_dicount_coupon_empty);
		layout_has = (RelativeLayout) findViewById(R.id.layout_dicount_coupon_has_listview);
		listview = (ListView) findViewById(R.id.listview_discount_coupon);

		titleView.setOnTitleClick(new TitleView.OnTitleClick() {
			
			//右侧按钮进入优惠券使用说明
			@Override
			public void onClick(boolean isLeft, View v) {
				switch (v.getId()) {
				case R.id.ll_title_back:
					finish();
					break;
				case R.id.ll_title_right:
					startActivity(new Intent(DiscountCouponActivity.this,DiscountCouponUseInfoActivity.class));
					break;

				default:
					break;
				}
			}
		});
		
		listview.setAdapter(adapterOrder);
		// The redeem button is enabled when the user is logged in, or for a WeChat login type even
		// when not logged in; in any other case it is disabled and gets the unusable background.
		if (AppUtils.hasLogged(this)==false)
			{
			if(AppUtils.getLoginType(this).equals("wx"))//微信免注册登陆
			{
				bt_exchange.setEnabled(true);
				bt_exchange.setBackgroundResource(R.drawable.btn_discount_coupon_bg);
			}else {
				//不可用状态
				bt_exchange.setEnabled(false);
				bt_exchange.setBackgroundResource(R.drawable.btn_unable);
			}
		}else{
			//可用状态
			bt_exchange.setEnabled(true);
			bt_exchange.setBackgroundResource(R.drawable.btn_discount_coupon_bg);
		}
		
	}
	  /**
     * 判断当前点击区域（当前区域为EditText时）是否为弹出软键盘的区域
     * @param currentFocus
     * @param ev
     * @return
     */
	public boolean isClickEt(View currentFocus,MotionEvent ev){
		if (currentFocus != null && currentFocus instanceof EditText) {
			int location[] = {0,0};
			currentFocus.getLocationInWindow(location); // 获取当前控件左上角的位置
			int left = location[0];
			int top = location[1];
			int bottom = top + currentFocus.getHeight();
			int right = left + currentFocus.getWidth();
			if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
				// 点击位置如果是EditTextd的区域，忽略它，不收起键盘。
				return false;
			}else{
				return true;
			}
		}
		return false;
	}
	@Override
	protected void loadUI() {
		setContentView(R.layout.discount_coupon_new_ac);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 is the login screen and request 1 the phone binding screen, both started from
		// the bottom button; success from either re-enables redeeming and reloads the list.
		if (requestCode==0&&resultCode==RESULT_OK)//登陆成功后，需要更新界面数据
		{
			 bt_ok.setText("确定");
			 bt_exchange.setEnabled(true);
			 bt_exchange.setBackgroundResource(R.drawable.btn_discount_coupon_bg);
			 initData();//重新请求数据
		}else if (requestCode==1&&resultCode==RESULT_OK) {
			 bt_ok.setText("确定");
			 bt_exchange.setEnabled(true);
			 bt_exchange.setBackgroundResource(R.drawable.btn_discount_coupon_bg);
			 initData();//重新请求数据
		}
		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_exchange_discount_coupon: //提交优惠券
			// In order mode the code is redeemed against merchant_id, otherwise against an empty
			// merchant id.
			promotion_code = editText.getText().toString().trim();
			if (isOrder==true) {
				sumbitPromotionCode(promotion_code, merchant_id);//来自价格列表
				isOnClick=true;
			}else {//来自我的优惠券
				sumbitPromotionCode(promotion_code, "");
				isOnClick=true;
			}
			break;
		case R.id.bt_ok_discount_coupon://提交优惠券码界面的确定按钮
			// Follows the same checks as the label set in parseData: start login (request 0),
			// start phone binding (request 1), or close the screen. A login type that is neither
			// WeChat nor phone does nothing.
			if (AppUtils.hasLogged(this)==false) {//没登陆
				startActivityForResult(new Intent(DiscountCouponActivity.this,LoginActivity.class), 0);
			}else {
				if (AppUtils.getLoginType(this).equals("wx")) {//微信登陆
					if (AppUtils.bindedPhoneWX(this)==false && TextUtils.isEmpty(MyApp.getInstance().getUser(User.class).getMobile())==true ) {//未绑定手机号
						startActivityForResult(new Intent(DiscountCouponActivity.this,BindPhoneActivity.class), 1);
					}else {
					     finish();
					}
				}else if (AppUtils.getLoginType(this).equals("binded_phone")) {//手机号登陆
					finish();
				}else if (AppUtils.bindedPhoneWX(this)==true) {}//微信登陆绑定手机号
			}
			break;
		case R.id.bt_seletor_discount_coupon_ok://选择的哪一问优惠券
			// Returns the code and amount chosen through the adapter; with nothing chosen these
			// are an empty string and 0.
			Intent intent = new Intent();
			intent.putExtra("str_promotion_code", str_promotion_code);
			intent.putExtra("f_amount", f_amount);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
	
}
