/*
 * Carries the text Content of one push notification message.
 */
package com.zenmedor.movingshop.entity;

public class PushNotification {

	private String Content;

	public String getContent() {
		return Content;
	}

	public void setContent(String Content) {
		this.Content = Content;
	}

}
