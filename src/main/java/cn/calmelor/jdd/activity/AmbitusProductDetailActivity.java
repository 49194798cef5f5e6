/*
 * Shows one product's detail screen. The product id comes from the launching intent, and two
 * requests run in parallel: the product detail and the first page of comments. syncHandler joins
 * their two answers, so the three-tab pager is built, or its fragments refreshed, only after both
 * have replied. Clicks then lead to adding to the cart, buying now through the order confirmation
 * screen, customer chat, a popup menu, and history or similar-product overlay fragments. A network
 * broadcast retries loading while no detail is held, and a push observable marks the message icon
 * as having news.
 */
package cn.calmelor.jdd.activity;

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
import android.widget.TextView;

import cn.calmelor.jdd.MyApp;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.adapter.ProductDetailAdapter;
import cn.calmelor.jdd.base.HuBaseFragment;
import cn.calmelor.jdd.dialog.ChooseColorSizeDialog;
import cn.calmelor.jdd.dialog.ChooseColorSizeDialog.OnSelectedColorListener;
import cn.calmelor.jdd.entity.Glass;
import cn.calmelor.jdd.entity.HistorySimilar;
import cn.calmelor.jdd.entity.Inventory;
import cn.calmelor.jdd.entity.InvertoryColor;
import cn.calmelor.jdd.entity.OrderProduct;
import cn.calmelor.jdd.entity.ProductComment;
import cn.calmelor.jdd.entity.ProductDetail;
import cn.calmelor.jdd.entity.ProductDetailBanner;
import cn.calmelor.jdd.entity.ProductDetailProperty;
import cn.calmelor.jdd.entity.User;
import cn.calmelor.jdd.fragment.AmbitusProductFragment;
import cn.calmelor.jdd.fragment.AmbitusProductFragment.ProductDetailListener;
import cn.calmelor.jdd.fragment.ProductHistoryFragment;
import cn.calmelor.jdd.fragment.ProductSimilarFragment;
import cn.calmelor.jdd.itf.IProductHistorySimilar;
import cn.calmelor.jdd.itf.OkHttpCallback;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.LogUtils;
import cn.calmelor.jdd.utils.OkHttpUtils;
import cn.calmelor.jdd.utils.ReceiverObservable;
import cn.calmelor.jdd.utils.SharedPreferencesUtils;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.view.PagerSlidingTabStrip;
import cn.calmelor.jdd.view.PagerSlidingTabStrip.OnPageTabClickListener;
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
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import totem.app.BaseFragmentActivity;
import totem.net.HttpClient;

/**
 * 商品详情
 */
