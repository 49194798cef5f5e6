/*
 * A bottom popup with take-photo, pick-photo and cancel buttons over a translucent backdrop that
 * fills the screen width. The caller's listener handles both photo buttons, cancel only dismisses,
 * and a touch released above the button panel dismisses it too.
 */
package cn.calmelor.jdd.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.calmelor.jdd.R;

/**
 * 选头像弹窗：拍照或从相册选择
 */
public class SelectPicPopupWindow extends PopupWindow {

	/** 拍照 */
	private Button btn_take_photo;
	/** 从相册选择 */
	private Button btn_pick_photo;
	/** 取消 */
	private Button btn_cancel_pic;

	/**
	 * Root of the inflated layout; the touch handler measures the panel inside it.
	 */
	private View mMenuView;

	/**
	 * itemsOnClick gets both photo buttons and decides itself whether to dismiss. Cancel only
	 * dismisses.
	 */
	@SuppressWarnings("deprecation")
	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.select_pic_layout, null);

		btn_take_photo = (Button) mMenuView.findViewById(R.id.btn_take_photo);
		btn_pick_photo = (Button) mMenuView.findViewById(R.id.btn_pick_photo);
		btn_cancel_pic = (Button) mMenuView.findViewById(R.id.btn_cancel_pic);

		// 取消按钮
		btn_cancel_pic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		// 设置按钮监听
		btn_take_photo.setOnClickListener(itemsOnClick);
		btn_pick_photo.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 点击选择框外面时销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// The panel's top edge is the cut-off: a release at y 120 with the panel top at
				// 300 dismisses, while one at y 350 does not.
				int height = mMenuView.findViewById(R.id.dialog_layout_pic).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Every touch reaching the root is consumed, including ones inside the panel that
				// its buttons did not take.
				return true;
			}

		});

	}
}
