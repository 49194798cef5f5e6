/*
 * Plain holder of three int ids, for a cart item, a glass lens and an optometry record, read and
 * written through getters and setters; any id never set stays 0.
 */
package cn.calmelor.jdd.entity;

public class ChooseGlassShoppingCar {
	private int cart_item_id;
	private int glass_lens_id;
	private int optometry_id;

	public int getCart_item_id() {
		return cart_item_id;
	}

	public int getGlass_lens_id() {
		return glass_lens_id;
	}

	public int getOptometry_id() {
		return optometry_id;
	}

	public void setCart_item_id(int cart_item_id) {
		this.cart_item_id = cart_item_id;
	}

	public void setGlass_lens_id(int glass_lens_id) {
		this.glass_lens_id = glass_lens_id;
	}

	public void setOptometry_id(int optometry_id) {
		this.optometry_id = optometry_id;
	}

}
