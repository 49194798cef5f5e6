/*
 * Lets the user pick at most one gender, glass type, size, price range and brand, and returns them
 * to the caller as a ShoppingMallFilter in the result Intent. Each choice group is an array of
 * buttons whose tags carry the values sent back. onCreate finds the views, starts the brand
 * request, builds the group arrays and then reselects the buttons from an incoming "mallFilter"
 * extra. Brands arrive through the request callback, which builds the grid adapter, sizes the grid
 * and rechecks the incoming brand. All grid sizes and margins are derived from the rendered height
 * of the first price button.
 */
package cn.calmelor.jdd.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.entity.Brand;
import cn.calmelor.jdd.entity.ShoppingMallFilter;
import cn.calmelor.jdd.response.BrandResponse;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import totem.app.BaseActivity;
import totem.net.HttpClient;
import totem.util.JSONParser;
import totem.widget.SimpleBaseAdapter;

public class MallFilterActivity extends BaseActivity implements View.OnClickListener {

	// 男士，女士

	public static final int NOSELECT = 0;
	/**
	 * Tag values of the gender buttons, sent back as the filter's gender; 0 (NOSELECT) means no
	 * gender picked.
	 */
	public static final int SEX_MAN = 1;
	public static final int SEX_WOMAN = 2;
	public static final String TAG = "MALLFILTER_ACTIVITY_TAG";
	/**
	 * Tag values of the glass-type buttons, sent back as the filter's type.
	 */
	public static final int TYPE_SUN = 10;
	public static final int TYPE_FRAME = 20;
	private Button sunGlassView, frameGlassView; // 太阳镜,镜框
	private Button manView, womanView; // 男士,女士
	/**
	 * Stays null until the brand request succeeds; it is created together with brands.
	 */
	SimpleBaseAdapter<Brand> adapter;
	GridView gridView;
	private Button bigSizeView, mediumSizeView, smallSizeView; // 大,中,小
	Button lessThirtyView;
	private Button thirtyOneNineNineView,
			hundredOnNineNineView, twoHunderedTwoNineNineView,
			threeThreeNineNineView, fourFiveNineNineView, sixNineNineView,
			thousandView; // 30以
	// 下，30~100,100~199,200~299,300~399,400~599,600~999,1000以上
	private ShoppingMallFilter filter;
	private LinearLayout linearTwo, linearThree;
	private ImageButton brandBtnView, priceBtnView;
	/**
	 * Expanded/collapsed state of the brand grid and of the extra price rows, flipped on each
	 * toggle click.
	 */
	private boolean isAllBrandItemVisible, isAllPriceItemVisible;

	/**
	 * Filled in onCreate; the array order must match the indexes onClick passes to changeSelect.
	 */
	private Button[] sexButtons = null, glassTypes = null, glassSize = null,
			glassPrice = null;

	public int caculteWidth() {
		return 1;
	}

	/**
	 * Toggles the tapped brand and unchecks all others, so at most one brand is checked; tapping a
	 * checked brand clears it.
	 */
	private void changeBrandSelect(int position) {
		for (int i = 0; i < brands.size(); i++) {
			Brand brand = brands.get(i);
			if (position == i) {
				brand.setChecked(!brand.isChecked());
			} else {
				brands.get(i).setChecked(false);
			}
		}
	}

	/**
	 * Returns the tag of the first selected button, or the Integer 0 when none is selected; for
	 * the string groups "" + 0 yields "0", which confirmClick treats as no price.
	 */
	private Object getSelectButtonTag(Button[] btns) {
		Object result = 0;
		for (int i = 0; i < btns.length; i++) {
			if (btns[i].isSelected()) {
				result = btns[i].getTag();
				break;
			}
		}
		return result;
	}

	/**
	 * Works like a radio group that can be emptied: tapping the selected button deselects it,
	 * tapping another selects it and clears the rest.
	 */
	private void changeSelect(int index, Button[] btns) {
		for (int i = 0; i < btns.length; i++) {
			if (i == index) {
				if (btns[i].isSelected()) {
					btns[index].setSelected(false);
				} else {
					btns[i].setSelected(true);
				}
			} else {
				btns[i].setSelected(false);
			}
		}
	}

