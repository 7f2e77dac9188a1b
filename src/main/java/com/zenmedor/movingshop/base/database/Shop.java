/*
 * Extends the remote shop entity with the cart totals stored in the local shop table: item
 * quantity, last update time as a long, and total price. The same class is used for shop
 * dictionary entries, where these three fields stay at zero.
 */
package com.zenmedor.movingshop.base.database;

public class Shop extends com.zenmedor.movingshop.entity.Shop {

	private static final long serialVersionUID = 1L;
	private int Quantity;
	private long LastUpdateTime;
	private double TotalPrice;
	public int getQuantity() {
		return Quantity;
	}
	public void setQuantity(int quantity) {
		Quantity = quantity;
	}
	public long getLastUpdateTime() {
		return LastUpdateTime;
	}
	public void setLastUpdateTime(long lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}
	public double getTotalPrice() {
		return TotalPrice;
	}
	public void setTotalPrice(double totalPrice) {
		TotalPrice = totalPrice;
	}

}
