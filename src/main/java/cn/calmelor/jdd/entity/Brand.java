/*
 * Holder with two uses. brand_id, brand_url and checked serve the filter page. id, name, delivery
 * and comment are filled through setters when cart items are grouped by merchant.
 */
package cn.calmelor.jdd.entity;

/**
 * 品牌（筛选页）；购物车分组时也借它记商家 id、名称、运费和留言。
 */
public class Brand {
	private long brand_id;
	private String brand_url;
	/**
	 * Selection state toggled through setChecked. It starts false.
	 */
	private boolean checked;
	private int id;
	private String name;
	/**
	 * The shipping fee is held as an int.
	 */
	private int delivery;
	private String comment;

	public long getBrand_id() {
		return brand_id;
	}

	public String getBrand_url() {
		return brand_url;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setBrand_url(String brand_url) {
		this.brand_url = brand_url;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDelivery(int delivery) {
		this.delivery = delivery;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

}
