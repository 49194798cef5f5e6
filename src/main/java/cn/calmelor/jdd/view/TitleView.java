/*
 * Builds a title bar with an optional left view and an optional right view inflated from layout
 * resources, a centred title TextView and a thin line along the bottom. The two-argument
 * constructor reads the attributes, then initViews adds the children in the order left, title,
 * right, line. setClickListener walks each side view's tree and attaches handlers based on the
 * ViewTag each view carries. A handler reports the side and the clicked view to OnTitleClick, and
 * calls OnTitleClickListener only when the clicked view is the side's root view.
 */
package cn.calmelor.jdd.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.entity.ViewTag;
import cn.calmelor.jdd.utils.CustomInflater;

public class TitleView extends RelativeLayout implements View.OnClickListener {
	OnTitleClick click;

	private static final int LAYOUT_INVALID = -1;
	private TextView mTitleView;
	private String mTitle = null;
	View mLeft;
	View mRight;
	OnTitleClickListener mListener;
	private int mTitleColor = Color.rgb(56, 49, 49);
	/**
	 * Field initialisers run after super(), so getResources() already has a context here.
	 */
	private int mTitleSize = getResources().getDimensionPixelSize(R.dimen.titleview_title_size);
	/**
	 * getResourceId returns this sentinel when a layout attribute is absent, and initViews then
	 * skips that side.
	 */
	private int mLeftLayoutResource = LAYOUT_INVALID;
	private int mRightLayoutResource = LAYOUT_INVALID;
	private LayoutInflater mInflater;

	public TitleView(Context context) {
		super(context);
		initViews();
	}

