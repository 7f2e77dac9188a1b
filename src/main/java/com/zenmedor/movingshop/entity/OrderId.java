/*
 * Pairs an int OrderId with a String ShopOrderId. The two are stored separately, and nothing keeps
 * them consistent.
 */
package com.zenmedor.movingshop.entity;

public class OrderId {
	public int getOrderId() {
		return OrderId;
	}

	public void setOrderId(int orderId) {
		OrderId = orderId;
	}

	public String getShopOrderId() {
		return ShopOrderId;
	}

	public void setShopOrderId(String shopOrderId) {
		ShopOrderId = shopOrderId;
	}

	private int OrderId;
	private String ShopOrderId;
}
