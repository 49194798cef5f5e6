/*
 * Shows a yearly style-street package as a scrolling list of fixed images with a footer image,
 * plus buttons to chat with the merchant, add the package to the cart or buy it now. The product
 * and merchant fields come from the launching intent in initLocalData, and the click handlers read
 * them later. When an activity result carries an OptometryForm, it is kept in ob. Request code 0
 * then posts the product to /cart/add, and code 1 posts it to /cart/buy_now and opens
 * AffirmOrderActivity with the parsed order.
 */
package cn.calmelor.jdd.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.dialog.StyleStreetDialog;
import cn.calmelor.jdd.entity.AddShoppingCarOrder;
import cn.calmelor.jdd.entity.Brand;
import cn.calmelor.jdd.entity.OptometryForm;
import cn.calmelor.jdd.entity.OrderProduct;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.view.TitleView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import totem.net.HttpClient;

public class StyleStreetYearActivity extends HuBaseActivity implements TitleView.OnTitleClickListener, View.OnClickListener {
	private ListView listView;
	/**
	 * Nineteen drawable ids, each shown as one list row in this order by MyListAdapter; the footer
	 * image is separate.
	 */
	private int[] img_arr = new int[] { R.drawable.ic_style_street_year_1, R.drawable.ic_style_street_year_2, R.drawable.ic_style_street_year_3,
			R.drawable.ic_style_street_year_4, R.drawable.ic_style_street_year_5, R.drawable.ic_style_street_year_6, R.drawable.ic_style_street_year_7,
			R.drawable.ic_style_street_year_8, R.drawable.ic_style_street_year_9, R.drawable.ic_style_street_year_10, R.drawable.ic_style_street_year_11,
			R.drawable.ic_style_street_year_12, R.drawable.ic_style_street_year_13, R.drawable.ic_style_street_year_14, R.drawable.ic_style_street_year_15,
			R.drawable.ic_style_street_year_16, R.drawable.ic_style_street_year_17, R.drawable.ic_style_street_year_18, R.drawable.ic_style_street_year_19 };

	private TitleView mBackBtn; // 返回btn
	private LinearLayout layout_im;

	private Button bt_add_car;
	private Button bt_buy;
	private StyleStreetDialog styleStreetDialog;
	private int platform_im_id;
	private String merchant_im_id;

	/**
	 * These fields are filled from intent extras in initLocalData; the int and float ones fall
	 * back to -1 when the extra is absent.
	 */
	private int activity_id;
	private String name;
	private int product_id;
	private float price;
	private int merchant_id;
	private String merchant_name;
	/**
	 * Set in onActivityResult and read by addShoppingCar and buyShopping for the optometry id, so
	 * it must be non-null before either runs.
	 */
	private OptometryForm ob;

	@Override
	protected void loadUI() {
		setContentView(R.layout.activity_style_street_year);
	}

	@Override
	protected void initNetData() {

	}

	@Override
	protected void initLocalData() {
		Intent intent = getIntent();
		activity_id = intent.getIntExtra("activity_id", -1);
		name = intent.getStringExtra("name");
		product_id = intent.getIntExtra("product_id", -1);
		price = intent.getFloatExtra("price", -1);
		merchant_id = intent.getIntExtra("merchant_id", -1);
		merchant_im_id = intent.getStringExtra("merchant_im_id");
		merchant_name = intent.getStringExtra("merchant_name");
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initViews() {
		mBackBtn = (TitleView) findViewById(R.id.style_street_year_img_backBtn);
		listView = (ListView) findViewById(R.id.style_street_year_listview);

		layout_im = (LinearLayout) findViewById(R.id.style_street_year_layout_im);

		bt_add_car = (Button) findViewById(R.id.style_street_year_add_shopping_car);
		bt_buy = (Button) findViewById(R.id.style_street_year_buy_package);

		mBackBtn.setListener(this);

		layout_im.setOnClickListener(this);
		bt_add_car.setOnClickListener(this);
		bt_buy.setOnClickListener(this);

		// The footer image is not part of img_arr, so it does not count toward getCount, and it
		// gets its own 130/640 aspect instead of the rows' 320/640.
		ImageView img = new ImageView(this);
		img.setImageResource(R.drawable.ic_style_street_year_20);
		scaleImageBottom(img);
		// The footer is added before setAdapter, which older ListView versions require for header
		// and footer views.
		listView.addFooterView(img);
		listView.setAdapter(new MyListAdapter(this, img_arr));
	}

	/**
	 * Sizes the footer to full screen width with height width*130/640; for a 1080 px wide screen
	 * that is 1080*130/640 = 219 px after integer division. It uses AbsListView.LayoutParams
	 * because the image sits directly inside the ListView.
	 */
	private void scaleImageBottom(ImageView img) {
		AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) img.getLayoutParams();
		int width = CommonUtils.getScreentWidth(this);
		int height = width * 130 / 640;
		if (layoutParams == null) {
			layoutParams = new AbsListView.LayoutParams(width, height);
		} else {
			layoutParams.height = height;
			layoutParams.width = width;
		}
		img.setLayoutParams(layoutParams);
	}

