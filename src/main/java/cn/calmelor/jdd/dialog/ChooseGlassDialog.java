/*
 * Bottom dialog for choosing a product's color and then one of three sizes (L, M, S) from its
 * inventory list. initData indexes inventories by color id and by size and collects one
 * InvertoryColor per distinct color. initView then wires the size buttons, fills the color list
 * through ImageAdapter and applies the starting selection. Tapping a color image selects that
 * color, recomputes which sizes have stock and repaints the list; tapping a size moves the
 * selected highlight. The selection lives in two fields that the size helpers both read and write,
 * and callers read it back through getSelectedColor and getSelectedSize.
 */
package cn.calmelor.jdd.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.BottomDialog;
import cn.calmelor.jdd.entity.Inventory;
import cn.calmelor.jdd.entity.InvertoryColor;
import cn.calmelor.jdd.entity.ProductDetail;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseGlassDialog extends BottomDialog implements
		View.OnClickListener {
	/**
	 * Size keys as returned by Inventory.getSize(); mSizeView and mSizeKeyInventoriesMap are keyed
	 * by them.
	 */
	private static final String SIZE_L = "L";
	private static final String SIZE_M = "M";
	private static final String SIZE_S = "S";
	/**
	 * Negative sentinel frame widths, returned when a color has no inventory entry for a size;
	 * setSizeViewState shows a range label for each instead of a number.
	 */
	private static final int DEFAULT_SMALL = -1;
	private static final int DEFAULT_MIDDLE = -2;
	private static final int DEFAULT_BIG = -3;
	/**
	 * Display states for a size button; only STATE_UNABLE disables the view.
	 */
	private static final int STATE_NORMAL = 1;
	private static final int STATE_SELECTED = 2;
	private static final int STATE_UNABLE = 3;
	private Map<String, TextView> mSizeView = new HashMap<String, TextView>();
	/**
	 * Every inventory of a color, including those with zero stock; all stock and width lookups
	 * walk these lists.
	 */
	private Map<String, List<Inventory>> mColorIdKeyInventoriesMap = new HashMap<String, List<Inventory>>();
	/**
	 * Holds only inventories with stock above zero, under the L, M and S keys that initData
	 * creates first.
	 */
	private Map<String, List<Inventory>> mSizeKeyInventoriesMap = new HashMap<String, List<Inventory>>();
	private LayoutInflater mInflater;
	private Activity mContext;
	private ProductDetail mProductDetail;
	/**
	 * Starts as the color passed in, possibly null; initView replaces null with the first color,
	 * and later helpers dereference it.
	 */
	private InvertoryColor mSelectedInvertoryColor = null;
	/**
	 * Current size key, or empty when none; handleSizeView and changedSelectedSizeView overwrite
	 * it.
	 */
	private String mSelectedSize = "";
	private OnSelectedColorListener listener;

	public void setListener(OnSelectedColorListener listener) {
		this.listener = listener;
	}

	public InvertoryColor getSelectedColor() {
		return mSelectedInvertoryColor;
	}

	public String getSelectedSize() {
		// The stored size is returned only if it has stock for the current color. For example, M
		// with stock 0 gives "", and an empty stored size also gives "" because the lookup returns
		// -1.
		int kuCun = getSelectedSizeKuCun(
				mSelectedInvertoryColor.getColorId(), mSelectedSize);
		return kuCun <= 0 ? "" : mSelectedSize;
	}

	/**
	 * Distinct colors in the order their first inventory appears; when no color is passed in,
	 * initView selects element 0, so the product then needs at least one inventory.
	 */
	private List<InvertoryColor> mColors = new ArrayList<InvertoryColor>();

	public ChooseGlassDialog(ProductDetail detail, Activity context,
			InvertoryColor color, String size) {
		// The super constructor already shows the dialog, so the fields below are set and the
		// views filled while it is visible.
		super(context, R.layout.dialog_choose_glass);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mSelectedSize = size;
		this.mSelectedInvertoryColor = color;
		this.mContext = context;
		this.mProductDetail = detail;
		// initData must run before initView, because initView reads mColors and the color-keyed
		// map that initData builds.
		initData();
		initView();
	}

	private void initData() {
		mSizeKeyInventoriesMap.put(SIZE_L, new ArrayList<Inventory>());
		mSizeKeyInventoriesMap.put(SIZE_M, new ArrayList<Inventory>());
		mSizeKeyInventoriesMap.put(SIZE_S, new ArrayList<Inventory>());
		List<Inventory> inventories = mProductDetail.getInventories();
		for (Inventory inventory : inventories) {
			String colorId = inventory.getColorId();
			List<Inventory> temp = mColorIdKeyInventoriesMap.get(colorId);
			if (temp == null) {
				temp = new ArrayList<Inventory>();
				mColorIdKeyInventoriesMap.put(colorId, temp);
			}
			temp.add(inventory);
			// Only the keys L, M and S exist, so every inventory with positive stock must carry
			// one of these sizes.
			List<Inventory> sizeInventories = mSizeKeyInventoriesMap
					.get(inventory.getSize());
			if (inventory.getNum() > 0) {
				sizeInventories.add(inventory);
			}
			InvertoryColor colorEntity = inventory.getColorEntity();
			// Deduplicates by color id and keeps the first InvertoryColor seen for each id.
			if (!containColor(colorEntity.getColorId())) {
				mColors.add(colorEntity);
			}
		}
	}

	private boolean containColor(String colorId) {
		for (InvertoryColor color : mColors) {
			if (colorId.equals(color.getColorId())) {
				return true;
			}
		}
		return false;
	}

	private void initView() {
		final View root = getContentView();
		// Posting defers the check until after layout, so getHeight reflects the measured size. A
		// taller root is capped at 18/25 of the screen height; for example, a 1800 px screen gives
		// a maximum of 1296 px.
		root.post(new Runnable() {

			@Override
			public void run() {
				int max = CommonUtils.getScreenHeight(mContext) * 18 / 25;
				if (root.getHeight() > max) {
					ViewGroup.LayoutParams param = root.getLayoutParams();
					param.height = max;
					root.setLayoutParams(param);
				}
			}
		});
		root.findViewById(R.id.btn_cancel).setOnClickListener(this);

		TextView big = (TextView) root.findViewById(R.id.dialog_choose_glass_size_big);
		big.setOnClickListener(this);
		mSizeView.put(SIZE_L, big);
		
		TextView middle = (TextView) root.findViewById(R.id.dialog_choose_glass_size_middle);
		middle.setOnClickListener(this);
		mSizeView.put(SIZE_M, middle);
		
		TextView small = (TextView) root.findViewById(R.id.dialog_choose_glass_size_small);
		small.setOnClickListener(this);
		mSizeView.put(SIZE_S, small);

		// This looks the view up through the dialog window, which contains the same inflated root.
		ListView colorContainer = (ListView) findViewById(R.id.dialog_choose_glass_color_container);
		addColorView(colorContainer);

		// With no starting color the first distinct color is selected, and the size passed in is
		// still kept if it has stock.
		if (mSelectedInvertoryColor == null) {
			notifyColorViewChanged(mColors.get(0));
		} else {
			notifyColorViewChanged(mSelectedInvertoryColor);
			controlColorView(mSelectedSize);
		}

	}

	/**
	 * Collects the sizes of this color whose stock is above zero, in inventory order.
	 */
	private List<String> getSizeNumber(String colorId) {
		List<String> result = new ArrayList<String>();
		List<Inventory> list = mColorIdKeyInventoriesMap.get(colorId);
		for (int x = 0; x < list.size(); x++) {
			Inventory inventory = list.get(x);
			if (inventory.getNum() > 0) {
				result.add(inventory.getSize());
			}
		}
		return result;
	}

	private void addColorView(ListView container) {
		container.setAdapter(new ImageAdapter());
	}

	private void notifyColorViewChanged(InvertoryColor color) {
		this.mSelectedInvertoryColor = color;
		notifySizeViewChanged(color.getColorId());
	}

	private void notifySizeViewChanged(String colorId) {
		List<String> number = getSizeNumber(colorId);
		// When exactly one size has stock, it becomes the selection whatever was chosen before.
		// For example, stock L=0, M=3, S=0 selects M.
		if(number.size()==1){
			mSelectedSize= number.get(0);
		}
		int num = getSelectedSizeKuCun(colorId, mSelectedSize);
		// If the current size has stock it is shown selected, and the other two are shown normal
		// or disabled by their own stock. Otherwise all three are repainted unselected and
		// mSelectedSize keeps its old value.
		if (num > 0) {
			handleSizeView(colorId, mSelectedSize, true);
			switch (mSelectedSize) {
			case SIZE_M:
				handleSizeView(colorId, SIZE_L, false);
				handleSizeView(colorId, SIZE_S, false);
				break;
			case SIZE_L:
				handleSizeView(colorId, SIZE_M, false);
				handleSizeView(colorId, SIZE_S, false);
				break;
			case SIZE_S:
				handleSizeView(colorId, SIZE_L, false);
				handleSizeView(colorId, SIZE_M, false);
				break;
			}
		} else {
			handleSizeView(colorId, SIZE_M, false);
			handleSizeView(colorId, SIZE_L, false);
			handleSizeView(colorId, SIZE_S, false);
		}
	}

	/**
	 * Returns the stock of the first inventory that matches the color and size. It returns -1 for
	 * an empty id or size, or when no entry matches, so callers test > 0 rather than != 0.
	 */
	private int getSelectedSizeKuCun(String colorId,String size) {
		if (TextUtils.isEmpty(colorId)
				|| TextUtils.isEmpty(size)) {
			return -1;
		}
		List<Inventory> list = mColorIdKeyInventoriesMap.get(colorId);
		for (Inventory inventory : list) {
			if (inventory.getSize().equals(size)) {
				return inventory.getNum();
			}
		}
		return -1;
	}

	/**
	 * Sums all stock of a color; for example, L=2, M=0, S=1 gives 3. ImageAdapter greys out a
	 * color whose sum is 0 or less.
	 */
	private int getColorKuCun(String colorId) {
		if (TextUtils.isEmpty(colorId)) {
			return -1;
		}
		int result = 0;
		List<Inventory> list = mColorIdKeyInventoriesMap.get(colorId);
		for (Inventory inventory : list) {
			result += inventory.getNum();
		}
		return result;
	}

	/**
	 * Returns the frame width of the first inventory that matches the color and size, or falls
	 * back to the sentinel for that size. An empty id or size yields -1, which equals
	 * DEFAULT_SMALL.
	 */
	private double getSelectedFrameWidth(String colorId, String size) {
		if (TextUtils.isEmpty(colorId)
				|| TextUtils.isEmpty(size)) {
			return -1;
		}
		List<Inventory> list = mColorIdKeyInventoriesMap.get(colorId);
		for (Inventory inventory : list) {
			if (inventory.getSize().equals(size)) {
				return inventory.getFrameWidth();
			}
		}
		// 为-1代表小小于或等于130
		// 为-2代表中
		// 为-3代表大，大于或等于141
		switch (size) {
		case SIZE_S:
			return DEFAULT_SMALL;
		case SIZE_M:
			return DEFAULT_MIDDLE;
		case SIZE_L:
			return DEFAULT_BIG;
		}
		return DEFAULT_MIDDLE;
	}

	/**
	 * 
	 * @param colorId
	 *            当前颜色id
	 * 
	 * @param size
	 *            尺码长尺码
	 * @param isSelected
	 *            当前尺码是否被选中
	 */
	private void handleSizeView(String colorId, String size, boolean isSelected) {

		// A size is recorded in mSelectedSize only when it has stock; an out-of-stock size is
		// shown disabled whatever isSelected says.
		int num = getSelectedSizeKuCun(colorId, size);
		if (num > 0) {
			if (isSelected) {
				setSizeViewState(size, STATE_SELECTED);
				mSelectedSize = size;
			} else {
				setSizeViewState(size, STATE_NORMAL);
			}
		} else {
			setSizeViewState(size, STATE_UNABLE);
		}
	}

	/**
	 * 
	 * @param size
	 *            尺码，此为长尺码。
	 * @param state
	 */
	private void setSizeViewState(String size, int state) {
		// Every call also makes the button visible and relabels it with the size's string
		// resource, formatted with its frame width.
		TextView view = mSizeView.get(size);
		setViewState(view, state);
		view.setVisibility(View.VISIBLE);
		int resId;
		switch (size) {
		case SIZE_L:
			resId = R.string.size_big;
			break;
		case SIZE_M:
			resId = R.string.size_middle;
			break;
		case SIZE_S:
		default:
			resId = R.string.size_small;
			break;
		}
		// The width is read for mSelectedInvertoryColor, so every label follows the currently
		// selected color.
		double width = getSelectedFrameWidth(
				mSelectedInvertoryColor.getColorId(), size);

		// 为-1代表小小于或等于130
		// 为-2代表中
		// 为-3代表大，大于或等于141
		String value = String.valueOf(width);
		if (width == DEFAULT_SMALL) {
			value = "<=130";
		} else if (width == DEFAULT_BIG) {
			value = ">=141";
		} else if (width == DEFAULT_MIDDLE) {
			value = "131<=中<=140";
		}

		view.setText(mContext.getResources().getString(resId, value));

	}

	private void setViewState(TextView view, int state) {
		// Defaults of no background and white text apply only if state is none of the three
		// constants.
		int bgRes = 0;
		int color = Color.WHITE;
		boolean enabled = true;
		switch (state) {
		case STATE_NORMAL:
			bgRes = R.drawable.shape_size_color_item_bg_normal;
			color = getColor(R.color.common_black);
			break;
		case STATE_SELECTED:
			color = getColor(R.color.common_dark_red);
			bgRes = R.drawable.fragment_product_size_color_bg;
			break;
		case STATE_UNABLE:
			bgRes = R.drawable.shape_size_color_item_bg_unable;
			color = getColor(R.color.common_gray);
			// A disabled button does not deliver clicks to onClick, so an out-of-stock size cannot
			// be picked by tapping.
			enabled = false;
			break;
		}
		view.setBackgroundResource(bgRes);
		view.setTextColor(color);
		view.setEnabled(enabled);
	}

	private int getColor(int colorId) {
		return mContext.getResources().getColor(colorId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			dismiss();
			break;
		case R.id.dialog_choose_glass_size_big:
			changedSelectedSizeView(SIZE_L);
			break;
		case R.id.dialog_choose_glass_size_middle:
			changedSelectedSizeView(SIZE_M);
			break;
		case R.id.dialog_choose_glass_size_small:
			changedSelectedSizeView(SIZE_S);

			break;
		}
	}

	private void changedSelectedSizeView(String size) {
		// Tapping the size that is already selected does nothing. Otherwise the previous size is
		// repainted unselected (normal or disabled by its stock), and the new size is marked
		// selected directly.
		if (!size.equals(mSelectedSize)) {
			if (!TextUtils.isEmpty(mSelectedSize)) {
				handleSizeView(mSelectedInvertoryColor.getColorId(),
						mSelectedSize, false);
			}
			setSizeViewState(size, STATE_SELECTED);
			mSelectedSize = size;
			controlColorView(size);
		}
	}

	private void controlColorView(String size) {
	}

	/**
	 * Keeps the first inventory of each color id, in inventory order, giving ImageAdapter one row
	 * per color.
	 */
	private List<Inventory> findData() {
		ArrayList<String> colorIds = new ArrayList<String>();
		ArrayList<Inventory> urls = new ArrayList<Inventory>();
		List<Inventory> inventories = mProductDetail.getInventories();
		for (Inventory inventory : inventories) {
			String colorId = inventory.getColorId();
			if (!colorIds.contains(colorId)) {
				colorIds.add(colorId);
				urls.add(inventory);
			}
		}
		return urls;
	}

	/**
	 * Lists one image per color, using the rows that findData returns once, when the adapter is
	 * created.
	 */
	private class ImageAdapter extends BaseAdapter {
		private List<Inventory> urls;

		public ImageAdapter() {
			urls = findData();
		}

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public Object getItem(int position) {
			return urls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Inventory inventory = urls.get(position);
			ImageView result = null;
			if (convertView == null) {
				result = (ImageView) mInflater.inflate(
						R.layout.choose_glass_dialog_icon_item, parent, false);
			} else {
				result = ((ImageView) convertView);
			}

			// A color whose total stock is zero or less is shown grey and its image is disabled,
			// so it cannot be tapped.
			int kuCun = getColorKuCun(inventory.getColorEntity().getColorId());
			if (kuCun <= 0) {
				ImageUtils.grayImage(result);
				result.setEnabled(false);
			} else {
				ImageUtils.clearGray(result);
				result.setEnabled(true);
			}
			ImageUtils.displayImage(inventory.getIconUrl(), result);

			ViewGroup.LayoutParams params = result.getLayoutParams();
			// 设置图片的相对大小
			params.height = (int) (((CommonUtils.getScreentWidth(mContext)/2-CommonUtils.dp2px(mContext, 10)) * 0.9));
			result.setLayoutParams(params);
			// The tag carries the color entity, so the click handler knows which color was tapped
			// even when a row view is reused.
			result.setTag(inventory.getColorEntity());
			result.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					InvertoryColor color = (InvertoryColor) v.getTag();
					notifyColorViewChanged(color);
					if (listener != null) {
						listener.onSelectedColor(color.getColorId());
					}
					// Re-running getView for the visible rows moves the highlight to the color
					// just selected.
					notifyDataSetChanged();
				}
			});
			// This comparison ignores case, unlike the exact-match lookups used elsewhere in this
			// class.
			if (inventory.getColorEntity().getColorId()
					.equalsIgnoreCase(mSelectedInvertoryColor.getColorId())) {
				result.setBackgroundResource(R.drawable.fragment_product_size_color_bg);
			} else {
				result.setBackgroundResource(R.drawable.fragment_product_size_color_bg_normal);
			}

			return result;
		}
	}

	/**
	 * Called with the color id each time a color image is tapped, after the size buttons have been
	 * updated.
	 */
	public interface OnSelectedColorListener {
		public void onSelectedColor(String colorId);
	}

}
