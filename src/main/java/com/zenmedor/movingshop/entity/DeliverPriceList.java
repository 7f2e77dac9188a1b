/*
 * Wraps a List of DeliverPrice objects. The getter returns the stored list itself, so edits made
 * through it change this holder.
 */
package com.zenmedor.movingshop.entity;

import java.util.List;

public class DeliverPriceList {
	public List<DeliverPrice> getDeliverPriceList() {
		return DeliverPriceList;
	}

	public void setDeliverPriceList(List<DeliverPrice> deliverPriceList) {
		DeliverPriceList = deliverPriceList;
	}

	private List<DeliverPrice> DeliverPriceList;
}
