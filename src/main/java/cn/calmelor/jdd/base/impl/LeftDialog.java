/*
 * Dialog that overrides only the animation hook with the left-side style, leaving gravity and size
 * to BaseDialog.
 */
package cn.calmelor.jdd.base.impl;

import android.content.Context;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.BaseDialog;

/**
 * 左侧dialog
 */
public class LeftDialog extends BaseDialog {

	public LeftDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected int getAnimations() {
		// 左侧弹出动画样式
		return R.style.LeftDialogAnimation;
	}

}
