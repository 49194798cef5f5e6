/*
 * User account record: user id, access token, IM id, mobile, weixin union id, avatar URL,
 * nickname, gender code and birthday string. Only access_token has a setter, so it is the one
 * field this class lets callers replace after the record is filled.
 */
package cn.calmelor.jdd.entity;

/**
 * 用户。
 */
public class User {
	private String user_id;
	private String access_token;
	private String user_im_id;
	private String mobile;
	private String weixin_unionid;
	private String headimgurl;
	private String nick_name;
	private int gender;//0 保密，1 男，2 女
	private String birthday;//yyyyMMdd

	public String getUser_id() {
		return user_id;
	}

	public String getAccess_token() {
		return access_token;
	}

	public String getUser_im_id() {
		return user_im_id;
	}

	public String getMobile() {
		return mobile;
	}

	public String getWeixin_unionid() {
		return weixin_unionid;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public String getNick_name() {
		return nick_name;
	}

	public int getGender() {
		return gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

}
