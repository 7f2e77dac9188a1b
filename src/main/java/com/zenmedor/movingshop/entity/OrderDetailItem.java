/*
 * Holds product id, name, picture, float price, quantity, unit, score and two string arrays of
 * property names and values, each read and written through a plain getter and setter with no
 * checks. It implements Serializable, so instances can pass through Java serialization together
 * with whatever holds them.
 */
package com.zenmedor.movingshop.entity;

import java.io.Serializable;

public class OrderDetailItem implements Serializable {
	/**
	 * Fixed at 1, so previously serialized instances still load after field changes, as long as
	 * those changes stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int ProductId;
	private String ProductName;
	private String Picture;
	private float Price;
	private int Quantity;
	private String Unit;
	private float Score;
	/**
	 * The setters store the caller's array itself and the getters hand back that same array, so
	 * edits made through either reference show up in this object.
	 */
	private String[] PropertyNameList;
	private String[] PropertyValueList;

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

	public String getPicture() {
		return Picture;
	}

	public void setPicture(String picture) {
		Picture = picture;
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

	public String getUnit() {
		return Unit;
	}

	public void setUnit(String unit) {
		Unit = unit;
	}

	public float getScore() {
		return Score;
	}

	public void setScore(float score) {
		Score = score;
	}

	public String[] getPropertyNameList() {
		return PropertyNameList;
	}

	public void setPropertyNameList(String[] propertyNameList) {
		PropertyNameList = propertyNameList;
	}

	public String[] getPropertyValueList() {
		return PropertyValueList;
	}

	public void setPropertyValueList(String[] propertyValueList) {
		PropertyValueList = propertyValueList;
	}

}
