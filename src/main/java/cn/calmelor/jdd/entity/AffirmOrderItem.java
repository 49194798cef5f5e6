/*
 * Serializable holder for one cart_item_id, which can only be set through its single setter.
 */
package cn.calmelor.jdd.entity;

import java.io.Serializable;

/**
 * 提交订单时的一条购物车项。
 */
public class AffirmOrderItem implements Serializable {
	private int cart_item_id;

	public void setCart_item_id(int cart_item_id) {
		this.cart_item_id = cart_item_id;
	}

}
