/*
 * Turns a tap on a row's swipe-menu item into a delete request for that row's cart item.
 */
package cn.calmelor.jdd.fragment;

import cn.calmelor.jdd.entity.OrderProduct;
import cn.calmelor.jdd.swipemenulistview.SwipeMenu;
import cn.calmelor.jdd.swipemenulistview.SwipeMenuListView;

class DeleteMenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {
    final MainTab4Fragment fragment;

    DeleteMenuItemClickListener(MainTab4Fragment mainTab4Fragment) {
        fragment = mainTab4Fragment;
    }

    @Override
    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
        // position indexes mList_orderProduct directly; this matches the row because the adapter
        // reads the same list.
        OrderProduct item = fragment.mList_orderProduct.get(position);
        switch (index) {
            // Index 0 is the single item from DeleteMenuCreator, and the id is sent on its own,
            // not comma-joined.
            case 0:
                fragment.getDataFromServiceDelete(String.valueOf(item.getCart_item_id()), 0);
                break;
        }
    }
}
