/*
 * Order submission body: a comment, a merchant id, a delivery type id and a list of
 * SubmitOrderItem cart entries.
 */
package cn.calmelor.jdd.entity;

import java.util.List;

public class SubmitOrder {
	/**
	 * The comment has only a setter, so it can be filled in but not read back through this class.
	 */
	private String comment;
	private int merchant_id;
	private int delivery_type_id;
	private List<SubmitOrderItem> list;

	public int getMerchant_id() {
		return merchant_id;
	}

	public int getDelivery_type_id() {
		return delivery_type_id;
	}

	public List<SubmitOrderItem> getList() {
		return list;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setMerchant_id(int merchant_id) {
		this.merchant_id = merchant_id;
	}

	public void setDelivery_type_id(int delivery_type_id) {
		this.delivery_type_id = delivery_type_id;
	}

	public void setList(List<SubmitOrderItem> list) {
		this.list = list;
	}

}
