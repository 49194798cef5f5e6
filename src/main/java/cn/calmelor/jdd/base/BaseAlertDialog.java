/*
 * Base for small dialogs that are built entirely in the constructor. The layout is inflated,
 * handed to the subclass to wire clicks, and set as content; then the window is widened and shown.
 * Results are reported through the optional DialogListener.
 */
package cn.calmelor.jdd.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.calmelor.jdd.R;

/**
 * 轻量级对话框基类，宽度为屏幕宽度的80%，创建后立即显示。
 */
public abstract class BaseAlertDialog extends Dialog implements
		android.view.View.OnClickListener {

	/**
	 * mContext need to init in Constructor
	 */
	protected Context mContext;
	
	/**
	 * This is set by setDialogListener after construction, so it is still null while the
	 * constructor runs setClickListener.
	 */
	protected DialogListener listener;

	/**
	 * 为加载后的布局中的控件设置点击事件
	 * 
	 * @param dialogView
	 *            加载后的布局
	 */
	protected abstract void setClickListener(View dialogView);

	public BaseAlertDialog(Context context, int dialogLayoutId) {
		super(context, R.style.Dialog);
		mContext = context;

		// 设置布局文件
		LayoutInflater inflater = LayoutInflater.from(context);
		// setClickListener runs inside this constructor, before any subclass field initializers,
		// so implementations may rely only on the passed view and on mContext.
		View dialogView = inflater.inflate(dialogLayoutId, null); // 加载布局文件

		// 设置点击事件响应
		setClickListener(dialogView);
		
		setContentView(dialogView);
		this.setCanceledOnTouchOutside(true);

		// 设置窗体宽度根据屏幕宽度变化而变化
		WindowManager m = ((Activity) context).getWindowManager();
		// The context is cast to Activity, so it must be one. For example, a display 1080 pixels
		// wide gives a window width of 864.
		Display d = m.getDefaultDisplay();
		Window window = getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		p.width = (int) (d.getWidth() * 0.8);
		window.setAttributes(p);

		this.show();
	}

	public void setDialogListener(DialogListener dialogListener) {
		listener = dialogListener;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 对话框动作监听接口
	 */
	public interface DialogListener {
		/**
		 * 监听对话框事件
		 */
		void onActionHappened(int resultCode);
	}
}
