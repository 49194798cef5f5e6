/*
 * Bottom-anchored dialog that overrides BaseDialog's layout hooks to span the full screen width,
 * wrap its content height and use the bottom slide-in animation style.
 */
package cn.calmelor.jdd.base.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.BaseDialog;
import cn.calmelor.jdd.utils.CommonUtils;

/**
 * 底部弹出的dialog,宽度为屏幕宽度
 */
public class BottomDialog extends BaseDialog {

	public BottomDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected int getAnimations() {
		// 底部弹出动画样式
		return R.style.BottomDialogAnimation;
	}

	@Override
	protected int getGravity() {
		return Gravity.BOTTOM;
	}

	@Override
	protected int getContentWidth(Context context) {
		// Full screen width in pixels from CommonUtils, so the dialog runs edge to edge.
		return CommonUtils.getScreentWidth(context);
	}

	@Override
	protected int getContentHeight(Context context) {
		// WRAP_CONTENT lets the height follow the inflated layout rather than a fixed pixel value.
		return WindowManager.LayoutParams.WRAP_CONTENT;
	}
}
