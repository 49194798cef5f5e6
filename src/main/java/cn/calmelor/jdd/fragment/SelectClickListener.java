/*
 * Toggles the tick on one cart row by sending a single-entry select update through the fragment.
 */
package cn.calmelor.jdd.fragment;

import android.view.View;

import cn.calmelor.jdd.entity.OrderProduct;
import cn.calmelor.jdd.entity.ShoppingCarUpdateSeletorOrderProduct;

class SelectClickListener implements View.OnClickListener {
    // 列表适配器
    final ListViewAdapter adapter;
    // 对应商品
    final OrderProduct orderProduct;


    SelectClickListener(ListViewAdapter listViewAdapter, OrderProduct orderProduct) {
        this.adapter = listViewAdapter;
        this.orderProduct = orderProduct;
    }

    @Override
    public void onClick(View v) {
        // checked 1 is sent as 2 and checked 2 as 1. The shared list is cleared first so only this
        // row goes out, and any other checked value sends an empty list.
        if (orderProduct.getChecked() == 1) {
            adapter.fragment.list_seleted.clear();
            ShoppingCarUpdateSeletorOrderProduct orderProduct1 = new ShoppingCarUpdateSeletorOrderProduct();
            orderProduct1.setCart_item_id(orderProduct.getCart_item_id());
            orderProduct1.setSelected(2);
            adapter.fragment.list_seleted.add(orderProduct1);
        } else if (orderProduct.getChecked() == 2) {
            adapter.fragment.list_seleted.clear();
            ShoppingCarUpdateSeletorOrderProduct orderProduct1 = new ShoppingCarUpdateSeletorOrderProduct();
            orderProduct1.setCart_item_id(orderProduct.getCart_item_id());
            orderProduct1.setSelected(1);
            adapter.fragment.list_seleted.add(orderProduct1);
        }
        // The row's icon changes only once SelectUpdateHandler rebuilds the list from the reply.
        adapter.fragment.getDataFromServiceUpdate(adapter.fragment.list_seleted);
    }
}
