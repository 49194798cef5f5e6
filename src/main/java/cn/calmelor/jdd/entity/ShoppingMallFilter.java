/*
 * Mall filter criteria (gender, type, size, price bounds and brand id), held with getters and
 * setters. The class is Serializable, so the whole filter can travel as one object.
 */
package cn.calmelor.jdd.entity;

import java.io.Serializable;

/**
 * 商城筛选条件。
 */
public class ShoppingMallFilter implements Serializable {
	private int gender;
	private int type;
	private String size;
	/**
	 * The price bounds are strings, so any numeric parsing or check that min is below max happens
	 * wherever they are used, not here.
	 */
	private String minPrice;
	private String maxPrice;
	private long brand_id;

	public int getGender() {
		return gender;
	}

	public int getType() {
		return type;
	}

	public String getSize() {
		return size;
	}

	public String getMinPrice() {
		return minPrice;
	}

	public String getMaxPrice() {
		return maxPrice;
	}

	public long getBrand_id() {
		return brand_id;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}

	public void setMaxPrice(String maxPrice) {
		this.maxPrice = maxPrice;
	}

	public void setBrand_id(long brand_id) {
		this.brand_id = brand_id;
	}

}
