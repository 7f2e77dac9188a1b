/*
 * Links a DistractCode string to an int shop id. The code stays null and the shop id 0 until their
 * setters run.
 */
package com.zenmedor.movingshop.entity;

public class DistOfPrice {

	public String getDistractCode() {
		return DistractCode;
	}

	public void setDistractCode(String distractCode) {
		DistractCode = distractCode;
	}

	public int getShopId() {
		return ShopId;
	}

	public void setShopId(int shopId) {
		ShopId = shopId;
	}

	private String DistractCode;
	private int ShopId;
}
