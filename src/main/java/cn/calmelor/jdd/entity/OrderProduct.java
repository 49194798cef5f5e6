/*
 * Serializable cart or checkout line that combines a frame with lens, prescription and price data.
 * checked, use_special_price and is_ambitus are int codes rather than booleans, so a new instance
 * holds 0 in each. Some fields have only getters and others only setters, so the set of readable
 * fields differs from the set that can be written.
 */
package cn.calmelor.jdd.entity;

import java.io.Serializable;

/**
 * 购物车 / 下单中的一件商品（镜框，可带镜片和验光单）。
 */
public class OrderProduct implements Serializable {
	/**
	 * Identifies the cart row. AffirmOrderItem holds an int of the same name for order submission.
	 */
	private int cart_item_id;
	private int count;
	/**
	 * A new instance holds 0, which is neither of the two codes, until setChecked is called.
	 */
	private int checked;//1 选中，2 未选中
	private int product_id;
	private String product_name;
	private String color_id;
	private String color_name;
	private String size;
	/**
	 * The frame width is a string here, while Inventory keeps frameWidth as a double.
	 */
	private String frame_width;
	/**
	 * The regular price. special_price holds the promotional price, and use_special_price equals 1
	 * when the promotional price applies.
	 */
	private double product_price;
	private double special_price;
	private int use_special_price;//1 使用促销价
	private String activity_tag;
	private String product_thumb_url;
	/**
	 * The lens id, name, price and thumbnail describe the lens paired with the frame. p_lens_price
	 * is a double, like the frame prices.
	 */
	private int lens_product_id;
	private String lens_product_name;
	private double p_lens_price;
	/**
	 * optometry_id is an int here, but AddShoppingCarOrder holds it as a string.
	 */
	private int optometry_id;
	private String eye_examine_name;
	private String lens_thumb_url;
	/**
	 * A new instance holds 0, the first of the two codes.
	 */
	private int is_ambitus;//0 周边，1 眼镜
	private String comment;
	private int eye_examine_id;
	/**
	 * price, thumb_url and title are a second set of price, image and name fields beside
	 * product_price, product_thumb_url and product_name. They are filled only through setters.
	 */
	private double price;
	private String thumb_url;
	private String title;

	public int getCart_item_id() {
		return cart_item_id;
	}

	public int getCount() {
		return count;
	}

	public int getChecked() {
		return checked;
	}

	public int getProduct_id() {
		return product_id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getColor_id() {
		return color_id;
	}

	public String getColor_name() {
		return color_name;
	}

	public String getSize() {
		return size;
	}

	public String getFrame_width() {
		return frame_width;
	}

	public double getProduct_price() {
		return product_price;
	}

	public double getSpecial_price() {
		return special_price;
	}

	public int getUse_special_price() {
		return use_special_price;
	}

	public String getActivity_tag() {
		return activity_tag;
	}

	public String getProduct_thumb_url() {
		return product_thumb_url;
	}

	public int getLens_product_id() {
		return lens_product_id;
	}

	public String getLens_product_name() {
		return lens_product_name;
	}

	public double getP_lens_price() {
		return p_lens_price;
	}

	public int getOptometry_id() {
		return optometry_id;
	}

	public String getEye_examine_name() {
		return eye_examine_name;
	}

	public String getLens_thumb_url() {
		return lens_thumb_url;
	}

	public int getIs_ambitus() {
		return is_ambitus;
	}

	public void setCart_item_id(int cart_item_id) {
		this.cart_item_id = cart_item_id;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setChecked(int checked) {
		this.checked = checked;
	}

	public void setProduct_id(int product_id) {
		this.product_id = product_id;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public void setColor_id(String color_id) {
		this.color_id = color_id;
	}

	public void setColor_name(String color_name) {
		this.color_name = color_name;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setFrame_width(String frame_width) {
		this.frame_width = frame_width;
	}

	public void setProduct_price(double product_price) {
		this.product_price = product_price;
	}

	public void setProduct_thumb_url(String product_thumb_url) {
		this.product_thumb_url = product_thumb_url;
	}

	public void setLens_product_id(int lens_product_id) {
		this.lens_product_id = lens_product_id;
	}

	public void setLens_product_name(String lens_product_name) {
		this.lens_product_name = lens_product_name;
	}

	public void setP_lens_price(double p_lens_price) {
		this.p_lens_price = p_lens_price;
	}

	public void setOptometry_id(int optometry_id) {
		this.optometry_id = optometry_id;
	}

	public void setLens_thumb_url(String lens_thumb_url) {
		this.lens_thumb_url = lens_thumb_url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setEye_examine_id(int eye_examine_id) {
		this.eye_examine_id = eye_examine_id;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
