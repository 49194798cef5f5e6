package cn.calmelor.jdd.view;

/**
 * From the click handler, this fires only for the top-level left or right view, never for their
 * children.
 */
@Deprecated
public interface TitleView$OnTitleClickListener {
	/**
	 * 左视图被点击
	 */
	void onLeftClick();

	/**
	 * 右视图被点击
	 */
	void onRightClick();

}
