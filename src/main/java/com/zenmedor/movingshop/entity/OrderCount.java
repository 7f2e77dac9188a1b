/*
 * Serializable pair of an int status and the count kept for it, both reading 0 until set.
 */
package com.zenmedor.movingshop.entity;

import java.io.Serializable;

public class OrderCount implements Serializable {
	private static final long serialVersionUID = 1L;
	private int Status;
	private int Count;

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		Count = count;
	}

}
