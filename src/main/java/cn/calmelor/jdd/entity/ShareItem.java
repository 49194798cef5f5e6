/*
 * Read-only pair of a product id and its vote count, exposed through getters.
 */
package cn.calmelor.jdd.entity;

/**
 * 分享里的一件商品和它的票数。
 */
public class ShareItem {
	private int product_id;
	private int vote;

	public int getProduct_id() {
		return product_id;
	}

	public int getVote() {
		return vote;
	}

}
