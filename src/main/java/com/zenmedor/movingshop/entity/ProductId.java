/*
 * Wraps one int ProductId, which reads 0 until setProductId is called.
 */
package com.zenmedor.movingshop.entity;

public class ProductId {
	public int getProductId() {
		return ProductId;
	}

	public void setProductId(int productId) {
		ProductId = productId;
	}

	private int ProductId;
}
