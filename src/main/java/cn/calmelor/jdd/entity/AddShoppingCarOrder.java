/*
 * Mutable holder for one item added to the cart, filled through setters before it is written out.
 * Colour and optometry ids are kept as strings, while product_id and count are ints.
 */
package cn.calmelor.jdd.entity;

/**
 * 加入购物车的一件商品，WriteJson 按字段名写成 JSON。
 */
public class AddShoppingCarOrder {
	private int product_id;
	private String size;
	private String color_id;
	private String color_name;
	/**
	 * Number of pieces of this item. The class itself does no range check.
	 */
	private int count;
	private String optometry_id;
	/**
	 * There is no setter for this field, so a new instance holds 0 here.
	 */
	private int glass_lens_id;

	public int getProduct_id() {
		return product_id;
	}

	public String getSize() {
		return size;
	}

	public String getColor_id() {
		return color_id;
	}

	public String getColor_name() {
		return color_name;
	}

	public int getCount() {
		return count;
	}

	public String getOptometry_id() {
		return optometry_id;
	}

	public int getGlass_lens_id() {
		return glass_lens_id;
	}

	public void setProduct_id(int product_id) {
		this.product_id = product_id;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setColor_id(String color_id) {
		this.color_id = color_id;
	}

	public void setColor_name(String color_name) {
		this.color_name = color_name;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setOptometry_id(String optometry_id) {
		this.optometry_id = optometry_id;
	}

}
