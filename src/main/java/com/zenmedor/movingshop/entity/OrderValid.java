/*
 * Holds a priced order result: delivery, product total, adjustment and final prices, plus lists of
 * out-of-stock entries, gifts and order detail items. Every value is set from outside, and nothing
 * here computes one from another.
 */
package com.zenmedor.movingshop.entity;

import java.io.Serializable;
import java.util.List;

public class OrderValid implements Serializable {
	private static final long serialVersionUID = 1L;

	public float getDeliverPrice() {
		return DeliverPrice;
	}

	public void setDeliverPrice(float deliverPrice) {
		DeliverPrice = deliverPrice;
	}

	public List<OutOfStock> getOutOfStockList() {
		return OutOfStockList;
	}

	public void setOutOfStockList(List<OutOfStock> outOfStockList) {
		OutOfStockList = outOfStockList;
	}

	public List<Gift> getGiftList() {
		return GiftList;
	}

	public void setGiftList(List<Gift> giftList) {
		GiftList = giftList;
	}

	public List<OrderDetailItem> getOrderItemList() {
		return OrderItemList;
	}

	public void setOrderItemList(List<OrderDetailItem> orderItemList) {
		OrderItemList = orderItemList;
	}

	public float getProductTotalPrice() {
		return ProductTotalPrice;
	}

	public void setProductTotalPrice(float productTotalPrice) {
		ProductTotalPrice = productTotalPrice;
	}

	public float getAdjustmentPrice() {
		return AdjustmentPrice;
	}

	public void setAdjustmentPrice(float adjustmentPrice) {
		AdjustmentPrice = adjustmentPrice;
	}

	public double getFinalPrice() {
		return FinalPrice;
	}

	public void setFinalPrice(double finalPrice) {
		FinalPrice = finalPrice;
	}

	private float DeliverPrice;
	private float ProductTotalPrice;
	private float AdjustmentPrice;
	/**
	 * FinalPrice is a double while the other prices are float, so setting it from a float widens
	 * the value; for example, 0.1f becomes 0.10000000149011612.
	 */
	private double FinalPrice;
	private List<OutOfStock> OutOfStockList;
	private List<Gift> GiftList;
	private List<OrderDetailItem> OrderItemList;

}