	/**
	 * Backs the list with img_arr, one row per drawable id; getItem returns the position itself
	 * and getItemId is always 0, so neither carries data.
	 */
	class MyListAdapter extends BaseAdapter {
		Context mContext;
		int[] arr;
		LayoutInflater mInflater;

		public MyListAdapter(Context mContext, int[] arr) {
			super();
			this.mContext = mContext;
			this.arr = arr;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return arr.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row is inflated only when convertView is null, and its
			// ImageView is cached in the tag so later reuse skips findViewById.
			ViewHoler viewHoler = null;
			if (convertView == null) {
				viewHoler = new ViewHoler();
				convertView = mInflater.inflate(R.layout.style_street_brand_item, null);
				viewHoler.img = (ImageView) convertView.findViewById(R.id.style_street_brand_item_img);
				convertView.setTag(viewHoler);
			} else {
				viewHoler = (ViewHoler) convertView.getTag();
			}
			// Runs on every bind, not only on inflation, so a recycled row is resized to the
			// current screen width before the new image is set.
			scaleImage(viewHoler.img);
			viewHoler.img.setImageResource(arr[position]);
			return convertView;
		}

	}

	/**
	 * Holds the single ImageView of a row so recycled rows can be rebound without another lookup.
	 */
	class ViewHoler {
		ImageView img;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.style_street_year_layout_im:
			// Opens the chat screen for this merchant, passing the IM id, merchant id and name
			// taken from the launching intent.
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("im", merchant_im_id);
			intent.putExtra("merchant_id", merchant_id);
			intent.putExtra("merchant_name", merchant_name);

			startActivity(intent);
			break;
		case R.id.style_street_year_add_shopping_car:
			// The dialog is created on the first click and kept; later clicks call show() on the
			// held instance. Both buttons share it.
			if (styleStreetDialog == null) {
				styleStreetDialog = new StyleStreetDialog(this);
			} else {
				styleStreetDialog.show();
			}
			break;
		case R.id.style_street_year_buy_package:
			if (styleStreetDialog == null) {
				styleStreetDialog = new StyleStreetDialog(this);
			} else {
				styleStreetDialog.show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 leads to add-to-cart and 1 to buy-now; either runs only when the result
		// intent exists and carries a non-null OptometryForm.
		if (requestCode == 0) {
			if (data != null) {
				ob = (OptometryForm) data.getSerializableExtra("OptometryForm");
				if (ob != null) {
					addShoppingCar();
				}
			}
		} else if (requestCode == 1) {
			if (data != null) {
				ob = (OptometryForm) data.getSerializableExtra("OptometryForm");
				if (ob != null) {
					buyShopping();
				}
			}
		}
	}

