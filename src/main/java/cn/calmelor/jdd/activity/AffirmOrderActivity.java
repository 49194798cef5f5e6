/*
 * Shows the order confirmation screen for either a cart checkout (type 1) or a single glasses
 * purchase (type 2). It lets the user pick a delivery address and a coupon, then submits the order
 * to the server and hands the returned payment parameters to the WeChat SDK. initLocalData fills
 * the prices and product list from the launch extras, and initViews binds the views, builds the
 * address and product sections and shows the first total. Each coupon or share discount updates
 * f_amount or share_delivery_fee and then recomputes the total from allPrice1 plus allPrice2.
 * Three broadcast receivers, registered in onCreate and removed in onDestroy, handle payment
 * success, payment failure and share success; the share one starts the one-time request that
 * lowers the delivery fee.
 */
package cn.calmelor.jdd.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.dialog.FinishAffirmOrderDialog;
import cn.calmelor.jdd.dialog.FinishAffirmOrderDialog.OnFinishListener;
import cn.calmelor.jdd.dialog.ShareDialog;
import cn.calmelor.jdd.dialog.ShareDialog.ShareInterface;
import cn.calmelor.jdd.entity.Address;
import cn.calmelor.jdd.entity.AffirmOrder;
import cn.calmelor.jdd.entity.AffirmOrderItem;
import cn.calmelor.jdd.entity.CartItem;
import cn.calmelor.jdd.entity.DiscountCoupon;
import cn.calmelor.jdd.entity.OrderProduct;
import cn.calmelor.jdd.entity.PayNote;
import cn.calmelor.jdd.entity.Product_ids;
import cn.calmelor.jdd.entity.SubmitOrder;
import cn.calmelor.jdd.entity.SubmitOrderItem;
import cn.calmelor.jdd.json.ParseJson;
import cn.calmelor.jdd.json.WriteJson;
import cn.calmelor.jdd.net.HttpResponseHandler;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.Constant;
import cn.calmelor.jdd.utils.ImageUtils;
import cn.calmelor.jdd.utils.NumberUtils;
import cn.calmelor.jdd.utils.TextHelper;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.utils.WeiXinShareUtils;
import cn.calmelor.jdd.view.TitleView;
import cn.calmelor.jdd.view.TitleView.OnTitleClick;

import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

import totem.net.HttpClient;

/**
 * Handles plain view clicks for the tappable rows and the submit button, and TitleView's
 * OnTitleClick for the title bar. Title clicks go through the same leave confirmation dialog as
 * the back key.
 */
