package cn.calmelor.jdd.view;

import android.widget.ScrollView;

/**
 * Called after ScrollView handles each scroll change, with the new and old offsets.
 */
public interface UploadScrollView$OnScrollChangedListener {
	void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt);
}
