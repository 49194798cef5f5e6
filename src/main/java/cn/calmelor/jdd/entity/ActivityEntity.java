/*
 * Read-only holder for one activity entry. activity_id is a long, while activity_type and type are
 * two separate int codes.
 */
package cn.calmelor.jdd.entity;

/**
 * 首页活动入口（activity_type 500 新人、501 秒杀、102 优惠券、103 分享、101 签到）；分享记录里也用它带场景类型 type。
 */
public class ActivityEntity {
	/**
	 * Picks the kind of entry; it is a different field from type below.
	 */
	private int activity_type;
	private long activity_id;
	private String image_url;
	private String activity_name;
	private int type;//分享记录里的场景类型

	public int getActivity_type() {
		return activity_type;
	}

	public long getActivity_id() {
		return activity_id;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getActivity_name() {
		return activity_name;
	}

	public int getType() {
		return type;
	}

}
