/*
 * Holder for a group of flow values: three strings, a list of WalletActivity entries and a list of
 * FlowTableData entries, each with a plain getter and setter and no checks.
 */
package cn.calmelor.jdd.entity;

import java.util.List;

public class DataObj {
	
	/**
	 * Flow amounts are kept as strings rather than numbers, so whatever text is set comes back
	 * unchanged.
	 */
	private String flow;
	private List<WalletActivity> flow_function;
	private String flow_method;
	private List<FlowTableData> flow_table;
	private String today_flow;

	public String getFlow() {
		return flow;
	}

	public List<WalletActivity> getFlow_function() {
		return flow_function;
	}

	public String getFlow_method() {
		return flow_method;
	}

	public List<FlowTableData> getFlow_table() {
		return flow_table;
	}

	public String getToday_flow() {
		return today_flow;
	}

	public void setFlow(String flow) {
		this.flow = flow;
	}

	public void setFlow_function(List<WalletActivity> flow_function) {
		this.flow_function = flow_function;
	}

	public void setFlow_method(String flow_method) {
		this.flow_method = flow_method;
	}

	public void setFlow_table(List<FlowTableData> flow_table) {
		this.flow_table = flow_table;
	}

	public void setToday_flow(String today_flow) {
		this.today_flow = today_flow;
	}

}
