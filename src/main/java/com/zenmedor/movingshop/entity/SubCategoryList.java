/*
 * Serializable wrapper around a List of Category entries held as the sub-category list, with one
 * getter and setter and a fixed serialVersionUID.
 */
package com.zenmedor.movingshop.entity;

import java.io.Serializable;
import java.util.List;

public class SubCategoryList implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<Category> SubCategoryList;

	public List<Category> getSubCategoryList() {
		return SubCategoryList;
	}

	public void setSubCategoryList(List<Category> subCategoryList) {
		SubCategoryList = subCategoryList;
	}

}
