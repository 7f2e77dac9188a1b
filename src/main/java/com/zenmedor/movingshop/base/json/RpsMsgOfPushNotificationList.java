/*
 * Carries an RpsMsgAccount header and a PushNotificationList body in one response object. The
 * constructor and setters assign the references directly, and the getters return them, or null
 * when they were never set.
 */
package com.zenmedor.movingshop.base.json;

import com.zenmedor.movingshop.entity.PushNotificationList;

public class RpsMsgOfPushNotificationList {
	private RpsMsgAccount Header;
	private PushNotificationList Content;

	public RpsMsgOfPushNotificationList() {
	}

	public RpsMsgOfPushNotificationList(RpsMsgAccount header, PushNotificationList content) {
		Header = header;
		Content = content;
	}

	public RpsMsgAccount getHeader() {
		return Header;
	}

	public void setHeader(RpsMsgAccount header) {
		Header = header;
	}

	public PushNotificationList getContent() {
		return Content;
	}

	public void setContent(PushNotificationList content) {
		Content = content;
	}

}
