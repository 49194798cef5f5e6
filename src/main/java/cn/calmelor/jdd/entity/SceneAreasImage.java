/*
 * One large scene-page image: its URL string plus its width and height, all read-only through
 * getters.
 */
package cn.calmelor.jdd.entity;

/**
 * 场景页的一张大图。
 */
public class SceneAreasImage {
	private String scene_area_image;
	private int image_width;
	private int image_height;

	public String getScene_area_image() {
		return scene_area_image;
	}

	public int getImage_width() {
		return image_width;
	}

	public int getImage_height() {
		return image_height;
	}

}
