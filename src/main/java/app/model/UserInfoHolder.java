/*
 * Wraps one UserInfo given at construction, returned by getUserInfo.
 */
package app.model;

import com.telnovia.live.entity.UserInfo;

public class UserInfoHolder {
	UserInfo info;
	public UserInfoHolder(UserInfo info) {
		this.info = info;
	}
	public UserInfo getUserInfo() {
		return info;
	}
}
