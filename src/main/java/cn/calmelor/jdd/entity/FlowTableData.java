/*
 * Row holder that pairs a long index with an is_checked value kept as an int, not a boolean.
 */
package cn.calmelor.jdd.entity;

public class FlowTableData {
	
	private long index;
	private int is_checked;

	public long getIndex() {
		return index;
	}

	public int getIs_checked() {
		return is_checked;
	}

	public void setIndex(long index) {
		this.index = index;
	}

	public void setIs_checked(int is_checked) {
		this.is_checked = is_checked;
	}

}
