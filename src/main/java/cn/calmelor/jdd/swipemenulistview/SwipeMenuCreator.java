package cn.calmelor.jdd.swipemenulistview;

/**
 * This class represents an interface to create menu for the swipe list item.
 * 
 */
public interface SwipeMenuCreator {

	/**
	 * Create menu for each swipe list item.
	 * 
	 * @param menu
	 *            Menu object.
	 */
	public void create(SwipeMenu menu);

}
