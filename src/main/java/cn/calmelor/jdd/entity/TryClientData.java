/*
 * Write-only row of id, name, product id and value, set through setters with no getters. Every
 * value is a string, including the ids.
 */
package cn.calmelor.jdd.entity;

/**
 * 试戴引擎的客户数据行。
 */
public class TryClientData {
	private String id;
	private String name;
	private String productId;
	private String value;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
