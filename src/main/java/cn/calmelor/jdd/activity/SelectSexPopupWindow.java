/*
 * Bottom pop-up with two choice buttons and a cancel button, built from one inflated layout. The
 * caller's listener receives clicks on both choice buttons and tells them apart by the view;
 * cancel only dismisses. The window spans the full width, wraps its content height, takes focus
 * and has a translucent dark background. A touch released above the dialog_layout_sex area
 * dismisses it.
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
 * 选性别弹窗
 * 
 * 
 */
public class SelectSexPopupWindow extends PopupWindow {

	/** 男 */
	private Button btn_man_sex;
	/** 女 */
	private Button btn_woman_sex;
	/** 取消 */
	private Button btn_cancel_sex;

	private View mMenuView;


	/**
	 * The suppression covers FILL_PARENT, a deprecated constant used below.
	 */
	@SuppressWarnings("deprecation")
	public SelectSexPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.select_sex_layout, null);
		
		btn_man_sex = (Button) mMenuView.findViewById(R.id.btn_man_sex);
		btn_woman_sex = (Button) mMenuView.findViewById(R.id.btn_woman_sex);
		btn_cancel_sex = (Button) mMenuView.findViewById(R.id.btn_cancel_sex);
		
		// 取消按钮
		btn_cancel_sex.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
		
		// 设置按钮监听
		btn_man_sex.setOnClickListener(itemsOnClick);
		// The pop-up does not dismiss itself after a choice; the shared listener decides whether
		// to.
		btn_woman_sex.setOnClickListener(itemsOnClick);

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
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// The top of the dialog area is the boundary for the touch's y inside mMenuView.
				// Example: with the dialog starting at 600, a release at y 400 dismisses and one
				// at 700 does not.
				int height = mMenuView.findViewById(R.id.dialog_layout_sex).getTop();
				int y = (int) event.getY();
				
				 if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y < height) {
							dismiss();
						}
					}
					 
					 // Returning true consumes every touch on the view, including the down event,
					 // so the matching up event is also delivered here.
					 return true;
				
			}

		});

	}
}