	/**
	 * Builds one cart entry for this product with count 1 and empty colour and size, then posts it
	 * as a JSON array string under "products" to /cart/add.
	 */
	private void addShoppingCar() {
		showLoading();
		List<AddShoppingCarOrder> list = new ArrayList<AddShoppingCarOrder>();
		AddShoppingCarOrder addShoppingCarOrder = new AddShoppingCarOrder();
		addShoppingCarOrder.setProduct_id(product_id);
		addShoppingCarOrder.setOptometry_id(String.valueOf(ob.getOptometry_id()));
		addShoppingCarOrder.setCount(1);
		addShoppingCarOrder.setColor_name("");
		addShoppingCarOrder.setColor_id("");
		addShoppingCarOrder.setSize("");
		list.add(addShoppingCarOrder);
		JSONArray array = new JSONArray();

		for (int x = 0; x < list.size(); x++) {
			AddShoppingCarOrder product = list.get(x);
			// Each entry is expanded into count separate JSON objects, each with count 1; an entry
			// with count 3 would yield three objects. Here count is 1, so the array holds one
			// object.
			for (int y = 0; y < product.getCount(); y++) {
				JSONObject object = new JSONObject();
				try {
					object.put("product_id", product.getProduct_id());
					object.put("size", product.getSize());
					object.put("color_id", product.getColor_id());
					object.put("optometry_id", product.getOptometry_id());
					object.put("color_name", product.getColor_name());
					object.put("count", 1);
					// glass_lens_id is sent only when positive, so zero or unset values are left
					// out of the request.
					if (product.getGlass_lens_id() > 0) {
						object.put("glass_lens_id", product.getGlass_lens_id());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				array.put(object);
			}
		}
		RequestParams params = new RequestParams();
		params.put("products", array.toString());

		// The loading view shown at the start is hidden in both callbacks, so every response path
		// clears it.
		HttpClient.post("/cart/add", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				hiddenLoadingView();
				try {
					String jsonString = new String(responseBody, "UTF-8");
					Log.e("预付包年jsonString==", jsonString);
					JSONTokener jsonParser = new JSONTokener(jsonString);
					JSONObject jsonObject = (JSONObject) jsonParser.nextValue();

					if (jsonObject != null) {
						int code = jsonObject.getInt("code");
						// Only code 1 gives feedback; any other code closes the loading view with
						// no message. A parse error or a non-object response falls to the catch
						// and shows the network-failure toast.
						if (code == 1) {
							Toast.makeText(StyleStreetYearActivity.this, "添加成功", Toast.LENGTH_LONG).show();

						}
					}
				} catch (Exception e) {
					Toast.makeText(StyleStreetYearActivity.this, "网络链接失败，请稍后再试！", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				hiddenLoadingView();
				Toast.makeText(StyleStreetYearActivity.this, "网络链接失败，请稍后再试！", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Unlike addShoppingCar, this sends a single JSON object, not an array, under "products" to
	 * /cart/buy_now.
	 */
	private void buyShopping() {
		showLoading();
		RequestParams params = new RequestParams();
		JSONObject obj = new JSONObject();
		try {
			obj.put("product_id", product_id);
			obj.put("size", "");
			obj.put("color_name", "");
			obj.put("color_id", "");
			obj.put("count", 1);
			obj.put("optometry_id", ob.getOptometry_id());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("products", obj.toString());
		HttpClient.post("/cart/buy_now", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				hiddenLoadingView();
				try {
					String jsonStr = new String(responseBody, "UTF-8");
					Log.e("提交订单jsonStr==", jsonStr);
					JSONObject jsonObject = (JSONObject) new JSONTokener(jsonStr).nextValue();

					if (jsonObject != null) {
						int code = jsonObject.getInt("code");
						if (code == 1) {
							// getJSONObject throws when "data" is missing, and that exception
							// reaches the catch below and shows the failure toast.
							JSONObject objData = jsonObject.getJSONObject("data");

							if (objData != null) {
								// 产品总额
								String total_price = objData.getString("total_price");
								// 产品数量
								int total_count = objData.getInt("total_count");
								// 快递费用总和
								String delivery_fee = objData.getString("delivery_fee");

								ArrayList<Brand> brandList = new ArrayList<Brand>();
								ArrayList<ArrayList<OrderProduct>> lists = new ArrayList<ArrayList<OrderProduct>>();
								JSONArray cart_items = objData.getJSONArray("cart_items");
								// Each cart_items entry adds one Brand and one product list at the
								// same index, so brandList.get(j) pairs with lists.get(j). The
								// brand's id and name come from this activity's merchant fields,
								// not from the response.
								for (int j = 0; j < cart_items.length(); j++) {
									JSONObject jo = cart_items.getJSONObject(j);
									ArrayList<OrderProduct> lists_orderProduct = new ArrayList<OrderProduct>();

									Brand brand = new Brand();
									brand.setId(merchant_id);
									brand.setName(merchant_name);
									brand.setChecked(true);
									brand.setDelivery(0);
									brand.setBrand_url("");
									brand.setComment("");

									brandList.add(brand);

									JSONArray cart_items_product = jo.getJSONArray("items");
									for (int k = 0; k < cart_items_product.length(); k++) {
										JSONObject job = cart_items_product.getJSONObject(k);
										OrderProduct orderProduct = new OrderProduct();
										orderProduct.setCart_item_id(job.getInt("cart_item_id"));
										orderProduct.setProduct_id(job.getInt("product_id"));
										orderProduct.setPrice((float) job.getDouble("price"));
										orderProduct.setThumb_url(job.getString("thumb_url"));
										orderProduct.setTitle(job.getString("title"));
										orderProduct.setCount(job.getInt("count"));

										// Each product carries the chosen optometry id, narrowed
										// from its getter's value to int.
										orderProduct.setEye_examine_id((int) ob.getOptometry_id());
										lists_orderProduct.add(orderProduct);
									}
									lists.add(lists_orderProduct);
								}

								// Type 2 and the totals taken from the response go to the
								// confirmation screen along with the paired brand and product
								// lists.
								Intent intent = new Intent(StyleStreetYearActivity.this, AffirmOrderActivity.class);
								intent.putExtra("type", 2);
								intent.putExtra("all_price", total_price);
								intent.putExtra("all_number", total_count);
								intent.putExtra("delivery_fee", delivery_fee);
								intent.putExtra("mListBrand", brandList);
								intent.putExtra("mListProduct", lists);
								startActivity(intent);
							}
						} else if (code > 1000) {
							String message = jsonObject.getString("message");
							Toast.makeText(StyleStreetYearActivity.this, message, Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(StyleStreetYearActivity.this, "网络链接失败，请稍后再试！", Toast.LENGTH_LONG).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(StyleStreetYearActivity.this, "网络链接失败，请稍后再试！", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				error.printStackTrace();
				hiddenLoadingView();
				Toast.makeText(StyleStreetYearActivity.this, "网络链接失败，请稍后再试！", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Sizes each row image to full screen width with height width*320/640, so 1080 px gives 540
	 * px. If the image already has layout params, they must be LinearLayout.LayoutParams or the
	 * cast throws.
	 */
	private void scaleImage(ImageView img) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img.getLayoutParams();
		int width = CommonUtils.getScreentWidth(this);
		int height = width * 320 / 640;
		if (layoutParams == null) {
			layoutParams = new LinearLayout.LayoutParams(width, height);
		} else {
			layoutParams.height = height;
			layoutParams.width = width;
		}
		img.setLayoutParams(layoutParams);
	}

	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onRightClick() {
	}

}
