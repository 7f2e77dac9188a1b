/*
 * Request-side account header made of client, device and user fields, each read and written
 * through its own getter and setter with no checks or derived values.
 */
package com.zenmedor.movingshop.base.json;

public class RqtMsgAccount {
	private String Origin;
	private String Remark;
	private String Version;
	private String Model;
	private String DeviceId;
	/**
	 * IsLogin and ShopId are primitive ints, so they read 0 until set, and an unset value cannot
	 * be told apart from an explicit 0.
	 */
	private int IsLogin;
	private int ShopId;
	private String UserId;
	private String UserName;
	private int[] Resolution;

	public String getOrigin() {
		return Origin;
	}

	public void setOrigin(String origin) {
		Origin = origin;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getVersion() {
		return Version;
	}

	public void setVersion(String version) {
		Version = version;
	}

	public String getModel() {
		return Model;
	}

	public void setModel(String model) {
		Model = model;
	}

	public String getDeviceId() {
		return DeviceId;
	}

	public void setDeviceId(String deviceId) {
		DeviceId = deviceId;
	}

	public int getIsLogin() {
		return IsLogin;
	}

	public void setIsLogin(int isLogin) {
		IsLogin = isLogin;
	}

	public int getShopId() {
		return ShopId;
	}

	public void setShopId(int shopId) {
		ShopId = shopId;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	/**
	 * Returns the stored array itself, so a caller that writes into it also changes this header's
	 * Resolution.
	 */
	public int[] getResolution() {
		return Resolution;
	}

	public void setResolution(int[] resolution) {
		Resolution = resolution;
	}

}
