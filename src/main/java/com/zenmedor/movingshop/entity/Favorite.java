/*
 * Pairs a FavoriteId with a ProductId, both Integer, so either can be null. Unboxing an unset
 * value to int throws NullPointerException.
 */
package com.zenmedor.movingshop.entity;

public class Favorite {
	private Integer FavoriteId;
	private Integer ProductId;

	public Integer getFavoriteId() {
		return FavoriteId;
	}

	public void setFavoriteId(Integer favoriteId) {
		FavoriteId = favoriteId;
	}

	public void setProductId(Integer productId) {
		ProductId = productId;
	}

	public Integer getProductId() {
		return ProductId;
	}
}
