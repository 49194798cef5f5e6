/*
 * Holder for one merchandise item, made of a long id, a name, a URL and a double price, read and
 * written through plain accessors.
 */
package cn.calmelor.jdd.entity;

import java.text.DecimalFormat;

public class Merchandise {

	private double merchandise_price;
	private long merchandise_id;
	private String merchandise_name;
	private String merchandise_url;


	private void formatPrice(double price) {
		DecimalFormat formatter1 = new DecimalFormat("###.00");
		String str1 = formatter1.format(price);

	}

	public long getMerchandise_id() {
		return merchandise_id;
	}

	public String getMerchandise_name() {
		return merchandise_name;
	}

	public double getMerchandise_price() {
		formatPrice(merchandise_price);
		// Returns the stored price exactly as set.
		return merchandise_price;
	}

	public String getMerchandise_url() {
		return merchandise_url;
	}

	/**
	 * Takes an int and widens it to the long field, so ids beyond the int range cannot be set
	 * through this method.
	 */
	public void setMerchandise_id(int merchandise_id) {
		this.merchandise_id = merchandise_id;
	}

	public void setMerchandise_name(String merchandise_name) {
		this.merchandise_name = merchandise_name;
	}

	public void setMerchandise_price(double merchandise_price) {
		this.merchandise_price = merchandise_price;
	}

	public void setMerchandise_url(String merchandise_url) {
		this.merchandise_url = merchandise_url;
	}

}
