/*
 * Serializable description of a shop: id, name, description, an array of picture strings, a list
 * of PayType entries and a URL. PayType is Serializable as well, so the payment list goes through
 * serialization whenever the list implementation itself is serializable.
 */
package com.zenmedor.movingshop.entity;

import java.io.Serializable;
import java.util.List;

public class Shop implements Serializable {
	private static final long serialVersionUID = 1L;
	private int ShopId;
	private String ShopName;
	private String Description;
	/**
	 * The setters keep the caller's array and list without copying them, so later changes made by
	 * the caller show through here.
	 */
	private String[] PictureList;
	private List<PayType> SupportPaymentList;
	private String Url;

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

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String[] getPictureList() {
		return PictureList;
	}

	public void setPictureList(String[] pictureList) {
		PictureList = pictureList;
	}

	public List<PayType> getSupportPaymentList() {
		return SupportPaymentList;
	}

	public void setSupportPaymentList(List<PayType> supportPaymentList) {
		SupportPaymentList = supportPaymentList;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

}
