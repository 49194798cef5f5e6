/*
 * Serializable holder for one product entry: name, ad text, image URL, price, delivery fee,
 * product id and monthly sales. It also has three boolean flags for selection and visibility. Each
 * field has a plain accessor, and none of them validates or derives a value.
 */
package cn.calmelor.jdd.entity;

import java.io.Serializable;

public class JianJiao implements Serializable{

	private String ad_word;
	private float delivery_fee;
	private String image_url;
	/**
	 * These are three separate flags, each with its own is and set pair (setSelected,
	 * setSelection, setVisibility). Setting one leaves the others untouched, and all three start
	 * false.
	 */
	private boolean isSelected;
	private boolean isSelection;
	private boolean isVisibility;
	private String name;
	/**
	 * Price and delivery fee are separate floats, and no method here adds them together.
	 */
	private float price;
	private int product_id;
	private int sales_month;
	
	public String getAd_word() {
		return ad_word;
	}
	public float getDelivery_fee() {
		return delivery_fee;
	}
	public String getImage_url() {
		return image_url;
	}
	public String getName() {
		return name;
	}
	public float getPrice() {
		return price;
	}
	public int getProduct_id() {
		return product_id;
	}
	public int getSales_month() {
		return sales_month;
	}


	public boolean isSelected() {
		return isSelected;
	}
	public boolean isSelection() {
		return isSelection;
	}
	public boolean isVisibility() {
		return isVisibility;
	}
	public void setAd_word(String ad_word) {
		this.ad_word = ad_word;
	}
	public void setDelivery_fee(float delivery_fee) {
		this.delivery_fee = delivery_fee;
	}
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	public void setProduct_id(int product_id) {
		this.product_id = product_id;
	}
	public void setSales_month(int sales_month) {
		this.sales_month = sales_month;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public void setSelection(boolean isSelection) {
		this.isSelection = isSelection;
	}
	public void setVisibility(boolean isVisibility) {
		this.isVisibility = isVisibility;
	}

}
