package com.zenmedor.movingshop.base.database;

import com.zenmedor.movingshop.entity.PayType;

import java.util.List;

public class Shop {

	private int ShopId;
	private String ShopName;
	private String Description;
	private String[] PictureList;
	private List<PayType> SupportPaymentList;
	private int Quantity;
	private long LastUpdateTime;
	private double TotalPrice;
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
	public String getUrl() {
		return Url;
	}
	public void setUrl(String url) {
		Url = url;
	}

}
