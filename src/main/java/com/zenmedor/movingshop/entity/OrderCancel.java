/*
 * Pairs the int id of an order with a free-text cancel reason; neither field is checked.
 */
package com.zenmedor.movingshop.entity;

public class OrderCancel {
	private int OrderId;
	private String Reason;

	public int getOrderId() {
		return OrderId;
	}

	public void setOrderId(int orderId) {
		OrderId = orderId;
	}

	public String getReason() {
		return Reason;
	}

	public void setReason(String reason) {
		Reason = reason;
	}

}
