/*
 * Server reply with a User; ImageUploader parses it after updating the head image.
 */
package cn.calmelor.jdd.response;

import cn.calmelor.jdd.entity.User;
import totem.net.BaseResponse;

public class UserResponse extends BaseResponse {
	private User data;

	public User getData() {
		return data;
	}

}