public class AmbitusProductDetailActivity extends BaseFragmentActivity implements OnClickListener, ProductDetailListener,
		IProductHistorySimilar, Observer {

	private static final String TAG = "ProductDetailActivity";
	/**
	 * Request code for the login screen started by the buy-now button; onActivityResult resumes
	 * buyNow only when login returns RESULT_OK.
	 */
	public static final int REQUEST_CODE_BUY_NOW_LOGIN = 103;
	/**
	 * Filled only by a fully parsed detail response, and null while nothing is loaded; refresh()
	 * uses that null as its cue to reload. buyNow, add2cart and createBundle dereference it
	 * directly, so they need a loaded product.
	 */
	ProductDetail mProductDetail;
	/**
	 * Filled by the comment request, which clears and refills this same list on later loads
	 * instead of replacing it.
	 */
	ArrayList<ProductComment> mCommentData;
	private UnableViewPager mContentViewPager;
	private ProductDetailAdapter adapter;
	/**
	 * Key used both for the product id extra in the launching intent and for the ProductDetail
	 * placed in fragment bundles.
	 */
	public static final String PRODUCT = "product";
	/**
	 * Product id sent with both requests; onClickItem replaces it when another product is picked
	 * from history or similar.
	 */
	private int id;
	private ProductHistoryFragment mHistoryFragment;
	private ProductSimilarFragment mSimilarFragment;
	PagerSlidingTabStrip mPagerSlidingTabStrip;
	TextView mTabText;
	ImageView mCartView, mImView;
	PopupWindow popupWindow;

	private static final int MSG_WHAT_SUCCESS = 1;
	private static final int MSG_WHAT_FAILURE = 2;
	/**
	 * Join flag for the two parallel requests: the first reply only sets it to true, and the
	 * second reply finds it true and finishes the load. Whoever starts a new pair must reset it to
	 * false first, as refresh() and onClickItem do; onCreate relies on its initial false.
	 */
	volatile boolean syncFlag = false;

	// 详情和评论两个请求都返回后才刷新界面
	Handler syncHandler = new Handler() {

		// Trace: detail succeeds first and the flag is false, so it becomes true and nothing is
		// drawn. If comments then fail, the flag is true, so both fields are cleared, a failure
		// toast shows and loading hides. Either reply failing therefore cancels the pair. The flag
		// is left true afterwards.
		@Override
		public synchronized void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WHAT_SUCCESS:
				if (syncFlag) {
					// Both requests send SUCCESS even when the server reports an error status, so
					// a null field here is how such a reply is told apart from a real success.
					if (mProductDetail != null && mCommentData != null) {
						handleUI();
					} else {
						tipFailure();
						mProductDetail = null;
						mCommentData = null;
					}
					hiddenLoadingView();
				} else {
					syncFlag = true;
				}
				break;
			case MSG_WHAT_FAILURE:
				if (syncFlag) {
					mProductDetail = null;
					mCommentData = null;
					tipFailure();
					hiddenLoadingView();
				} else {
					syncFlag = true;
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Needs a loaded product with a selected size and color. If reading the access token throws,
	 * only a failure toast is shown and no request is sent. On a reply with a success status, the
	 * cart icon changes and a toast confirms.
	 */
	private void add2cart() {
		String accessToken;
		try {
			accessToken = AppUtils.getAccessToken();
		} catch (Exception e) {
			tipFailure();
			return;
		}

		// The loading view shown here is hidden in both callbacks, including when the body cannot
		// be parsed.
		showLoading();
		HashMap<String, String> map = new HashMap<String, String>();
		// Adds exactly one unit of the currently selected size and color under the product's
		// activity id.
		map.put("product_id", String.valueOf(mProductDetail.getId()));
		map.put("count", "1");
		map.put("activity_id", String.valueOf(mProductDetail.getActivityId()));
		map.put("is_ambitus", "0");
		map.put("size", mProductDetail.getSelectedSize());
		map.put("color_id", mProductDetail.getSelectColor().getColorId());
		map.put("access_token", accessToken);
		OkHttpUtils.getInstance().post(this, map, "/version_three/cart_add", new OkHttpCallback() {

			@Override
			public void onSuccess(Response response, String body) {
				hiddenLoadingView();
				LogUtils.eS(TAG, "加入购物车返回:" + body);
				try {
					JSONObject json = new JSONObject(body);
					if (AppUtils.isSuccess(json, AmbitusProductDetailActivity.this)) {
						mCartView.setImageResource(R.drawable.ic_product_detail_cart);
						ToastUtils.toastCustom("添加成功", AmbitusProductDetailActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
					tipFailure();
				}
			}

			@Override
			public void onFailure(Request request, IOException e) {
				hiddenLoadingView();
				tipFailure();
				LogUtils.eS(TAG, "加入购物车返回：" + e.getMessage());
			}
		});
	}

	private void addFragment(Fragment fragment, int rid) {
		getSupportFragmentManager().beginTransaction().add(rid, fragment).commit();
	}

	/**
	 * Builds a single-item order from the current selection and opens the order confirmation
	 * screen. Lens id and lens price are always copied from the product's Glass, but the lens
	 * thumbnail only when the frame can take lenses.
	 */
	private void buyNow() {
		ArrayList<OrderProduct> list = new ArrayList<OrderProduct>();
		OrderProduct orderProduct = new OrderProduct();
		orderProduct.setProduct_id((int) mProductDetail.getId());
		orderProduct.setProduct_price((float) mProductDetail.getPrice());

		List<Inventory> inventories = mProductDetail.getInventories();
		String colorId = mProductDetail.getSelectColor().getColorId();
		String imageUrl = "";
		// Inventories hold one entry per color and size, so several share a color id. The first
		// match, compared case-insensitively, supplies the thumbnail, and an empty string stays
		// when none matches.
		for (Inventory inV : inventories) {
			if (inV.getColorEntity().getColorId().equalsIgnoreCase(colorId)) {
				imageUrl = inV.getIconUrl();
				break;
			}
		}

		orderProduct.setProduct_thumb_url(imageUrl);
		orderProduct.setProduct_name(mProductDetail.getDescription());
		orderProduct.setColor_id(colorId);
		orderProduct.setColor_name(mProductDetail.getSelectColor().getColor());
		orderProduct.setSize(mProductDetail.getSelectedSize());
		orderProduct.setCount(1);
		orderProduct.setLens_product_id(mProductDetail.getGlass().getGlass_lens_id());
		if (mProductDetail.isCanLens()) {
			orderProduct.setLens_thumb_url(mProductDetail.getGlass().getIcon());
		}
		orderProduct.setP_lens_price(mProductDetail.getGlass().getPrice());
		orderProduct.setComment("");
		// The detail parser stores "0" when no prescription applies. A stored non-numeric id would
		// make parseInt throw here.
		if (TextUtils.isEmpty(mProductDetail.getPrescriptionId())) {
			orderProduct.setOptometry_id(0);
		} else {
			orderProduct.setOptometry_id(Integer.parseInt(mProductDetail.getPrescriptionId()));
		}
		orderProduct.setChecked(1);
		list.add(orderProduct);

		// The delivery fee is passed on separately and not added to the total. For example, price
		// 299.0 plus lens 120.0 gives allPrice 419.0.
		double deleveryFee = mProductDetail.getDeleveryFee();
		double price = mProductDetail.getPrice();
		double allPrice = price + mProductDetail.getGlass().getPrice();
		jump2AffireOrder(deleveryFee, allPrice, list);
	}

	/**
	 * The index follows the tab order built in handleUI (0 product, 1 detail, 2 comments), so each
	 * fragment receives the keys it reads. Under "product_id", index 0 puts the ProductDetail
	 * object while index 2 puts the id as a string. Any other index yields an empty bundle.
	 */
	private Bundle createBundle(int index) {
		Bundle bundle = new Bundle();
		switch (index) {
		case 0: // 商品
			bundle.putSerializable("product_id", mProductDetail);
			bundle.putInt("index", 0);
			bundle.putInt("comment_count", mProductDetail.getCommentCount());
			bundle.putParcelableArrayList("comment_id", mCommentData);
			break;
		case 1: // 详情
			bundle.putSerializable(PRODUCT, mProductDetail);
			bundle.putInt("index", 1);
			bundle.putInt("index", 1);
			break;
		case 2: // 评论
			bundle.putString("product_id", String.valueOf(mProductDetail.getId()));
			break;
		}
		return bundle;
	}

	/**
	 * A 250 ms vertical slide from start to end, in pixels, with ease-in-out, using the
	 * nineoldandroids animator. The caller must call start().
	 */
	private ObjectAnimator createTranslation(View v, float start, float end) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationY", start, end);
		animator.setDuration(250);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		return animator;
	}

	/**
	 * Short-circuits: when the similar overlay was visible and gets hidden, history is not checked
	 * in the same call. True means something was hidden, and callers use it to swallow the click
	 * or tab tap.
	 */
	final boolean dismissAllFragment() {
		return hideFragment(mSimilarFragment) || hideFragment(mHistoryFragment);
	}

	/**
	 * Dropping the reference means the next showPopu always builds a fresh window.
	 */
	private void dismissPopu() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * The first call creates the adapter from the current product and comments. Later calls keep
	 * the adapter and push new bundles into its fragments and into the similar overlay; the
	 * history overlay is not refreshed.
	 */
	final void handleUI() {
		ArrayList<String> arr = new ArrayList<String>();
		arr.add("商品");
		arr.add("详情");
		arr.add("评论");

		// A limit of 2 keeps both other pages alive around the current one, so all three tabs stay
		// created and can be refreshed.
		mContentViewPager.setOffscreenPageLimit(2);
		if (adapter == null) {
			adapter = new ProductDetailAdapter(getSupportFragmentManager(), arr, mProductDetail, mCommentData, true);
			mContentViewPager.setAdapter(adapter);
			mPagerSlidingTabStrip.setViewPager(mContentViewPager);
		} else {
			ArrayList<HuBaseFragment> fragments = adapter.getFragments();
			// Relies on the adapter's fragment list matching createBundle's index order.
			for (int i = 0; i < fragments.size(); i++) {
				HuBaseFragment frg = fragments.get(i);
				frg.refresh(createBundle(i));
			}
			if (mSimilarFragment != null) {
				Bundle b = new Bundle();
				b.putSerializable(PRODUCT, mProductDetail);
				mSimilarFragment.refresh(b);
			}
		}
	}

	/**
	 * Returns true only for an existing fragment that is not already hidden, so callers can tell
	 * whether this touch closed an overlay.
	 */
	private boolean hideFragment(Fragment fragment) {
		if (fragment != null && !fragment.isHidden()) {
			getSupportFragmentManager().beginTransaction().hide(fragment).commit();
			return true;
		}
		return false;
	}

	/**
	 * Requests the first page of 10 comments. Product-level count and rate from the envelope are
	 * copied onto every comment. Any missing key makes a getter throw, and the whole reply is then
	 * reported as a failure.
	 */
	private void initCommentData() {
		RequestParams params = new RequestParams();
		params.put("product_id", id);
		params.put("page_num", 1);
		params.put("page_count", 10);
		HttpClient.post("/comment/list", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				LogUtils.eS(TAG, "评论列表返回:" + responseString);
				try {
					JSONObject json = new JSONObject(responseString);
					if (AppUtils.isSuccess(json, AmbitusProductDetailActivity.this)) {
						JSONObject data = json.getJSONObject("data");
						int productCommentCount = data.getInt("comment_count");
						int productRate = data.getInt("rate");
						JSONArray comments = data.getJSONArray("comment_list");
						// On a non-success status this block is skipped and mCommentData keeps its
						// previous value. On a first load it therefore stays null, and the handler
						// reports failure.
						if (mCommentData == null) {
							mCommentData = new ArrayList<ProductComment>();
						} else {
							mCommentData.clear();
						}
						for (int i = 0; i < comments.length(); i++) {
							JSONObject item = comments.getJSONObject(i);
							ProductComment comment = new ProductComment();
							comment.setContent(item.getString("comment_content"));
							comment.setHeaderImage(item.getString("user_headImage"));
							comment.setRate(item.getInt("rate"));
							comment.setTime(item.getLong("comment_createtime"));
							comment.setProductRate(productRate);
							comment.setCommentCount(productCommentCount);
							comment.setUserName(item.getString("user_name"));
							comment.setColor(item.getString("comment_color"));
							comment.setBuyTime(item.getLong("comment_buy_time"));
							ArrayList<String> images = new ArrayList<String>();
							JSONArray image_urls = item.getJSONArray("image_urls");
							for (int j = 0; j < image_urls.length(); j++) {
								images.add(image_urls.getString(j));
							}
							comment.setCommentImages(images);
							mCommentData.add(comment);
						}
						syncHandler.sendEmptyMessage(MSG_WHAT_SUCCESS);
					} else {
						syncHandler.sendEmptyMessage(MSG_WHAT_SUCCESS);
					}
				} catch (Exception e) {
					e.printStackTrace();
					syncHandler.sendEmptyMessage(MSG_WHAT_FAILURE);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtils.eS(TAG, "评论列表返回:" + responseString);
				syncHandler.sendEmptyMessage(MSG_WHAT_FAILURE);
			}

		});
	}

	/**
	 * Both requests run at once, and their order of arrival does not matter because syncHandler
	 * joins them. syncFlag must already be false here.
	 */
	private void initNetData() {
		showLoading();
		initProductDetailData();
		initCommentData();
	}

	/**
	 * Decodes the body as UTF-8 and builds a complete ProductDetail before assigning it. Any parse
	 * error, including a missing required key, sends FAILURE and leaves mProductDetail as it was.
	 */
	private void initProductDetailData() {
		RequestParams params = new RequestParams();
		params.put("product_id", id);
		HttpClient.post("/product/detail_new", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String json = new String(responseBody, "utf-8");
					// The body is logged in two halves split at length / 2; a 9-character body
					// logs 4 characters, then 5.
					LogUtils
							.eS(TAG, "详情返回1:" + json.substring(0, json.length() / 2));
					LogUtils.eS(TAG, "详情返回2:" + json.substring(json.length() / 2));
					JSONObject root = new JSONObject(json);
					if (AppUtils.isSuccess(root, AmbitusProductDetailActivity.this)) {
						JSONObject data = root.getJSONObject("data");
						ProductDetail product = new ProductDetail();
						product.setId(data.getLong("product_id"));
						// The default size, color and lens become the initial selection that the
						// color/size dialog and buyNow later read.
						product.setSelectedSize(data.getString("default_size"));

						// 默认颜色
						InvertoryColor defaultColor = new InvertoryColor();
						String colorId = data.getString("default_color_id");
						String colorName = data.getString("default_color_name");
						defaultColor.setColor(colorName);
						defaultColor.setColorId(colorId);
						product.setSelectColor(defaultColor);

						// 默认镜片
						Glass glass = new Glass();
						glass.setGlass_lens_id(data.getInt("default_lens_id"));
						glass.setName(data.getString("default_lens_name"));
						glass.setPrice((float) data.getDouble("default_lens_price"));
						// optString gives an empty string for a missing lens image instead of
						// throwing like the getters above.
						glass.setIcon(data.optString("default_lens_iamge"));
						product.setGlass(glass);

						// 活动id
						int activityId = data.getInt("activity_id");
						product.setActivityId(activityId);
						// 如果有活动, 则设置活动价格/描述
						if (activityId != 0) {
							JSONObject discount = data.optJSONObject("discount");
							String discountDesc = discount.getString("discount_desc");
							double discountPrice = discount.getDouble("discount_price");
							product.setDiscountName(discountDesc);
							product.setDiscountPrice(discountPrice);
						}
						product.setDescription(data.getString("name"));
						product.setMerchantImId(data.getString("merchant_im_id"));
						product.setMerchantName(data.getString("merchant_name"));
						product.setPrice(data.getDouble("price"));
						product.setPropertyImage(data.getString("property_image"));
						// Integer.parseInt throws on text that is not a whole number, such as
						// "12.0", and the catch below turns that into a load failure.
						int sales_month = Integer.parseInt(AppUtils.isValueNullAndReturn(data, "sales_month",
								"0"));
						product.setSaledCount(sales_month);
						double deliver_fee = Double.parseDouble(AppUtils.isValueNullAndReturn(data,
								"delivery_fee", "0"));
						product.setDeleveryFee(deliver_fee);
						String detail_url = AppUtils.isValueNullAndReturn(data, "detail_url",
								"http://www.eyewear-shop.example/");
						product.setDetailUrl(detail_url);
						String share_url = AppUtils.isValueNullAndReturn(data, "share_url",
								"http://www.eyewear-shop.example/");
						product.setShareUrl(share_url);
						String merchant_id = data.getString("merchant_id");
						product.setMerchanId(merchant_id);

						// 保证
						List<String> guarantee = new ArrayList<String>();
						JSONArray guaranteeArr = data.getJSONArray("guarantee");
						for (int i = 0; i < guaranteeArr.length(); i++) {
							guarantee.add(guaranteeArr.getString(i));
						}
						product.setGuarantee(guarantee);

						// banner
						ArrayList<ProductDetailBanner> bannerImgaes = new ArrayList<ProductDetailBanner>();
						JSONArray bannerItems = data.getJSONArray("images");
						for (int i = 0; i < bannerItems.length(); i++) {
							JSONObject o = bannerItems.getJSONObject(i);
							ProductDetailBanner p = new ProductDetailBanner();
							p.setUrl(o.getString("url"));
							p.setColorId(o.getString("corlor_id"));
							bannerImgaes.add(p);
						}
						product.setBannerImages(bannerImgaes);

						// property
						List<ProductDetailProperty> properties = new ArrayList<ProductDetailProperty>();
						JSONArray propertyArray = data.getJSONArray("property");
						for (int i = 0; i < propertyArray.length(); i++) {
							ProductDetailProperty property = new ProductDetailProperty();
							JSONObject object = propertyArray.getJSONObject(i);
							String name = object.getString("name");
							String value = object.getString("value");
							// canLens is sticky: once the lens property matches, later properties
							// keep it true. For the properties [A, lens-yes, B] it goes false,
							// true, true; with no match it ends false.
							if ("是否可配其他镜片".equals(name) && "可配光学镜片".equals(value)) {
								product.setCanLens(true);
							} else {
								if (product.isCanLens()) {
									product.setCanLens(true);
								} else {
									product.setCanLens(false);
								}
							}
							property.setName(name);
							property.setValue(value);
							properties.add(property);
						}
						product.setProperties(properties);

						// inventory
						List<Inventory> list_inventories = new ArrayList<Inventory>();
						// Flattens color by size into separate Inventory copies. Two colors with
						// three sizes each give six entries, each carrying color id, thumbnail,
						// size, stock and frame width.
						JSONArray array = data.getJSONArray("inventoryList_new");
						for (int i = 0; i < array.length(); i++) {
							JSONObject item = array.getJSONObject(i);
							Inventory inventory = new Inventory();
							inventory.setColor(item.getString("color_name"));
							inventory.setColorId(item.getString("color_id"));
							inventory.setIconUrl(item.getString("thumbnail"));

							JSONArray array_sizes = item.getJSONArray("sizeVos");
							for (int j = 0; j < array_sizes.length(); j++) {
								JSONObject object = array_sizes.getJSONObject(j);
								Inventory singleInventory = Inventory.copy(inventory);
								singleInventory.setSize(object.getString("size"));
								singleInventory.setNum(object.getInt("stock"));
								singleInventory.setFrameWidth(object.getDouble("frame_width"));
								list_inventories.add(singleInventory);
							}
						}
						product.setInventories(list_inventories);

						// 评论
						ArrayList<String> commentTags = new ArrayList<String>();
						JSONObject comments = data.getJSONObject("comments");
						product.setCommentCount(comments.getInt("total_count"));
						product.setCommentCount(comments.getInt("total_count"));
						// Tags are optional: they are read only when the key exists and
						// AppUtils.isValueNull reports it as not null; otherwise the product gets
						// an empty tag list.
						if (comments.has("tag")) {
							if (!AppUtils.isValueNull(comments, "tag")) {
								JSONArray tags = comments.getJSONArray("tag");
								for (int i = 0; i < tags.length(); i++) {
									commentTags.add(tags.getString(i));
								}
							}
						}
						product.setCommentTags(commentTags);

						// The prescription is stored per user, keyed by the access token plus a
						// suffix. When logged out, or when the stored value is "0" or empty, the
						// product gets id "0" and an empty name.
						String prescriptionId = SharedPreferencesUtils.getString(
								AmbitusProductDetailActivity.this, AppUtils.getAccessToken() + "_optometry_id");
						if (!AppUtils.hasLogged(AmbitusProductDetailActivity.this) || "0".equals(prescriptionId)
								|| TextUtils.isEmpty(prescriptionId)) {
							product.setPrescriptionId("0");
							product.setPrescriptionName("");
						} else {
							product.setPrescriptionId(prescriptionId);
							String prescriptionName = SharedPreferencesUtils.getString(AmbitusProductDetailActivity.this,
									AppUtils.getAccessToken() + "_optometry_name");
							product.setPrescriptionName(prescriptionName);
						}
						// Assigned only after every field parsed, so the join handler never sees a
						// half-built product.
						mProductDetail = product;
						syncHandler.sendEmptyMessage(MSG_WHAT_SUCCESS);
					} else {
						syncHandler.sendEmptyMessage(MSG_WHAT_SUCCESS);
					}
				} catch (Exception e) {
					e.printStackTrace();
					syncHandler.sendEmptyMessage(MSG_WHAT_FAILURE);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				LogUtils.eS(TAG, "详情返回:" + AppUtils.bytes2String(responseBody));
				syncHandler.sendEmptyMessage(MSG_WHAT_FAILURE);
			}

		});
	}

	/**
	 * Type 2 marks a direct purchase for the confirmation screen. all_number counts 2 items when a
	 * lens can be added to the frame, and 1 otherwise.
	 */
	private void jump2AffireOrder(double deliveryFee, double allPrice, ArrayList<OrderProduct> param) {
		Intent intent = new Intent(this, AffirmOrderActivity.class);
		intent.putExtra("type", 2);
		intent.putExtra("delivery_fee", deliveryFee);
		intent.putExtra("all_price", allPrice);
		if (mProductDetail.isCanLens()) {
			intent.putExtra("all_number", 2);
		} else {
			intent.putExtra("all_number", 1);
		}
		intent.putExtra("mListProduct", param);
		startActivity(intent);
	}

	/**
	 * Does nothing, with no message, until a product is loaded and the logged-in user has an IM
	 * id. The merchant id string is parsed to an int for the chat screen.
	 */
	private void jump2ServerOnline() {
		if (mProductDetail != null) {
			User user = MyApp.getInstance().getUser(User.class);
			if (user != null && user.getUser_im_id() != null) {
				Intent intent = new Intent(this, ChatActivity.class);
				intent.putExtra("im", mProductDetail.getMerchantImId());
				intent.putExtra("merchant_name", mProductDetail.getMerchantName());
				intent.putExtra("merchant_id", Integer.parseInt(mProductDetail.getMerchanId()));
				intent.putExtra("product", mProductDetail);
				startActivity(intent);
			}
		}
	}

	/**
	 * Opens the main screen on tab 2, then calls the overridden finish(), which closes this screen
	 * only when no overlay is visible.
	 */
	private void jump2TabCart() {
		mCartView.setImageResource(R.drawable.ic_product_detail_gift);
		Intent intent = new Intent(this, MainActivity.class);
		// 跳转对应tab
		intent.putExtra("tab_tag", 2);
		startActivity(intent);
		finish();
	}

	/**
	 * Created and added on first use, and only shown afterwards, so one history fragment lives for
	 * the whole activity.
	 */
	private void openHistory() {
		if (mHistoryFragment == null) {
			mHistoryFragment = new ProductHistoryFragment();
			addFragment(mHistoryFragment, R.id.activity_product_intro_history);
		} else {
			showFragment(mHistoryFragment);
		}
	}

	/**
	 * Receives the product current at creation time; later product changes reach it through
	 * handleUI's refresh.
	 */
	private void openSimilar() {
		if (mSimilarFragment == null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable(PRODUCT, mProductDetail);
			mSimilarFragment = ProductSimilarFragment.getInstance(bundle);
			addFragment(mSimilarFragment, R.id.activity_product_intro_similar);
		} else {
			showFragment(mSimilarFragment);
		}
	}

	/**
	 * Reloads only when no product is held and loadingProgress, inherited from the base activity,
	 * is null. That way a load already on screen is not started twice.
	 */
	final void refresh() {
		if (mProductDetail == null) {
			if (loadingProgress == null) {
				showLoading();
				syncFlag = false;
				initNetData();
			}
		}
	}

	private NetworkReceiver networkReceiver;

	/**
	 * The observer pattern string must match the one removed in onDestroy, or this activity stays
	 * registered.
	 */
	private void registerReceiver() {
		networkReceiver = new NetworkReceiver(this);
		CommonUtils.registerNetworkReceiver(this, networkReceiver);
		String pattern = "cn.calmelor.jdd.push.received";
		ReceiverObservable.getInstance().add(this, pattern);
	}

	/**
	 * Set by push notifications through update() and cleared when the message entry is opened. It
	 * chooses the icons in the popup and on mImView.
	 */
	boolean hasNewMsg;

	private void showFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().show(fragment).commit();
	}

	/**
	 * Builds a new popup on every call. The message entry shows a news badge according to
	 * hasNewMsg, and dismissing the popup restores mImView's icon from the same flag. It opens 95
	 * dp left of the message icon and 10 pixels below it.
	 */
	private void showPopu() {
		View v = LayoutInflater.from(this).inflate(R.layout.activity_product_detail_msg, null);
		v.findViewById(R.id.popu_msg).setOnClickListener(this);
		v.findViewById(R.id.popu_similar).setOnClickListener(this);
		v.findViewById(R.id.popu_history).setOnClickListener(this);
		ImageView view = (ImageView) v.findViewById(R.id.msg_tips);
		if (hasNewMsg) {
			view.setImageResource(R.drawable.ic_has_new_news);
		} else {
			view.setImageResource(R.drawable.ic_no_news);
		}
		hasNewMsg |= hasNewMsg;
		popupWindow = new PopupWindow(v, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		// A background drawable is set because older PopupWindow versions need one for outside
		// touches and the back key to dismiss the window.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View touchedView, MotionEvent event) {
				// Outside touches are consumed only while the window is not focusable. It is made
				// focusable above, so this returns false and outside taps dismiss normally.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE && !popupWindow.isFocusable()) {
					return true;
				}
				return false;
			}
		});
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				if (!hasNewMsg) {
					mImView.setImageResource(R.drawable.ic_product_detail_msg);
				} else {
					mImView.setImageResource(R.drawable.ic_product_detail_msg_new);
				}
			}
		});
		popupWindow.showAsDropDown(mImView, -CommonUtils.dp2px(this, 95), 10);
	}

	final void tipFailure() {
		ToastUtils.toastCustom(R.string.activity_notnet_it_load_failed, this);
	}

	/**
	 * Finds the first inventory whose color id matches exactly (case-sensitive, unlike buyNow). It
	 * pushes that color to the first tab, which must be an AmbitusProductFragment, and stores it
	 * as the selection. With no match, nothing changes.
	 */
	final void updateAmbitusProductFragmentContent(String colorId) {
		ProductDetailAdapter adapter = (ProductDetailAdapter) mContentViewPager.getAdapter();
		AmbitusProductFragment fragment = (AmbitusProductFragment) adapter.getFragments().get(0);
		Iterator<Inventory> iterator = mProductDetail.getInventories().iterator();
		while (iterator.hasNext()) {
			Inventory inventory = iterator.next();
			if (inventory.getColorEntity().getColorId().equals(colorId)) {
				fragment.updateFrame(inventory.getColorEntity());
				fragment.updateCurrentColorId(colorId);
				mProductDetail.setSelectColor(inventory.getColorEntity());
				break;
			}
		}
	}

	/**
	 * The result is set to RESULT_OK on every call. A back action while history or similar is
	 * visible only hides that overlay, with history checked first, and the activity closes only
	 * when neither is visible.
	 */
	@Override
	public void finish() {
		setResult(RESULT_OK);
		if (mHistoryFragment != null && mHistoryFragment.isVisible()) {
			hideFragment(mHistoryFragment);
		} else if (mSimilarFragment != null && mSimilarFragment.isVisible()) {
			hideFragment(mSimilarFragment);
		} else {
			super.finish();
		}
	}

	/**
	 * The id may arrive as an int or a long extra. The long is cast to int, which truncates values
	 * outside the int range, and -1 remains when neither extra is present.
	 */
	protected void initLocalData() {
		id = getIntent().getIntExtra(PRODUCT, -1);
		if (id == -1) { // 参数也可能以 long 传入
			id = (int) getIntent().getLongExtra(PRODUCT, -1);
		}
	}

	protected void initViews() {
		findViewById(R.id.product_login_buy_now).setOnClickListener(this);
		findViewById(R.id.RelativeLayout1).setOnClickListener(this);
		findViewById(R.id.activity_product_intro_back).setOnClickListener(this);
		findViewById(R.id.activity_product_intro_cart_server).setOnClickListener(this);
		findViewById(R.id.activity_product_intro_server).setOnClickListener(this);
		findViewById(R.id.activity_product_intro_msg).setOnClickListener(this);
		findViewById(R.id.activity_product_intro_title).setOnClickListener(this);
		mCartView = (ImageView) findViewById(R.id.activity_product_intro_cart);
		mCartView.setOnClickListener(this);
		mImView = (ImageView) findViewById(R.id.activity_product_intro_msg);
		mImView.setOnClickListener(this);
		mTabText = (TextView) findViewById(R.id.tab_text);
		mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		mContentViewPager = (UnableViewPager) findViewById(R.id.pager);

		// Posted so the strip has been laid out and has a real height; before layout getHeight()
		// returns 0. The tab text starts hidden just below the strip.
		mPagerSlidingTabStrip.post(new Runnable() {

			@Override
			public void run() {
				mTabText.setTranslationY(mPagerSlidingTabStrip.getHeight());
			}
		});

		// Returns true when a tap on a tab closed an overlay. What the strip does with that value
		// is decided inside PagerSlidingTabStrip.
		mPagerSlidingTabStrip.setListener(new OnPageTabClickListener() {

			@Override
			public boolean onPageTabClick(View tabView, int position) {
				return dismissAllFragment();
			}
		});
	}

	/**
	 * Must run before initViews, since every findViewById there needs this layout.
	 */
	protected void loadUI() {
		setContentView(R.layout.activity_product_detail);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_BUY_NOW_LOGIN && resultCode == RESULT_OK) {
			buyNow();
		}
	}

	/**
	 * Swaps the tab strip and tab text while locking or unlocking swiping. With a 120 px strip,
	 * showing slides the text from 120 to 0 and the strip from 0 to -120; hiding reverses both.
	 */
	@Override
	public void onChangeContent(boolean isShown) {
		if (isShown) {
			mContentViewPager.setScrollable(false);
			mPagerSlidingTabStrip.setScrollable(false);
			createTranslation(mTabText, mPagerSlidingTabStrip.getHeight(), 0).start();
			createTranslation(mPagerSlidingTabStrip, 0, -mPagerSlidingTabStrip.getHeight()).start();
		} else {
			mPagerSlidingTabStrip.setScrollable(true);
			mContentViewPager.setScrollable(true);
			createTranslation(mTabText, 0, mPagerSlidingTabStrip.getHeight()).start();
			createTranslation(mPagerSlidingTabStrip, -mPagerSlidingTabStrip.getHeight(), 0).start();
		}
	}

	/**
	 * Only the target page is used; the first argument is ignored.
	 */
	@Override
	public void onChangePage(int page1, int page2) {
		mContentViewPager.setCurrentItem(page2);
	}

	@Override
	public void onClick(View v) {
		// While an overlay is visible, the first click anywhere only hides it and performs no
		// action.
		if (dismissAllFragment())
			return;

		switch (v.getId()) {
		case R.id.activity_product_intro_back: // 返回
			finish();
			break;
		case R.id.product_login_buy_now: // 立即购买
			if (AppUtils.hasLogged(this)) {
				buyNow();
			} else {
				startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_CODE_BUY_NOW_LOGIN);
			}
			break;
		case R.id.activity_product_intro_cart_server: {
			// Dials the fixed service number through AppUtils.dialPhone.
			AppUtils.dialPhone("4001234567", this);
		}
			break;
		case R.id.activity_product_intro_server: // 客服
			jump2ServerOnline();
			break;
		case R.id.activity_product_intro_title: // 加入购物车
			add2cart();
			break;
		case R.id.activity_product_intro_msg: // 更多
			showPopu();
			break;
		case R.id.activity_product_intro_cart: // 转入购物车
			jump2TabCart();
			break;

		// 下面是提示框的内容
		case R.id.popu_msg: // 消息
			// The flag is cleared before opening the news list; the message icon updates when the
			// popup's dismiss listener runs.
			hasNewMsg = false;
			Intent intent = new Intent(AmbitusProductDetailActivity.this, NewsListActivity.class);
			startActivity(intent);
			dismissPopu();
			break;
		case R.id.popu_similar: // 相似
			openSimilar();
			dismissPopu();
			break;
		case R.id.popu_history: // 历史
			// Opens history only if it was never created or is currently hidden.
			if (mHistoryFragment == null || mHistoryFragment.isHidden()) {
				openHistory();
			}
			dismissPopu();
			break;

		}
	}

	/**
	 * isSimilar is ignored; both overlays are dismissed.
	 */
	@Override
	public void onClickBlank(boolean isSimilar) {
		dismissAllFragment();
	}

	/**
	 * Switches to another product in place. It hides the overlays, clears the held detail, resets
	 * the join flag, reloads both requests and returns to the first tab. Integer.valueOf throws if
	 * the item id is not numeric.
	 */
	@Override
	public void onClickItem(int position, HistorySimilar historySimilar, boolean isSimilar) {
		onClickBlank(isSimilar);
		showLoading();
		id = Integer.valueOf(historySimilar.getId());
		mProductDetail = null;
		syncFlag = false;
		initNetData();

		if (mContentViewPager != null) {
			mContentViewPager.setCurrentItem(0);
		}

	}

	/**
	 * Order matters: the layout precedes the view lookups, and initLocalData must set id before
	 * initNetData sends it.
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

	@Override
	protected void onDestroy() {
		// Undoes both registrations made in registerReceiver.
		super.onDestroy();
		CommonUtils.unregisterReceiver(this, networkReceiver);
		ReceiverObservable.getInstance().remove(this,
				"cn.calmelor.jdd.push.received");
	}

	/**
	 * Needs a loaded product. The dialog starts from the current color and size. Picking a color
	 * updates the first tab right away, and confirming also stores the size, then dismisses and
	 * drops the dialog.
	 */
	@Override
	public void onSelectedColorSize() {
		if (mProductDetail != null) {
			dialog = new ChooseColorSizeDialog(mProductDetail, this, mProductDetail.getSelectColor(),
					mProductDetail.getSelectedSize(), true);
			dialog.setListener(new OnSelectedColorListener() {

				@Override
				public void onConfirmed() {
					if (dialog != null) {
						mProductDetail.setSelectedSize(dialog.getSelectedSize());
						InvertoryColor selectedColor = dialog.getSelectedColor();
						updateAmbitusProductFragmentContent(selectedColor.getColorId());
						dialog.dismiss();
						dialog = null;
					}
				}

				@Override
				public void onSelectedColor(String colorId) {
					updateAmbitusProductFragmentContent(colorId);
				}
			});
		}
	}

	/**
	 * Holds the open color/size dialog; its confirm listener reads the selection from it and then
	 * sets it back to null.
	 */
	ChooseColorSizeDialog dialog;

	/** 网络恢复可用时刷新 */
	private static class NetworkReceiver extends BroadcastReceiver {

		/**
		 * Holds the activity directly and lives from registerReceiver to onDestroy.
		 */
		final AmbitusProductDetailActivity activity;

		NetworkReceiver(AmbitusProductDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any network type other than -1 triggers refresh(), which reloads only when no
			// product is held.
			if (CommonUtils.getNetWorkType(activity) != -1) {
				activity.refresh();
			}
		}
	}

	/**
	 * Any push notification marks news: the payload is ignored, the message icon switches, and the
	 * flag is set for the next popup.
	 */
	@Override
	public void update(Observable observable, Object data) {
		mImView.setImageResource(R.drawable.ic_product_detail_msg_new);
		hasNewMsg = true;
	}

}
