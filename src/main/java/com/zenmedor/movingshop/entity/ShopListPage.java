/*
 * Extends Page with the Shop entries for one page; the list is stored exactly as passed.
 */
package com.zenmedor.movingshop.entity;

import java.util.List;

public class ShopListPage extends Page {
	private static final long serialVersionUID = 1L;
	private List<Shop> ShopList;

	public List<Shop> getShopList() {
		return ShopList;
	}

	public void setShopList(List<Shop> shopList) {
		ShopList = shopList;
	}

}
