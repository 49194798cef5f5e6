/*
 * Serializable city holding its id, its name and the list of districts under it. position is the
 * only field with a setter.
 */
package cn.calmelor.jdd.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class City implements Serializable {
	private int city_id;
	private String city_name;
	private ArrayList<District> districts;
	private int position;//在选择轮中的位置

	public int getCity_id() {
		return city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	/**
	 * Returns the field itself, not a copy, so changes to the list show up in the City.
	 */
	public ArrayList<District> getDistricts() {
		return districts;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

}
