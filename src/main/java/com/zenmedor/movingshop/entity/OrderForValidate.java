/*
 * Gathers a shop id, a float delivery price, a DistractCode and a list of OrderItem into one
 * mutable object. Nothing here totals or checks them.
 */
package com.zenmedor.movingshop.entity;

import java.util.List;

public class OrderForValidate {

	public int getShopId() {
		return ShopId;
	}

	public void setShopId(int shopId) {
		ShopId = shopId;
	}

	public float getDeliverPrice() {
		return DeliverPrice;
	}

	public void setDeliverPrice(float deliverPrice) {
		DeliverPrice = deliverPrice;
	}

	public List<OrderItem> getOrderItemList() {
		return OrderItemList;
	}

	public void setOrderItemList(List<OrderItem> orderItemList) {
		OrderItemList = orderItemList;
	}

	public String getDistractCode() {
		return DistractCode;
	}

	public void setDistractCode(String distractCode) {
		DistractCode = distractCode;
	}

	private int ShopId;
	private float DeliverPrice;
	/**
	 * Stored by reference: the getter returns the list that was set here, or null if none was set.
	 */
	private List<OrderItem> OrderItemList;
	private String DistractCode;

}
