/*
 * Read-only wrapper around a single list of Product entries.
 */
package cn.calmelor.jdd.entity;

import java.util.List;

/**
 * 新人福利商品。
 */
public class NewUserWelfare {
	private List<Product> products;

	public List<Product> getProducts() {
		return products;
	}

}
