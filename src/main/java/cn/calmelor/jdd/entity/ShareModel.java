/*
 * One share entry: id, type code, description, image, creation time, scene area id, an
 * ActivityEntity and a list of ShareItem votes. Everything is read-only except select, the one
 * flag with a setter, which lets the vote result of a single row be expanded or collapsed.
 */
package cn.calmelor.jdd.entity;

import java.util.List;

/**
 * 我的分享。
 */
public class ShareModel {
	private int share_id;
	private int type;//-1 无图，1 一张，4 四张，10 场景
	private String description;
	private String image;
	private long create_time;
	private boolean select;//展开投票结果
	private int scene_area_id;
	private ActivityEntity activityEntity;
	private List<ShareItem> items;

	public int getShare_id() {
		return share_id;
	}

	public int getType() {
		return type;
	}

	public String getDescription() {
		return description;
	}

	public String getImage() {
		return image;
	}

	public long getCreate_time() {
		return create_time;
	}

	public boolean isSelect() {
		return select;
	}

	public int getScene_area_id() {
		return scene_area_id;
	}

	public ActivityEntity getActivityEntity() {
		return activityEntity;
	}

	public List<ShareItem> getItems() {
		return items;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

}
