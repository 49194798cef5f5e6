/*
 * Read-only holder for one traffic record: a long time, an int type, the action text and a count.
 */
package cn.calmelor.jdd.entity;

/**
 * 流量明细。
 */
public class FlowDetail {
	private long time;
	private int type;//0 收入，1 支出
	private String action;
	/**
	 * Only the size of the change is stored here; its direction comes from type.
	 */
	private int count;

	public long getTime() {
		return time;
	}

	public int getType() {
		return type;
	}

	public String getAction() {
		return action;
	}

	public int getCount() {
		return count;
	}

}
