/*
 * Holds a LastUpdateTime string together with a list of AppNotification for Java serialization.
 */
package com.zenmedor.movingshop.entity;

import java.io.Serializable;
import java.util.List;

public class GetAppNotification implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Kept as a String rather than a date type, so no parsing or format check happens here;
	 * whatever text is set is returned unchanged.
	 */
	private String LastUpdateTime;
	private List<AppNotification> AppNotificationList;
	public String getLastUpdateTime() {
		return LastUpdateTime;
	}
	public void setLastUpdateTime(String lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}
	public List<AppNotification> getAppNotificationList() {
		return AppNotificationList;
	}
	public void setAppNotificationList(
			List<AppNotification> appNotificationList) {
		AppNotificationList = appNotificationList;
	}
	
	
}
