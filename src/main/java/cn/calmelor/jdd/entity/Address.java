/*
 * Serializable shipping address that mixes server values with values filled in locally. The ids,
 * contact fields, detail and zip code have getters only. The region names, picker positions,
 * combined text and default flag all have setters, so a screen can fill them in after the address
 * is loaded. Because the class implements Serializable, the whole object can be passed as a
 * Serializable extra.
 */
package cn.calmelor.jdd.entity;

import java.io.Serializable;

/**
 * 收货地址。province/city/district 是地区 id；*Loc 是对应名称，*Postion/disPosition 是在地区选择轮中的位置，都由本地填写。
 */
public class Address implements Serializable {
	/**
	 * A long id, unlike the int region ids below.
	 */
	private long address_id;
	private String real_name;
	private String mobile;
	/**
	 * Province, city and district are int ids. Each one has a matching *Loc name and a wheel
	 * position further down.
	 */
	private int province;
	private int city;
	private int district;
	private String address_detail;
	private String zip_code;
	private String address_info;//省市区加详细地址，本地拼出
	private boolean isDefault;//默认地址只存在本地
	private String provinceLoc;
	private String cityLoc;
	private String disLoc;
	/**
	 * Index in the province wheel. cityPostion and disPosition do the same for the other two
	 * wheels, and all three start at 0.
	 */
	private int provincePostion;
	private int cityPostion;
	private int disPosition;

	public long getAddress_id() {
		return address_id;
	}

	public String getReal_name() {
		return real_name;
	}

	public String getMobile() {
		return mobile;
	}

	public int getProvince() {
		return province;
	}

	public int getCity() {
		return city;
	}

	public int getDistrict() {
		return district;
	}

	public String getAddress_detail() {
		return address_detail;
	}

	public String getZip_code() {
		return zip_code;
	}

	public String getAddress_info() {
		return address_info;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public String getProvinceLoc() {
		return provinceLoc;
	}

	public String getCityLoc() {
		return cityLoc;
	}

	public String getDisLoc() {
		return disLoc;
	}

	public int getProvincePostion() {
		return provincePostion;
	}

	public int getCityPostion() {
		return cityPostion;
	}

	public int getDisPosition() {
		return disPosition;
	}

	public void setAddress_info(String address_info) {
		this.address_info = address_info;
	}

	/**
	 * The setter drops the is prefix, so the pair is isDefault() and setDefault().
	 */
	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public void setProvinceLoc(String provinceLoc) {
		this.provinceLoc = provinceLoc;
	}

	public void setCityLoc(String cityLoc) {
		this.cityLoc = cityLoc;
	}

	public void setDisLoc(String disLoc) {
		this.disLoc = disLoc;
	}

	public void setProvincePostion(int provincePostion) {
		this.provincePostion = provincePostion;
	}

	public void setCityPostion(int cityPostion) {
		this.cityPostion = cityPostion;
	}

	public void setDisPosition(int disPosition) {
		this.disPosition = disPosition;
	}

}
