/*
 * Plain value holder that MenuLayout reads once, when a row is built, to make one TextView per
 * item.
 */
package cn.calmelor.jdd.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单里的一项：标题、文字大小和颜色、背景、宽度(px)
 */
public class SwipeMenuItem {

	private String title;
	private int titleSize;
	private int titleColor;
	private Drawable background;
	private int width;

	/**
	 * The context is neither stored nor used.
	 */
	public SwipeMenuItem(Context context) {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTitleSize() {
		return titleSize;
	}

	/** 文字大小，单位sp */
	public void setTitleSize(int titleSize) {
		// A value of 0 or below leaves the TextView at its default size, because MenuLayout
		// applies only positive sizes.
		this.titleSize = titleSize;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		// MenuLayout adds the widths of all items to get menuWidth, which is the farthest a row
		// can scroll, so an item with width 0 takes no space.
		this.width = width;
	}
}
