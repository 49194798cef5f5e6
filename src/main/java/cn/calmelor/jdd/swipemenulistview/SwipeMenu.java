/*
 * Keeps a row's items in insertion order, and MenuLayout lays them out left to right in that
 * order; getMenuItems returns the backing list itself, so adding to it changes the menu.
 */
package cn.calmelor.jdd.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单，由SwipeMenuCreator添加菜单项
 */
public class SwipeMenu {

	private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
