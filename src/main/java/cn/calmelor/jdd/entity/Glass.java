/*
 * Serializable description of one lens option: id, name, icon, price, refractive index, a product
 * id held as a String, and degree and cylinder ranges with a text description. It also carries an
 * isSelected flag. Every accessor stores or returns its value unchanged, and none of them checks
 * it.
 */
package cn.calmelor.jdd.entity;

import java.io.Serializable;

public class Glass implements Serializable {
	/**
	 * Selection state is false until setSelected is called. It is not transient, so it is
	 * serialized along with the lens data.
	 */
	private boolean isSelected;
	
	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * The int min and max pairs for cylinder and degree are stored as given; no setter checks that
	 * a min does not exceed its max.
	 */
	private int cylinder_max;
	private int cylinder_min;
	private String degree_desc;
	private int degree_max;
	private int degree_min;
	private int glass_lens_id;
	private String icon;
	private String name;
	private float price;
	private String product_id;
	private float refracting_index;

	public int getCylinder_max() {
		return cylinder_max;
	}

	public int getCylinder_min() {
		return cylinder_min;
	}

	public String getDegree_desc() {
		return degree_desc;
	}

	public int getDegree_max() {
		return degree_max;
	}

	public int getDegree_min() {
		return degree_min;
	}

	public int getGlass_lens_id() {
		return glass_lens_id;
	}

	public String getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public float getPrice() {
		return price;
	}

	public String getProduct_id() {
		return product_id;
	}

	public float getRefracting_index() {
		return refracting_index;
	}

	public void setCylinder_max(int cylinder_max) {
		this.cylinder_max = cylinder_max;
	}

	public void setCylinder_min(int cylinder_min) {
		this.cylinder_min = cylinder_min;
	}

	public void setDegree_desc(String degree_desc) {
		this.degree_desc = degree_desc;
	}

	public void setDegree_max(int degree_max) {
		this.degree_max = degree_max;
	}

	public void setDegree_min(int degree_min) {
		this.degree_min = degree_min;
	}

	public void setGlass_lens_id(int glass_lens_id) {
		this.glass_lens_id = glass_lens_id;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public void setRefracting_index(float refracting_index) {
		this.refracting_index = refracting_index;
	}

}
