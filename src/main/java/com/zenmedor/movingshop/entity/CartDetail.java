/*
 * Extends Cart with stock, on-sale and unit values for one cart line. It declares its own
 * serialVersionUID of 1L and adds no behaviour beyond plain accessors.
 */
package com.zenmedor.movingshop.entity;

public class CartDetail extends Cart {
	private static final long serialVersionUID = 1L;
	private int Stock;
	private int IsOnSale;
	private String Unit;

	public int getStock() {
		return Stock;
	}

	public void setStock(int stock) {
		Stock = stock;
	}

	public int getIsOnSale() {
		return IsOnSale;
	}

	public void setIsOnSale(int isOnSale) {
		IsOnSale = isOnSale;
	}

	public String getUnit() {
		return Unit;
	}

	public void setUnit(String unit) {
		Unit = unit;
	}

}
