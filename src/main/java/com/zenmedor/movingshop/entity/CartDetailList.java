/*
 * Wraps a List of CartDetail; it only stores whatever list the setter is given, null included.
 */
package com.zenmedor.movingshop.entity;

import java.util.List;

public class CartDetailList {
	public List<CartDetail> getCartList() {
		return CartList;
	}

	public void setCartList(List<CartDetail> cartList) {
		CartList = cartList;
	}

	private List<CartDetail> CartList;
}
