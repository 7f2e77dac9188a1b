/*
 * Extends PageCode with one int ProductId that starts at 0.
 */
package com.zenmedor.movingshop.entity;

public class PageCodeOfR extends PageCode {

	private static final long serialVersionUID = 1L;
	private int ProductId = 0;

	public int getProductId() {
		return ProductId;
	}

	public void setProductId(int productId) {
		ProductId = productId;
	}
}
