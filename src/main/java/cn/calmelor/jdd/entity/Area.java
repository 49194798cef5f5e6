/*
 * Serializable wrapper holding one list of Province entries, which is null until setAreas is
 * called.
 */
package cn.calmelor.jdd.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Area implements Serializable {

	private ArrayList<Province> areas;

	public ArrayList<Province> getAreas() {
		return areas;
	}

	public void setAreas(ArrayList<Province> areas) {
		this.areas = areas;
	}

}
