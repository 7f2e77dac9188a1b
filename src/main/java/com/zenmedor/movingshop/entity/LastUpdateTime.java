/*
 * Wraps one LastUpdateTime string, the same field that GetAppNotification carries beside its
 * notification list.
 */
package com.zenmedor.movingshop.entity;

public class LastUpdateTime {
	public String getLastUpdateTime() {
		return LastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}

	private String LastUpdateTime;
}
