/*
 * Read-only search result entry holding a product's id, name, price as a double, and image URL,
 * with getters only.
 */
package cn.calmelor.jdd.entity;

public class SearchReusltProduct {
	private int product_id;
	private String product_name;
	private double product_price;
	private String image_url;

	public int getProduct_id() {
		return product_id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public double getProduct_price() {
		return product_price;
	}

	public String getImage_url() {
		return image_url;
	}

}
