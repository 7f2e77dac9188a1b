/*
 * Adds a page size and an int status to PageCode's page number; both default to 0, and nothing
 * checks their range.
 */
package com.zenmedor.movingshop.entity;

public class PageCodeOfO extends PageCode {
	private static final long serialVersionUID = 1L;
	private int PageSize;
	private int Status;

	public int getPageSize() {
		return PageSize;
	}

	public void setPageSize(int pageSize) {
		PageSize = pageSize;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

}
