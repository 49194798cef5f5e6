/*
 * Serializable line of an order holding the product, the count and the lens fields. comment_status
 * and is_applied_service are int flags read through getters. is_applied_service is exposed through
 * the accessor names getAppliedService and setAppliedService.
 */
package cn.calmelor.jdd.entity;

import java.io.Serializable;

/**
 * 订单中的一件商品。
 */
public class OrderItem implements Serializable {
	/**
	 * These ids are longs here, while OrderProduct keeps product_id as an int.
	 */
	private long order_item_id;
	private long product_id;
	private String product_name;
	private String thumbnail;
	private int count;
	private int comment_status;//1 已评价
	private int glass_lens_id;
	private String glass_lens_name;
	private String glass_lens_url;
	private int is_applied_service;//1 已申请售后

	public long getOrder_item_id() {
		return order_item_id;
	}

	public long getProduct_id() {
		return product_id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public int getCount() {
		return count;
	}

	public int getComment_status() {
		return comment_status;
	}

	public int getGlass_lens_id() {
		return glass_lens_id;
	}

	public String getGlass_lens_url() {
		return glass_lens_url;
	}

	/**
	 * Returns is_applied_service. A new instance holds 0, which does not match the value 1 noted
	 * on the field.
	 */
	public int getAppliedService() {
		return is_applied_service;
	}

	public void setOrder_item_id(long order_item_id) {
		this.order_item_id = order_item_id;
	}

	public void setProduct_id(long product_id) {
		this.product_id = product_id;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setGlass_lens_name(String glass_lens_name) {
		this.glass_lens_name = glass_lens_name;
	}

	public void setGlass_lens_url(String glass_lens_url) {
		this.glass_lens_url = glass_lens_url;
	}

	public void setAppliedService(int is_applied_service) {
		this.is_applied_service = is_applied_service;
	}

}
