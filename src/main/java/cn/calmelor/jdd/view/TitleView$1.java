package cn.calmelor.jdd.view;

import android.view.View;

/**
 * Click handler for a left or right view, or for one of their children.
 */
class TitleView$1 implements View.OnClickListener {
	final TitleView this$0;
	final boolean left;
	final View v;

	TitleView$1(final TitleView this$0, final boolean left, final View v) {
		this.this$0 = this$0;
		this.left = left;
		this.v = v;
	}

	@Override
	public void onClick(final View view) {
		// The new callback always runs first. The deprecated one runs only when the clicked view
		// is the top-level left or right view.
		if (this$0.click != null) {
			this$0.click.onClick(left, v);
		}
		if (v == this$0.mLeft) {
			if (this$0.mListener != null)
				this$0.mListener.onLeftClick();
		} else if (v == this$0.mRight) {
			if (this$0.mListener != null)
				this$0.mListener.onRightClick();
		}
	}
}
