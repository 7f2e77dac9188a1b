/*
 * Serializable holder for a single product name, with a plain getter and setter and no checks.
 */
package com.zenmedor.movingshop.entity;

import java.io.Serializable;

public class OutOfStock implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ProductName;

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

}
