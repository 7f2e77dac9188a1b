/*
 * Serializable notification record holding message text, a URL and the shop, category and product
 * it refers to, each exposed by a plain getter and setter.
 */
package com.zenmedor.movingshop.entity;

import java.io.Serializable;

public class AppNotification implements Serializable {
	private static final long serialVersionUID = 1L;
	private String Content;
	private String Url;
	/**
	 * ShopId, CategoryId and ProductId are primitive ints, so they read 0 until set, and nothing
	 * here marks which of them a notification actually uses.
	 */
	private int ShopId;
	private String ShopName;
	private int CategoryId;
	private int ProductId;
	private String ProductName;

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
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

}
