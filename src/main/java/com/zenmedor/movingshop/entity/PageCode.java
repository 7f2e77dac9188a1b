/*
 * Serializable holder of a page number that is 1 until set; the setter accepts any int.
 */
package com.zenmedor.movingshop.entity;

import java.io.Serializable;

public class PageCode implements Serializable {
	private static final long serialVersionUID = 1L;
	private int PageNum = 1;

	public int getPageNum() {
		return PageNum;
	}

	public void setPageNum(int pageNum) {
		PageNum = pageNum;
	}

}
