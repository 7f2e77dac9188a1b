/*
 * Serializable wrapper around one List of Category. The getter returns the stored list itself, and
 * the field shares the class name.
 */
package com.zenmedor.movingshop.entity;

import java.io.Serializable;
import java.util.List;

public class CategoryList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<Category> CategoryList;

	public List<Category> getCategoryList() {
		return CategoryList;
	}

	public void setCategoryList(List<Category> categoryList) {
		CategoryList = categoryList;
	}

}
