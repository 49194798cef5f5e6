/*
 * Mutable holder for an order confirmation, made of a merchant id, a delivery type id, a free-text
 * comment and a list of items, each read and written through plain accessors with no checks.
 */
package cn.calmelor.jdd.entity;

import java.io.Serializable;
import java.util.List;

public class AffirmOrder implements Serializable {

	private String comment;
	private int delivery_type_id;
	private List<AffirmOrderItem> items;
	private int merchant_id;

	public String getComment() {
		return comment;
	}

	public int getDelivery_type_id() {
		return delivery_type_id;
	}

	public List<AffirmOrderItem> getItems() {
		return items;
	}

	public int getMerchant_id() {
		return merchant_id;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setDelivery_type_id(int delivery_type_id) {
		this.delivery_type_id = delivery_type_id;
	}

	/**
	 * Stores the caller's list reference as it is, so later changes to that list show through
	 * getItems.
	 */
	public void setItems(List<AffirmOrderItem> items) {
		this.items = items;
	}

	public void setMerchant_id(int merchant_id) {
		this.merchant_id = merchant_id;
	}

}
