/*
 * Raises a row's quantity by one through the fragment.
 */
package cn.calmelor.jdd.fragment;

import android.view.View;

import cn.calmelor.jdd.entity.OrderProduct;

class PlusClickListener implements View.OnClickListener {
    // 列表适配器
    final ListViewAdapter adapter;
    // 对应商品
    final OrderProduct orderProduct;

    PlusClickListener(ListViewAdapter listViewAdapter, OrderProduct orderProduct) {
        adapter = listViewAdapter;
        this.orderProduct = orderProduct;
    }

    @Override
    public void onClick(View v) {
        // No upper limit is checked here. Example: a count of 3 asks for 4, and the row updates
        // from the server's reply.
        adapter.fragment.getDataFromServiceUpdateCount(orderProduct.getCart_item_id(), orderProduct.getCount() + 1);

    }
}
