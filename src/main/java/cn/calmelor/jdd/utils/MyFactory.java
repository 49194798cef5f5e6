/*
 * Creates views for short framework tag names by trying the android.widget. prefix, then
 * android.view., and gives each created view a ViewTag holding the singleClick attribute from its
 * XML. Fully qualified names are built without a tag, and a null result lets LayoutInflater fall
 * back to its own creation.
 */
package cn.calmelor.jdd.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.entity.ViewTag;

class MyFactory implements LayoutInflater.Factory {
	private final int[] attributes;
	final CustomInflater owner;
	private LayoutInflater inflater;

	public MyFactory(CustomInflater owner, LayoutInflater inflater) {
		this.owner = owner;
		attributes = new int[] { R.attr.singleClick };
		this.inflater = inflater;
	}

	private View createView(String name, String prefix, AttributeSet attrs) {
		View view = null;
		try {
			// ClassNotFoundException yields null so the next prefix is tried: View fails under
			// android.widget. and succeeds under android.view.
			view = inflater.createView(name, prefix, attrs);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return view;
	}

	private void setViewTag(View view, Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				attributes);
		ViewTag tag = new ViewTag();
		// Defaults to false when the attribute is absent.
		tag.singleClick = typedArray.getBoolean(0, false);
		view.setTag(R.id.tag_id, tag);

		typedArray.recycle();
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		View view = null;
		if (name.contains(".")) {
			// Fully qualified names are created as-is, without a view tag
			view = createView(name, null, attrs);
		} else {
			for (String prefix : CustomInflater.prefixs) {
				view = createView(name, prefix, attrs);
				if (view != null) {
					setViewTag(view, context, attrs);
					break;
				}
			}
		}
		return view;
	}

}
