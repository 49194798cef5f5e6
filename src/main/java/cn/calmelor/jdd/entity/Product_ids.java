/*
 * Write-only pair of a product id and its lens product id, with setters and no getters.
 */
package cn.calmelor.jdd.entity;

/**
 * 商品 id 和所配镜片 id，WriteJson 写成 JSON。
 */
public class Product_ids {
	private int product_id;
	private int len_product_id;

	public void setProduct_id(int product_id) {
		this.product_id = product_id;
	}

	public void setLen_product_id(int len_product_id) {
		this.len_product_id = len_product_id;
	}

}
