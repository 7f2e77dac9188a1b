/*
 * Bundles four results into one serializable object: version data, the logged-in user, app
 * notifications and a promotion list. Each is set and read on its own.
 */
package com.zenmedor.movingshop.entity;

import java.io.Serializable;

public class LoadingData implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Each field here shares its type's name. Where a bare name such as GetVersion could mean
	 * either, Java picks the field, so static members of these types must be reached by their full
	 * package name inside this class.
	 */
	private GetVersion GetVersion;
	private LoginUser LoginUser;
	private GetAppNotification GetAppNotification;
	private GetPromotionList GetPromotionList;
	public GetVersion getGetVersion() {
		return GetVersion;
	}
	public void setGetVersion(GetVersion getVersion) {
		GetVersion = getVersion;
	}
	public LoginUser getLoginUser() {
		return LoginUser;
	}
	public void setLoginUser(LoginUser loginUser) {
		LoginUser = loginUser;
	}
	public GetAppNotification getGetAppNotification() {
		return GetAppNotification;
	}
	public void setGetAppNotification(GetAppNotification getAppNotification) {
		GetAppNotification = getAppNotification;
	}
	public GetPromotionList getGetPromotionList() {
		return GetPromotionList;
	}
	public void setGetPromotionList(GetPromotionList getPromotionList) {
		GetPromotionList = getPromotionList;
	}
	
}