	/**
	 * Closes without calling setResult, so the caller gets Android's default RESULT_CANCELED.
	 */
	public void blankClick(View view) {
		finishActivity();
	}

	private void finishActivity() {
		finish();
		// Must follow finish() so the top-slide exit animation replaces the default transition.
		overridePendingTransition(R.anim.page_top_enter, R.anim.page_top_exit);
	}

	/**
	 * Clears every button group and brand check but leaves the screen open; brands is null until
	 * the brand request succeeds, and adapter is set in the same callback.
	 */
	public void cancleClick(View view) {
		filter = null;
		for (Button[] group : new Button[][] { sexButtons, glassTypes, glassSize, glassPrice }) {
			for (Button btn : group) {
				btn.setSelected(false);
			}
		}

		if (brands != null) {
			for (int i = 0; i < brands.size(); i++) {
				brands.get(i).setChecked(false);
			}
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Button selected state mirrors the flag, and visibleBrandItem applies the collapsed or
	 * expanded grid height.
	 */
	public void changeVisibleBrandItemClick(View view) {
		isAllBrandItemVisible = !isAllBrandItemVisible;
		brandBtnView.setSelected(isAllBrandItemVisible);
		visibleBrandItem();
	}

	/**
	 * Shows or hides the second and third price rows together.
	 */
	public void changeVisiblePriceItemClick(View view) {
		isAllPriceItemVisible = !isAllPriceItemVisible;
		priceBtnView.setSelected(isAllPriceItemVisible);
		if (isAllPriceItemVisible) {
			linearTwo.setVisibility(View.VISIBLE);
			linearThree.setVisibility(View.VISIBLE);
		} else {
			linearThree.setVisibility(View.GONE);
			linearTwo.setVisibility(View.GONE);
		}

	};

	/**
	 * Casting sex and glass to Integer holds because their tags are Integers and the no-selection
	 * default is the Integer 0.
	 */
	public void confirmClick(View view) {

		int sex = (Integer) getSelectButtonTag(sexButtons);
		int glass = (Integer) getSelectButtonTag(glassTypes);
		String size = "" + getSelectButtonTag(glassSize);
		String price = "" + getSelectButtonTag(glassPrice);
		String minPrice = "", maxPrice = "";
		long brandID = 0;

		// Price tags are "min-max" or a bare minimum; "100-199" gives min "100", max "199", "1000"
		// gives min "1000", max "", and no selection ("0") leaves both empty.
		if (!price.equals("0")) {
			if (price.contains("-")) {
				String[] prices = price.split("-");
				minPrice = prices[0];
				maxPrice = prices[1];
			} else {
				minPrice = price;
			}

		}
		if (brands != null) {
			// If more than one brand were checked the last one wins; brandID stays 0 when none is
			// checked.
			for (int i = 0; i < brands.size(); i++) {
				Brand brand = brands.get(i);
				if (brand.isChecked()) {
					brandID = brand.getBrand_id();
				}

			}
		}

		filter = new ShoppingMallFilter();
		filter.setBrand_id(brandID);
		filter.setGender(sex);
		filter.setType(glass);
		filter.setSize(size);
		filter.setMinPrice(minPrice);
		filter.setMaxPrice(maxPrice);

		Intent intent = new Intent();
		intent.putExtra(TAG, filter);
		// True exactly when no price range was picked.
		intent.putExtra("priceIsNull", minPrice.equals("") ? true : false);
		setResult(RESULT_OK, intent);
		finishActivity();
	}

	@Override
	public void onBackPressed() {
		finishActivity();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.male:
			changeSelect(0, sexButtons);
			break;
		case R.id.female:
			changeSelect(1, sexButtons);
			break;
		case R.id.less_thirty:
			changeSelect(0, glassPrice);
			break;
		case R.id.thirty_hundered_neight_nine:
			changeSelect(1, glassPrice);
			break;
		case R.id.hundered_one_nine_nine:
			changeSelect(2, glassPrice);
			break;
		case R.id.two_hundered_two_nine_nine:
			changeSelect(3, glassPrice);
			break;
		case R.id.three_three_nine_nine:
			changeSelect(4, glassPrice);
			break;
		case R.id.four_five_nine_nine:
			changeSelect(5, glassPrice);
			break;
		case R.id.six_nine_nine:
			changeSelect(6, glassPrice);
			break;
		case R.id.over_thries:
			changeSelect(7, glassPrice);
			break;
		case R.id.sun_glass:
			changeSelect(1, glassTypes);
			break;
		case R.id.frame_glass:
			changeSelect(0, glassTypes);
			break;
		case R.id.big:
			changeSelect(0, glassSize);
			break;
		case R.id.medium:
			changeSelect(1, glassSize);
			break;
		case R.id.small:
			changeSelect(2, glassSize);
			break;
		case R.id.imageview:
			// The tag is the grid position set in reuseItemView.
			changeBrandSelect((Integer) view.getTag());
			adapter.notifyDataSetChanged();
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run before the arrays are built, since they capture the button fields as
		// they are at that moment; setSelectButton needs the arrays.
		setContentView(R.layout.activity_mall_filter);
		initViews();
		loadBrandDatas();

		sexButtons = new Button[] { manView, womanView };
		glassTypes = new Button[] { frameGlassView, sunGlassView };
		glassSize = new Button[] { bigSizeView, mediumSizeView, smallSizeView };
		glassPrice = new Button[] { lessThirtyView, thirtyOneNineNineView,
				hundredOnNineNineView, twoHunderedTwoNineNineView,
				threeThreeNineNineView, fourFiveNineNineView, sixNineNineView,
				thousandView };
		setSelectButton();

	}

	/**
	 * Rebuilds the incoming price in tag form, min "100" and max "199" giving "100-199", or just
	 * "1000" when max is null or empty, then compares every button's tag as a string against
	 * price, gender, type and size; gender 1 gives "1", matching the male button's tag.
	 */
	private void setSelectButton() {

		Intent intent = getIntent();
		ShoppingMallFilter filter = (ShoppingMallFilter) intent
				.getSerializableExtra("mallFilter");
		if (filter != null) {
			String price = filter.getMinPrice() + "-" + filter.getMaxPrice();
			if (filter.getMaxPrice() == null || filter.getMaxPrice().equals("")) {
				price = filter.getMinPrice() + "";
			}
			int gender = filter.getGender();
			int type = filter.getType();
			String size = filter.getSize();

			// buttons is only filled when a filter was passed in.
			buttons = new ArrayList();
			List list1 = Arrays.asList(sexButtons);
			List list2 = Arrays.asList(glassTypes);
			List list3 = Arrays.asList(glassSize);
			List list4 = Arrays.asList(glassPrice);
			buttons.addAll(list1);
			buttons.addAll(list2);
			buttons.addAll(list3);
			buttons.addAll(list4);
			for (int i = 0; i < buttons.size(); i++) {
				Button btn = (Button) buttons.get(i);
				String btnPrice = btn.getTag() + "";
				if (price.equals(btnPrice)) {
					btn.setSelected(true);
				} else if ((gender + "").trim().equals(btnPrice)) {
					btn.setSelected(true);
				} else if ((type + "").trim().equals(btnPrice)) {
					btn.setSelected(true);
				} else if ((size + "").trim().equals(btnPrice)) {
					btn.setSelected(true);
				} else
					btn.setSelected(false);
			}

		}

	}

	private List buttons;

	/**
	 * Sets the tags that carry each choice's value and hides the shared title bar's back, text and
	 * button views.
	 */
	private void initViews() {

		((TextView) findView(R.id.common_text_view))
				.setText("筛选");

		findView(R.id.common_backview).setVisibility(View.GONE);
		findView(R.id.common_textview).setVisibility(View.GONE);
		findView(R.id.common_buttonview).setVisibility(View.GONE);

		gridView = (GridView) this.findView(R.id.brands_grid_view);
		// A transparent selector removes the grid's default press highlight.
		gridView.setSelector(new ColorDrawable(0));

		// 性别
		manView = (Button) findView(R.id.male);
		manView.setTag(SEX_MAN);
		manView.setOnClickListener(this);
		womanView = (Button) findView(R.id.female);
		womanView.setTag(SEX_WOMAN);
		womanView.setOnClickListener(this);

		frameGlassView = (Button) findView(R.id.frame_glass);
		frameGlassView.setTag(TYPE_FRAME);
		frameGlassView.setOnClickListener(this);
		sunGlassView = (Button) findView(R.id.sun_glass);
		sunGlassView.setTag(TYPE_SUN);
		sunGlassView.setOnClickListener(this);

		// 价格
		lessThirtyView = (Button) findView(R.id.less_thirty);
		// confirmClick splits these tags on "-", so each tag must be either "min-max" or a single
		// number.
		lessThirtyView.setTag("0-30");
		lessThirtyView.setOnClickListener(this);
		thirtyOneNineNineView = (Button) findView(R.id.thirty_hundered_neight_nine);
		thirtyOneNineNineView.setTag("30-100");
		thirtyOneNineNineView.setOnClickListener(this);
		hundredOnNineNineView = (Button) findView(R.id.hundered_one_nine_nine);
		hundredOnNineNineView.setTag("100-199");
		hundredOnNineNineView.setOnClickListener(this);
		twoHunderedTwoNineNineView = (Button) findView(R.id.two_hundered_two_nine_nine);
		twoHunderedTwoNineNineView.setTag("200-299");
		twoHunderedTwoNineNineView.setOnClickListener(this);
		threeThreeNineNineView = (Button) findView(R.id.three_three_nine_nine);
		threeThreeNineNineView.setTag("300-399");
		threeThreeNineNineView.setOnClickListener(this);
		fourFiveNineNineView = (Button) findView(R.id.four_five_nine_nine);
		fourFiveNineNineView.setTag("400-599");
		fourFiveNineNineView.setOnClickListener(this);
		sixNineNineView = (Button) findView(R.id.six_nine_nine);
		sixNineNineView.setTag("600-999");
		sixNineNineView.setOnClickListener(this);
		thousandView = (Button) findView(R.id.over_thries);
		thousandView.setTag("1000");
		thousandView.setOnClickListener(this);

		// 尺寸
		bigSizeView = (Button) findView(R.id.big);
		// Size values sent back as the filter's size.
		bigSizeView.setTag("l");
		bigSizeView.setOnClickListener(this);
		mediumSizeView = (Button) findView(R.id.medium);
		mediumSizeView.setTag("m");
		mediumSizeView.setOnClickListener(this);
		smallSizeView = (Button) findView(R.id.small);
		smallSizeView.setTag("s");
		smallSizeView.setOnClickListener(this);
		linearTwo = (LinearLayout) findView(R.id.layout_two);
		linearThree = (LinearLayout) findView(R.id.layout_three);
		priceBtnView = (ImageButton) findView(R.id.change_price_visible_btn);

		brandBtnView = (ImageButton) findView(R.id.change_brand_visible_btn);
	}

	ArrayList<Brand> brands;

	/**
	 * Each brand cell gets the price button's width and height, with margins chosen by column
	 * (position % 3) for a three-per-row layout.
	 */
	class SimpleBrandAdapter extends SimpleBaseAdapter<Brand> {
		final MallFilterActivity activity;

		public SimpleBrandAdapter(MallFilterActivity activity, Context context,
				List<Brand> data) {
			super(context, data, R.layout.activity_brand_item);
			this.activity = activity;
		}

		@Override
		public void reuseItemView(int position, android.view.View convertView,
				totem.widget.SimpleBaseAdapter<Brand>.ViewHolder holder) {
			// Reads the item through activity.adapter, which is this adapter once onSuccess has
			// assigned it.
			final Brand model = activity.adapter.getItem(position);
			ImageView imageView = (ImageView) holder.getView(R.id.imageview);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					activity.lessThirtyView.getWidth(),
					activity.lessThirtyView.getHeight());

			switch (position % 3) {
			case 0:
				params.setMargins(0, activity.getDp() * 3, 0, 0);
				break;
			case 1:
				params.setMargins(3 * activity.getDp(), activity.getDp() * 3,
						activity.getDp() * 3, 0);
				break;
			case 2:
				params.setMargins(3 * activity.getDp(), activity.getDp() * 3, 0,
						0);

				break;
			default:
				break;
			}
			imageView.setLayoutParams(params);
			// The position tag lets onClick know which brand was tapped; the selected state
			// reflects the brand's checked flag.
			imageView.setOnClickListener(activity);
			imageView.setTag(position);
			imageView.setSelected(model.isChecked());
			activity.imageLoader.displayImage(model.getBrand_url(), imageView,
					activity.options);
		};

	}

	/**
	 * Posts to "/product/list_brand"; a failure or an unsuccessful response shows a toast and
	 * leaves brands null.
	 */
	private void loadBrandDatas() {

		HttpClient.post("/product/list_brand", new RequestParams(),
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseText, Throwable throwable) {
						showToast(responseText);

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						BrandResponse newResponse = JSONParser.fromJson(
								response, BrandResponse.class);
						if (newResponse.isSuccess()) {
							brands = newResponse.getData();
							adapter = new SimpleBrandAdapter(
									MallFilterActivity.this, context, brands);
							gridView.setAdapter(adapter);
							// Sizing and reselecting the brand happen here because brands do not
							// exist yet when setSelectButton runs in onCreate.
							visibleBrandItem();
							setBrandButton();

						} else {
							showToast(newResponse.getMessage());
						}

					}
				});

	}

	/**
	 * Checks every brand whose id equals the incoming filter's brand_id; with no incoming filter
	 * nothing changes.
	 */
	final void setBrandButton() {
		Intent intent = getIntent();
		ShoppingMallFilter filter = (ShoppingMallFilter) intent
				.getSerializableExtra("mallFilter");
		if (filter == null) {
			return;
		}
		long brandId = filter.getBrand_id();
		if (brands != null) {
			for (int i = 0; i < brands.size(); i++) {
				if (brandId == brands.get(i).getBrand_id()) {
					brands.get(i).setChecked(true);

				}

			}
			adapter.notifyDataSetChanged();

		}

	}

	// 切换品牌列表的折叠/展开高度
	final void visibleBrandItem() {
		// With fewer than 6 brands the grid keeps its layout params. Collapsed height is 2.2 × the
		// price button height; expanded is ceil(size / 3) rows of (button height + 3 units), e.g.
		// 7 brands with height 120 (unit 3) give 3 × 129 = 387.
		if (brands != null && brands.size() >= 6) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					(int) (lessThirtyView.getHeight() * 2.2));
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					(brands.size() % 3 == 0 ? brands.size() / 3
							: brands.size() / 3 + 1)
							* (lessThirtyView.getHeight() + 3 * getDp()));
			params.setMargins(8 * getDp(), 0, 8 * getDp(), 8 * getDp());
			params1.setMargins(8 * getDp(), 0, 8 * getDp(), 8 * getDp());
			if (isAllBrandItemVisible) {
				gridView.setLayoutParams(params1);
			} else {
				gridView.setLayoutParams(params);
			}
		}
	}

	/**
	 * Derives a spacing unit by integer division, e.g. height 120 gives 3; before the button is
	 * laid out its height is 0, so every margin and size built from it is 0.
	 */
	final int getDp() {
		return lessThirtyView.getHeight() / 40;
	}

	/**
	 * Brand images are cached in memory and on disk, show empty_bg while loading, for an empty URI
	 * or on failure, and decode as RGB_565.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.displayer(new SimpleBitmapDisplayer()).showImageForEmptyUri(
					R.drawable.empty_bg).showImageOnFail(R.drawable.empty_bg)
			.showImageOnLoading(R.drawable.empty_bg).bitmapConfig(
					Bitmap.Config.RGB_565).build();
}
