/*
 * Carries a product id, chosen property values, a float price, a quantity and a gift flag, each
 * through a plain accessor with no checks.
 */
package com.zenmedor.movingshop.entity;

public class OrderItem {
	private int ProductId;
	private String[] PropertyValueList;
	private float Price;
	private int Quantity;
	/**
	 * The flag is an int, not a boolean, and no range is enforced; unlike OrderDetailItem this
	 * class is not Serializable.
	 */
	private int IsGift;

	public int getProductId() {
		return ProductId;
	}

	public void setProductId(int productId) {
		ProductId = productId;
	}

	public String[] getPropertyValueList() {
		return PropertyValueList;
	}

	public void setPropertyValueList(String[] propertyValueList) {
		PropertyValueList = propertyValueList;
	}

	public float getPrice() {
		return Price;
	}

	public void setPrice(float price) {
		Price = price;
	}

	public int getQuantity() {
		return Quantity;
	}

	public void setQuantity(int quantity) {
		Quantity = quantity;
	}

	public int getIsGift() {
		return IsGift;
	}

	public void setIsGift(int isGift) {
		IsGift = isGift;
	}

}
