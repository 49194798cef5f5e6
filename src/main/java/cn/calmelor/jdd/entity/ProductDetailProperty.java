/*
 * Carries one name and value pair through plain accessors, and implements Serializable so it can
 * go through Java serialization.
 */
package cn.calmelor.jdd.entity;

import java.io.Serializable;

public class ProductDetailProperty implements Serializable {
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
