/*
 * Listener for nineoldandroids animations whose four callbacks do nothing, so subclasses override
 * only the events they need.
 */
package cn.calmelor.jdd.itf;

import com.nineoldandroids.animation.Animator;

/**
 * 空实现，按需重写
 */
public class DefaultAnimatorListener implements Animator.AnimatorListener {

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
