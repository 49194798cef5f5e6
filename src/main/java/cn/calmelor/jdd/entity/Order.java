/*
 * Serializable order. Most fields have setters, so an Order can be built locally as well as read.
 * order_id, com and nu have getters only, and delivery_type_id has only a setter.
 */
package cn.calmelor.jdd.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单（订单列表，也作为联系客服时带的订单）。
 */
public class Order implements Serializable {
	/**
	 * order_id is a long, and order_no is a separate string field.
	 */
	private long order_id;
	private String order_no;
	/**
	 * The creation time is kept as a string, not a timestamp.
	 */
	private String create_time;
	/**
	 * The total is a double.
	 */
	private double total_price;
	private int status;//0 待支付，10 待发货，20 待收货，30 已完成，40 超时，50 作废
	private String merchant_im_id;
	private String merchant_name;
	/**
	 * merchant_id is an int, while merchant_im_id above is a string.
	 */
	private int merchant_id;
	private String com;//快递公司
	private String nu;//运单号
	/**
	 * getItems returns this same list, so edits made through it change the order.
	 */
	private ArrayList<OrderItem> items;
	private int delivery_type_id;

	public long getOrder_id() {
		return order_id;
	}

	public String getOrder_no() {
		return order_no;
	}

	public String getCreate_time() {
		return create_time;
	}

	public double getTotal_price() {
		return total_price;
	}

	public int getStatus() {
		return status;
	}

	public String getMerchant_im_id() {
		return merchant_im_id;
	}

	public String getMerchant_name() {
		return merchant_name;
	}

	public int getMerchant_id() {
		return merchant_id;
	}

	public String getCom() {
		return com;
	}

	public String getNu() {
		return nu;
	}

	public ArrayList<OrderItem> getItems() {
		return items;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setTotal_price(double total_price) {
		this.total_price = total_price;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setMerchant_im_id(String merchant_im_id) {
		this.merchant_im_id = merchant_im_id;
	}

	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}

	public void setMerchant_id(int merchant_id) {
		this.merchant_id = merchant_id;
	}

	public void setItems(ArrayList<OrderItem> items) {
		this.items = items;
	}

	public void setDelivery_type_id(int delivery_type_id) {
		this.delivery_type_id = delivery_type_id;
	}

}
