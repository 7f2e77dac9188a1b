/*
 * Wraps a List of Cart, the same shape as CartDetailList but with Cart entries.
 */
package com.zenmedor.movingshop.entity;

import java.util.List;

public class CartList {

	public List<Cart> getCartList() {
		return CartList;
	}

	public void setCartList(List<Cart> cartList) {
		CartList = cartList;
	}

	private List<Cart> CartList;
}
