/*
 * A generic pair of strings, value1 and value2, with getters and setters and no other behaviour.
 */
package cn.calmelor.jdd.entity;

/**
 * 两个字符串（时间和内容，或快递公司和单号）。
 */
public class StringObject {
	private String value1;
	private String value2;

	public String getValue1() {
		return value1;
	}

	public String getValue2() {
		return value2;
	}

	public void setValue1(String value1) {
		this.value1 = value1;
	}

	public void setValue2(String value2) {
		this.value2 = value2;
	}

}
