/*
 * Extends PageCode with a category id, a keyword and a sort value for a paged query.
 */
package com.zenmedor.movingshop.entity;

public class PageCodeOfP extends PageCode{
	private static final long serialVersionUID = 1L;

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

	/**
	 * These defaults apply on construction: category 0, an empty keyword rather than null, and
	 * sort 3, which differs from ProductListPage's default of 0.
	 */
	private int CategoryId = 0;
	private String KeyWord = "";
	private int Sort = 3;
}
