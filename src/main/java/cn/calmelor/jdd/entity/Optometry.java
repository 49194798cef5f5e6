/*
 * Serializable record of per-eye values: sphere, cylinder and axis for the left and the right. It
 * also holds pupil distance, a name, an int id, an image flag and URL, an access token and an
 * isSelected flag. Every field has a plain getter and setter, and nothing validates ranges or
 * links the two sides.
 */
package cn.calmelor.jdd.entity;

import java.io.Serializable;

public class Optometry implements Serializable {
	/**
	 * The access token is an ordinary field, so it is serialized along with the other values.
	 */
	private String access_token;
	/**
	 * image_has is an int, not a boolean, and nothing checks that it agrees with
	 * optometry_image_url.
	 */
	private int image_has;
	private int left_axis;
	/**
	 * Sphere and cylinder are doubles while axis and pupil distance are ints, so only the doubles
	 * keep fractional values.
	 */
	private double left_cylinder;
	private double left_sphere;
	private String name;
	private int optometry_id;
	private String optometry_image_url;
	private int pupil_distance;
	private int right_axis;
	private double right_cylinder;
	private double right_sphere;
	/**
	 * Starts false and is changed only through setSelected; OptometryForm has a default flag
	 * instead.
	 */
	private boolean isSelected;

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

	public int getOptometry_id() {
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
	
	public boolean isSelected() {
		return isSelected;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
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

	public void setOptometry_id(int optometry_id) {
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

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
