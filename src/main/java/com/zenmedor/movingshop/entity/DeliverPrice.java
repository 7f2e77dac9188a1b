/*
 * Wraps one float delivery price that reads 0.0 until set; a float keeps only about seven
 * significant digits.
 */
package com.zenmedor.movingshop.entity;

public class DeliverPrice {
	public float getDeliverPrice() {
		return DeliverPrice;
	}

	public void setDeliverPrice(float deliverPrice) {
		DeliverPrice = deliverPrice;
	}

	private float DeliverPrice;
}
