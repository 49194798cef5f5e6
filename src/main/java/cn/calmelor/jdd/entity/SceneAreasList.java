/*
 * One row of the scene-page list, made of a type code, an image width and height, and left and
 * right product image URLs. Every field has a getter and a setter, and the class holds no logic.
 * Keeping type, size and the two images consistent is left to whoever fills the row.
 */
package cn.calmelor.jdd.entity;

/**
 * 场景页列表的一行。
 */
public class SceneAreasList {
	private int type;//1 一张图，2 两件商品
	private int image_width;
	private int image_height;
	private String product_image_left;
	private String product_image_right;

	public int getType() {
		return type;
	}

	public int getImage_width() {
		return image_width;
	}

	public int getImage_height() {
		return image_height;
	}

	public String getProduct_image_left() {
		return product_image_left;
	}

	public String getProduct_image_right() {
		return product_image_right;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setImage_width(int image_width) {
		this.image_width = image_width;
	}

	public void setImage_height(int image_height) {
		this.image_height = image_height;
	}

	public void setProduct_image_left(String product_image_left) {
		this.product_image_left = product_image_left;
	}

	public void setProduct_image_right(String product_image_right) {
		this.product_image_right = product_image_right;
	}

}
