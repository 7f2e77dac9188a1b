/*
 * Adds total page and item counts to PageCode. Both are plain ints set independently, so nothing
 * checks that TotalPageCount agrees with TotalCount.
 */
package com.zenmedor.movingshop.entity;

public class Page extends PageCode {
	private static final long serialVersionUID = 1L;
	private int TotalPageCount;
	private int TotalCount;

	public int getTotalPageCount() {
		return TotalPageCount;
	}

	public void setTotalPageCount(int totalPageCount) {
		TotalPageCount = totalPageCount;
	}

	public int getTotalCount() {
		return TotalCount;
	}

	public void setTotalCount(int totalCount) {
		TotalCount = totalCount;
	}
}
