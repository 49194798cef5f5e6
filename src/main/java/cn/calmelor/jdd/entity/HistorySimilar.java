/*
 * Mutable holder for one product in the history or similar-items lists. Every field has both a
 * getter and a setter.
 */
package cn.calmelor.jdd.entity;

/**
 * 浏览记录 / 相似款里的一件商品。
 */
public class HistorySimilar {
	/**
	 * The id is a string here, while Product uses int ids.
	 */
	private String id;
	private String name;
	/**
	 * The price is a double.
	 */
	private double price;
	private String url;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public double getPrice() {
		return price;
	}

	public String getUrl() {
		return url;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
