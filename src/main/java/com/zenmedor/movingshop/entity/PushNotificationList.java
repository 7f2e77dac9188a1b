/*
 * Serializable holder for the PushNotification list that MessageService gets from
 * UrlConnect.getPushNotification and walks to build its notification text.
 */
package com.zenmedor.movingshop.entity;

import java.io.Serializable;
import java.util.List;

public class PushNotificationList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<PushNotification> PushNotificationList;

	public List<PushNotification> getPushNotificationList() {
		return PushNotificationList;
	}

	public void setPushNotificationList(
			List<PushNotification> pushNotificationList) {
		PushNotificationList = pushNotificationList;
	}

}
