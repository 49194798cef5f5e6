/*
 * Read-only summary of one product: id, name, price, image URL, material, the glass_lenss field
 * and sales count. Only getters exist, so nothing in this class changes a field once it is filled.
 */
package cn.calmelor.jdd.entity;

public class ProductMain {
	private int product_id;
	private String product_name;
	private double product_price;
	private String image_url;
	private String product_material;
	private String glass_lenss;
	private int product_sales;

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

	public String getProduct_material() {
		return product_material;
	}

	public String getGlass_lenss() {
		return glass_lenss;
	}

	public int getProduct_sales() {
		return product_sales;
	}

}
