/*
 * Lowers a row's quantity by one by asking the fragment to post the new count.
 */
package cn.calmelor.jdd.fragment;

import android.view.View;

import cn.calmelor.jdd.entity.OrderProduct;

class MinusClickListener implements View.OnClickListener {
    // 列表适配器
    final ListViewAdapter adapter;
    // 对应商品
    final OrderProduct orderProduct;

    MinusClickListener(ListViewAdapter listViewAdapter, OrderProduct orderProduct) {
        this.adapter = listViewAdapter;
        this.orderProduct = orderProduct;
    }

    @Override
    public void onClick(View v) {
        // Only counts above 1 send a request, so the quantity cannot go below 1 from here.
        // Example: a count of 3 asks for 2.
        if (orderProduct.getCount() != 1 && orderProduct.getCount() > 1) {
            adapter.fragment.getDataFromServiceUpdateCount(orderProduct.getCart_item_id(), orderProduct.getCount() - 1);
        }
    }
}
