/*
 * Response envelope whose body is a UserDetail, placed next to an RpsMsgAccount header. It only
 * stores and returns the two references, with no null checks.
 */
package com.zenmedor.movingshop.base.json;

import com.zenmedor.movingshop.entity.UserDetail;

public class RpsMsgOfLogin {
	private RpsMsgAccount Header;
	private UserDetail Content;

	public RpsMsgOfLogin() {
	}

	public RpsMsgOfLogin(RpsMsgAccount header, UserDetail content) {
		Header = header;
		Content = content;
	}

	public RpsMsgAccount getHeader() {
		return Header;
	}

	public void setHeader(RpsMsgAccount header) {
		Header = header;
	}

	public UserDetail getContent() {
		return Content;
	}

	public void setContent(UserDetail content) {
		Content = content;
	}

}
