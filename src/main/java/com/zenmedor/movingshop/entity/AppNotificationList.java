/*
 * Holds a list of AppNotification for Java serialization. The fixed serialVersionUID of 1L keeps
 * the stream id stable when fields change, but writing succeeds only if the list's elements are
 * themselves serializable.
 */
package com.zenmedor.movingshop.entity;

import java.io.Serializable;
import java.util.List;

public class AppNotificationList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<AppNotification> AppNotifications;
	public List<AppNotification> getAppNotifications() {
		return AppNotifications;
	}
	public void setAppNotifications(List<AppNotification> appNotifications) {
		AppNotifications = appNotifications;
	}
}
