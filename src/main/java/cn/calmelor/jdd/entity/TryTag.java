/*
 * Write-only tag row of id, name, value and table strings, set through setters with no getters and
 * no checks.
 */
package cn.calmelor.jdd.entity;

/**
 * 试戴引擎的标签行。
 */
public class TryTag {
	private String id;
	private String name;
	private String value;
	private String table;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setTable(String table) {
		this.table = table;
	}

}
