package cn.calmelor.jdd.view;

import cn.calmelor.jdd.itf.DefaultAnimatorListener;

import com.nineoldandroids.animation.Animator;

/**
 * Reports the spacer's height when the animation starts, before it shrinks to zero.
 */
class UploadScrollView$2 extends DefaultAnimatorListener {
	final UploadScrollView this$0;

	UploadScrollView$2(final UploadScrollView this$0) {
		super();
		this.this$0 = this$0;
	}

	@Override
	public void onAnimationStart(final Animator animation) {
		if (this$0.pageListener != null) {
			this$0.pageListener.onRestoreNormal(0,
					this$0.bottom.getHeight());
		}
	}
}