	/**
	 * Only the two-argument constructor reads attributes. The others build a bar with just the
	 * title and the line, in the default title colour and size.
	 */
	public TitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.TitleView);
		// Attributes by index: 0 title text, 1 size, 2 colour, 3 left layout, 4 right layout.
		mLeftLayoutResource = a.getResourceId(3, LAYOUT_INVALID);
		mRightLayoutResource = a.getResourceId(4, LAYOUT_INVALID);
		mTitle = (String) a.getText(0);
		// The fields' default colour and size are used when an attribute is absent.
		mTitleColor = a.getColor(2, mTitleColor);
		mTitleSize = a.getDimensionPixelSize(1, mTitleSize);
		a.recycle();
		initViews();
	}

	private android.widget.RelativeLayout.LayoutParams generateLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
	}

	private View generateLeftAndRightChild(int layoutRes, int id) {
		// Passing this with attachToRoot false keeps the layout's root params as
		// RelativeLayout.LayoutParams, which are then forced to wrap width and full bar height.
		View v = mInflater.inflate(layoutRes, this, false);
		// The fixed id is used only when the layout gives its root none; View.NO_ID is -1.
		if (v.getId() <= 0) {
			v.setId(id);
		}
		RelativeLayout.LayoutParams l = null;
		if (v.getLayoutParams() != null) {
			l = (RelativeLayout.LayoutParams) v.getLayoutParams();
			l.height = LayoutParams.MATCH_PARENT;
			l.width = LayoutParams.WRAP_CONTENT;
		} else {
			l = generateLayoutParams();
		}
		v.setLayoutParams(l);
		// CENTER_INSIDE shrinks a large icon to fit the bar height and never enlarges a small one.
		if (v instanceof ImageView) {
			((ImageView) v).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
		return v;
	}

	private void initViews() {
		setBackgroundColor(Color.rgb(253, 253, 253));
		LayoutInflater oldInflater = LayoutInflater.from(getContext());
		mInflater = new CustomInflater(oldInflater, getContext());
		if (mLeftLayoutResource != LAYOUT_INVALID) {
			mLeft = generateLeftAndRightChild(mLeftLayoutResource,
					R.id.titleview_left);
		    setClickListener(true, mLeft);
			RelativeLayout.LayoutParams l = (android.widget.RelativeLayout.LayoutParams) mLeft
					.getLayoutParams();
			// RelativeLayout treats any non-zero value of ALIGN_PARENT_LEFT as on, so passing the
			// id acts as true.
			l.addRule(RelativeLayout.ALIGN_PARENT_LEFT, mLeft.getId());
			// Appending at getChildCount() keeps the child order left, title, right, line.
			addView(mLeft, getChildCount(), l);
		}
		
		mTitleView = new TextView(getContext());
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
		mTitleView.setTextColor(mTitleColor);
		mTitleView.setGravity(Gravity.CENTER);
		android.widget.RelativeLayout.LayoutParams l = generateLayoutParams();
		mTitleView.setId(R.id.titleview);
		l.addRule(RelativeLayout.CENTER_IN_PARENT, R.id.titleview);
		addView(mTitleView, getChildCount(), l);
		if (mTitle != null) {
			mTitleView.setText(mTitle);
		}

		if (mRightLayoutResource != LAYOUT_INVALID) {
			mRight = generateLeftAndRightChild(mRightLayoutResource,
					R.id.titleview_right);
			setClickListener(false, mRight);
			l = (android.widget.RelativeLayout.LayoutParams) mRight
					.getLayoutParams();
			l.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, mRight.getId());
			addView(mRight, getChildCount(), l);
		}
		// The line spans the full width, takes its height from the titleview_line_height dimen and
		// sits at the bottom.
		l = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, getResources()
						.getDimensionPixelOffset(R.dimen.titleview_line_height));
		

		View line = new View(getContext());
		line.setId(R.id.titleview_line);
		line.setBackgroundColor(getResources().getColor(R.color.titleview_line));
		l.addRule(ALIGN_PARENT_BOTTOM, R.id.titleview_line);
		addView(line, l);
	}
	private void setClickListener(final boolean left,View v){
		// Every view in the tree must carry a ViewTag under R.id.tag_id, because the tag is read
		// without a null check.
		ViewTag tag =(ViewTag) v.getTag(R.id.tag_id);
		// A singleClick view gets a handler even if it is a group. Leaf views always get one.
		// Groups are also walked child by child, so nested leaves get their own handlers.
		if(tag.singleClick){
			setViewClick(left, v);
		}else if (!(v instanceof ViewGroup)) {
			setViewClick(left, v);
		}
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			for (int i = 0; i < vg.getChildCount(); i++) {
				setClickListener(left, vg.getChildAt(i));
			}
		}
	}
	private void setViewClick(final boolean left,final View v){
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				if (click != null) {
					click.onClick(left, v);
				}
				// If a group root is not singleClick, only its children have handlers, so v never
				// equals mLeft or mRight and OnTitleClickListener is not called for that side.
				if (v == mLeft) {
					if (mListener != null)
						mListener.onLeftClick();
				} else if (v == mRight) {
					if (mListener != null)
						mListener.onRightClick();
				}
			}
		});
	}
	public View getLeftView(){
		return mLeft;
	}

	public View getRightView(){
		return mRight;
	}
	@Override
	public void onClick(View v) {
		// Dispatches by the fixed ids that generateLeftAndRightChild assigns, to the deprecated
		// listener.
		switch (v.getId()) {
		case R.id.titleview_left:
			if(mListener != null) mListener.onLeftClick();
			break;
		case R.id.titleview_right:
			if(mListener != null) mListener.onRightClick();
			break;
		}
	}

	public void setListener(OnTitleClickListener listener) {
		this.mListener = listener;
	}
	public void setOnTitleClick(OnTitleClick click){
		this.click = click;
	}
	public void setTitle(int titleRes){
		// A negative resource id is ignored rather than passed to setText.
		if(titleRes < 0 || mTitleView == null) return;
		mTitleView.setText(titleRes);
	}
	public void setTitle(String title){
		if(mTitleView == null) return;
		mTitleView.setText(title);
	}

	public interface OnTitleClick {
		void onClick(boolean left, View v);
	}

	@Deprecated
	public interface OnTitleClickListener {
		/**
		 * 左视图被点击
		 */
		void onLeftClick();

		/**
		 * 右视图被点击
		 */
		void onRightClick();

	}
}
