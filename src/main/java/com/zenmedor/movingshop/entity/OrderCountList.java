/*
 * Wraps a List of OrderCount and implements Serializable with no serialVersionUID, so the id is
 * derived from the class shape.
 */
package com.zenmedor.movingshop.entity;

import java.io.Serializable;
import java.util.List;

public class OrderCountList implements Serializable{

	public List<OrderCount> getOrderCountList() {
		return OrderCountList;
	}

	public void setOrderCountList(List<OrderCount> orderCountList) {
		OrderCountList = orderCountList;
	}

	private List<OrderCount> OrderCountList;
}
