/*
 * Names a product by its int id plus the property values chosen for it, kept as a String array.
 */
package com.zenmedor.movingshop.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape, and any
 * field change alters it.
 */
public class Cart implements Serializable {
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

	private int ProductId;
	private String[] PropertyValueList;

}
