/*
 * Write-only id and name strings, set through two setters.
 */
package cn.calmelor.jdd.entity;

/**
 * 试戴引擎的商品分类行。
 */
public class TryProductCategory {
	private String id;
	private String name;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

}
