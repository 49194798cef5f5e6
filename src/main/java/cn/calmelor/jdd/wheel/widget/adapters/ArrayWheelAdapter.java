package cn.calmelor.jdd.wheel.widget.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

/**
 * 以数组为数据的滚轮适配器，每一项是一个TextView
 */
public class ArrayWheelAdapter<T> {

	private static final int TEXT_COLOR = 0xFF585858;

	private final Context context;
	private final T[] items;
	/** 已创建的每一项的TextView，以项的下标为键 */
	private final HashMap<Integer, TextView> textViewHashMap = new HashMap<Integer, TextView>();

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public TextView getItem(int index, ViewGroup parent) {
		TextView view = new TextView(context);
		view.setText(String.valueOf(items[index]));
		view.setTextColor(TEXT_COLOR);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		view.setGravity(Gravity.CENTER);
		view.setSingleLine();
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				context.getResources().getDisplayMetrics());
		view.setPadding(pad, pad, pad, pad);
		textViewHashMap.put(index, view);
		return view;
	}

	public HashMap<Integer, TextView> getTextViewHashMap() {
		return textViewHashMap;
	}
}
