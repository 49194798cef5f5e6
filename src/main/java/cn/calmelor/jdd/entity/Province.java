/*
 * A province with its id, name, list of City entries and its position index. Only position has a
 * setter, so it is the one value callers change after the record is filled.
 */
package cn.calmelor.jdd.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Province implements Serializable {
	private int province_id;
	private String province_name;
	private ArrayList<City> cities;
	private int position;//在选择轮中的位置

	public int getProvince_id() {
		return province_id;
	}

	public String getProvince_name() {
		return province_name;
	}

	public ArrayList<City> getCities() {
		return cities;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

}
