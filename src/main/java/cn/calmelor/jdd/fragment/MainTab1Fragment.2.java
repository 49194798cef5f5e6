package cn.calmelor.jdd.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.PriceDesActivity;
import cn.calmelor.jdd.activity.SearchActivity;
import cn.calmelor.jdd.base.HuBaseFragment;
import cn.calmelor.jdd.view.PullToRefreshLayout;

/**
 * Fragment with three price positions (left, mid, right), each keeping its own set of filters. A
 * full-screen popup edits the filters of the current position and fetches filtered data on OK.
 */
public class MainTab1Fragment extends HuBaseFragment implements PullToRefreshLayout.OnRefreshListener,
		View.OnClickListener {
	// 搜索请求参数
	private String keyword_left;
	/**
	 * Within this class the keywords are read only when OK is pressed; Clear and search send an
	 * empty keyword instead.
	 */
	private String keyword_mid;
	private String keyword_right;
	/**
	 * A single price shared by all three positions, passed unchanged to both initGridViewData and
	 * getFilterData.
	 */
	private float price;
	/**
	 * Each filter exists three times, one copy per price position: left for 0, mid for 1, right
	 * for 2. The position field decides which copy is read or changed. Gender is 0 for none, 1 for
	 * male, 2 for female.
	 */
	private int gender_left;
	private int gender_mid;
	private int gender_right;
	/**
	 * Type is 0 for none, 1 for frame, 2 for sun.
	 */
	private int type_left;
	private int type_mid;
	private int type_right;
	/**
	 * Glasses frame is 0 for none, 1 all frame, 2 half frame, 3 no frame, 4 eyebrow frame.
	 */
	private int glasses_frame_left;
	private int glasses_frame_mid;
	private int glasses_frame_right;
	/**
	 * Material is 0 for none, 1 board, 2 TR90, 3 Ti alloy, 4 alloy.
	 */
	private int material_left;
	private int material_mid;
	private int material_right;
	/**
	 * Set back to 1 by both OK and Clear before the data is requested.
	 */
	private int page_num_left;
	private int page_num_mid;
	private int page_num_right;
	/**
	 * Passed as the last argument to both data calls and never changed in this class.
	 */
	private int page_count_left;
	private int page_count_mid;

	private int page_count_right;
	// 当前价格分页位置: 0 左, 1 中, 2 右
	private int position;

	// 筛选弹框
	private ImageView mImageFilter;// 筛选按钮
	/**
	 * Stays null until the filter image is first tapped.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * A non-null value means the popup has already been built; the filter case uses this to skip
	 * rebuilding it.
	 */
	private View popup_view;
	private LinearLayout popupLinearLayoutLayoutMain;// 弹框背景
	private LinearLayout popupLinearLayoutLayoutMale;// 弹框男性按钮背景
	private LinearLayout popupLinearLayoutLayoutFemale;// 弹框女性按钮背景
	private LinearLayout popupLinearLayoutLayoutOk;// 弹框ok按钮背景
	private ImageView popupImageMale;// 弹框男性图标
	private ImageView popupImageFemale;// 弹框女性图标
	private TextView popupTextViewMale;// 弹框男性文字
	private TextView popupTextViewFemale;// 弹框女性文字
	private Button popupButtonFrame;// 弹框镜框类型
	private Button popupButtonSun;// 弹框太阳类型
	private Button popupButtonAllFrame;// 弹框全框类型
	private Button popupButtonHalfFrame;// 弹框半框类型
	private Button popupButtonNoFrame;// 弹框无框类型
	private Button popupButtonEyebrowFrame;// 弹框眉线框类型
	private Button popupButtonBoard;// 弹框板材款类型
	private Button popupButtonTr90;// 弹框TR90类型
	private Button popupButtonTiAlloy;// 弹框钛合金类型
	private Button popupButtonAlloy;// 弹框合金类型
	private Button popupButtonAlloyClear;// 弹框清空
	// 初始化按钮位置
	private Button[] buttonGlassesFrame;
	/**
	 * Filled by the popup build step in material order 1 to 4. The glasses-frame array is filled
	 * the same way.
	 */
	private Button[] buttonMaterial;

	/**
	 * One handler serves both the fragment's own views and every view inside the filter popup. The
	 * popup views register this same listener when the popup is first built.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_left_layout:
			Intent intent_price_des = new Intent(getActivity(), PriceDesActivity.class);
			// The price detail screen receives position as low (0), mid (1) or high (2). Any other
			// position starts it with no price extra.
			if (position == 0){
				intent_price_des.putExtra("price", "low");
			}else if (position == 1){
				intent_price_des.putExtra("price", "mid");
			}else if (position == 2){
				intent_price_des.putExtra("price", "high");
			}
			getActivity().startActivity(intent_price_des);
			break;
		case R.id.main_tab1_fragment_layout_search:
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			// Search passes the current position and that position's four filter values to
			// SearchActivity. The keyword extra is always empty and price is sent as the int 0,
			// whatever the price field holds. If position is not 0, 1 or 2, the activity starts
			// with no extras.
			if (position == 0) {
				intent.putExtra("keyword", "");
				intent.putExtra("position", position);
				intent.putExtra("price", 0);
				intent.putExtra("gender", gender_left);
				intent.putExtra("type", type_left);
				intent.putExtra("glasses_frame", glasses_frame_left);
				intent.putExtra("material", material_left);
			} else if (position == 1) {
				intent.putExtra("keyword", "");
				intent.putExtra("position", position);
				intent.putExtra("price", 0);
				intent.putExtra("gender", gender_mid);
				intent.putExtra("type", type_mid);
				intent.putExtra("glasses_frame", glasses_frame_mid);
				intent.putExtra("material", material_mid);
			} else if (position == 2) {
				intent.putExtra("keyword", "");
				intent.putExtra("position", position);
				intent.putExtra("price", 0);
				intent.putExtra("gender", gender_right);
				intent.putExtra("type", type_right);
				intent.putExtra("glasses_frame", glasses_frame_right);
				intent.putExtra("material", material_right);
			}
			startActivity(intent);
			break;
		// Builds the popup on first use, shows it, then redraws its buttons from the current
		// position's filters.
		case R.id.main_fragment_filter_img:
			// The popup and all its child views are inflated once, on the first tap of the filter
			// image, and reused on every later tap. Every popup_main_* case in this switch can
			// only fire from views created here. So by the time those cases run, mPopupWindow and
			// the popup view fields are non-null.
			if (popup_view == null) {
				popup_view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_main_filter, null);
				popupLinearLayoutLayoutMain = (LinearLayout) popup_view.findViewById(R.id.popup_main_layout_main);
				popupLinearLayoutLayoutMale = (LinearLayout) popup_view.findViewById(R.id.popup_main_layout_male);
				popupLinearLayoutLayoutFemale = (LinearLayout) popup_view.findViewById(R.id.popup_main_layout_female);
				popupLinearLayoutLayoutOk = (LinearLayout) popup_view.findViewById(R.id.popup_main_bt_ok);

				popupImageMale = (ImageView) popup_view.findViewById(R.id.popup_main_img_male);
				popupImageFemale = (ImageView) popup_view.findViewById(R.id.popup_main_img_female);
				popupTextViewMale = (TextView) popup_view.findViewById(R.id.popup_main_tv_male);
				popupTextViewFemale = (TextView) popup_view.findViewById(R.id.popup_main_tv_female);

				popupButtonFrame = (Button) popup_view.findViewById(R.id.popup_main_bt_frame);
				popupButtonSun = (Button) popup_view.findViewById(R.id.popup_main_bt_sun);
				popupButtonAllFrame = (Button) popup_view.findViewById(R.id.popup_main_bt_all_frame);
				popupButtonHalfFrame = (Button) popup_view.findViewById(R.id.popup_main_bt_half_frame);
				popupButtonNoFrame = (Button) popup_view.findViewById(R.id.popup_main_bt_no_frame);
				popupButtonEyebrowFrame = (Button) popup_view.findViewById(R.id.popup_main_bt_eyebrow_frame);
				popupButtonBoard = (Button) popup_view.findViewById(R.id.popup_main_bt_board);
				popupButtonTr90 = (Button) popup_view.findViewById(R.id.popup_main_bt_tr90);
				popupButtonTiAlloy = (Button) popup_view.findViewById(R.id.popup_main_bt_ti_alloy);
				popupButtonAlloy = (Button) popup_view.findViewById(R.id.popup_main_bt_alloy);
				popupButtonAlloyClear = (Button) popup_view.findViewById(R.id.popup_main_bt_clear);

				// 设置按钮初始化位置
				buttonGlassesFrame[0] = popupButtonAllFrame;
				buttonGlassesFrame[1] = popupButtonHalfFrame;
				buttonGlassesFrame[2] = popupButtonNoFrame;
				buttonGlassesFrame[3] = popupButtonEyebrowFrame;
				buttonMaterial[0] = popupButtonBoard;
				buttonMaterial[1] = popupButtonTr90;
				buttonMaterial[2] = popupButtonTiAlloy;
				buttonMaterial[3] = popupButtonAlloy;

				popupLinearLayoutLayoutMain.setOnClickListener(this);
				popupLinearLayoutLayoutMale.setOnClickListener(this);
				popupLinearLayoutLayoutFemale.setOnClickListener(this);
				popupLinearLayoutLayoutOk.setOnClickListener(this);

				popupButtonFrame.setOnClickListener(this);
				popupButtonSun.setOnClickListener(this);
				popupButtonAllFrame.setOnClickListener(this);
				popupButtonHalfFrame.setOnClickListener(this);
				popupButtonNoFrame.setOnClickListener(this);
				popupButtonEyebrowFrame.setOnClickListener(this);

				popupButtonBoard.setOnClickListener(this);
				popupButtonTr90.setOnClickListener(this);
				popupButtonTiAlloy.setOnClickListener(this);
				popupButtonAlloy.setOnClickListener(this);

				popupButtonAlloyClear.setOnClickListener(this);

				// The popup is sized to fill the screen, so its outer layout
				// popup_main_layout_main acts as the tap-outside area. Tapping there reaches the
				// popup_main_layout_main case below, which only dismisses the window.
				mPopupWindow = new PopupWindow(popup_view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				// Focusable lets the popup receive key events such as back while it is showing.
				mPopupWindow.setFocusable(true);// 设置PopupWindow可获得焦点
				// An empty background drawable is set alongside outside-touchable. On Android
				// versions where PopupWindow only reacts to outside touches and the back key when
				// it has a background, removing this line would stop the popup from closing those
				// ways.
				mPopupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置PopupWindow的背景
				mPopupWindow.setOutsideTouchable(true);
				// The popup is anchored below the filter image. It is shown before the buttons are
				// redrawn, and both steps run on the main thread within the same click.
				mPopupWindow.showAsDropDown(mImageFilter);
			} else {
				// Later taps only reshow the existing window; the redraw below still runs every
				// time.
				mPopupWindow.showAsDropDown(mImageFilter);
			}

			/** 初始化性别模块位置 **/
			if (position == 0) {
				// One popup is shared by all three price positions, so each time it opens the
				// buttons are redrawn from the current position's stored values. Without this,
				// highlights chosen under another position would stay visible. Gender is 0 for
				// none, 1 for male and 2 for female. Any other value matches no branch and leaves
				// the previous look.
				if (gender_left == 0) {
					popupLinearLayoutLayoutMale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageMale.setImageResource(R.drawable.ic_popup_mian_bt_bg_male_unchecked);
					popupTextViewMale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
					popupLinearLayoutLayoutFemale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageFemale.setImageResource(R.drawable.ic_popup_mian_bt_bg_female_unchecked);
					popupTextViewFemale
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (gender_left == 1) {
					popupLinearLayoutLayoutMale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupImageMale.setImageResource(R.drawable.ic_popup_mian_bt_bg_male_checked);
					popupTextViewMale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupLinearLayoutLayoutFemale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageFemale.setImageResource(R.drawable.ic_popup_mian_bt_bg_female_unchecked);
					popupTextViewFemale
					.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (gender_left == 2) {
					popupLinearLayoutLayoutMale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageMale.setImageResource(R.drawable.ic_popup_mian_bt_bg_male_unchecked);
					popupTextViewMale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
					popupLinearLayoutLayoutFemale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupImageFemale.setImageResource(R.drawable.ic_popup_mian_bt_bg_female_checked);
					popupTextViewFemale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				}
				/** 初始化镜框类型 **/
				if (type_left == 0) {
					// Type is 0 for none, 1 for the frame button and 2 for the sun button. Both
					// buttons are always set, so exactly one or none ends up highlighted.
					popupButtonFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
					popupButtonSun.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonSun.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (type_left == 1) {
					popupButtonFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonSun.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonSun.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (type_left == 2) {
					popupButtonFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
					popupButtonSun.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonSun.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				}

				/** 初始化镜片类型 **/
				setTypeData(glasses_frame_left);
				/** 初始化材料类型 **/
				setMaterialData(material_left);
			} else if (position == 1) {
				// Same redraw as position 0, reading the mid copies of the filters.
				if (gender_mid == 0) {
					popupLinearLayoutLayoutMale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageMale.setImageResource(R.drawable.ic_popup_mian_bt_bg_male_unchecked);
					popupTextViewMale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
					popupLinearLayoutLayoutFemale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageFemale.setImageResource(R.drawable.ic_popup_mian_bt_bg_female_unchecked);
					popupTextViewFemale
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (gender_mid == 1) {
					popupLinearLayoutLayoutMale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupImageMale.setImageResource(R.drawable.ic_popup_mian_bt_bg_male_checked);
					popupTextViewMale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupLinearLayoutLayoutFemale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageFemale.setImageResource(R.drawable.ic_popup_mian_bt_bg_female_unchecked);
					popupTextViewFemale
					.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (gender_mid == 2) {
					popupLinearLayoutLayoutMale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageMale.setImageResource(R.drawable.ic_popup_mian_bt_bg_male_unchecked);
					popupTextViewMale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
					popupLinearLayoutLayoutFemale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupImageFemale.setImageResource(R.drawable.ic_popup_mian_bt_bg_female_checked);
					popupTextViewFemale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				}
				/** 初始化镜框类型 **/
				if (type_mid == 0) {
					popupButtonFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
					popupButtonSun.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonSun.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (type_mid == 1) {
					popupButtonFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonSun.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonSun.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (type_mid == 2) {
					popupButtonFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
					popupButtonSun.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonSun.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				}

				/** 初始化镜片类型 **/
				setTypeData(glasses_frame_mid);
				/** 初始化材料类型 **/
				setMaterialData(material_mid);
			} else if (position == 2) {
				// Same redraw as position 0, reading the right copies of the filters.
				if (gender_right == 0) {
					popupLinearLayoutLayoutMale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageMale.setImageResource(R.drawable.ic_popup_mian_bt_bg_male_unchecked);
					popupTextViewMale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
					popupLinearLayoutLayoutFemale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageFemale.setImageResource(R.drawable.ic_popup_mian_bt_bg_female_unchecked);
					popupTextViewFemale
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (gender_right == 1) {
					popupLinearLayoutLayoutMale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupImageMale.setImageResource(R.drawable.ic_popup_mian_bt_bg_male_checked);
					popupTextViewMale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupLinearLayoutLayoutFemale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageFemale.setImageResource(R.drawable.ic_popup_mian_bt_bg_female_unchecked);
					popupTextViewFemale
					.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (gender_right == 2) {
					popupLinearLayoutLayoutMale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageMale.setImageResource(R.drawable.ic_popup_mian_bt_bg_male_unchecked);
					popupTextViewMale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
					popupLinearLayoutLayoutFemale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupImageFemale.setImageResource(R.drawable.ic_popup_mian_bt_bg_female_checked);
					popupTextViewFemale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				}
				/** 初始化镜框类型 **/
				if (type_right == 0) {
					popupButtonFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
					popupButtonSun.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonSun.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (type_right == 1) {
					popupButtonFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonSun.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonSun.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (type_right == 2) {
					popupButtonFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
					popupButtonSun.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonSun.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				}

				/** 初始化镜片类型 **/
				setTypeData(glasses_frame_right);
				/** 初始化材料类型 **/
				setMaterialData(material_right);
			}
			// If position is not 0, 1 or 2, the popup opens with whatever look its buttons last
			// had.
			break;
		case R.id.main_fragment_layout_price_left:
			// Before handing over to setLeftData, the filter icon is set from the left copies of
			// the filters. Each price position keeps its own selections, so the icon follows
			// whichever position is chosen. A value of 0 or below counts as no filter.
			if (gender_left <= 0 && type_left <= 0 && glasses_frame_left <= 0 && material_left <= 0) {
				mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
			} else {
				mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
			}
			setLeftData();
			break;
		case R.id.main_fragment_layout_price_mid:
			// Same icon rule as the left case, reading the mid copies.
			if (gender_mid <= 0 && type_mid <= 0 && glasses_frame_mid <= 0 && material_mid <= 0) {
				mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
			} else {
				mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
			}
			setMidData();
			break;
		case R.id.main_fragment_layout_price_right:
			// Same icon rule as the left case, reading the right copies.
			if (gender_right <= 0 && type_right <= 0 && glasses_frame_right <= 0 && material_right <= 0) {
				mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
			} else {
				mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
			}
			setRightData();
			break;
		case R.id.popup_main_layout_main:
			// Closing here does not undo choices. Every button above writes straight into the
			// position's fields, so they stay stored even though no data is fetched. They reappear
			// the next time the popup opens.
			mPopupWindow.dismiss();
			break;
			/************************************ 弹框男性女性按钮操作 start ****************************************/
		case R.id.popup_main_layout_male:
			// Male toggle rules. 0 becomes 1 and highlights male. 1 becomes 0 and clears male. 2
			// becomes 1: it switches from female, so female's look is reset too. Only the
			// previously checked button is reset, so this relies on the views already matching the
			// stored value, which the redraw on every open keeps true.
			if (position == 0) {
				if (gender_left == 0) {
					gender_left = 1;
					popupLinearLayoutLayoutMale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupImageMale.setImageResource(R.drawable.ic_popup_mian_bt_bg_male_checked);
					popupTextViewMale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (gender_left == 1) {
					gender_left = 0;
					popupLinearLayoutLayoutMale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageMale.setImageResource(R.drawable.ic_popup_mian_bt_bg_male_unchecked);
					popupTextViewMale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (gender_left == 2) {
					gender_left = 1;
					popupLinearLayoutLayoutMale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupImageMale.setImageResource(R.drawable.ic_popup_mian_bt_bg_male_checked);
					popupTextViewMale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupLinearLayoutLayoutFemale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageFemale.setImageResource(R.drawable.ic_popup_mian_bt_bg_female_unchecked);
					popupTextViewFemale
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				// After any change the icon is recomputed from all four filters of this position.
				// The plain icon shows only when none of them is above 0. For example, gender 0,
				// type 2, frame 0 and material 0 gives the selector icon. Negative values count as
				// no filter.
				if (gender_left <= 0 && type_left <= 0 && glasses_frame_left <= 0 && material_left <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 1) {
				if (gender_mid == 0) {
					gender_mid = 1;
					popupLinearLayoutLayoutMale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupImageMale.setImageResource(R.drawable.ic_popup_mian_bt_bg_male_checked);
					popupTextViewMale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (gender_mid == 1) {
					gender_mid = 0;
					popupLinearLayoutLayoutMale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageMale.setImageResource(R.drawable.ic_popup_mian_bt_bg_male_unchecked);
					popupTextViewMale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (gender_mid == 2) {
					gender_mid = 1;
					popupLinearLayoutLayoutMale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupImageMale.setImageResource(R.drawable.ic_popup_mian_bt_bg_male_checked);
					popupTextViewMale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupLinearLayoutLayoutFemale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageFemale.setImageResource(R.drawable.ic_popup_mian_bt_bg_female_unchecked);
					popupTextViewFemale
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_mid <= 0 && type_mid <= 0 && glasses_frame_mid <= 0 && material_mid <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 2) {
				if (gender_right == 0) {
					gender_right = 1;
					popupLinearLayoutLayoutMale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupImageMale.setImageResource(R.drawable.ic_popup_mian_bt_bg_male_checked);
					popupTextViewMale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (gender_right == 1) {
					gender_right = 0;
					popupLinearLayoutLayoutMale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageMale.setImageResource(R.drawable.ic_popup_mian_bt_bg_male_unchecked);
					popupTextViewMale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (gender_right == 2) {
					gender_right = 1;
					popupLinearLayoutLayoutMale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupImageMale.setImageResource(R.drawable.ic_popup_mian_bt_bg_male_checked);
					popupTextViewMale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupLinearLayoutLayoutFemale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageFemale.setImageResource(R.drawable.ic_popup_mian_bt_bg_female_unchecked);
					popupTextViewFemale
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_right <= 0 && type_right <= 0 && glasses_frame_right <= 0 && material_right <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			}
			break;
		case R.id.popup_main_layout_female:
			// Female toggle rules mirror male. 0 becomes 2. 1 becomes 2 and resets male's look. 2
			// becomes 0. Male and female are never both highlighted.
			if (position == 0) {
				if (gender_left == 0) {
					gender_left = 2;
					popupLinearLayoutLayoutFemale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupImageFemale.setImageResource(R.drawable.ic_popup_mian_bt_bg_female_checked);
					popupTextViewFemale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (gender_left == 1) {
					gender_left = 2;
					popupLinearLayoutLayoutMale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageMale.setImageResource(R.drawable.ic_popup_mian_bt_bg_male_unchecked);
					popupTextViewMale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));

					popupLinearLayoutLayoutFemale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupImageFemale.setImageResource(R.drawable.ic_popup_mian_bt_bg_female_checked);
					popupTextViewFemale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (gender_left == 2) {
					gender_left = 0;
					popupLinearLayoutLayoutFemale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageFemale.setImageResource(R.drawable.ic_popup_mian_bt_bg_female_unchecked);
					popupTextViewFemale
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_left <= 0 && type_left <= 0 && glasses_frame_left <= 0 && material_left <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 1) {
				if (gender_mid == 0) {
					gender_mid = 2;
					popupLinearLayoutLayoutFemale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupImageFemale.setImageResource(R.drawable.ic_popup_mian_bt_bg_female_checked);
					popupTextViewFemale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (gender_mid == 1) {
					gender_mid = 2;
					popupLinearLayoutLayoutMale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageMale.setImageResource(R.drawable.ic_popup_mian_bt_bg_male_unchecked);
					popupTextViewMale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));

					popupLinearLayoutLayoutFemale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupImageFemale.setImageResource(R.drawable.ic_popup_mian_bt_bg_female_checked);
					popupTextViewFemale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (gender_mid == 2) {
					gender_mid = 0;
					popupLinearLayoutLayoutFemale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageFemale.setImageResource(R.drawable.ic_popup_mian_bt_bg_female_unchecked);
					popupTextViewFemale
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_mid <= 0 && type_mid <= 0 && glasses_frame_mid <= 0 && material_mid <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 2) {
				if (gender_right == 0) {
					gender_right = 2;
					popupLinearLayoutLayoutFemale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupImageFemale.setImageResource(R.drawable.ic_popup_mian_bt_bg_female_checked);
					popupTextViewFemale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (gender_right == 1) {
					gender_right = 2;
					popupLinearLayoutLayoutMale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageMale.setImageResource(R.drawable.ic_popup_mian_bt_bg_male_unchecked);
					popupTextViewMale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));

					popupLinearLayoutLayoutFemale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupImageFemale.setImageResource(R.drawable.ic_popup_mian_bt_bg_female_checked);
					popupTextViewFemale.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (gender_right == 2) {
					gender_right = 0;
					popupLinearLayoutLayoutFemale.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupImageFemale.setImageResource(R.drawable.ic_popup_mian_bt_bg_female_unchecked);
					popupTextViewFemale
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_right <= 0 && type_right <= 0 && glasses_frame_right <= 0 && material_right <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			}
			break;
			/************************************ 弹框男性女性按钮操作 end ****************************************/

			/************************************ 弹框镜框类型按钮操作 start ****************************************/
		case R.id.popup_main_bt_frame:
			// Frame-type toggle. 0 becomes 1. 1 becomes 0. 2 becomes 1 and resets the sun button,
			// because type holds a single choice.
			if (position == 0) {
				if (type_left == 0) {
					type_left = 1;
					popupButtonFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (type_left == 1) {
					type_left = 0;
					popupButtonFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (type_left == 2) {
					type_left = 1;
					popupButtonFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonSun.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonSun.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_left <= 0 && type_left <= 0 && glasses_frame_left <= 0 && material_left <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 1) {
				if (type_mid == 0) {
					type_mid = 1;
					popupButtonFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (type_mid == 1) {
					type_mid = 0;
					popupButtonFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (type_mid == 2) {
					type_mid = 1;
					popupButtonFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonSun.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonSun.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_mid <= 0 && type_mid <= 0 && glasses_frame_mid <= 0 && material_mid <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 2) {
				if (type_right == 0) {
					type_right = 1;
					popupButtonFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (type_right == 1) {
					type_right = 0;
					popupButtonFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (type_right == 2) {
					type_right = 1;
					popupButtonFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonSun.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonSun.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_right <= 0 && type_right <= 0 && glasses_frame_right <= 0 && material_right <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			}
			break;
		case R.id.popup_main_bt_sun:
			// Sun-type toggle. 0 becomes 2. 1 becomes 2 and resets the frame button. 2 becomes 0.
			if (position == 0) {
				if (type_left == 0) {
					type_left = 2;
					popupButtonSun.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonSun.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (type_left == 1) {
					type_left = 2;
					// 选中sun,恢复Frame的默认样式
					popupButtonFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));

					popupButtonSun.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonSun.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (type_left == 2) {
					type_left = 0;
					popupButtonSun.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonSun.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_left <= 0 && type_left <= 0 && glasses_frame_left <= 0 && material_left <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 1) {
				if (type_mid == 0) {
					type_mid = 2;
					popupButtonSun.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonSun.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (type_mid == 1) {
					type_mid = 2;
					// 选中sun,恢复Frame的默认样式
					popupButtonFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));

					popupButtonSun.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonSun.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (type_mid == 2) {
					type_mid = 0;
					popupButtonSun.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonSun.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_mid <= 0 && type_mid <= 0 && glasses_frame_mid <= 0 && material_mid <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 2) {
				if (type_right == 0) {
					type_right = 2;
					popupButtonSun.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonSun.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (type_right == 1) {
					type_right = 2;
					// 选中sun,恢复Frame的默认样式
					popupButtonFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));

					popupButtonSun.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonSun.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (type_right == 2) {
					type_right = 0;
					popupButtonSun.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonSun.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_right <= 0 && type_right <= 0 && glasses_frame_right <= 0 && material_right <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			}
			break;
			/************************************ 弹框镜框类型按钮操作 end ****************************************/

			/************************************ 镜片类型按钮操作 start ****************************************/
		case R.id.popup_main_bt_all_frame:
			// All-frame button (value 1). From 0 it is set. From 1 it is cleared back to 0. From
			// 2, 3 or 4, only the button for that old value is reset, since glasses_frame holds
			// one choice at a time.
			if (position == 0) {
				if (glasses_frame_left == 0) {
					glasses_frame_left = 1;
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (glasses_frame_left == 1) {
					glasses_frame_left = 0;
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_left == 2) {
					glasses_frame_left = 1;
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonHalfFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_left == 3) {
					glasses_frame_left = 1;
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_left == 4) {
					glasses_frame_left = 1;
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_left <= 0 && type_left <= 0 && glasses_frame_left <= 0 && material_left <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 1) {
				if (glasses_frame_mid == 0) {
					glasses_frame_mid = 1;
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (glasses_frame_mid == 1) {
					glasses_frame_mid = 0;
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_mid == 2) {
					glasses_frame_mid = 1;
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonHalfFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_mid == 3) {
					glasses_frame_mid = 1;
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_mid == 4) {
					glasses_frame_mid = 1;
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_mid <= 0 && type_mid <= 0 && glasses_frame_mid <= 0 && material_mid <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 2) {
				if (glasses_frame_right == 0) {
					glasses_frame_right = 1;
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (glasses_frame_right == 1) {
					glasses_frame_right = 0;
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_right == 2) {
					glasses_frame_right = 1;
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonHalfFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_right == 3) {
					glasses_frame_right = 1;
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_right == 4) {
					glasses_frame_right = 1;
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_right <= 0 && type_right <= 0 && glasses_frame_right <= 0 && material_right <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			}
			break;
		case R.id.popup_main_bt_half_frame:
			// Half-frame button (value 2). Tapping it while 2 is stored clears it to 0. Any other
			// nonzero value moves to 2 and resets that value's button.
			if (position == 0) {
				if (glasses_frame_left == 0) {
					glasses_frame_left = 2;
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonHalfFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (glasses_frame_left == 1) {
					glasses_frame_left = 2;
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonHalfFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (glasses_frame_left == 2) {
					glasses_frame_left = 0;
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonHalfFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_left == 3) {
					glasses_frame_left = 2;
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonHalfFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_left == 4) {
					glasses_frame_left = 2;
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonHalfFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_left <= 0 && type_left <= 0 && glasses_frame_left <= 0 && material_left <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 1) {
				if (glasses_frame_mid == 0) {
					glasses_frame_mid = 2;
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonHalfFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (glasses_frame_mid == 1) {
					glasses_frame_mid = 2;
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonHalfFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (glasses_frame_mid == 2) {
					glasses_frame_mid = 0;
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonHalfFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_mid == 3) {
					glasses_frame_mid = 2;
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonHalfFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_mid == 4) {
					glasses_frame_mid = 2;
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonHalfFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_mid <= 0 && type_mid <= 0 && glasses_frame_mid <= 0 && material_mid <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 2) {
				if (glasses_frame_right == 0) {
					glasses_frame_right = 2;
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonHalfFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (glasses_frame_right == 1) {
					glasses_frame_right = 2;
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonHalfFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (glasses_frame_right == 2) {
					glasses_frame_right = 0;
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonHalfFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_right == 3) {
					glasses_frame_right = 2;
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonHalfFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_right == 4) {
					glasses_frame_right = 2;
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonHalfFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_right <= 0 && type_right <= 0 && glasses_frame_right <= 0 && material_right <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			}
			break;
		case R.id.popup_main_bt_no_frame:
			// No-frame button (value 3). Tapping it while 3 is stored clears it to 0. Values 1, 2
			// and 4 move to 3 and reset their own button.
			if (position == 0) {
				if (glasses_frame_left == 0) {
					glasses_frame_left = 3;
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (glasses_frame_left == 1) {
					glasses_frame_left = 3;
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_left == 2) {
					glasses_frame_left = 3;
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonHalfFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_left == 3) {
					glasses_frame_left = 0;
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_left == 4) {
					glasses_frame_left = 3;
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_left <= 0 && type_left <= 0 && glasses_frame_left <= 0 && material_left <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 1) {
				if (glasses_frame_mid == 0) {
					glasses_frame_mid = 3;
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (glasses_frame_mid == 1) {
					glasses_frame_mid = 3;
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_mid == 2) {
					glasses_frame_mid = 3;
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonHalfFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_mid == 3) {
					glasses_frame_mid = 0;
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_mid == 4) {
					glasses_frame_mid = 3;
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_mid <= 0 && type_mid <= 0 && glasses_frame_mid <= 0 && material_mid <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 2) {
				if (glasses_frame_right == 0) {
					glasses_frame_right = 3;
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (glasses_frame_right == 1) {
					glasses_frame_right = 3;
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_right == 2) {
					glasses_frame_right = 3;
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonHalfFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_right == 3) {
					glasses_frame_right = 0;
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_right == 4) {
					glasses_frame_right = 3;
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_right <= 0 && type_right <= 0 && glasses_frame_right <= 0 && material_right <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			}
			break;
		case R.id.popup_main_bt_eyebrow_frame:
			// Eyebrow-frame button (value 4). Tapping it while 4 is stored clears it to 0. Values
			// 1 to 3 move to 4 and reset their own button.
			if (position == 0) {
				if (glasses_frame_left == 0) {
					glasses_frame_left = 4;
					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (glasses_frame_left == 1) {
					glasses_frame_left = 4;
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (glasses_frame_left == 2) {
					glasses_frame_left = 4;
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonHalfFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));

					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (glasses_frame_left == 3) {
					glasses_frame_left = 4;
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (glasses_frame_left == 4) {
					glasses_frame_left = 0;
					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_left <= 0 && type_left <= 0 && glasses_frame_left <= 0 && material_left <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 1) {
				if (glasses_frame_mid == 0) {
					glasses_frame_mid = 4;
					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (glasses_frame_mid == 1) {
					glasses_frame_mid = 4;
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (glasses_frame_mid == 2) {
					glasses_frame_mid = 4;
					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonHalfFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_mid == 3) {
					glasses_frame_mid = 4;
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (glasses_frame_mid == 4) {
					glasses_frame_mid = 0;
					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_mid <= 0 && type_mid <= 0 && glasses_frame_mid <= 0 && material_mid <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 2) {
				if (glasses_frame_right == 0) {
					glasses_frame_right = 4;
					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (glasses_frame_right == 1) {
					glasses_frame_right = 4;
					popupButtonAllFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAllFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (glasses_frame_right == 2) {
					glasses_frame_right = 4;
					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonHalfFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonHalfFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (glasses_frame_right == 3) {
					glasses_frame_right = 4;
					popupButtonNoFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonNoFrame.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (glasses_frame_right == 4) {
					glasses_frame_right = 0;
					popupButtonEyebrowFrame.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonEyebrowFrame
							.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_right <= 0 && type_right <= 0 && glasses_frame_right <= 0 && material_right <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			}
			break;
			/************************************ 镜片类型按钮操作 end ****************************************/

			/************************************ 材料类型按钮操作 start ****************************************/
		case R.id.popup_main_bt_board:
			// Board button (material 1). Tapping it while 1 is stored clears material to 0. From
			// 2, 3 or 4, the button of the old material is reset, so at most one material is
			// highlighted.
			if (position == 0) {
				if (material_left == 0) {
					material_left = 1;
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_left == 1) {
					material_left = 0;
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_left == 2) {
					material_left = 1;
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					// TR90
					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_left == 3) {
					material_left = 1;
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					// Ti-Alloy钛合金
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_left == 4) {
					material_left = 1;
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					// Alloy合金
					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_left <= 0 && type_left <= 0 && glasses_frame_left <= 0 && material_left <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 1) {
				if (material_mid == 0) {
					material_mid = 1;
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_mid == 1) {
					material_mid = 0;
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_mid == 2) {
					material_mid = 1;
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_mid == 3) {
					material_mid = 1;
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_mid == 4) {
					material_mid = 1;
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_mid <= 0 && type_mid <= 0 && glasses_frame_mid <= 0 && material_mid <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 2) {
				if (material_right == 0) {
					material_right = 1;
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_right == 1) {
					material_right = 0;
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_right == 2) {
					material_right = 1;
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_right == 3) {
					material_right = 1;
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_right == 4) {
					material_right = 1;
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_right <= 0 && type_right <= 0 && glasses_frame_right <= 0 && material_right <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			}
			break;
		case R.id.popup_main_bt_tr90:
			// TR90 button (material 2). Tapping it while 2 is stored clears material to 0. Values
			// 1, 3 and 4 move to 2 and reset their own button.
			if (position == 0) {
				if (material_left == 0) {
					material_left = 2;
					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_left == 1) {
					material_left = 2;
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));

					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_left == 2) {
					material_left = 0;
					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_left == 3) {
					material_left = 2;
					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_left == 4) {
					material_left = 2;
					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_left <= 0 && type_left <= 0 && glasses_frame_left <= 0 && material_left <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 1) {
				if (material_mid == 0) {
					material_mid = 2;
					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_mid == 1) {
					material_mid = 2;
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));

					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_mid == 2) {
					material_mid = 0;
					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_mid == 3) {
					material_mid = 2;
					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_mid == 4) {
					material_mid = 2;
					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_mid <= 0 && type_mid <= 0 && glasses_frame_mid <= 0 && material_mid <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 2) {
				if (material_right == 0) {
					material_right = 2;
					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_right == 1) {
					material_right = 2;
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));

					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_right == 2) {
					material_right = 0;
					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_right == 3) {
					material_right = 2;
					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_right == 4) {
					material_right = 2;
					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_right <= 0 && type_right <= 0 && glasses_frame_right <= 0 && material_right <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			}
			break;
		case R.id.popup_main_bt_ti_alloy:
			// Ti-alloy button (material 3). Tapping it while 3 is stored clears material to 0.
			// Values 1, 2 and 4 move to 3 and reset their own button.
			if (position == 0) {
				if (material_left == 0) {
					material_left = 3;
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_left == 1) {
					material_left = 3;
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_left == 2) {
					material_left = 3;
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_left == 3) {
					material_left = 0;
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_left == 4) {
					material_left = 3;
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_left <= 0 && type_left <= 0 && glasses_frame_left <= 0 && material_left <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 1) {
				if (material_mid == 0) {
					material_mid = 3;
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_mid == 1) {
					material_mid = 3;
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_mid == 2) {
					material_mid = 3;
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_mid == 3) {
					material_mid = 0;
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_mid == 4) {
					material_mid = 3;
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_mid <= 0 && type_mid <= 0 && glasses_frame_mid <= 0 && material_mid <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 2) {
				if (material_right == 0) {
					material_right = 3;
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_right == 1) {
					material_right = 3;
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_right == 2) {
					material_right = 3;
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_right == 3) {
					material_right = 0;
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				} else if (material_right == 4) {
					material_right = 3;
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_right <= 0 && type_right <= 0 && glasses_frame_right <= 0 && material_right <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			}
			break;
		case R.id.popup_main_bt_alloy:
			// Alloy button (material 4). Tapping it while 4 is stored clears material to 0. Values
			// 1 to 3 move to 4 and reset their own button.
			if (position == 0) {
				if (material_left == 0) {
					material_left = 4;
					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_left == 1) {
					material_left = 4;
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));

					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_left == 2) {
					material_left = 4;
					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));

					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_left == 3) {
					material_left = 4;
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));

					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_left == 4) {
					material_left = 0;
					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_left <= 0 && type_left <= 0 && glasses_frame_left <= 0 && material_left <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 1) {
				if (material_mid == 0) {
					material_mid = 4;
					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_mid == 1) {
					material_mid = 4;
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));

					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_mid == 2) {
					material_mid = 4;
					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));

					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_mid == 3) {
					material_mid = 4;
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));

					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_mid == 4) {
					material_mid = 0;
					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_mid <= 0 && type_mid <= 0 && glasses_frame_mid <= 0 && material_mid <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			} else if (position == 2) {
				if (material_right == 0) {
					material_right = 4;
					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_right == 1) {
					material_right = 4;
					popupButtonBoard.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonBoard.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));

					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_right == 2) {
					material_right = 4;
					popupButtonTr90.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTr90.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));

					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_right == 3) {
					material_right = 4;
					popupButtonTiAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonTiAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));

					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_checked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_red));
				} else if (material_right == 4) {
					material_right = 0;
					popupButtonAlloy.setBackgroundResource(R.drawable.ic_popup_mian_bt_bg_unchecked);
					popupButtonAlloy.setTextColor(getActivity().getResources().getColor(R.color.shopping_car_second));
				}
				if (gender_right <= 0 && type_right <= 0 && glasses_frame_right <= 0 && material_right <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
			}
			break;
			/************************************ 材料类型按钮操作 end ****************************************/

		case R.id.popup_main_bt_clear:
			// Clear only touches the current position. It sets the page back to 1 and all four
			// filters to 0, so the icon check below always picks the plain icon. The popup's
			// buttons are not reset here; the open path redraws them from the zeroed values next
			// time.
			if (position == 0) {
				page_num_left = 1;
				gender_left = 0;
				type_left = 0;
				glasses_frame_left = 0;
				material_left = 0;
				// Always true here, since all four values were just set to 0.
				if (gender_left <= 0 && type_left <= 0 && glasses_frame_left <= 0 && material_left <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
				// The grid is reloaded with an empty keyword instead of the position's stored
				// keyword. Arguments are keyword, price, gender, type, frame, material, page
				// number, page count.
				initGridViewData(
				"",
				price,
				gender_left,
				type_left,
				glasses_frame_left,
				material_left,
				page_num_left,
				page_count_left);
			} else if (position == 1) {
				page_num_mid = 1;
				gender_mid = 0;
				type_mid = 0;
				glasses_frame_mid = 0;
				material_mid = 0;
				// Always true here, since all four values were just set to 0.
				if (gender_mid <= 0 && type_mid <= 0 && glasses_frame_mid <= 0 && material_mid <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
				initGridViewData(
				"",
				price,
				gender_mid,
				type_mid,
				glasses_frame_mid,
				material_mid,
				page_num_mid,
				page_count_mid);
			} else if (position == 2) {
				page_num_right = 1;
				gender_right = 0;
				type_right = 0;
				glasses_frame_right = 0;
				material_right = 0;
				// Always true here, since all four values were just set to 0.
				if (gender_right <= 0 && type_right <= 0 && glasses_frame_right <= 0 && material_right <= 0) {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter);
				} else {
					mImageFilter.setImageResource(R.drawable.ic_main_fragment_filter_selector);
				}
				initGridViewData(
				"",
				price,
				gender_right,
				type_right,
				glasses_frame_right,
				material_right,
				page_num_right,
				page_count_right);
			}
			// The popup closes after the reload call, for every position value.
			mPopupWindow.dismiss();
			break;
		case R.id.popup_main_bt_ok:
			if (position == 0) {
				// The page number goes back to 1 before the request. A new filter combination then
				// starts from the first page instead of continuing whatever page the previous
				// results had reached.
				page_num_left = 1;
				// Logs the full query at error level just before it is sent.
				Log.e("position = 0筛选条件==", "keyword_left=" + keyword_left + ",price=" + price + ",gender_left="
						+ gender_left + ",type_left=" + type_left + ",glasses_frame_left=" + glasses_frame_left
						+ ",material_left=" + material_left + ",page_num_left=" + page_num_left + ",page_count_left="
						+ page_count_left);
				// OK sends the position's stored keyword along with its four filters and the
				// shared price. Argument order matches initGridViewData.
				getFilterData(
				keyword_left,
				price,
				gender_left,
				type_left,
				glasses_frame_left,
				material_left,
				page_num_left,
				page_count_left);
			} else if (position == 1) {
				page_num_mid = 1;
				Log.e("position = 1筛选条件==", "keyword_left=" + keyword_left + ",price=" + price + ",gender_mid="
						+ gender_mid + ",type_mid=" + type_mid + ",glasses_frame_mid=" + glasses_frame_mid
						+ ",material_mid=" + material_mid + ",page_num_mid=" + page_num_mid + ",page_count_mid="
						+ page_count_mid);
				getFilterData(
				keyword_mid,
				price,
				gender_mid,
				type_mid,
				glasses_frame_mid,
				material_mid,
				page_num_mid,
				page_count_mid);
			} else if (position == 2) {
				page_num_right = 1;
				Log.e("position = 2筛选条件==", "keyword_left=" + keyword_left + ",price=" + price + ",gender_right="
						+ gender_right + ",type_right=" + type_right + ",glasses_frame_right=" + glasses_frame_right
						+ ",material_right=" + material_right + ",page_num_right=" + page_num_right
						+ ",page_count_right=" + page_count_right);
				getFilterData(
				keyword_right,
				price,
				gender_right,
				type_right,
				glasses_frame_right,
				material_right,
				page_num_right,
				page_count_right);
			}
			// The popup closes whether or not position matched a branch.
			mPopupWindow.dismiss();
			break;

		default:
			break;
		}
	}

}
