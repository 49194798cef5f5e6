/*
 * Holds one scene area's id, type, display name and image reference as a plain serializable bean,
 * so it can be passed in a Bundle or Intent; the getters and setters only read and write the
 * fields.
 */
package cn.calmelor.jdd.entity;

import java.io.Serializable;

public class SceneAreas implements Serializable{
	private int scene_area_id;//场景ID
	private int type;//类型
	private String scene_area_name;//场景名称
	private String scene_area_image;//场景图片
	
	public int getScene_area_id() {
		return scene_area_id;
	}
	public void setScene_area_id(int id) {
		this.scene_area_id = id;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getScene_area_name() {
		return scene_area_name;
	}
	public void setScene_area_name(String name) {
		this.scene_area_name = name;
	}
	public String getScene_area_image() {
		return scene_area_image;
	}
	public void setScene_area_image(String image) {
		this.scene_area_image = image;
	}
}
