/*
 * One scene-page product: its id and image URL, readable through getters only.
 */
package cn.calmelor.jdd.entity;

/**
 * 场景页的一件商品。
 */
public class SceneAreasProduct {
	private int product_id;
	private String product_image;

	public int getProduct_id() {
		return product_id;
	}

	public String getProduct_image() {
		return product_image;
	}

}