public class AffirmOrderActivity extends HuBaseActivity implements
		android.view.View.OnClickListener, OnTitleClick {

	/**
	 * Original goods total from the launch extras. allPrice1 subtracts the coupon f_amount from
	 * it, and it is sent as order_price when coupons are listed or chosen.
	 */
	private double product_price = 0;// 商品价格(原价)
	/**
	 * Original delivery fee from the launch extras; allPrice2 subtracts share_delivery_fee from
	 * it.
	 */
	private double delivery_fee = 0;// 快递费(原价)
	/**
	 * Delivery amount waived by the server after a share; stays 0 until a share delivery response
	 * sets it.
	 */
	double share_delivery_fee = 0; // 分享免费的快递价格

	/**
	 * Coupon amount set when the coupon screen returns with request code 2; 0 means no coupon is
	 * applied.
	 */
	private double f_amount = 0;// 折扣价格
	/**
	 * Item count shown as 共N件; a unit with a lens counts as two. initProductData adds to it, so
	 * that method must run only once.
	 */
	int all_number = 0; // 商品件数
	String share_url;
	private List<CartItem> list_cart_item;
	private List<Product_ids> list_product_ids;
	private long address_id;
	private Address mAddress;

	/**
	 * Sent as delivery_type_id with the single-product order; the cart path writes its own literal
	 * 10 instead of reading this field.
	 */
	private int delivery_type_id = 10;

	private TitleView titleView;
	TextView tv_price;
	private TextView tv_sub;
	private LinearLayout layout_address_empty;
	private LinearLayout layout_address;
	private ImageView img_empty_top;
	private ImageView img_empty_bottom;
	private ImageView img_address_top;
	private ImageView img_address_bottom;

	private TextView tv_name;
	private TextView tv_phone;
	private TextView tv_detail;
	private TextView tv_default_address;

	private LinearLayout layout_product;
	private RelativeLayout layout_product_all;
	private TextView tv_number;

	private TextView tv_deliver_goods;
	EditText et_comment;

	private RelativeLayout layout_head;
	private TextView tv_discount_count;
	private TextView tv_discount_used;

	private LinearLayout layout_share;
	TextView tv_has_share;

	private LinearLayout layout_product_price;
	private LinearLayout layout_discount_price;
	private LinearLayout layout_deliver_plus;
	LinearLayout layout_deliver_minus;

	private TextView tv_product_price;
	private TextView tv_discount_price;
	private TextView tv_deliver_plus;
	TextView tv_deliver_minus;
	Bitmap bitmap_friend;
	Bitmap bitmap_circle;

	/**
	 * Order origin read from the launch extras: 1 for the cart, 2 for a glasses purchase. It
	 * selects the submit request and decides whether the cart refresh is broadcast after payment.
	 */
	private int type;
	private ShareDialog shareDialog;

	private IntentFilter intentFilter;

	// 运费优惠券code
	private String str_promotion_code = "";
	/**
	 * Products being ordered, read from the launch extras; the same list is forwarded to
	 * ProductListingActivity and PaySuccessActivity.
	 */
	private ArrayList<OrderProduct> mList_orderProduct;
	/**
	 * Background strip cropped to screen width in initAddressData and reused for the address
	 * decorations whenever the address changes.
	 */
	private Bitmap bitmap_cut;

	/**
	 * Trimmed remark text, captured when the submit button is pressed.
	 */
	String comment = "";

	/**
	 * Cleared after the first successful order_share call, so later share broadcasts do not repeat
	 * that call.
	 */
	boolean isFirstShare = true;

	private FinishAffirmOrderDialog dialog_finish;
	private double f_amount_last;

	/**
	 * On payment success, refreshes the cart only when the order came from it (type 1) and
	 * broadcasts an order list update. It then opens PaySuccessActivity with the ordered products
	 * and closes this screen.
	 */
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (type == 1) {
				updateShoppingCart();
			}
			sendOrderCreateSuccess();
			Intent it = new Intent(AffirmOrderActivity.this,
					PaySuccessActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("mListProduct", mList_orderProduct);
			it.putExtras(bundle);
			startActivity(it);
			finish();
		}
	};

	/**
	 * On payment failure the screen simply closes.
	 */
	private BroadcastReceiver myFailBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	/**
	 * Handles the share success broadcast; while isFirstShare is still set, it reports the share
	 * to the server.
	 */
	private BroadcastReceiver myShareBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 第一次分享免运费
			if (isFirstShare) {
				subShareOrder();
			}
		}
	};

	/**
	 * Goods total after the coupon, never below zero. Price 100 with a 20 coupon gives 80; with a
	 * 120 coupon the check fails and 0 is returned instead of -20.
	 */
	final double allPrice1() {
		if (product_price > f_amount) {
			return NumberUtils.subtract(product_price, f_amount, 2);
		}
		return 0;
	}

	/**
	 * Delivery fee after the share discount, floored at zero in the same way. A fee of 10 with a
	 * share discount of 10 gives 0.
	 */
	final double allPrice2() {
		if (delivery_fee > share_delivery_fee) {
			return NumberUtils.subtract(delivery_fee, share_delivery_fee, 2);
		}
		return 0;
	}

	/**
	 * 检测是否有emoji表情
	 */
	public static boolean containsEmoji(String source) {
		// Scans the UTF-16 chars one at a time and returns true as soon as one falls outside
		// isEmojiCharacter's ranges. Surrogate halves (0xD800 to 0xDFFF), which encode emoji above
		// U+FFFF, fall outside those ranges. So do control chars other than tab, line feed and
		// carriage return, and 0xFFFE and 0xFFFF. An empty string returns false.
		int len = source.length();
		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);
			if (!isEmojiCharacter(codePoint)) { // 如果不能匹配,则该字符是Emoji表情
				return true;
			}

		}
		return false;
	}

	private static boolean isEmojiCharacter(char codePoint) {

		return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA)
				|| (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
				|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
				|| ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));

	}

	/**
	 * Asks the server for coupons usable on this order, keyed by merchant 9, the app version name
	 * and the goods total, and shows how many are available. Code 1 with data fills the count,
	 * codes above 1000 toast the server's message, and any other code toasts the generic parse
	 * error. Parse failures are caught and only printed.
	 */
	private void getPromotionCodeData() {
		showLoading();
		RequestParams params = new RequestParams();
		params.put("merchant_id", 9);
		params.put("version_no", CommonUtils.getVersionName(this));
		params.put("order_price", product_price);
		HttpClient.post("/promotion_code/listPromotion_merchant", params,
				new HttpResponseHandler(AffirmOrderActivity.this) {
					@Override
					public void onSuccess(String response) {
						try {
							JSONObject jsonObject = (JSONObject) new JSONTokener(
									response).nextValue();
							if (jsonObject != null) {
								int code = jsonObject.getInt("code");
								if (code == 1) {
									String data = jsonObject.getString("data");
									if (data != null && data.length() > 0) {
										List<DiscountCoupon> mList = ParseJson
												.fromJsonToDiscountCoupon(data);
										// A null or empty parsed list shows 无可用, while a missing
										// data string leaves the label as it was.
										if (mList != null && mList.size() != 0) {
											if (mList.size() > 0) {
												tv_discount_count
														.setText(mList.size()
																+ "张可用");
											}
										} else {
											tv_discount_count.setText("无可用");
										}
									}

								} else if (code > 1000) {
									ToastUtils.toastCustom(
											jsonObject.getString("message"),
											AffirmOrderActivity.this);
								} else {
									ToastUtils.toastCustom(R.string.json_wrong,
											AffirmOrderActivity.this);
								}

							}

						} catch (Exception e) {
							e.printStackTrace();

						}
					}
				});
	}

	/**
	 * 分享免邮费
	 */
	final void getShareOrderDeliver() {
		// Runs after the first successful order_share. It sends the product and lens id pairs as
		// JSON, and the server answers with how many items the share covers and the delivery
		// amount it waives.
		showLoading();
		RequestParams params = new RequestParams();

		params.put("product_ids",
				WriteJson.getJsonDataFromProductS(list_product_ids));
		Log.e("product_ids",
				WriteJson.getJsonDataFromProductS(list_product_ids));

		HttpClient.post("/version_three/share_order_deliver", params,
				new HttpResponseHandler(AffirmOrderActivity.this) {
					@Override
					public void onSuccess(String response) {
						hideLoading();
						try {
							JSONObject jsonObject = (JSONObject) new JSONTokener(
									response).nextValue();
							if (jsonObject != null) {
								int code = jsonObject.getInt("code");
								if (code == 1) {
									String data = jsonObject.getString("data");
									if (data != null && data.length() > 0) {
										JSONObject json = new JSONObject(data);
										int share_number = json
												.getInt("share_number");
										double share_amount = json
												.getDouble("share_amount");
										// The waived amount is stored before the total is
										// recomputed, so the new total already uses it; allPrice2
										// keeps the net fee from going negative.
										share_delivery_fee = share_amount;
										tv_has_share.setText("已减"
												+ share_number + "件");
										tv_deliver_minus.setText("- ¥"
												+ share_amount);
										tv_price.setText(""
												+ NumberUtils.add(allPrice1(), allPrice2(), 2));
										// When the share discount covers the whole fee, the minus
										// row is hidden; otherwise it is shown.
										if (allPrice2() == 0) {
											layout_deliver_minus
													.setVisibility(View.GONE);
										} else {
											layout_deliver_minus
													.setVisibility(View.VISIBLE);
										}
									}

								} else if (code > 1000) {
									ToastUtils.toastCustom(
											jsonObject.getString("message"),
											AffirmOrderActivity.this);
								} else {
									ToastUtils.toastCustom(R.string.json_wrong,
											AffirmOrderActivity.this);
								}

							}

						} catch (Exception e) {
							e.printStackTrace();

						}

					}
				});
	}

	/**
	 * 分享
	 */
	final void getShareOrder() {
		// Sends the same request to the same endpoint as getShareOrderDeliver and handles the
		// answer the same way: it stores the waived amount, updates the labels and recomputes the
		// total.
		showLoading();
		RequestParams params = new RequestParams();
		params.put("product_ids",
				WriteJson.getJsonDataFromProductS(list_product_ids));
		Log.e("product_ids",
				WriteJson.getJsonDataFromProductS(list_product_ids));
		HttpClient.post("/version_three/share_order_deliver", params,
				new HttpResponseHandler(AffirmOrderActivity.this) {
					@Override
					public void onSuccess(String response) {
						hideLoading();
						try {
							JSONObject jsonObject = (JSONObject) new JSONTokener(
									response).nextValue();
							if (jsonObject != null) {
								int code = jsonObject.getInt("code");
								if (code == 1) {
									String data = jsonObject.getString("data");
									if (data != null && data.length() > 0) {
										JSONObject json = new JSONObject(data);
										int share_number = json
												.getInt("share_number");
										double share_amount = json
												.getDouble("share_amount");
										share_delivery_fee = share_amount;
										tv_has_share.setText("已减"
												+ share_number + "件");
										tv_deliver_minus.setText("- ¥"
												+ share_amount);
										tv_price.setText(""
												+ NumberUtils.add(allPrice1(), allPrice2(), 2));
										if (allPrice2() == 0) {
											layout_deliver_minus
													.setVisibility(View.GONE);
										} else {
											layout_deliver_minus
													.setVisibility(View.VISIBLE);
										}

									}
								} else if (code > 1000) {
									ToastUtils.toastCustom(
											jsonObject.getString("message"),
											AffirmOrderActivity.this);
								} else {
									ToastUtils.toastCustom(R.string.json_wrong,
											AffirmOrderActivity.this);
								}

							}

						} catch (Exception e) {
							e.printStackTrace();

						}

					}
				});
	}

	/**
	 * 填充默认地址
	 */
	private void initAddressData() {
		// Loads the saved default address through the base class. Null means none has been saved,
		// so the empty address prompt is shown and submitting is disabled.
		mAddress = readObjectFromJsonFile("defaultAddress", Address.class);
		// The decoded background is cropped from its left edge to the screen width. The drawable
		// must therefore be at least that wide, or Bitmap.createBitmap throws
		// IllegalArgumentException.
		Bitmap bitmap_background = BitmapFactory.decodeResource(
				getResources(), R.drawable.bg_address);
		int height = bitmap_background.getHeight();
		// 按屏幕宽度截取背景图
		bitmap_cut = Bitmap.createBitmap(bitmap_background, 0, 0,
				CommonUtils.getScreentWidth(this), height);
		if (mAddress == null) {
			layout_address_empty.setVisibility(View.VISIBLE);
			layout_address.setVisibility(View.GONE);
			img_empty_top.setImageBitmap(bitmap_cut);
			img_empty_bottom.setImageBitmap(bitmap_cut);

			// Submitting stays disabled until an address comes back through onActivityResult.
			tv_sub.setEnabled(false);
			tv_sub.setBackgroundColor(getResources().getColor(
					R.color.text_color_hone_color_20));
		} else {
			layout_address_empty.setVisibility(View.GONE);
			layout_address.setVisibility(View.VISIBLE);
			img_address_top.setImageBitmap(bitmap_cut);
			img_address_bottom.setImageBitmap(bitmap_cut);

			address_id = mAddress.getAddress_id();
			tv_name.setText(mAddress.getReal_name());
			tv_phone.setText(mAddress.getMobile());
			tv_detail.setText(mAddress.getAddress_info());

			tv_sub.setEnabled(true);
			tv_sub.setBackgroundColor(getResources().getColor(
					R.color.text_color));
		}
	}

	/**
	 * Adds one thumbnail per unit to the product strip. A unit with a lens id above 0 adds both
	 * the frame and lens images and counts as two items; any other unit adds one image and counts
	 * as one. Example: a framed product with count 2 plus a plain product with count 1 adds five
	 * images and sets all_number to 5.
	 */
	private void initProductData() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(0, 0, 5, 0);
		for (int i = 0; i < mList_orderProduct.size(); i++) {
			OrderProduct product = mList_orderProduct.get(i);
			for (int j = 0; j < product.getCount(); j++) {
				if (product.getLens_product_id() > 0) {
					all_number = all_number + 2;
					// 实例化ImageView
					ImageView imageView = new ImageView(this);
					imageView.setLayoutParams(params);
					ImageUtils.displayImage(product.getProduct_thumb_url(),
							imageView);
					// 添加到layout_product里
					layout_product.addView(imageView);

					// 实例化ImageView
					ImageView imageView2 = new ImageView(this);
					imageView2.setLayoutParams(params);
					ImageUtils.displayImage(product.getLens_thumb_url(),
							imageView2);
					// 添加到layout_product里
					layout_product.addView(imageView2);
				} else {
					all_number = all_number + 1;
					ImageView imageView = new ImageView(this);
					imageView.setLayoutParams(params);
					ImageUtils.displayImage(product.getProduct_thumb_url(),
							imageView);
					// 添加到layout_product里
					layout_product.addView(imageView);
				}

			}

		}
		// Passes 1 and length - 1 as the colour range, which skips the leading 共 and the trailing
		// 件. For 共12件 the length is 4, so the range is 1 to 3.
		String productStr = "共" + String.valueOf(all_number) + "件";
		int length = productStr.length();
		TextHelper
				.setTextViewColorId(this, R.color.text_color_red_euo,
						tv_number, productStr, 1, length - 1);

	}

	@Override
	protected void initLocalData() {
		super.initLocalData();
		list_product_ids = new ArrayList<Product_ids>();
		Bundle bundle = getIntent().getExtras();
		// type must be 1 or 2, and both branches read the same keys. Any other value leaves
		// mList_orderProduct null, so the loop below throws.
		type = bundle.getInt("type");

		if (type == 1) {
			// 购物车
			product_price = bundle.getDouble("all_price");
			delivery_fee = bundle.getDouble("delivery_fee");
			mList_orderProduct = (ArrayList<OrderProduct>) bundle
					.getSerializable("mListProduct");
		} else if (type == 2) {
			// 来自选购眼镜
			product_price = bundle.getDouble("all_price");
			delivery_fee = bundle.getDouble("delivery_fee");
			mList_orderProduct = (ArrayList<OrderProduct>) bundle
					.getSerializable("mListProduct");
		}



		// Pairs each product id with its lens id; this list is what both share delivery requests
		// serialize.
		for (int i = 0; i < mList_orderProduct.size(); i++) {
			OrderProduct product = mList_orderProduct.get(i);
			Product_ids ids = new Product_ids();
			ids.setProduct_id(product.getProduct_id());
			ids.setLen_product_id(product.getLens_product_id());
			list_product_ids.add(ids);
		}

	}

	/**
	 * Only the coupon count is fetched at start; the share discount is requested later, after a
	 * share succeeds.
	 */
	@Override
	protected void initNetData() {
		// 优惠券获取
		getPromotionCodeData();
	}

	@Override
	protected void initViews() {
		// Reads the views of activity_affirm_order, which loadUI sets. It also uses the prices and
		// product list, so it relies on initLocalData having filled them first.
		titleView = (TitleView) findViewById(R.id.titleView);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_sub = (TextView) findViewById(R.id.tv_sub);

		layout_address_empty = (LinearLayout) findViewById(R.id.layout_address_empty);
		layout_address = (LinearLayout) findViewById(R.id.layout_address);

		img_empty_top = (ImageView) findViewById(R.id.img_empty_top);
		img_empty_bottom = (ImageView) findViewById(R.id.img_empty_bottom);

		img_address_top = (ImageView) findViewById(R.id.img_address_top);
		img_address_bottom = (ImageView) findViewById(R.id.img_address_bottom);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_detail = (TextView) findViewById(R.id.tv_detail);
		tv_default_address = (TextView) findViewById(R.id.tv_default_address);

		layout_product = (LinearLayout) findViewById(R.id.layout_product);
		layout_product_all = (RelativeLayout) findViewById(R.id.layout_product_all);
		tv_number = (TextView) findViewById(R.id.tv_number);

		tv_deliver_goods = (TextView) findViewById(R.id.tv_deliver_goods);
		et_comment = (EditText) findViewById(R.id.et_comment);
		// The watcher only logs the text length; emoji checking happens at submit time in onClick.
		et_comment.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.e("s", "" + s.length());
			}
		});

		layout_head = (RelativeLayout) findViewById(R.id.layout_head);
		tv_discount_count = (TextView) findViewById(R.id.tv_discount_count);
		tv_discount_used = (TextView) findViewById(R.id.tv_discount_used);

		layout_share = (LinearLayout) findViewById(R.id.layout_share);
		tv_has_share = (TextView) findViewById(R.id.tv_has_share);

		layout_product_price = (LinearLayout) findViewById(R.id.layout_product_price);
		layout_discount_price = (LinearLayout) findViewById(R.id.layout_discount_price);
		layout_deliver_plus = (LinearLayout) findViewById(R.id.layout_deliver_plus);
		layout_deliver_minus = (LinearLayout) findViewById(R.id.layout_deliver_minus);


		tv_product_price = (TextView) findViewById(R.id.tv_product_price);
		tv_discount_price = (TextView) findViewById(R.id.tv_discount_price);
		tv_deliver_plus = (TextView) findViewById(R.id.tv_deliver_plus);
		tv_deliver_minus = (TextView) findViewById(R.id.tv_deliver_minus);

		layout_address_empty.setOnClickListener(this);
		layout_address.setOnClickListener(this);
		titleView.setOnTitleClick(this);
		tv_sub.setOnClickListener(this);
		layout_head.setOnClickListener(this);
		layout_share.setOnClickListener(this);

		layout_product.setOnClickListener(this);
		layout_product_all.setOnClickListener(this);

		// The address and product sections are built only after every view is bound, because both
		// write into those views.
		initAddressData();
		initProductData();

		tv_deliver_goods.setText("普通快递¥" + delivery_fee);
		// The coupon and share discount rows start hidden. They appear only when a coupon result
		// or a share response sets a discount.
		layout_discount_price.setVisibility(View.GONE);
		layout_deliver_minus.setVisibility(View.GONE);



		tv_product_price.setText("¥" + product_price);
		tv_deliver_plus.setText("+ ¥" + delivery_fee);
		// The first total equals product_price plus delivery_fee, because both discounts are still
		// 0.
		tv_price.setText("" + NumberUtils.add(allPrice1(), allPrice2(), 2));
		
		

	}

	@Override
	protected void loadUI() {
		setContentView(R.layout.activity_affirm_order);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK answers are handled. Request 0 comes from the empty address row, 1 from
		// the filled address row and 2 from the coupon list.
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				if (data != null) {
					// 设置默认地址
					if (data.getBooleanExtra("changeDefault", false)) {
						// changeDefault means the default address changed on the address screen,
						// so it is reloaded from the saved file rather than taken from the result.
						mAddress = readObjectFromJsonFile("defaultAddress",
								Address.class);
						if (mAddress != null) {
							layout_address_empty.setVisibility(View.GONE);
							layout_address.setVisibility(View.VISIBLE);

							img_address_top.setImageBitmap(bitmap_cut);
							img_address_bottom.setImageBitmap(bitmap_cut);

							address_id = mAddress.getAddress_id();
							tv_name.setText(mAddress.getReal_name());
							tv_phone.setText(mAddress.getMobile());
							tv_detail.setText(mAddress.getAddress_info());
							tv_sub.setEnabled(true);
							tv_sub.setBackgroundColor(getResources().getColor(
									R.color.submit_enabled));

							if (mAddress.isDefault()) {
								tv_default_address.setVisibility(View.VISIBLE);
							} else {
								tv_default_address.setVisibility(View.GONE);
							}
						}

					}
					// 编辑默认
					else {
						// Otherwise the chosen address comes back in the result as a serialized
						// Address.
						mAddress = (Address) data.getSerializableExtra("address");
						if (mAddress != null) {
							address_id = (int) mAddress.getAddress_id();
							layout_address_empty.setVisibility(View.GONE);
							layout_address.setVisibility(View.VISIBLE);

							img_address_top.setImageBitmap(bitmap_cut);
							img_address_bottom.setImageBitmap(bitmap_cut);

							tv_name.setText(mAddress.getReal_name());
							tv_phone.setText(mAddress.getMobile());
							tv_detail.setText(mAddress.getAddress_info());

							tv_sub.setEnabled(true);
							tv_sub.setBackgroundColor(getResources().getColor(
									R.color.submit_enabled));

							if (mAddress.isDefault()) {
								tv_default_address.setVisibility(View.VISIBLE);
							} else {
								tv_default_address.setVisibility(View.GONE);
							}
						}

					}

				}
			} else if (requestCode == 1) {
				if (data != null) {
					if (data.getBooleanExtra("changeDefault", false)) {
						mAddress = readObjectFromJsonFile("defaultAddress",
								Address.class);
						if (mAddress != null) {
							layout_address_empty.setVisibility(View.GONE);
							layout_address.setVisibility(View.VISIBLE);

							img_address_top.setImageBitmap(bitmap_cut);
							img_address_bottom.setImageBitmap(bitmap_cut);

							address_id = mAddress.getAddress_id();
							tv_name.setText(mAddress.getReal_name());
							tv_phone.setText(mAddress.getMobile());
							tv_detail.setText(mAddress.getAddress_info());
							tv_sub.setEnabled(true);
							tv_sub.setBackgroundColor(getResources().getColor(
									R.color.text_color));

							if (mAddress.isDefault()) {
								tv_default_address.setVisibility(View.VISIBLE);
							} else {
								tv_default_address.setVisibility(View.GONE);
							}
						}

					} else {
						// Request 1 starts only from the filled address row, which is already
						// visible, so only the texts and the submit state are updated here.
						mAddress = (Address) data.getSerializableExtra("address");

						if (mAddress != null) {
							address_id = (int) mAddress.getAddress_id();
							String real_name = mAddress.getReal_name();
							String mobile = mAddress.getMobile();
							String address_info = mAddress.getAddress_info();

							tv_name.setText(real_name);
							tv_phone.setText(mobile);
							tv_detail.setText(address_info);
							tv_sub.setEnabled(true);
							tv_sub.setBackgroundColor(getResources().getColor(
									R.color.text_color));

							if (mAddress.isDefault()) {
								tv_default_address.setVisibility(View.VISIBLE);
							} else {
								tv_default_address.setVisibility(View.GONE);
							}
						}

					}

				}
			}
			// 优惠券回调
			else if (requestCode == 2) {
				// The coupon screen returns the discount as a float together with its code. The
				// code is sent later as promotion_code with either submit request.
				tv_discount_used.setText("已使用");
				f_amount = data.getFloatExtra("f_amount", 0.0f);
				f_amount = NumberUtils.subtract(f_amount,0,2);
				str_promotion_code = data.getStringExtra("str_promotion_code");
				
			

				layout_discount_price.setVisibility(View.VISIBLE);

				tv_discount_price.setText("- ¥" + f_amount);
				// The total is recomputed through allPrice1, so a coupon larger than the goods
				// total makes the goods part 0 rather than negative.
				tv_price.setText("" + NumberUtils.add(allPrice1(), allPrice2(), 2));

			}
		}
	}

	/**
	 * 处理服务器返回的数据
	 * 
	 * @param response
	 */
	final void parseDataOrder(String response) {
		// Applies the same coupon list handling as getPromotionCodeData's callback to a raw
		// response string, including the same toasts for error codes.
		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(response)
					.nextValue();
			if (jsonObject != null) {
				int code = jsonObject.getInt("code");
				if (code == 1) {
					String data = jsonObject.getString("data");
					if (data != null && data.length() > 0) {
						List<DiscountCoupon> mList = ParseJson
								.fromJsonToDiscountCoupon(data);
						if (mList != null && mList.size() != 0) {
							if (mList.size() > 0) {
								tv_discount_count.setText(mList.size() + "张可用");
							}
						} else {
							tv_discount_count.setText("无可用");
						}
					}

				} else if (code > 1000) {
					ToastUtils
							.toastCustom(jsonObject.getString("message"), this);
				} else {
					ToastUtils.toastCustom(R.string.json_wrong, this);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * 订单列表的更新
	 */

	final void sendOrderCreateSuccess() {
		// The broadcast carries no extras; receivers learn only that the orders changed.
		Intent intent = new Intent();
		intent.setAction("cn.calmelor.jdd.update.order");
		sendBroadcast(intent);
	}

	/**
	 * 购物车刷新
	 */
	final void updateShoppingCart() {
		// Sent only for cart orders, from the payment success receiver, so the cart can drop the
		// items just bought.
		Intent intent = new Intent();
		intent.setAction("cn.calmelor.jdd.comment.refresh.cart");
		sendBroadcast(intent);
	}

	/**
	 * Reports the share to the server with no parameters. On code 1 it broadcasts the order
	 * update, clears isFirstShare and then requests the share delivery discount. The flag is
	 * cleared only on success, so a failed call lets the next share broadcast try again.
	 */
	final void subShareOrder() {
		showLoading();
		RequestParams params = new RequestParams();
		HttpClient.post("/version_three/order_share", params,
				new HttpResponseHandler(AffirmOrderActivity.this) {

					@Override
					public void onSuccess(String response) {
						hideLoading();
						try {
							JSONObject jsonObject = (JSONObject) new JSONTokener(
									response).nextValue();
							int code = jsonObject.getInt("code");

							if (code == 1) {
								sendOrderCreateSuccess();
								// 设置免邮
								isFirstShare = false;
								getShareOrderDeliver();

							} else if (code > 1000) {
								ToastUtils.toastCustom(
										jsonObject.getString("message"),
										getApplicationContext());
							} else {
								ToastUtils
										.toastCustom(R.string.json_wrong, AffirmOrderActivity.this);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Creates a single-product order for the glasses purchase at /order/create_new with a fixed
	 * version of 3.0. It then starts WeChat payment with the returned prepay data; this screen has
	 * receivers registered for the pay success and pay fail broadcasts.
	 */
	private void submitOrder(int product_id, String size, String color_id,
			String color_name, int count, int glass_lens_id,
			int optometry_id, String promotion_code, long address_id,
			String comment, int delivery_type_id

	) {
		showLoading();
		RequestParams params = new RequestParams();
		params.put("product_id", product_id);
		params.put("size", size);
		params.put("color_id", color_id);
		params.put("color_name", color_name);
		params.put("count", count);
		params.put("glass_lens_id", glass_lens_id);
		params.put("optometry_id", optometry_id);
		params.put("promotion_code", promotion_code);
		params.put("address_id", address_id);
		params.put("comment", comment);
		params.put("delivery_type_id", delivery_type_id);
		params.put("version", 3.0);
		HttpClient.post("/order/create_new", params,
				new HttpResponseHandler(AffirmOrderActivity.this) {
					@Override
					public void onSuccess(String response) {
						try {
							JSONObject jsonObject = (JSONObject) new JSONTokener(
									response).nextValue();
							int code = jsonObject.getInt("code");

							if (code == 1) {

								String data = jsonObject.getString("data");
								IWXAPI msgApi = WXAPIFactory.createWXAPI(
										AffirmOrderActivity.this,
										Constant.WeiXin_APP_ID);
								PayReq req = new PayReq();
								PayNote payNoteClass = ParseJson
										.fromJsonToAliPayOrder(data);
								req.appId = payNoteClass.getAppid();
								req.partnerId = payNoteClass.getPartnerid();
								req.prepayId = payNoteClass.getPrepayid();
								req.nonceStr = payNoteClass.getNoncestr();
								req.timeStamp = payNoteClass.getTimestamp();
								// Sign=WXPay is the fixed package value that WeChat app payment
								// requests use; the other fields come from the server's signed
								// response.
								req.packageValue = "Sign=WXPay";
								req.sign = payNoteClass.getSign();
								// registerApp is called before sendReq, so the app id is
								// registered with the SDK when the request goes out.
								msgApi.registerApp(Constant.WeiXin_APP_ID);
								msgApi.sendReq(req);

							} else if (code > 1000) {
								ToastUtils.toastCustom(
										jsonObject.getString("message"),
										getApplicationContext());
							} else {
								ToastUtils
										.toastCustom(R.string.json_wrong, AffirmOrderActivity.this);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Creates a cart order at /order/create from the serialized order_list, the address id and the
	 * coupon code. It then hands the returned payment data to WeChat in the same way as
	 * submitOrder.
	 */
	private void submitOrderNew(long address_id, String order_list,
			String promotion_code) {
		showLoading();
		RequestParams params = new RequestParams();
		params.put("promotion_code", promotion_code);
		params.put("address_id", address_id);
		params.put("order_list", order_list);

		HttpClient.post("/order/create", params,
				new HttpResponseHandler(AffirmOrderActivity.this) {
					@Override
					public void onSuccess(String response) {
						try {
							JSONObject jsonObject = (JSONObject) new JSONTokener(
									response).nextValue();
							int code = jsonObject.getInt("code");

							if (code == 1) {

								String data = jsonObject.getString("data");
								IWXAPI msgApi = WXAPIFactory.createWXAPI(
										AffirmOrderActivity.this,
										Constant.WeiXin_APP_ID);
								PayReq req = new PayReq();
								PayNote payNoteClass = ParseJson
										.fromJsonToAliPayOrder(data);
								req.appId = payNoteClass.getAppid();
								req.partnerId = payNoteClass.getPartnerid();
								req.prepayId = payNoteClass.getPrepayid();
								req.nonceStr = payNoteClass.getNoncestr();
								req.timeStamp = payNoteClass.getTimestamp();
								req.packageValue = "Sign=WXPay";
								req.sign = payNoteClass.getSign();
								msgApi.registerApp(Constant.WeiXin_APP_ID);
								msgApi.sendReq(req);

							} else if (code > 1000) {
								ToastUtils.toastCustom(
										jsonObject.getString("message"),
										getApplicationContext());
							} else {
								ToastUtils
										.toastCustom(R.string.json_wrong, AffirmOrderActivity.this);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onBackPressed() {
		// The leave confirmation dialog is built once and kept, and later presses call show on it.
		// Its finish callback closes the screen, and the listener is set again on every press.
		if (dialog_finish == null) {
			dialog_finish = new FinishAffirmOrderDialog(AffirmOrderActivity.this);
		} else {
			dialog_finish.show();
		}
		dialog_finish.setOnFinishListener(new OnFinishListener() {

			@Override
			public void onFinish() {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 编辑地址
		case R.id.layout_address: {
			// Editing an existing address passes its id with isEdit set to false; the answer comes
			// back as request 1.
			Intent intent = new Intent(AffirmOrderActivity.this,
					AddressManagerActivity.class);
			intent.putExtra("activity_from", "AffirmOrderActivity");
			intent.putExtra("address_id", address_id);
			intent.putExtra("isEdit", false);
			startActivityForResult(intent, 1);
		}
			break;
		case R.id.layout_address_empty: {
			Intent intent = new Intent(AffirmOrderActivity.this,
					AddressManagerActivity.class);
			intent.putExtra("activity_from", "AffirmOrderActivity");
			// No address exists yet, so no id is passed; the answer comes back as request 0.
			startActivityForResult(intent, 0);
		}
			break;
		// 商品列表
		case R.id.layout_product: {

			// The thumbnail strip and the row around it both open the full product list.
			Intent it1 = new Intent(AffirmOrderActivity.this,
					ProductListingActivity.class);
			Bundle bundle3 = new Bundle();
			bundle3.putSerializable("mListProduct", mList_orderProduct);
			it1.putExtras(bundle3);
			startActivity(it1);

		}
			break;
		case R.id.layout_product_all: {

			Intent it1 = new Intent(AffirmOrderActivity.this,
					ProductListingActivity.class);
			Bundle bundle3 = new Bundle();
			bundle3.putSerializable("mListProduct", mList_orderProduct);
			it1.putExtras(bundle3);
			startActivity(it1);

		}
			break;
		// 优惠券
		case R.id.layout_head: {

			// Passes the goods total so the coupon screen can offer matching coupons; the chosen
			// one comes back as request 2.
			Intent intent = new Intent(AffirmOrderActivity.this,
					DiscountCouponActivity.class);
			intent.putExtra("isOrder", true);
			intent.putExtra("order_price", product_price);
			startActivityForResult(intent, 2);
		}
			break;
		// 分享
		case R.id.layout_share:
			// Both share bitmaps are decoded from the same drawable on the first share click and
			// kept for later clicks.
			if (bitmap_friend == null) {
				bitmap_friend = BitmapFactory.decodeResource(getResources(),
						R.drawable.icon_friend_share);
			}

			if (bitmap_circle == null) {
				bitmap_circle = BitmapFactory.decodeResource(getResources(),
						R.drawable.icon_friend_share);
			}

			// The dialog is created on the first click and shown again on later ones. Its callback
			// picks the timeline scene for the circle option and the chat scene otherwise, with
			// the same text, image and link.
			if (shareDialog == null) {
				shareDialog = new ShareDialog(AffirmOrderActivity.this,
						new ShareInterface() {

							@Override
							public void onShare(int brandType) {
								boolean timeline = brandType == ShareDialog.SHARE_TO_WX_CRICLE;
								// 朋友圈
								if (timeline) {

									String text = Constant.share_content;// 分享内容
									int mTargetScene = SendMessageToWX.Req.WXSceneTimeline;
									WeiXinShareUtils mWeiXinShareUtils = WeiXinShareUtils
											.newInstance(AffirmOrderActivity.this);
									mWeiXinShareUtils.shareWebPage("", "",
											Constant.share_img_1, text,
											mTargetScene, R.drawable.icon_share,
											Constant.WeiXinShare_url);

								} else {

									String text = Constant.share_content;// 分享内容
									int mTargetScene = SendMessageToWX.Req.WXSceneSession;
									WeiXinShareUtils mWeiXinShareUtils = WeiXinShareUtils
											.newInstance(AffirmOrderActivity.this);
									mWeiXinShareUtils.shareWebPage("", "",
											Constant.share_img_1, text,
											mTargetScene, R.drawable.icon_share,
											Constant.WeiXinShare_url);

								}
							}

						});
			} else {
				shareDialog.show();
			}
			break;
		// 提交
		case R.id.tv_sub:

			// Submitting needs an address. The trimmed remark is checked for emoji first, and the
			// order is not sent if any is found.
			if (mAddress != null) {
				boolean isConain = containsEmoji(et_comment.getText()
						.toString().trim());
				if (isConain) {
					ToastUtils.toastCustom("留言无法输入表情", this);
					return;
				}
				comment = et_comment.getText().toString().trim();

				// 购物车
				if (type == 1) {
					List<SubmitOrder> list_1 = new ArrayList<SubmitOrder>();
					// This loop runs once, building a single order for merchant 9 with delivery
					// type 10 and one item per cart line.
					for (int k = 0; k < 1; k++) {

						SubmitOrder order = new SubmitOrder();
						order.setComment(comment);
						order.setMerchant_id(9);
						order.setDelivery_type_id(10);
						List<SubmitOrderItem> list_1_1 = new ArrayList<SubmitOrderItem>();
						for (int j = 0; j < mList_orderProduct.size(); j++) {
							OrderProduct orderProduct = mList_orderProduct
									.get(j);
							SubmitOrderItem item = new SubmitOrderItem();
							item.setCart_item_id(orderProduct.getCart_item_id());

							list_1_1.add(item);
						}
						order.setList(list_1_1);
						list_1.add(order);

					}
					// Copies each SubmitOrder into the AffirmOrder shape that WriteJson serializes
					// into order_list.
					List<AffirmOrder> list_1_2 = new ArrayList<AffirmOrder>();
					for (int i = 0; i < list_1.size(); i++) {
						AffirmOrder order = new AffirmOrder();
						order.setDelivery_type_id(list_1.get(i)
								.getDelivery_type_id());
						order.setMerchant_id(list_1.get(i).getMerchant_id());
						order.setComment(comment);
						List<AffirmOrderItem> items = new ArrayList<AffirmOrderItem>();
						for (int j = 0; j < list_1.get(i).getList().size(); j++) {

							AffirmOrderItem item = new AffirmOrderItem();
							item.setCart_item_id(list_1.get(i).getList().get(j)
									.getCart_item_id());
							items.add(item);
						}

						order.setItems(items);
						list_1_2.add(order);
					}
					String json = WriteJson.getJsonDataFromAffirmOrder(list_1_2);


					submitOrderNew(address_id, json, str_promotion_code
							.toString());
				}
				// 来自选购镜框
				else if (type == 2) {

					// The glasses path orders only the first product, with a count of 1, and sends
					// its lens id as glass_lens_id.
					submitOrder(mList_orderProduct.get(0).getProduct_id(),
							mList_orderProduct.get(0).getSize(),
							mList_orderProduct.get(0).getColor_id(),
							mList_orderProduct.get(0).getColor_name(), 1,
							mList_orderProduct.get(0).getLens_product_id(),
							mList_orderProduct.get(0).getOptometry_id(),
							str_promotion_code, address_id, comment,
							delivery_type_id);

				}

			} else
			{
				ToastUtils.toastCustom("请选择收货地址", this);
			}

			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(boolean isLeft, View v) {
		// Title bar clicks on either side go through the same leave confirmation dialog as the
		// back key.
		if (dialog_finish == null) {
			dialog_finish = new FinishAffirmOrderDialog(AffirmOrderActivity.this);
		} else {
			dialog_finish.show();
		}
		dialog_finish.setOnFinishListener(new OnFinishListener() {

			@Override
			public void onFinish() {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The filter field is replaced for each action, so each receiver listens to exactly one
		// action. All three receivers are removed in onDestroy.
		intentFilter = new IntentFilter();
		intentFilter.addAction("cn.calmelor.jdd.pay.success");
		registerReceiver(myBroadcastReceiver, intentFilter);

		intentFilter = new IntentFilter();
		intentFilter.addAction("cn.calmelor.jdd.pay.fail");
		registerReceiver(myFailBroadcastReceiver, intentFilter);

		intentFilter = new IntentFilter();
		intentFilter.addAction("cn.calmelor.jdd.wx.share.success.received");
		registerReceiver(myShareBroadcastReceiver, intentFilter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// These unregister calls pair with the registrations in onCreate. Unregistering a receiver
		// that was never registered throws IllegalArgumentException, and a receiver left
		// registered would outlive the screen.
		unregisterReceiver(myBroadcastReceiver);
		unregisterReceiver(myFailBroadcastReceiver);
		unregisterReceiver(myShareBroadcastReceiver);
	}

}
