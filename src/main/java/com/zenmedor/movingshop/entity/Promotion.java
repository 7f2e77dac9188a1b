/*
 * Serializable holder for a promotion's name, picture and URL strings, a shop id and name, a
 * category id, and a product id, name and price. Every accessor reads or writes its field with no
 * checks, so the int fields stay 0 and the strings null until set.
 */
package com.zenmedor.movingshop.entity;

import java.io.Serializable;

public class Promotion implements Serializable {
	private static final long serialVersionUID = 1L;
	private String PromotionName;
	private String Picture;
	private String Url;
	private int ShopId;
	private String ShopName;
	private int CategoryId;
	private int ProductId;
	private String ProductName;
	/**
	 * Price is a float, so amounts such as 0.1 are stored inexactly, and sums over many prices can
	 * drift by small fractions.
	 */
	private float Price;

	public String getPromotionName() {
		return PromotionName;
	}

	public void setPromotionName(String promotionName) {
		PromotionName = promotionName;
	}

	public String getPicture() {
		return Picture;
	}

	public void setPicture(String picture) {
		Picture = picture;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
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

	public int getCategoryId() {
		return CategoryId;
	}

	public void setCategoryId(int categoryId) {
		CategoryId = categoryId;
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

}
