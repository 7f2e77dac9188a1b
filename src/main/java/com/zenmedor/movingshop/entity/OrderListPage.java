/*
 * Extends Page with the OrderDetail entries for one page of orders; the setter keeps the caller's
 * list as passed.
 */
package com.zenmedor.movingshop.entity;

import java.util.List;

public class OrderListPage extends Page {
	private static final long serialVersionUID = 1L;
	private List<OrderDetail> OrderList;

	public List<OrderDetail> getOrderList() {
		return OrderList;
	}

	public void setOrderList(List<OrderDetail> orderList) {
		OrderList = orderList;
	}

}
