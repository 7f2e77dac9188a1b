/*
 * Serializable category record with its id, name, a sub-category indicator and a product count,
 * all set and read through plain accessors.
 */
package com.zenmedor.movingshop.entity;

import java.io.Serializable;

public class Category implements Serializable {
	private static final long serialVersionUID = 1L;
	private int CategoryId;
	private String CategoryName;
	/**
	 * Held as an int rather than a boolean; the class does not check its value, and it reads 0
	 * until set.
	 */
	private int HasSubCategory;
	private int ProductCount;

	public int getCategoryId() {
		return CategoryId;
	}

	public void setCategoryId(int categoryId) {
		CategoryId = categoryId;
	}

	public String getCategoryName() {
		return CategoryName;
	}

	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}

	public int getHasSubCategory() {
		return HasSubCategory;
	}

	public void setHasSubCategory(int hasSubCategory) {
		HasSubCategory = hasSubCategory;
	}

	public int getProductCount() {
		return ProductCount;
	}

	public void setProductCount(int productCount) {
		ProductCount = productCount;
	}

}
