/*
 * Serializable pair of a colour name and a colour id. Inventory.getColorEntity builds this shape,
 * and ProductDetail keeps it as the selected colour.
 */
package cn.calmelor.jdd.entity;

import java.io.Serializable;

/**
 * 商品颜色（名称和 id）。
 */
public class InvertoryColor implements Serializable {
	private String color;
	private String colorId;

	public String getColor() {
		return color;
	}

	public String getColorId() {
		return colorId;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setColorId(String colorId) {
		this.colorId = colorId;
	}

}
