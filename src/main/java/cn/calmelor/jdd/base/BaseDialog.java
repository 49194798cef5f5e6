/*
 * Base for dialogs whose window gravity, animation and size come from overridable hooks. The
 * constructor inflates the layout, applies those hooks, calls initViews and then shows the dialog.
 */
package cn.calmelor.jdd.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.utils.CommonUtils;

public abstract class BaseDialog extends Dialog {

	protected View mContentView;

	/**
	 * Every hook is called from this constructor, so overrides run before the subclass's own
	 * fields are initialized and must not depend on them.
	 */
	public BaseDialog(Context context, int layoutId) {
		super(context, R.style.Dialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		mContentView = inflater.inflate(layoutId, null); // 加载布局文件
		setContentView(mContentView);
		this.setCanceledOnTouchOutside(true);

		// 设置窗体位置和大小
		Window window = getWindow();
		window.setGravity(getGravity());
		window.setWindowAnimations(getAnimations());
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = getContentWidth(context);
		params.height = getContentHeight(context);
		window.setAttributes(params);

		initViews(mContentView);
		// A failure while showing is printed and swallowed, which leaves the dialog built but not
		// visible.
		try {
			show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected abstract int getAnimations();

	protected int getContentHeight(Context context) {
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	protected View getContentView() {
		return mContentView;
	}

	protected int getContentWidth(Context context) {
		return CommonUtils.getScreentWidth(context);
	}

	/**
	 * 对话框在窗口中的位置
	 * 
	 * @return
	 */
	protected int getGravity() {
		return Gravity.CENTER;
	}

	protected void initViews(View contentView) {

	}
}
