/*
 * Read-only container for the home-page payload. It groups lists of banners, activities, ads,
 * features, spikes, themes, merchandise and hot products, and holds two single TopLine entries.
 * Every field starts null, and this class has no setter for any of them.
 */
package cn.calmelor.jdd.entity;

import java.util.List;

/**
 * 首页数据（/version_three/home 的 data）。
 */
public class Home {
	private List<Banner> banner;
	private List<ActivityEntity> activity;
	/**
	 * The ad list reuses the TopLine type, as do brand_story and ad_footer.
	 */
	private List<TopLine> ad;
	/**
	 * The field is named function and is read through getFunction.
	 */
	private List<Feature> function;
	private List<Spike> spike;
	private TopLine brand_story;
	private List<Theme> theme;
	private TopLine ad_footer;
	private List<Merchandise> merchandise;
	private List<Product> hot;

	public List<Banner> getBanner() {
		return banner;
	}

	public List<ActivityEntity> getActivity() {
		return activity;
	}

	public List<TopLine> getAd() {
		return ad;
	}

	public List<Feature> getFunction() {
		return function;
	}

	public List<Spike> getSpike() {
		return spike;
	}

	public TopLine getBrand_story() {
		return brand_story;
	}

	public List<Theme> getTheme() {
		return theme;
	}

	public TopLine getAd_footer() {
		return ad_footer;
	}

	public List<Merchandise> getMerchandise() {
		return merchandise;
	}

	public List<Product> getHot() {
		return hot;
	}

}
