/*
 * Shows one product's detail screen and lets the user buy it, add it to the cart, pick colour,
 * size, lens and prescription, and switch to similar or recently viewed products. At creation it
 * reads the product id from the launching intent and wires the views. It then starts two parallel
 * requests, one for the product detail and one for the first page of comments. Each reply posts a
 * message to syncHandler, which acts only on the second one, so the three-tab pager is built or
 * refreshed once both results exist. Every user action reads or changes the shared mProductDetail.
 * Most clicks and finish() first hide a visible similar or history overlay instead of acting.
 */
package cn.calmelor.jdd.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelor.jdd.MyApp;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.adapter.ProductDetailAdapter;
import cn.calmelor.jdd.base.HuBaseFragment;
import cn.calmelor.jdd.dialog.ChooseColorSizeDialog;
import cn.calmelor.jdd.dialog.ChooseColorSizeDialog.OnSelectedColorListener;
import cn.calmelor.jdd.dialog.ProductGlassDialog;
import cn.calmelor.jdd.dialog.ProductGlassDialog.OnSelectedGlassListener;
import cn.calmelor.jdd.entity.Glass;
import cn.calmelor.jdd.entity.HistorySimilar;
import cn.calmelor.jdd.entity.Inventory;
import cn.calmelor.jdd.entity.InvertoryColor;
import cn.calmelor.jdd.entity.OptometryForm;
import cn.calmelor.jdd.entity.OrderProduct;
import cn.calmelor.jdd.entity.ProductComment;
import cn.calmelor.jdd.entity.ProductDetail;
import cn.calmelor.jdd.entity.ProductDetailBanner;
import cn.calmelor.jdd.entity.ProductDetailProperty;
import cn.calmelor.jdd.entity.User;
import cn.calmelor.jdd.fragment.ProductFragment;
import cn.calmelor.jdd.fragment.ProductFragment.ProductDetailListener;
import cn.calmelor.jdd.fragment.ProductHistoryFragment;
import cn.calmelor.jdd.fragment.ProductSimilarFragment;
import cn.calmelor.jdd.itf.IProductHistorySimilar;
import cn.calmelor.jdd.itf.OkHttpCallback;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.LogUtils;
import cn.calmelor.jdd.utils.NumberUtils;
import cn.calmelor.jdd.utils.OkHttpUtils;
import cn.calmelor.jdd.utils.ReceiverObservable;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.view.PagerSlidingTabStrip;
import cn.calmelor.jdd.view.UnableViewPager;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nineoldandroids.animation.ObjectAnimator;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import totem.app.BaseFragmentActivity;
import totem.net.HttpClient;

/**
 * 商品详情页
 */
