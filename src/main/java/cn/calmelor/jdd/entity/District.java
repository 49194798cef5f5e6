/*
 * Serializable district with an id and a name. position records its index in the picker and is the
 * only field that can be set.
 */
package cn.calmelor.jdd.entity;

import java.io.Serializable;

public class District implements Serializable {
	private int district_id;
	private String district_name;
	private int position;//在选择轮中的位置

	public int getDistrict_id() {
		return district_id;
	}

	public String getDistrict_name() {
		return district_name;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

}
