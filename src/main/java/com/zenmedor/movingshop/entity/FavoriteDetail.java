/*
 * Extends Product with a favorite id and the id and name of its shop. FavoriteId is a boxed
 * Integer and may be null, while ShopId reads 0 until set.
 */
package com.zenmedor.movingshop.entity;

public class FavoriteDetail extends Product {
	private static final long serialVersionUID = 1L;
	private Integer FavoriteId;
	private int ShopId;
	private String ShopName;

	public Integer getFavoriteId() {
		return FavoriteId;
	}

	public void setFavoriteId(Integer favoriteId) {
		FavoriteId = favoriteId;
	}

	public int getShopId() {
		return ShopId;
	}

	public void setShopId(int shopId) {
		ShopId = shopId;
	}

	public String getShopName() {
		return ShopName;
	}

	public void setShopName(String shopName) {
		ShopName = shopName;
	}

}
