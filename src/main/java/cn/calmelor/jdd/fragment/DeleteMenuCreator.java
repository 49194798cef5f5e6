/*
 * Builds the swipe-out menu for a cart row. The menu holds one red item, 80 dp wide, titled 删除.
 */
package cn.calmelor.jdd.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import cn.calmelor.jdd.swipemenulistview.SwipeMenu;
import cn.calmelor.jdd.swipemenulistview.SwipeMenuCreator;
import cn.calmelor.jdd.swipemenulistview.SwipeMenuItem;

class DeleteMenuCreator implements SwipeMenuCreator {
    final MainTab4Fragment fragment;

    DeleteMenuCreator(MainTab4Fragment mainTab4Fragment) {
        fragment = mainTab4Fragment;
    }

    /**
     * Only this one item is added, so menu index 0 is the delete action that
     * DeleteMenuItemClickListener checks for.
     */
    @Override
    public void create(SwipeMenu menu) {
        // create "delete" item
        SwipeMenuItem deleteItem = new SwipeMenuItem(
                fragment.getActivity());
        // set item background
        deleteItem.setBackground(new ColorDrawable(Color.rgb(242,
                87, 82)));
        // set item width
        deleteItem.setWidth(fragment.dp2px(80));
        deleteItem.setTitleSize(18);
        deleteItem.setTitle("删除");
        deleteItem.setTitleColor(Color.WHITE);
        // add to menu
        menu.addMenuItem(deleteItem);
    }
}
