/*
 * Read-only task card for the wallet: image URL, title, name, action text, is_click and type
 * codes, plus detail and share URLs, all through getters. is_click is an int, not a boolean.
 */
package cn.calmelor.jdd.entity;

/**
 * 钱包里的赚流量任务。
 */
public class WalletActivity {
	private String img_url;
	private String title;
	private String name;
	private String action_text;
	private int is_click;
	private int type;
	private String detail_url;
	private String share_url;

	public String getImg_url() {
		return img_url;
	}

	public String getTitle() {
		return title;
	}

	public String getName() {
		return name;
	}

	public String getAction_text() {
		return action_text;
	}

	public int getIs_click() {
		return is_click;
	}

	public int getType() {
		return type;
	}

	public String getDetail_url() {
		return detail_url;
	}

	public String getShare_url() {
		return share_url;
	}

}
