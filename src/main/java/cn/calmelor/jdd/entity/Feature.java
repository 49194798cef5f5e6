/*
 * Holder for one function entry, made of a long id, a title and an image URL, each set and read
 * through plain accessors with no checks.
 */
package cn.calmelor.jdd.entity;

public class Feature {

	private long function_id;
	private String function_tittle;
	private String image_url;

	public long getFunction_id() {
		return function_id;
	}

	public String getFunction_tittle() {
		return function_tittle;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setFunction_id(long function_id) {
		this.function_id = function_id;
	}

	public void setFunction_tittle(String function_tittle) {
		this.function_tittle = function_tittle;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

}
