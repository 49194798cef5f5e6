/*
 * Serializable form of per-eye values: sphere and cylinder as doubles, and axis and pupil distance
 * as ints. It also holds a long id, a name, an access token, an image flag and URL, and a default
 * flag. The accessors store and return values unchanged, and toString gives a one-line summary of
 * most fields.
 */
package cn.calmelor.jdd.entity;

import java.io.Serializable;

/**
 * 配镜信息实体类
 * 
 */
public class OptometryForm implements Serializable {
	/**
	 * The id is a long here, while Optometry keeps an int id, so copying from this form into
	 * Optometry needs a narrowing cast.
	 */
	private long optometry_id;
	private String access_token;
	private double left_sphere;
	private double right_sphere;
	private double left_cylinder;
	private double right_cylinder;
	private int pupil_distance;
	private int left_axis;
	private int right_axis;
	private String name;
	/**
	 * A plain boolean read with isDefaultOptometry and written with setDefaultOptometry, false
	 * until set.
	 */
	private boolean defaultOptometry;
	private int image_has;
	private String optometry_image_url;

	public String getAccess_token() {
		return access_token;
	}

	public int getImage_has() {
		return image_has;
	}

	public int getLeft_axis() {
		return left_axis;
	}

	public double getLeft_cylinder() {
		return left_cylinder;
	}

	public double getLeft_sphere() {
		return left_sphere;
	}

	public String getName() {
		return name;
	}

	public long getOptometry_id() {
		return optometry_id;
	}

	public String getOptometry_image_url() {
		return optometry_image_url;
	}

	public int getPupil_distance() {
		return pupil_distance;
	}

	public int getRight_axis() {
		return right_axis;
	}

	public double getRight_cylinder() {
		return right_cylinder;
	}

	public double getRight_sphere() {
		return right_sphere;
	}

	public boolean isDefaultOptometry() {
		return defaultOptometry;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setDefaultOptometry(boolean defaultOptometry) {
		this.defaultOptometry = defaultOptometry;
	}

	public void setImage_has(int image_has) {
		this.image_has = image_has;
	}

	public void setLeft_axis(int left_axis) {
		this.left_axis = left_axis;
	}

	public void setLeft_cylinder(double left_cylinder) {
		this.left_cylinder = left_cylinder;
	}

	public void setLeft_sphere(double left_sphere) {
		this.left_sphere = left_sphere;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOptometry_id(long optometry_id) {
		this.optometry_id = optometry_id;
	}

	public void setOptometry_image_url(String optometry_image_url) {
		this.optometry_image_url = optometry_image_url;
	}

	public void setPupil_distance(int pupil_distance) {
		this.pupil_distance = pupil_distance;
	}

	public void setRight_axis(int right_axis) {
		this.right_axis = right_axis;
	}

	public void setRight_cylinder(double right_cylinder) {
		this.right_cylinder = right_cylinder;
	}

	public void setRight_sphere(double right_sphere) {
		this.right_sphere = right_sphere;
	}

	@Override
	public String toString() {
		// Built by concatenation in field order. Only name is wrapped in single quotes, so a null
		// name prints as 'null'. image_has and optometry_image_url are left out. For example, a
		// form with id 7 and nothing else set gives a string that begins
		// OptometryForm{optometry_id=7, access_token=null, left_sphere=0.0.
		return "OptometryForm{" +
				"optometry_id=" + optometry_id +
				", access_token=" + access_token +
				", left_sphere=" + left_sphere +
				", right_sphere=" + right_sphere +
				", left_cylinder=" + left_cylinder +
				", right_cylinder=" + right_cylinder +
				", pupil_distance=" + pupil_distance +
				", left_axis=" + left_axis +
				", right_axis=" + right_axis +
				", name='" + name + '\'' +
				", defaultOptometry=" + defaultOptometry +
				'}';
	}
}
