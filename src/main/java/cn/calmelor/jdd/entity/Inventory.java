/*
 * Serializable stock entry for one colour and size combination. getColorEntity splits out the
 * colour part as an InvertoryColor. copy builds a duplicate field by field so the caller can
 * change the size-specific values.
 */
package cn.calmelor.jdd.entity;

import java.io.Serializable;

/**
 * 商品的一种颜色加一种尺寸的库存。
 */
public class Inventory implements Serializable {
	private String color;
	private String colorId;
	private String iconUrl;
	private String size;
	private int num;//库存
	/**
	 * A double, unlike frame_width in OrderProduct, which is a string.
	 */
	private double frameWidth;

	public String getColor() {
		return color;
	}

	public String getColorId() {
		return colorId;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getSize() {
		return size;
	}

	public int getNum() {
		return num;
	}

	public double getFrameWidth() {
		return frameWidth;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setColorId(String colorId) {
		this.colorId = colorId;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setFrameWidth(double frameWidth) {
		this.frameWidth = frameWidth;
	}

	/**
	 * Builds a new InvertoryColor on every call from color and colorId only. iconUrl, size and
	 * stock are left out.
	 */
	public InvertoryColor getColorEntity() {
		InvertoryColor c = new InvertoryColor();
		c.setColor(color);
		c.setColorId(colorId);
		return c;
	}

	/**
	 * 复制一份，调用者再按尺寸改写 size、num、frameWidth。
	 */
	public static Inventory copy(Inventory inventory) {
		// The strings are shared references, but strings cannot change. The primitives are copied
		// by value, so setters called on the copy leave the source untouched. A null argument
		// throws NullPointerException at the first getter.
		Inventory i = new Inventory();
		i.setColor(inventory.getColor());
		i.setColorId(inventory.getColorId());
		i.setIconUrl(inventory.getIconUrl());
		i.setSize(inventory.getSize());
		i.setNum(inventory.getNum());
		i.setFrameWidth(inventory.getFrameWidth());
		return i;
	}
}
