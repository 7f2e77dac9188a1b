/*
 * Wraps one int category id that starts at 0. The explicit initializer matches Java's default for
 * int, so an unset object also reads 0.
 */
package com.zenmedor.movingshop.entity;

import java.io.Serializable;

public class CategoryId implements Serializable {
	private static final long serialVersionUID = 1L;
	private int CategoryId = 0;

	public int getCategoryId() {
		return CategoryId;
	}

	public void setCategoryId(int categoryId) {
		CategoryId = categoryId;
	}

}
