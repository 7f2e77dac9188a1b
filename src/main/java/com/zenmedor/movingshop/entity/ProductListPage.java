/*
 * Extends Page with a category id, a keyword, a sort value and the List of Product for one page of
 * results.
 */
package com.zenmedor.movingshop.entity;

import java.util.List;

public class ProductListPage extends com.zenmedor.movingshop.entity.Page {
	private static final long serialVersionUID = 1L;
	private int CategoryId = 0;
	/**
	 * KeyWord starts null here, unlike PageCodeOfP's empty-string default, and Sort starts at 0
	 * rather than 3.
	 */
	private String KeyWord;
	private int Sort = 0;
	private List<Product> ProductList;

	public int getCategoryId() {
		return CategoryId;
	}

	public void setCategoryId(int categoryId) {
		CategoryId = categoryId;
	}

	public String getKeyWord() {
		return KeyWord;
	}

	public void setKeyWord(String keyWord) {
		KeyWord = keyWord;
	}

	public int getSort() {
		return Sort;
	}

	public void setSort(int sort) {
		Sort = sort;
	}

	public List<Product> getProductList() {
		return ProductList;
	}

	public void setProductList(List<Product> productList) {
		ProductList = productList;
	}

}
