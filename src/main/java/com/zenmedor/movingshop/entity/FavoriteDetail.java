package com.zenmedor.movingshop.entity;

import java.io.Serializable;

public class FavoriteDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer FavoriteId;
	private int ProductId;
	private String ProductName;
	private float Price;
	private String[] PictureList;
	private int ShopId;
	private String ShopName;

	public Integer getFavoriteId() {
		return FavoriteId;
	}

	public void setFavoriteId(Integer favoriteId) {
		FavoriteId = favoriteId;
	}

	public int getProductId() {
		return ProductId;
	}

	public void setProductId(int productId) {
		ProductId = productId;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

	public float getPrice() {
		return Price;
	}

	public void setPrice(float price) {
		Price = price;
	}

	public String[] getPictureList() {
		return PictureList;
	}

	public void setPictureList(String[] pictureList) {
		PictureList = pictureList;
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
