/*
 * Serializable gift line with a product id, a float price, a quantity and an array of property
 * values, all set and read through plain accessors.
 */
package com.zenmedor.movingshop.entity;

import java.io.Serializable;

public class Gift implements Serializable {
	private static final long serialVersionUID = 1L;
	private int ProductId;
	private float Price;
	private int Quantity;
	private String[] PropertyValueList;

	public int getProductId() {
		return ProductId;
	}

	public void setProductId(int productId) {
		ProductId = productId;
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

	/**
	 * Returns the stored array itself, so writes by the caller change the values of this Gift.
	 */
	public String[] getPropertyValueList() {
		return PropertyValueList;
	}

	public void setPropertyValueList(String[] propertyValueList) {
		PropertyValueList = propertyValueList;
	}

}
