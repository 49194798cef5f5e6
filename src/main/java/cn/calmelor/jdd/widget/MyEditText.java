package cn.calmelor.jdd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 验光单名称输入框
 */
public class MyEditText extends EditText {

	public MyEditText(Context context) {
		super(context);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
