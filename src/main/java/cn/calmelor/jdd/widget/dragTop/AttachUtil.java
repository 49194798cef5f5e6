package cn.calmelor.jdd.widget.dragTop;

import android.widget.AbsListView;

/**
 * 判断列表是否滚动到了顶部
 */
public class AttachUtil {

	/** 列表为空，或第一项完整显示在顶部时返回true */
	public static boolean isAdapterViewAttach(AbsListView listView) {
		if (listView != null && listView.getChildCount() > 0) {
			return listView.getFirstVisiblePosition() == 0
					&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
		}
		return true;
	}
}
