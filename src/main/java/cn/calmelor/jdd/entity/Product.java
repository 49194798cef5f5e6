/*
 * Holder for one item in several product lists. product_id and id are separate int fields, and
 * only id has a setter. So a locally built Product fills id, while product_id keeps its default of
 * 0.
 */
package cn.calmelor.jdd.entity;

/**
 * 商品列表项（商城、首页热卖、新人福利、周边）。
 */
public class Product {
	private int product_id;
	private int id;
	private String image_url;
	private String name;
	/**
	 * The price is a double.
	 */
	private double price;
	/**
	 * A whole-number sales count.
	 */
	private int sales_month;
	private String product_material;
	private String glass_lenss;
	private boolean checked;

	public int getProduct_id() {
		return product_id;
	}

	public int getId() {
		return id;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getName() {
		return name;
	}

	public double getPrice() {
		return price;
	}

	public int getSales_month() {
		return sales_month;
	}

	public String getProduct_material() {
		return product_material;
	}

	public String getGlass_lenss() {
		return glass_lenss;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setSales_month(int sales_month) {
		this.sales_month = sales_month;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
