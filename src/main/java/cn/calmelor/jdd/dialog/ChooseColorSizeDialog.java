/*
 * Builds a right-side dialog where the user picks a color and an L, M or S size from a product's
 * inventory entries, then hands the chosen color, size and frame width back to the caller. The
 * constructor first groups the inventories by color id and by size and collects the distinct
 * colors (initData), and only then wires the views (initView), because view setup reads those
 * collections. A tap on a color cell goes through notifyColorViewChanged, and a tap on a size
 * button goes through changedSelectedSizeView. Both restyle the three size buttons through
 * handleSizeView and setSizeViewState. Color taps and the confirm button are reported through
 * OnSelectedColorListener, and the caller then reads getSelectedColor, getSelectedSize and
 * getSelectedWidth.
 */
package cn.calmelor.jdd.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.impl.LeftDialog;
import cn.calmelor.jdd.entity.Inventory;
import cn.calmelor.jdd.entity.InvertoryColor;
import cn.calmelor.jdd.entity.ProductDetail;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.ImageUtils;
import cn.calmelor.jdd.view.MyGridView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseColorSizeDialog extends LeftDialog implements View.OnClickListener {
	/**
	 * Visual states for a size button, turned into background, text color, enabled flag and parent
	 * visibility by setViewState.
	 */
	private static final int STATE_NORMAL = 1;
	private static final int STATE_SELECTED = 2;
	private static final int STATE_UNABLE = 3;
	LayoutInflater mInflater;
	private Activity mContext;
	/**
	 * Maps each size label (L, M or S) to its button, filled in initView and looked up by
	 * setSizeViewState.
	 */
	private Map<String, TextView> mSizeView = new HashMap<String, TextView>();
	/**
	 * Sentinel frame widths used when a color has no entry for a size; setSizeViewState shows -1,
	 * -2 and -3 as range text instead of a number.
	 */
	private static final int DEFAULT_BIG = -3;
	private static final int DEFAULT_SMALL = -1;
	private static final int DEFAULT_MIDDLE = -2;

	/**
	 * Every inventory entry for each color id, in input order; the stock and frame-width helpers
	 * look up the selected color id here.
	 */
	private Map<String, List<Inventory>> mColorIdKeyInventoriesMap = new HashMap<String, List<Inventory>>();
	/**
	 * For each size, only the entries with stock above zero; the three keys are created up front
	 * in initData.
	 */
	private Map<String, List<Inventory>> mSizeKeyInventoriesMap = new HashMap<String, List<Inventory>>();
	InvertoryColor mSelectedInvertoryColor = null;
	private String mSelectedSize = "";
	/**
	 * Distinct colors in first-seen order; the first one becomes the selection when no color is
	 * passed in.
	 */
	private List<InvertoryColor> mColors = new ArrayList<InvertoryColor>();
	private ProductDetail mProductDetail;
	private boolean isAmbitus;

	/**
	 * initData has to run before initView, because initView reads mColors and the grouping maps to
	 * pick and style the initial selection.
	 */
	public ChooseColorSizeDialog(ProductDetail productDetail, Activity context, InvertoryColor currentColor, String currentSize, boolean isAmbitus) {
		super(context, R.layout.dialog_choose_color_size);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mSelectedSize = currentSize;
		this.mSelectedInvertoryColor = currentColor;
		this.mContext = context;
		this.mProductDetail = productDetail;
		this.isAmbitus = isAmbitus;
		initData();
		initView();
	}

	private void addColorView(MyGridView gridview) {
		ImageAdapter imageAdapter = new ImageAdapter();
		gridview.setAdapter(imageAdapter);
	}

	/**
	 * A tap on the size that is already selected does nothing. Otherwise the previous size is
	 * restyled as normal or unable, based on its stock for the current color, and the new size is
	 * marked selected.
	 */
	private void changedSelectedSizeView(String cur) {
		if (cur.equals(mSelectedSize)) {
			return;
		}

		if (!TextUtils.isEmpty(mSelectedSize)) {
			handleSizeView(mSelectedInvertoryColor.getColorId(), mSelectedSize, false);
		}

		setSizeViewState(cur, STATE_SELECTED);
		mSelectedSize = cur;

		controlColorView(cur);
	}

	/**
	 * Linear scan that initData uses to keep mColors free of duplicate color ids.
	 */
	private boolean containColor(String id) {
		boolean flag = false;
		for (InvertoryColor color : mColors) {
			if (id.equals(color.getColorId())) {
				flag = true;
				break;
			}
		}

		return flag;
	}

	private void controlColorView(String currentSize) {
	}

	/**
	 * Keeps the first inventory entry for each color id, in input order, so the grid shows one
	 * cell per color.
	 */
	final List<Inventory> findData() {
		List<String> ids = new ArrayList<String>();
		List<Inventory> inventories = new ArrayList<Inventory>();
		for (Inventory inventory : mProductDetail.getInventories()) {
			String id = inventory.getColorId();
			if (!ids.contains(id)) {
				ids.add(id);
				inventories.add(inventory);
			}
		}

		return inventories;
	}

	final int getColor(int id) {
		return mContext.getResources().getColor(id);
	}

	/**
	 * Sums a color's stock over all its sizes, e.g. entries of 2, 0 and 3 give 5. An empty id
	 * gives -1, which the grid treats as out of stock.
	 */
	final int getColorKuCun(String id) {
		int count = 0;
		if (TextUtils.isEmpty(id)) {
			count = -1;
		} else {
			List<Inventory> inventories = mColorIdKeyInventoriesMap.get(id);
			for (Inventory i : inventories) {
				count += i.getNum();
			}
		}

		return count;
	}

	/**
	 * Returns the frame width of the color's entry for the size. If the color has no entry for
	 * that size, it falls back to -1 for S, -3 for L and -2 for any other size. If either argument
	 * is empty, it returns -1.
	 */
	private double getSelectedFrameWidth(String colorId, String currentSize) {
		double frameWidth = -1;
		if (TextUtils.isEmpty(colorId) || TextUtils.isEmpty(currentSize)) {
			return frameWidth;
		}

		List<Inventory> inventories = mColorIdKeyInventoriesMap.get(colorId);
		boolean finded = false;
		for (Inventory i : inventories) {
			if (i.getSize().equals(currentSize)) {
				finded = true;
				frameWidth = i.getFrameWidth();
				break;
			}
		}

		if (!finded) {
			switch (currentSize) {
			case "S":
				frameWidth = DEFAULT_SMALL;
				break;
			case "L":
				frameWidth = DEFAULT_BIG;
				break;
			default:
				frameWidth = DEFAULT_MIDDLE;
				break;
			}
		}

		return frameWidth;
	}

	/**
	 * Like getSelectedFrameWidth but without the per-size fallback: it returns -1 when no entry
	 * matches or when either argument is empty.
	 */
	private double getSelectedSize(String colorId, String currentSize) {
		double frameWidth = -1;
		if (TextUtils.isEmpty(colorId) || TextUtils.isEmpty(currentSize)) {
			return frameWidth;
		}

		List<Inventory> inventories = mColorIdKeyInventoriesMap.get(colorId);
		for (Inventory i : inventories) {
			if (i.getSize().equals(currentSize)) {
				frameWidth = i.getFrameWidth();
				break;
			}
		}

		return frameWidth;
	}

	/**
	 * Returns the stock of one color/size entry, or -1 when there is no match or an argument is
	 * empty; callers treat both cases as unavailable through their num > 0 checks.
	 */
	private int getSelectedSizeKuCun(String id, String size) {
		int count = -1;
		if (TextUtils.isEmpty(id) || TextUtils.isEmpty(size)) {
			return count;
		}

		List<Inventory> inventories = mColorIdKeyInventoriesMap.get(id);
		for (Inventory i : inventories) {
			if (i.getSize().equals(size)) {
				count = i.getNum();
				break;
			}
		}

		return count;
	}

	/**
	 * Sizes of the color with stock above zero, in inventory order; notifySizeViewChanged
	 * auto-selects the size when exactly one is returned.
	 */
	private List<String> getSizeNumber(String id) {
		List<String> list = new ArrayList<String>();
		List<Inventory> inventories = mColorIdKeyInventoriesMap.get(id);
		for (int i = 0; i < inventories.size(); i++) {
			Inventory iv = inventories.get(i);
			if (iv.getNum() > 0) {
				list.add(iv.getSize());
			}
		}

		return list;
	}

	/**
	 * Styles one size button from its stock for the color. A stocked size becomes selected (and is
	 * stored in mSelectedSize) or normal; a size without stock becomes unable, which also hides
	 * its parent.
	 */
	private void handleSizeView(String colorId, String size, boolean selected) {
		int num = getSelectedSizeKuCun(colorId, size);
		if (num > 0) {
			if (selected) {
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
	 * Fills both grouping maps and the distinct color list in a single pass over the product's
	 * inventories.
	 */
	private void initData() {
		mSizeKeyInventoriesMap.put("L", new ArrayList<Inventory>());
		mSizeKeyInventoriesMap.put("M", new ArrayList<Inventory>());
		mSizeKeyInventoriesMap.put("S", new ArrayList<Inventory>());

		for (Inventory inventory : mProductDetail.getInventories()) {
			// 按颜色Id分组
			String id = inventory.getColorId();
			List<Inventory> inventories = mColorIdKeyInventoriesMap.get(id);
			if (inventories == null) {
				inventories = new ArrayList<Inventory>();
				mColorIdKeyInventoriesMap.put(id, inventories);
			}
			inventories.add(inventory);

			// 按尺码分组
			String size = inventory.getSize();
			// Only the L, M and S keys exist in this map, so each entry's size is expected to be
			// one of those three.
			inventories = mSizeKeyInventoriesMap.get(size);
			if (inventory.getNum() > 0) {
				inventories.add(inventory);
			}

			// 去重颜色
			InvertoryColor color = inventory.getColorEntity();
			if (!containColor(color.getColorId())) {
				mColors.add(color);
			}
		}
	}

	/**
	 * Binds the close, confirm and three size buttons, fills the color grid, and then applies the
	 * initial color, which also styles the size buttons.
	 */
	private void initView() {
		View container = getContentView();
		container.findViewById(R.id.iv_close).setOnClickListener(this);
		container.findViewById(R.id.ll_confirm).setOnClickListener(this);
		View ambitusView = container.findViewById(R.id.ll_ambitus_text);
		// The ambitus text block is shown only when isAmbitus is false.
		if (isAmbitus) {
			ambitusView.setVisibility(View.GONE);
		} else {
			ambitusView.setVisibility(View.VISIBLE);
		}

		TextView textView = (TextView) container.findViewById(R.id.tv_l);
		textView.setOnClickListener(this);
		mSizeView.put("L", textView);

		textView = (TextView) container.findViewById(R.id.tv_m);
		textView.setOnClickListener(this);
		mSizeView.put("M", textView);
		textView = (TextView) container.findViewById(R.id.tv_s);
		textView.setOnClickListener(this);
		mSizeView.put("S", textView);

		MyGridView colors = (MyGridView) findViewById(R.id.gv_color);
		addColorView(colors);

		// Without a preset color, the first distinct color is used, so the product must have at
		// least one inventory entry.
		if (mSelectedInvertoryColor == null) {
			notifyColorViewChanged(mColors.get(0));
		} else {
			notifyColorViewChanged(mSelectedInvertoryColor);
			controlColorView(mSelectedSize);
		}

	}

	/**
	 * Stores the color as the selection and restyles the size buttons for it; called at startup
	 * and from color-cell taps.
	 */
	final void notifyColorViewChanged(InvertoryColor color) {
		mSelectedInvertoryColor = color;
		notifySizeViewChanged(mSelectedInvertoryColor.getColorId());
	}

	/**
	 * If the color has stock in exactly one size, that size becomes the selection. A stocked
	 * selection is marked selected and the other two sizes are restyled; otherwise all three are
	 * restyled and mSelectedSize keeps its old value. Example: stock L=0, M=2, S=1 with L selected
	 * gives two sizes, no forcing, and num 0, so M and S become normal and L becomes unable.
	 */
	private void notifySizeViewChanged(String colorId) {
		List<String> sizes = getSizeNumber(colorId);
		if (sizes.size() == 1) {
			mSelectedSize = sizes.get(0);
		}
		int num = getSelectedSizeKuCun(colorId, mSelectedSize);
		if (num > 0) {
			handleSizeView(colorId, mSelectedSize, true);
			switch (mSelectedSize) {
			case "M":
				handleSizeView(colorId, "L", false);
				handleSizeView(colorId, "S", false);
				break;
			case "L":
				handleSizeView(colorId, "M", false);
				handleSizeView(colorId, "S", false);
				break;
			case "S":
				handleSizeView(colorId, "L", false);
				handleSizeView(colorId, "M", false);
				break;
			}
		} else {
			handleSizeView(colorId, "M", false);
			handleSizeView(colorId, "L", false);
			handleSizeView(colorId, "S", false);
		}
	}

	/**
	 * Applies the state style, then sets the label by formatting the size's string resource with
	 * the current color's frame width for that size. Any size other than L or M uses the S string.
	 */
	private void setSizeViewState(String currentSize, int state) {
		TextView view = mSizeView.get(currentSize);
		setViewState(view, state);

		int resId = 0;
		switch (currentSize) {
		case "L":
			resId = R.string.size_l;
			break;
		case "M":
			resId = R.string.size_m;
			break;
		default:
			resId = R.string.size_s;
			break;
		}

		double frameWidth = getSelectedFrameWidth(mSelectedInvertoryColor.getColorId(), currentSize);
		String result = String.valueOf(frameWidth);

		Resources res = mContext.getResources();
		// -1 shows the small range, -3 the large range and -2 the middle range; any other value
		// shows the width itself, e.g. 135.0.
		if (frameWidth == -1) {
			result = "<=130";
		} else if (frameWidth == -3) {
			result = ">=141";
		} else if (frameWidth == -2) {
			result = "131<=中<=140";
		}

		String formatText = res.getString(resId, result);
		view.setText(formatText);
	}

	/**
	 * Unable buttons are disabled and their parent container is hidden. Normal and selected
	 * buttons make the parent visible again, so switching color can bring back a size that was
	 * hidden.
	 */
	private void setViewState(TextView view, int state) {
		int bgResId = 0;
		int fontResId = 0;
		boolean enable = true;
		switch (state) {
		case STATE_NORMAL:
			enable = true;
			bgResId = R.drawable.ic_shape_unselect;
			fontResId = getColor(R.color.tv_font_normal);
			((ViewGroup) view.getParent()).setVisibility(View.VISIBLE);
			break;
		case STATE_SELECTED:
			enable = true;
			bgResId = R.drawable.ic_shape_selected;
			fontResId = getColor(android.R.color.white);
			((ViewGroup) view.getParent()).setVisibility(View.VISIBLE);
			break;
		case STATE_UNABLE:
			enable = false;
			bgResId = R.drawable.ic_shape_unable;
			fontResId = getColor(R.color.tv_font_unable);
			((ViewGroup) view.getParent()).setVisibility(View.GONE);
			break;
		default:
			fontResId = -1;
			break;
		}
		view.setBackgroundResource(bgResId);
		view.setTextColor(fontResId);
		view.setEnabled(enable);
	}

	@Override
	protected int getContentHeight(Context context) {
		return ViewGroup.LayoutParams.MATCH_PARENT;
	}

	@Override
	protected int getContentWidth(Context context) {
		// The dialog takes seven eighths of the screen width, e.g. 630 px on a 720 px screen.
		return (CommonUtils.getScreentWidth(context) * 7 / 8);
	}

	public InvertoryColor getSelectedColor() {
		return mSelectedInvertoryColor;
	}

	@Override
	protected int getGravity() {
		return Gravity.RIGHT;
	}

	/**
	 * Returns the stored size only while it still has stock for the selected color, otherwise an
	 * empty string, because mSelectedSize can keep an out-of-stock value.
	 */
	public String getSelectedSize() {
		int count = getSelectedSizeKuCun(mSelectedInvertoryColor.getColorId(), mSelectedSize);
		if (count <= 0) {
			return "";
		} else {
			return mSelectedSize;
		}
	}

	/**
	 * Frame width of the selected color and size, or -1 when no entry matches; unlike the button
	 * labels, there is no per-size fallback here.
	 */
	public double getSelectedWidth() {
		double frameWidth = getSelectedSize(mSelectedInvertoryColor.getColorId(), mSelectedSize);

		return frameWidth;
	}

	/**
	 * Size buttons change the selection and close dismisses the dialog; confirm only notifies the
	 * listener and does not dismiss.
	 */
	@Override
	public void onClick(View v) {
		int resId = v.getId();
		switch (resId) {
		case R.id.tv_l:
			changedSelectedSizeView("L");
			break;
		case R.id.tv_m:
			changedSelectedSizeView("M");
			break;
		case R.id.tv_s:
			changedSelectedSizeView("S");
			break;
		case R.id.iv_close:
			dismiss();
			break;
		case R.id.ll_confirm:
			if (listener != null) {
				listener.onConfirmed();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Optional callback; each use checks it for null.
	 */
	OnSelectedColorListener listener;

	public void setListener(OnSelectedColorListener listener) {
		this.listener = listener;
	}

	/**
	 * Grid adapter with one cell per distinct color, taken once from findData when the adapter is
	 * created.
	 */
	class ImageAdapter extends BaseAdapter {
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
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.grid_item_color, parent, false);
				holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.outer = convertView.findViewById(R.id.rl_outer);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A color with no stock across all sizes gets a greyed, disabled icon.
			int kuCun = getColorKuCun(inventory.getColorEntity().getColorId());
			if (kuCun <= 0) {
				ImageUtils.grayImage(holder.icon);
				holder.icon.setEnabled(false);
			} else {
				ImageUtils.clearGray(holder.icon);
				holder.icon.setEnabled(true);
			}
			ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
			// The icon side is half the dialog width minus 1.5 times 10 dp. For example, a 630 px
			// dialog where 10 dp is 20 px gives 315 - 30 = 285 px.
			int size = (ChooseColorSizeDialog.this.getContentWidth(getContext()) / 2) - (CommonUtils.dp2px(getContext(), 10)) * 3 / 2;
			params.width = params.height = size;
			holder.icon.setLayoutParams(params);
			// The color entity is stored on the icon under tag key -1, so the click listener can
			// tell which color was tapped even in a recycled cell.
			holder.icon.setTag(-1, inventory.getColorEntity());
			holder.icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					InvertoryColor selectedColor = (InvertoryColor) view.getTag(-1);
					notifyColorViewChanged(selectedColor);
					if (listener != null) {
						listener.onSelectedColor(selectedColor.getColorId());
					}

					// Redraws all cells so the highlight moves to the newly chosen color.
					notifyDataSetChanged();
				}
			});

			Glide.with(getContext()).load(inventory.getIconUrl()).into(holder.icon);
			holder.name.setText(inventory.getColor());
			// The selected color is matched by id, ignoring case, and its cell is outlined and
			// labelled in the main color.
			if (inventory.getColorEntity().getColorId().equalsIgnoreCase(mSelectedInvertoryColor.getColorId())) {
				holder.outer.setBackgroundColor(getColor(R.color.main_color));
				holder.name.setTextColor(getColor(R.color.main_color));
			} else {
				holder.name.setTextColor(getColor(R.color.tv_font_normal));
				holder.outer.setBackgroundColor(getColor(android.R.color.transparent));
			}

			return convertView;
		}

		/**
		 * Cached child views of a grid cell, stored as the cell's tag so recycled cells skip the
		 * findViewById calls.
		 */
		class ViewHolder {
			protected ImageView icon;
			protected TextView name;
			protected View outer;
		}
	}

	/**
	 * Receives the id of a tapped color, and a callback when the confirm button is pressed.
	 */
	public interface OnSelectedColorListener {
		void onSelectedColor(String colorId);

		void onConfirmed();
	}
}