public class ProductDetailActivity extends BaseFragmentActivity implements OnClickListener,
																	OnSelectedGlassListener,
																	ProductDetailListener, IProductHistorySimilar, Observer{
	public static final String ACTIVITY_ID = "activity_id";
	/**
	 * Used both as the intent extra key for the incoming product id and as the Bundle key under
	 * which the loaded ProductDetail is passed to the similar fragment.
	 */
	public static final String PRODUCT = "product";
	/**
	 * Each request code here is matched in onActivityResult, where it only acts when the returned
	 * result is RESULT_OK.
	 */
	public static final int REQUEST_CODE_LOGIN_PRESCRIPTION = 101;		//登录后配处方
	public static final int REQUEST_CODE_OPTOMETRY = 102;		//选择我的处方
	public static final int REQUEST_CODE_BUY_NOW_LOGIN = 103;			//立刻购买-登录
	private static final String TAG = "ProductDetailActivity";
	/**
	 * Each of the two load requests posts exactly one of these two codes to syncHandler, whatever
	 * the outcome.
	 */
	private static final int MSG_WHAT_SUCCESS = 1;			//请求成功
	private static final int MSG_WHAT_FAILURE = 2;			//请求失败
	//弹出的popu
	PopupWindow popupWindow;
	//im头像展示
	ImageView mImView;
	//评论数据
	ArrayList<ProductComment> mCommentData;
	/**
	 * Found in initViews; nothing else in this class uses it.
	 */
	private RelativeLayout mAnimLayer;
	//新消息提醒
	boolean hasNewMsg;
	/**
	 * The id may arrive as an int or a long extra. getIntExtra returns the -1 default when the
	 * extra was stored as a long, so the long read is the fallback, narrowed to int. If neither
	 * extra is present, id stays -1 and is still sent as product_id.
	 */
	protected void initLocalData() {
		Intent intent = getIntent();
		id = intent.getIntExtra(PRODUCT, -1);
		if(id == -1){
			id = (int) intent.getLongExtra(PRODUCT, -1);
		}
	}

	/**
	 * Created in registerReceiver and unregistered in onDestroy, so it lives exactly as long as
	 * the activity.
	 */
	private NetworkReceiver networkReceiver;
	//网络广播
	static class NetworkReceiver extends BroadcastReceiver{
		final ProductDetailActivity activity;
		NetworkReceiver(ProductDetailActivity activity){
			this.activity = activity;
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any type other than -1 counts as connected and triggers a reload attempt; refresh()
			// itself decides whether a reload is needed.
			int networkType = CommonUtils.getNetWorkType(activity);
			if(networkType != -1){
				activity.refresh();
			}
		}
		
	}
	
	/**
	 * Reloads only when no detail has been loaded and loadingProgress is null. A reconnect after a
	 * successful load, or while a load is running, does nothing.
	 */
	final void refresh(){
		if(mProductDetail == null && loadingProgress == null){
			showLoading();
			initNetData();
		}
	}
	/**
	 * 注册广播
	 */
	private void registerReceiver(){
		//注册广播
		networkReceiver = new NetworkReceiver(this);
		CommonUtils.registerNetworkReceiver(this, networkReceiver);
		//注册消息观察
		ReceiverObservable.getInstance().add(this, "cn.calmelor.jdd.push.received");
		
	}
	
	

	/**
	 * Observer callback for the push-received action registered above. It lights the IM icon and
	 * sets hasNewMsg, which showPopu and the popup's dismiss listener read to pick their icons.
	 */
	@Override
	public void update(Observable observable, Object data) {
		mImView.setImageResource(R.drawable.product_detail_nav_im_light);
		hasNewMsg = true;
	}
	
	/**
	 * Must run after loadUI has set the content view, because every lookup here reads that layout.
	 */
	protected void initViews() {
		buyNow = findViewById(R.id.product_detail_buy_now);
		buyNow.setOnClickListener(this);
		addCart = findViewById(R.id.product_detail_add_cart);
		addCart.setOnClickListener(this);
		findViewById(R.id.activity_product_detail_top).setOnClickListener(this);
		//返回
		findViewById(R.id.back_return).setOnClickListener(this);
		//底部导航
		View call = findViewById(R.id.product_detail_call);
		call.setOnClickListener(this);
		View server = findViewById(R.id.product_detail_server_on_line);
		server.setOnClickListener(this);
		findViewById(R.id.product_detail_im).setOnClickListener(this);
		
		mAnimLayer = (RelativeLayout)findViewById(R.id.id_animation_layer);
		
		mCartView = (ImageView)findViewById(R.id.product_detail_cart_img);
		mCartView.setOnClickListener(this);
		
		mImView = (ImageView)findViewById(R.id.product_detail_im);
		mImView.setOnClickListener(this);
		
		mTabText = (TextView)findViewById(R.id.product_detail_content_tab_text);
		mPagerSlidingTabStrip = (PagerSlidingTabStrip)findViewById(R.id.product_detail_content_tab);
		mContentViewPager = (UnableViewPager)findViewById(R.id.product_detail_content_viewpager);
		
		// Posted so the strip has been measured before its height is read. The tab hint text
		// starts shifted down by one strip height, and onChangeContent later slides it into the
		// strip's place.
		mPagerSlidingTabStrip.post(new Runnable() {
			
			@Override
			public void run() {
				mTabText.setTranslationY(mPagerSlidingTabStrip.getHeight());
			}
		});
		// A tab click first hides any visible overlay. The strip gets true when one was hidden and
		// false otherwise.
		mPagerSlidingTabStrip.setListener(new PagerSlidingTabStrip.OnPageTabClickListener() {
			
			@Override
			public boolean onPageTabClick(View tab, int position) {
				return dismissAllFragment();
			}
		});
	}

	//加入购物车
	private View addCart;
	//立刻购买
	private View buyNow;
	//购物车
	ImageView mCartView;
	//获取滑动导航的底部提示文字
	TextView mTabText;
	//滑动导航
	PagerSlidingTabStrip mPagerSlidingTabStrip;
	//内容部分
	private UnableViewPager mContentViewPager;
	/**
	 * Created on the first successful load in handleUI; later loads reuse it and refresh its
	 * fragments.
	 */
	private ProductDetailAdapter adapter;
	/**
	 * Only sets the layout; onCreate calls it before initViews so the view lookups find their
	 * views.
	 */
	protected void loadUI() {
		setContentView(R.layout.product_detail_layout);
	}

	/**
	 * Created lazily in onSelectGlassLens and kept for reuse; handleUI refreshes it after each
	 * reload.
	 */
	private ProductGlassDialog mGlassDialog;
	/**
	 * Builds a new PopupWindow on every call, anchored under the IM icon. The message item's icon
	 * shows whether a push message is pending.
	 */
	@SuppressLint("InflateParams")
	private void showPopu(){
		//获取popu的view
		View popContent = LayoutInflater.from(this).inflate(R.layout.product_detail_top_dropdown_menu, null);
		popContent.findViewById(R.id.product_detail_top_menu_msg).setOnClickListener(this);
		popContent.findViewById(R.id.product_detail_top_menu_similar).setOnClickListener(this);
		popContent.findViewById(R.id.product_detail_top_menu_history).setOnClickListener(this);
		ImageView img = (ImageView)popContent.findViewById(R.id.product_detail_top_menu_msg_icon);
		if(hasNewMsg){
			img.setImageResource(R.drawable.product_detail_top_im_low);
		}else{
			img.setImageResource(R.drawable.product_detail_top_msg_icon_low);
		}
		hasNewMsg |= (hasNewMsg);
		//初始化popu
		popupWindow = new PopupWindow(popContent, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		// A background drawable is set so the outside-touch setting below can dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			    // Since the popup is made focusable above, this returns false for every touch,
			    // leaving outside touches to the default dismissal.
			    if(event.getAction() == MotionEvent.ACTION_OUTSIDE && !popupWindow.isFocusable()){
			          return true;
			       }
			       return false;
			}
		});
		// Restores the bottom IM icon on close. It stays lit when a message is still pending, and
		// the consult item clears hasNewMsg before dismissing.
		popupWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				if(!hasNewMsg){
					mImView.setImageResource(R.drawable.product_detail_nav_im_low);
				}else{
					mImView.setImageResource(R.drawable.product_detail_nav_im_light);
				}
			}
		});
		// Shifts the popup 95 dp to the left of the icon's left edge and 10 px below it.
		popupWindow.showAsDropDown(mImView,  -CommonUtils.dp2px(this, 95), 10);
	}
	
	
	/**
	 * Silently does nothing until the detail is loaded and the logged-in user has an IM id. The
	 * merchant id string must parse as an int, or parseInt throws.
	 */
	private void jump2ServerOnline(){
		if(mProductDetail == null){
			return;
		}
		User account = MyApp.getInstance().getUser(User.class);
		if(account == null || account.getUser_im_id() == null){
			return;
		}
		Intent intent = new Intent(ProductDetailActivity.this, ChatActivity.class);
		intent.putExtra("im", mProductDetail.getMerchantImId());
		intent.putExtra("merchant_name", mProductDetail.getMerchantName());
		intent.putExtra("merchant_id", Integer.parseInt(mProductDetail.getMerchanId()));
		intent.putExtra("product", mProductDetail);
		startActivity(intent);
	}
	/**
	 * Resets the cart icon, opens the main screen on tab_tag 2 and closes this screen through the
	 * overridden finish().
	 */
	private void jump2TabCart(){
		mCartView.setImageResource(R.drawable.product_detail_bottom_cart_unselected);
		Intent intent = new Intent(ProductDetailActivity.this, MainActivity.class);
		intent.putExtra("tab_tag", 2);
		startActivity(intent);
		finish();
	}
	private void showFragment(Fragment sim){
		getSupportFragmentManager().beginTransaction().show(sim).commit();
	}
	/**
	 * Clears the field only after a visible popup is dismissed; a popup that was never shown keeps
	 * its reference.
	 */
	private void dismissPopu(){
		if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	/**
	 * When an overlay was visible, this click only hides it and the view's own action is skipped.
	 */
	@Override
	public void onClick(View v) {
		if(dismissAllFragment()){
			return;
		}
		switch (v.getId()) {
		case R.id.back_return: //返回
			finish();
			break;
		case R.id.product_detail_add_cart: //加入购物车
			add2cart();
			break;
		case R.id.product_detail_buy_now: //立刻购买
			if(mProductDetail == null){
				break;
			}
			// A user who is not logged in goes to login first. The purchase resumes in
			// onActivityResult under REQUEST_CODE_BUY_NOW_LOGIN with the same activity-id choice
			// as here.
			if(AppUtils.hasLogged(this)){
				// An activity id of 0 means the product is in no activity, so the list price is
				// used without asking the server.
				if(mProductDetail.getActivityId() == 0){
				//未加入活动则直接购买
					buyNow((float)mProductDetail.getPrice());
				}else{//判断是否享受折扣价
					enjoyDiscountPrice();
				}
			}else{
				Intent intent = new Intent(ProductDetailActivity.this, LoginActivity.class);
				intent.putExtra("entrance_key", "detail");
				startActivityForResult(intent, REQUEST_CODE_BUY_NOW_LOGIN);
			}
			break;
		case R.id.product_detail_call:	//拨打电话
			AppUtils.dialPhone("4001234567", this);
			break;
		case R.id.product_detail_server_on_line:	//在线客服
			jump2ServerOnline();
			break;
		case R.id.product_detail_cart_img:	//购物车
			jump2TabCart();
			break;
		// hasNewMsg is cleared before dismissPopu so the dismiss listener switches the IM icon
		// back to its plain state.
		case R.id.product_detail_top_menu_msg:	//咨询
			hasNewMsg = false;
			startActivity(new Intent(this, NewsListActivity.class));
			dismissPopu();
			break;
		case R.id.product_detail_top_menu_similar: //同款
			openSimilar();
			dismissPopu();
			break;
		case R.id.product_detail_top_menu_history:	//浏览记录
			// Opens or re-shows history only when it is absent or hidden.
			if(mHistoryFragment ==  null || mHistoryFragment.isHidden() ){
				openHistory();
			}
			dismissPopu();
			break;
		case R.id.product_detail_im:	//弹出菜单
			showPopu();
			break;
		default:
			break;
		}
	}
	/**
	 * Needs a loaded detail and a network connection, and shows a toast otherwise. A failure to
	 * read the access token ends in the server-error toast without sending anything. The request
	 * adds one unit of the current colour, size, lens and prescription.
	 */
	private void add2cart(){
		if(mProductDetail == null){
			return;
		}
		if(!CommonUtils.isNetworkAvailable(this)){
			ToastUtils.toastCustom(R.string.network_unavailable, this);
			return;
		}
		String accessToken;
		try {
			accessToken = AppUtils.getAccessToken();
		} catch (Exception e) {
			tipFailure();
			return;
		}
		// The loading view shown here is hidden in both callbacks, so every path closes it.
		showLoading();
		HashMap<String, String> params = new HashMap<String, String>();  
		params.put("product_id", String.valueOf(mProductDetail.getId()));
		params.put("count", "1");
		//活动ID
		params.put("activity_id", String.valueOf(mProductDetail.getActivityId()));
		params.put("is_ambitus", "1");
		params.put("size", mProductDetail.getSelectedSize());
		params.put("color_id", mProductDetail.getSelectColor().getColorId());
		// A lens product id of 0 sends the frame alone; a real lens id is sent only for products
		// whose properties allow lenses.
		if(mProductDetail.isCanLens()){//0表示不要选择镜片
			params.put("lens_product_id", String.valueOf(mProductDetail.getGlass().getGlass_lens_id()));
		}else{
			params.put("lens_product_id", "0");
		}
		params.put("optometry_id", mProductDetail.getPrescriptionId());
		params.put("access_token", accessToken);
		OkHttpUtils.getInstance().post(this, params, "/version_three/cart_add",  new OkHttpCallback() {
			
			@Override
			public void onSuccess(Response response, String res) {
				hiddenLoadingView();
				LogUtils.eS(TAG, "加入购物车返回:" + res);
				try {
					JSONObject jo = new JSONObject(res);
					// The cart icon and success toast change only when AppUtils.isSuccess accepts
					// the reply. A JSON parse error shows the server-error toast.
					if(AppUtils.isSuccess(jo, ProductDetailActivity.this)){
						mCartView.setImageResource(R.drawable.product_detail_bottom_cart_selected);
						ToastUtils.toastCustom("添加成功", ProductDetailActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
					tipFailure();
				}
			}
			
			@Override
			public void onFailure(Request request, IOException error) {
				hiddenLoadingView();
				tipFailure();
				LogUtils.eS(TAG, "加入购物车返回：" + error.getMessage());
			}
		});
	}
	/**
	 * Shared error toast for failed network or parse results.
	 */
	final void tipFailure(){
		ToastUtils.toastCustom(R.string.server_error, this);
	}
	/**
	 * Inventories hold one entry per colour and size, so the first entry with this colour id
	 * supplies the colour entity. The product page is then updated and the selection stored. If no
	 * entry matches, nothing changes. The adapter must already exist, which handleUI ensures after
	 * the first load.
	 */
	final void updateProductFragmentContent(final String colorId){
		//刷新
		ProductDetailAdapter adapter = (ProductDetailAdapter)mContentViewPager.getAdapter();
		List<HuBaseFragment> fragments = adapter.getFragments();
		ProductFragment frag = (ProductFragment)fragments.get(0);
		for(Inventory inventory  : mProductDetail.getInventories()){
			if(inventory.getColorEntity().getColorId().equals(colorId)){
				frag.updateFrame(inventory.getColorEntity());
				frag.updateCurrentColorId(colorId);
				//设置选中的颜色
				mProductDetail.setSelectColor(inventory.getColorEntity());	
				break;
			}
		}
	
	}
	/**
	 * Builds a single-line order from the current selection and opens order confirmation. The
	 * given price may be the list price or a discount price. The lens price is added to it for the
	 * total, for example 199.0 + 50.0 = 249.0.
	 */
	final void buyNow(final float price){
		//生成订单
		ArrayList<OrderProduct> products = new ArrayList<OrderProduct>();
	
		OrderProduct p = new OrderProduct();
		p.setProduct_id((int)mProductDetail.getId());
		p.setProduct_price(price);
	
		List<Inventory> inventories = mProductDetail.getInventories();
		String colorId = mProductDetail.getSelectColor().getColorId();
		String thumbUrl = "";
		// The thumbnail comes from the first inventory whose colour id matches ignoring case; with
		// no match an empty URL is sent.
		for(Inventory inventory : inventories){
			if(inventory.getColorEntity().getColorId().equalsIgnoreCase(colorId)){
				thumbUrl = inventory.getIconUrl();
				break;
			}
		}
		p.setProduct_thumb_url(thumbUrl);
		
		p.setProduct_name(mProductDetail.getDescription());
		p.setColor_id(colorId);
		p.setColor_name(mProductDetail.getSelectColor().getColor());
		p.setSize(mProductDetail.getSelectedSize());
		p.setCount(1);
		
		// The lens id and lens price are always copied. Only the lens name and thumbnail are
		// limited to products that allow lenses.
		p.setLens_product_id(mProductDetail.getGlass().getGlass_lens_id());
		
		p.setProduct_name(mProductDetail.getDescription());
		// The frame width is formatted to two decimals before being stored as a string.
		p.setFrame_width(String.valueOf(NumberUtils.formatDouble(mProductDetail.getFrameSize(), 2)));
		if(mProductDetail.isCanLens()){
			p.setLens_thumb_url(mProductDetail.getGlass().getIcon());
			p.setLens_product_name(mProductDetail.getGlass().getName());
		}
		p.setP_lens_price(mProductDetail.getGlass().getPrice());
		p.setComment("");
		// An empty prescription id becomes 0; any other value must parse as an int.
		if(TextUtils.isEmpty(mProductDetail.getPrescriptionId())){
			p.setOptometry_id(0);
		}else{
			p.setOptometry_id(Integer.parseInt(mProductDetail.getPrescriptionId()));
		}
		p.setChecked(1);
		products.add(p);
		jump2AffireOrder(mProductDetail.getDeleveryFee(), mProductDetail.getGlass().getPrice() + price, products);
	}
		
	/**
	 * Asks whether the logged-in user gets the activity's discount. Only code 1 with can_enjoy 1
	 * uses discount_price. Every other reply, a parse error or a network failure falls back to the
	 * list price, so a purchase always proceeds.
	 */
	private void enjoyDiscountPrice() {
		HashMap<String, String> params = new HashMap<String, String>();  
		params.put("activity_id", String.valueOf(mProductDetail.getActivityId()));  
		params.put("access_token", AppUtils.getAccessToken());  
		params.put("product_id", String.valueOf(mProductDetail.getId()));  
		OkHttpUtils.getInstance().post(this, params, "/version_three/discount_price", new OkHttpCallback() {
			
			@Override
			public void onSuccess(Response response, String res) {
				LogUtils.eS(TAG, "判断是否享受折扣价返回:" + res);
				try {
					JSONObject jo = new JSONObject(res);
					if(jo.getInt("code") == 1){
						jo = jo.getJSONObject("data");
						//是否能够 享受
						if(jo.getInt("can_enjoy") == 1){
							buyNow((float)jo.getDouble("discount_price"));
						}else{
							buyNow((float)mProductDetail.getPrice());
						}
					}else{
						buyNow((float)mProductDetail.getPrice());
					}
				} catch (Exception e) {
					e.printStackTrace();
					buyNow((float)mProductDetail.getPrice());
				}
			}
			
			@Override
			public void onFailure(Request request, IOException error) {
				LogUtils.eS(TAG, "判断是否享受折扣价返回:" + error.getMessage());
				buyNow((float)mProductDetail.getPrice());
			}
		});
	}
	/**
	 * all_price is rounded by formatting it to two decimals and parsing it back, so 249.005
	 * arrives as a two-decimal double. all_number counts the lens as a second item when the
	 * product allows lenses.
	 */
	private void jump2AffireOrder(double delveryFee, double allPrice, ArrayList<OrderProduct> products){
		Intent intent = new Intent(this, AffirmOrderActivity.class);
		intent.putExtra("type", 2);
		intent.putExtra("delivery_fee", delveryFee);
		intent.putExtra("all_price", Double.parseDouble(NumberUtils.formatDouble(allPrice, 2)));
		if(mProductDetail.isCanLens()){
			intent.putExtra("all_number", 2);
		}else{
			intent.putExtra("all_number", 1);
		}
		intent.putExtra("mListProduct", products);
		startActivity(intent);
	}

	//延迟提示异常界面
	volatile boolean syncFlag = false;
	/**
	 * Null until a detail request parses fully, and reset to null on load failure or product
	 * switch; most handlers check it before acting.
	 */
	ProductDetail mProductDetail;
	/**
	 * A two-message barrier on the main thread. The first message of either kind only sets
	 * syncFlag; the second decides the result. For example, if detail succeeds first and comments
	 * then fail, the failure branch clears both fields and shows the toast. A non-success server
	 * code still sends SUCCESS, and the null check then turns it into the failure toast when that
	 * field was never filled.
	 */
	Handler syncHandler = new Handler(){
		public synchronized void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WHAT_FAILURE:
				if(syncFlag){
					mProductDetail = null;
					mCommentData = null;
					tipFailure();
					hiddenLoadingView();
				}else{
					syncFlag = true;
				}
				break;

			case MSG_WHAT_SUCCESS:
				if(syncFlag){
					if(mProductDetail == null || mCommentData == null){
						tipFailure();
						mProductDetail = null;
						mCommentData = null;
					}else{
						handleUI();
					}
					hiddenLoadingView();
				}else{
					syncFlag = true;
				}
				break;
			}
		};
	};
	/**
	 * Buying and adding to the cart are disabled when the summed stock over every colour and size
	 * is zero or less. The first call builds the adapter and attaches the tab strip. Later calls
	 * push the new detail into the existing pages, the similar overlay and the lens dialog.
	 */
	final void handleUI(){
		if(mProductDetail.getTotalCount() <= 0){
			//不能购买
			buyNow.setEnabled(false);
			addCart.setEnabled(false);
		}else{
			buyNow.setEnabled(true);
			addCart.setEnabled(true);
		}
			ArrayList<String> titles = new ArrayList<String>();
		titles.add("商品");
		titles.add("详情");
		titles.add("评论");
		// With three tabs, a limit of 2 keeps every page alive, so each refresh reaches all three
		// fragments.
		mContentViewPager.setOffscreenPageLimit(2);
		if(adapter == null){
			adapter = new ProductDetailAdapter(getSupportFragmentManager(), titles, mProductDetail, mCommentData, false);
			mContentViewPager.setAdapter(adapter);
			mPagerSlidingTabStrip.setViewPager(mContentViewPager);
		}else{
			ArrayList<HuBaseFragment> fragments = adapter.getFragments();
			for(int i = 0; i < fragments.size(); i++){
				fragments.get(i).refresh(createBundle(i));
			}
			if(mSimilarFragment != null){
				Bundle b = new Bundle();
				b.putSerializable(PRODUCT, mProductDetail);
				mSimilarFragment.refresh(b);
			}
			if(mGlassDialog != null){
				Bundle data = new Bundle();
				data.putString("merchant_id", mProductDetail.getMerchanId());
				data.putString("product_id", String.valueOf(mProductDetail.getId()));
				data.putString("lens_id", String.valueOf(mProductDetail.getGlass().getGlass_lens_id()));
				mGlassDialog.refresh(data);
			}
			
		}
		
	}
	/**
	 * Page 0 gets the full detail and the comment list, page 1 the detail, and page 2 only the
	 * product id as a string. Any other index gets an empty Bundle.
	 */
	private Bundle createBundle(int index){
		Bundle data = new Bundle();
		switch (index) {
		case 0:
			data.putSerializable("product_id", mProductDetail);
			data.putInt("index", 0);
			data.putInt("comment_count", mProductDetail.getCommentCount());
			data.putParcelableArrayList("comment_id", mCommentData);
			break;

		case 1:
			data.putSerializable("product", mProductDetail);
			data.putInt("index", 1);
			data.putInt("index", 1);
			break;
		case 2:
			data.putString("product_id", String.valueOf(mProductDetail.getId()));
			break;
		}
		return data;
	}
	//商品Id
	private int id;
	/**
	 * Resetting syncFlag makes the barrier wait for a fresh pair of replies. Both requests start
	 * together and may answer in either order.
	 */
	private void initNetData() {
		syncFlag = false;
		showLoading();
		initProductDetailData();
		initCommentData();
	}
	/**
	 * Loads page 1 with up to 10 comments. Once created, the same list object is cleared and
	 * refilled on later loads rather than replaced.
	 */
	private void initCommentData(){
		RequestParams params = new RequestParams();
		params.put("product_id", id);
		params.put("page_num", 1);
		params.put("page_count", 10);
		HttpClient.post("/comment/list", params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,String res) {
				LogUtils.eS(TAG, "评论列表返回:" + res);
				try {
					JSONObject jo = new JSONObject(res);
					if(AppUtils.isSuccess(jo, ProductDetailActivity.this)){
						JSONObject data = jo.getJSONObject("data");
						int count = data.getInt("comment_count");
						int productRate = data.getInt("rate"); 
						JSONArray array = data.getJSONArray("comment_list");
						if(mCommentData == null){
							mCommentData = new ArrayList<ProductComment>();
						}else{
							mCommentData.clear();
						}
						for(int i = 0; i < array.length(); i++){
							JSONObject b = array.getJSONObject(i);
							ProductComment pc = new ProductComment();
							pc.setContent(b.getString("comment_content"));
							pc.setHeaderImage(b.getString("user_headImage"));
							pc.setRate(b.getInt("rate"));
							pc.setTime(b.getLong("comment_createtime"));
							// The product's overall rate and total comment count are copied onto
							// every comment entry.
							pc.setProductRate(productRate);
							pc.setCommentCount(count);
							pc.setUserName(b.getString("user_name"));
							pc.setColor(b.getString("comment_color"));
							pc.setBuyTime(b.getLong("comment_buy_time"));
							//添加图片列表
							ArrayList<String> images = new ArrayList<String>();
							JSONArray imageArray = b.getJSONArray("image_urls");
							for(int j = 0; j < imageArray.length(); j++){
								images.add(imageArray.getString(j));
							}
							pc.setCommentImages(images);
							mCommentData.add(pc);
						}
						// Both the accepted and the rejected reply send SUCCESS; only a parse
						// error or a transport failure sends FAILURE.
						syncHandler.sendEmptyMessage(MSG_WHAT_SUCCESS);
					}else{
						syncHandler.sendEmptyMessage(MSG_WHAT_SUCCESS);
					}
				} catch (Exception e) {
					e.printStackTrace();
					syncHandler.sendEmptyMessage(MSG_WHAT_FAILURE);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String res,
					Throwable throwable) {
				LogUtils.eS(TAG, "评论列表返回:" + res);
				syncHandler.sendEmptyMessage(MSG_WHAT_FAILURE);
			}
		});
	}
	
	
	/**
	 * Parses the body as UTF-8 into a new ProductDetail and assigns mProductDetail only at the
	 * very end. A parse error midway therefore leaves the field unchanged and sends FAILURE.
	 */
	private void initProductDetailData(){
		RequestParams params = new RequestParams();  
        params.put("product_id", id);
        HttpClient.post("/product/detail_new", params, new AsyncHttpResponseHandler() {
	
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				try {
					String res = new String(body, "utf-8");
					LogUtils.eS(TAG, "详情返回1:" + res.substring(0, res.length()/2));
					LogUtils.eS(TAG, "详情返回2:" + res.substring(res.length()/2));
					JSONObject jo = new JSONObject(res);
					if(AppUtils.isSuccess(jo, ProductDetailActivity.this)){
						JSONObject data = jo.getJSONObject("data");
						ProductDetail pd = new ProductDetail();
						//商品ID
						pd.setId(data.getLong("product_id"));
						//默认尺寸
						pd.setSelectedSize(data.getString("default_size"));
						
						//默认选择颜色
						InvertoryColor c = new InvertoryColor();
						String colorId = data.getString("default_color_id");
						c.setColor(data.getString("default_color_name"));
						c.setColorId(colorId);
						pd.setSelectColor(c);
						
						//默认镜片
						Glass glass = new Glass();
						glass.setGlass_lens_id(data.getInt("default_lens_id"));
						glass.setName(data.getString("default_lens_name"));
						glass.setPrice((float)data.getDouble("default_lens_price"));
						glass.setIcon(data.optString("default_lens_iamge"));
						pd.setGlass(glass);
						//活动
						int activityId = data.getInt("activity_id");
						pd.setActivityId(activityId);
						// The discount object is read only for products in an activity. Its
						// description and price are then required, and a missing key throws into
						// the FAILURE path.
						if(activityId != 0){
							JSONObject activityObj = data.optJSONObject("discount");
							pd.setDiscountName(activityObj.getString("discount_desc"));
							pd.setDiscountPrice(activityObj.getDouble("discount_price"));
						}
						
						//描叙
						pd.setDescription(data.getString("name"));
						//商家IM
						pd.setMerchantImId(data.getString("merchant_im_id"));
						//商家名称
						pd.setMerchantName(data.getString("merchant_name"));
						//价格
						pd.setPrice(data.getDouble("price"));
						//商品属性推广图片
						pd.setPropertyImage(data.getString("property_image"));
						//设置月销售量
						pd.setSaledCount(Integer.parseInt(AppUtils.isValueNullAndReturn(data, "sales_month", "0")));
						//运费
						pd.setDeleveryFee(Double.parseDouble(AppUtils.isValueNullAndReturn(data, "delivery_fee", "0")));
						//产品详情链接
						pd.setDetailUrl(AppUtils.isValueNullAndReturn(data, "detail_url", "http://shop.example/"));
						//分享链接
						pd.setShareUrl(AppUtils.isValueNullAndReturn(data, "share_url", "http://shop.example/"));
						pd.setMerchanId(data.getString("merchant_id"));
						//商家保证
						List<String> promises = new ArrayList<String>();
						JSONArray array = data.getJSONArray("guarantee");
						for(int i = 0; i < array.length(); i++){
							promises.add(array.getString(i));
						}
						pd.setGuarantee(promises);
						//商品图片
						ArrayList<ProductDetailBanner> images = new ArrayList<ProductDetailBanner>();
						JSONArray array1 = data.getJSONArray("images");
						for(int i = 0; i< array1.length(); i++){
							JSONObject object = array1.getJSONObject(i);
							ProductDetailBanner bannerImage = new ProductDetailBanner();
							bannerImage.setUrl(object.getString("url"));
							bannerImage.setColorId(object.getString("corlor_id"));
							images.add(bannerImage);
						}
						pd.setBannerImages(images);
						//商品属性
						List<ProductDetailProperty> properties = new ArrayList<ProductDetailProperty>();
						JSONArray propertyArray = data.getJSONArray("property");
						for(int i = 0; i < propertyArray.length(); i++){
							ProductDetailProperty property = new ProductDetailProperty();
							JSONObject object = propertyArray.getJSONObject(i);
							String name = object.getString("name");
							String value = object.getString("value");
							// Lens support, once set by any matching property row, stays true for
							// the rest of the rows. For example, rows [other, match, other] give
							// false, true, true, so the final value is true.
							if(("是否可配其他镜片".equals(name) && "可配光学镜片".equals(value)) || pd.isCanLens()){
								pd.setCanLens(true);
							}else{
								pd.setCanLens(false);
							}
							property.setName(name);
							property.setValue(value);
							properties.add(property);
						}
						pd.setProperties(properties);
						//商品库存
						List<Inventory> inventories = new ArrayList<Inventory>();
						JSONArray inventoryArray = data.getJSONArray("inventoryList_new");
						for(int i = 0; i < inventoryArray.length(); i++){
							JSONObject iventoryObject = inventoryArray.getJSONObject(i);
							Inventory inventory = new Inventory();
							inventory.setColor(iventoryObject.getString("color_name"));
							inventory.setColorId(iventoryObject.getString("color_id"));
							inventory.setIconUrl(iventoryObject.getString("thumbnail"));
							// Each colour entry is copied once per size, so the list ends with one
							// entry per colour and size pair. Every size's stock adds to the
							// product total. The frame width is taken from the pair matching the
							// default size and colour.
							JSONArray inventorySize = iventoryObject.getJSONArray("sizeVos");
							for(int j = 0; j < inventorySize.length(); j++){
								Inventory inventoryCopy;
								JSONObject sizeObj = inventorySize.getJSONObject(j);
								inventoryCopy =  Inventory.copy(inventory);
								inventoryCopy.setSize(sizeObj.getString("size"));
								int stock = sizeObj.getInt("stock");
								pd.setTotalCount(pd.getTotalCount() + stock);
								inventoryCopy.setNum(stock);
								inventoryCopy.setFrameWidth(sizeObj.getDouble("frame_width"));
								//设置镜架大小
								if(inventoryCopy.getSize().equals(pd.getSelectedSize()) && inventoryCopy.getColorId().equals(pd.getSelectColor().getColorId())){
									pd.setFrameSize(inventoryCopy.getFrameWidth());
								}
								inventories.add(inventoryCopy);
							}
						}
						pd.setInventories(inventories);

						//评论
						List<String> commentTags = new ArrayList<String>();
						JSONObject comments = data.getJSONObject("comments");
						pd.setCommentCount(comments.getInt("total_count"));
						//评论标签
						if(comments.has("tag") && !AppUtils.isValueNull(comments, "tag")){
							JSONArray commentTagArray = comments.getJSONArray("tag");
							for(int i = 0; i < commentTagArray.length(); i++){
								commentTags.add(commentTagArray.getString(i));
							}
						}
						pd.setCommentTags(commentTags);
						//处方选择
						OptometryForm form = AppUtils.readDefaultOptometry(ProductDetailActivity.this);
						if(form == null){
							pd.setPrescriptionId("0");
							pd.setPrescriptionName("");
						}else{
							pd.setPrescriptionId(String.valueOf(form.getOptometry_id()));
							pd.setPrescriptionName(form.getName());
						}
						mProductDetail = pd;
						syncHandler.sendEmptyMessage(MSG_WHAT_SUCCESS);
					}else{
						syncHandler.sendEmptyMessage(MSG_WHAT_SUCCESS);
					}
				} catch (Exception e) {
					e.printStackTrace();
					syncHandler.sendEmptyMessage(MSG_WHAT_FAILURE);
				}
		
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body,
					Throwable error) {
				LogUtils.eS(TAG, "详情返回:" + AppUtils.bytes2String(body));
				syncHandler.sendEmptyMessage(MSG_WHAT_FAILURE);
			}
		});
	}
	@Override
	public void onClickBlank(boolean isChanged) {
		dismissAllFragment();
	}
	//浏览记录、同款Fragment
	private ProductHistoryFragment mHistoryFragment;
	private ProductSimilarFragment mSimilarFragment;
	/**
	 * The similar overlay is checked first, and || stops at the first hide. For example, with both
	 * visible only the similar one is hidden. Returns whether anything was hidden.
	 */
	final boolean dismissAllFragment(){
		return (hideFragment(mSimilarFragment) || hideFragment(mHistoryFragment));
	}
	/**
	 * Added into its container on first use; later opens only show the existing instance.
	 */
	private void openHistory(){
		if(mHistoryFragment == null){
			mHistoryFragment =  new ProductHistoryFragment();
			addFragment(mHistoryFragment, R.id.activity_product_detail_history_container);
		}else{
			showFragment(mHistoryFragment);
		}
	}
	/**
	 * The detail is copied into the arguments only at creation. Later reloads reach the fragment
	 * through refresh in handleUI.
	 */
	private void openSimilar(){
		if(mSimilarFragment == null){
			Bundle data = new Bundle();
			data.putSerializable("product", mProductDetail);
			mSimilarFragment = ProductSimilarFragment.getInstance(data);
			addFragment(mSimilarFragment, R.id.activity_product_detail_similar_container);
		}else{
			showFragment(mSimilarFragment);
		}
	}
	private boolean hideFragment(Fragment item){
		if(item != null && !item.isHidden()){
			getSupportFragmentManager().beginTransaction().hide(item).commit();
			return true;
		}
		return false;
	}
	/**
	 * Commits at once with no back-stack entry, so the back key reaches finish(), which hides the
	 * overlay itself.
	 */
	private void addFragment(Fragment item, int viewId){
		getSupportFragmentManager().beginTransaction().add(viewId, item).commit();
		
	}

	@Override
	public void onChangePage(int oldPage, int newPage) {
		mContentViewPager.setCurrentItem(newPage);
	}
	/**
	 * Holds the open colour and size dialog; it is nulled after confirmation so a repeated confirm
	 * does nothing.
	 */
	ChooseColorSizeDialog dialog;
	/**
	 * Each tap on a colour updates the page and the stored colour right away. Confirming also
	 * stores the dialog's size and frame width and reapplies its colour.
	 */
	@Override
	public void onSelectedColorSize() {
		if(mProductDetail == null)return;
		dialog = new ChooseColorSizeDialog(mProductDetail, this, mProductDetail.getSelectColor(), mProductDetail.getSelectedSize(), false);
		dialog.setListener(new OnSelectedColorListener() {
			
			@Override
			public void onSelectedColor(String pColorId) {
				updateProductFragmentContent(pColorId);
			}
			
			@Override
			public void onConfirmed() {
				if(dialog != null){
					mProductDetail.setSelectedSize(dialog.getSelectedSize());
					mProductDetail.setFrameSize(dialog.getSelectedWidth());
					InvertoryColor ic = dialog.getSelectedColor();
					updateProductFragmentContent(ic.getColorId());
					dialog.dismiss();
					dialog = null;
				}
			}
		});
	}
	/**
	 * Opens the lens dialog with the merchant, product and current lens ids. A reused dialog is
	 * first moved to the current lens.
	 */
	@Override
	public void onSelectGlassLens() {
		if(mGlassDialog == null){
			Bundle data = new Bundle();
			data.putString("merchant_id", mProductDetail.getMerchanId());
			data.putString("product_id", String.valueOf(mProductDetail.getId()));
			data.putString("lens_id", String.valueOf(mProductDetail.getGlass().getGlass_lens_id()));
			mGlassDialog = new ProductGlassDialog(this, data);
			mGlassDialog.setListener(this);
			mGlassDialog.show();
		}else{
			mGlassDialog.setSelectedGlass(mProductDetail.getGlass().getGlass_lens_id());
			mGlassDialog.show();
		}
	}
	/**
	 * Stores the chosen lens, closes the dialog and updates the first page, where the lens and
	 * price are shown.
	 */
	@Override
	public void onSelectedGlass(Glass glass) {
		mProductDetail.setGlass(glass);
		mGlassDialog.dismiss();
		//更新Price
		ProductFragment pageFragment = (ProductFragment)adapter.getFragments().get(0);
		pageFragment.updateGlass(glass);
	}
	/**
	 * The OK result is set on every call. A visible history overlay is hidden first, then a
	 * visible similar one, and the screen closes only when neither is showing.
	 */
	@Override
	public void finish() {
		setResult(RESULT_OK);
		if(mHistoryFragment != null && mHistoryFragment.isVisible()){
			hideFragment(mHistoryFragment);
		}else if(mSimilarFragment != null && mSimilarFragment.isVisible()){
			hideFragment(mSimilarFragment);
		}else{		
			super.finish();
		}
	}
	/**
	 * Switches the screen to another product from an overlay list. It hides the overlay, clears
	 * the current detail, reloads both requests for the new id and returns the pager to the first
	 * tab.
	 */
	@Override
	public void onClickItem(int which, HistorySimilar item, boolean changed) {
		onClickBlank(changed);
		showLoading();
		id =Integer.valueOf(item.getId());
		syncFlag = false;
		mProductDetail = null;
		initNetData();
		if(mContentViewPager != null){
			mContentViewPager.setCurrentItem(0);
		}
	}
	/**
	 * Login for a prescription leads to the prescription manager. A prescription result is applied
	 * only when it did not just change the default. Login for buying resumes the purchase with the
	 * same activity check as onClick.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_CODE_LOGIN_PRESCRIPTION && resultCode == RESULT_OK){
			Intent optometryIntent = new Intent(ProductDetailActivity.this, OptometryFormManagementActivity.class);
			optometryIntent.putExtra("activity_from", "ProductDetailActivity");
			startActivityForResult(optometryIntent, REQUEST_CODE_OPTOMETRY);
		}
		if(requestCode == REQUEST_CODE_OPTOMETRY && resultCode == RESULT_OK){
			if(!data.getBooleanExtra("changeDefault", false)){
				updateOptometryInfo(data);
			}
		}
		if(requestCode == REQUEST_CODE_BUY_NOW_LOGIN && resultCode == RESULT_OK){
			if(mProductDetail.getActivityId() == 0){
				buyNow((float)mProductDetail.getPrice());
			}else{
				enjoyDiscountPrice();
			}
		}
	}
	/**
	 * The prescription id arrives as a long, defaulting to 0, and is stored as a string. Only the
	 * first page's prescription label is updated.
	 */
	private void updateOptometryInfo(Intent data) {
		String name = data.getStringExtra("optometry_name");
		long id = data.getLongExtra("optometry_id", 0);
		mProductDetail.setPrescriptionId(String.valueOf(id));
		mProductDetail.setPrescriptionName(name);
		List<HuBaseFragment> pages = adapter.getFragments();
		ProductFragment pageFragment = (ProductFragment)pages.get(0);
		pageFragment.updateOpometrySelected(name);
	}

	/**
	 * The layout must exist before views are found, and the id must be read before the requests
	 * that send it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadUI();
		registerReceiver();
		initLocalData();
		initViews();
		initNetData();
	}
	
	/**
	 * Undoes both registrations made in registerReceiver, using the same action name.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CommonUtils.unregisterReceiver(this, networkReceiver);
		ReceiverObservable.getInstance().remove(this, "cn.calmelor.jdd.push.received");
	}

	/**
	 * When canceled, swiping is locked, the tab strip slides up out of view by its own height and
	 * the hint text rises into its place. Otherwise both move back and swiping is restored.
	 */
	@Override
	public void onChangeContent(boolean isCanceled) {
		if(isCanceled){
			mContentViewPager.setScrollable(false);
			mPagerSlidingTabStrip.setScrollable(false);
			ObjectAnimator tab = createTranslation(mTabText, mPagerSlidingTabStrip.getHeight(), 0);		
			tab.start();
			ObjectAnimator tabs = createTranslation(mPagerSlidingTabStrip, 0, -mPagerSlidingTabStrip.getHeight());
			tabs.start();
		}else{
			mPagerSlidingTabStrip.setScrollable(true);
			mContentViewPager.setScrollable(true);
			ObjectAnimator tab = createTranslation(mTabText, 0, mPagerSlidingTabStrip.getHeight());		
			tab.start();
			ObjectAnimator tabs = createTranslation(mPagerSlidingTabStrip, -mPagerSlidingTabStrip.getHeight(), 0);
			tabs.start();
		}
		
	}
	/**
	 * A 250 ms translationY animation with ease-in and ease-out. It is returned unstarted so the
	 * caller starts it.
	 */
	private ObjectAnimator createTranslation(View view, float from, float to){
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(
				view,
				"translationY", from,to);
		objectAnimator.setDuration(250);
		objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		return objectAnimator;
	}

}
