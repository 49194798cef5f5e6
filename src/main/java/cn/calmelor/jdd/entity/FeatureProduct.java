/*
 * Holder for one product entry: id, name, material, lens text, image URL, price and sales count,
 * plus an isChecked flag that callers can toggle. Each accessor stores or returns its field
 * unchanged.
 */
package cn.calmelor.jdd.entity;

public class FeatureProduct {
	private String glass_lenss;
	private String image_url;
	/**
	 * Read through isChecked() but written through setIsChecked(), so code that pairs getters and
	 * setters by name will not match these two.
	 */
	private boolean isChecked;
	private long product_id;
	private String product_material;
	private String product_name;
	/**
	 * Stored as a double exactly as set, with no rounding applied.
	 */
	private double product_price;
	private int product_sales;

	public String getGlass_lenss() {
		return glass_lenss;
	}

	public String getImage_url() {
		return image_url;
	}

	public long getProduct_id() {
		return product_id;
	}

	public String getProduct_material() {
		return product_material;
	}

	public String getProduct_name() {
		return product_name;
	}

	public double getProduct_price() {
		return product_price;
	}

	public int getProduct_sales() {
		return product_sales;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setGlass_lenss(String glass_lenss) {
		this.glass_lenss = glass_lenss;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setProduct_id(long product_id) {
		this.product_id = product_id;
	}

	public void setProduct_material(String product_material) {
		this.product_material = product_material;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public void setProduct_price(double product_price) {
		this.product_price = product_price;
	}

	public void setProduct_sales(int product_sales) {
		this.product_sales = product_sales;
	}

}
