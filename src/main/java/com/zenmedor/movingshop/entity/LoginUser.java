/*
 * Extends UserDetail with one extra Result string, read and written through plain accessors.
 */
package com.zenmedor.movingshop.entity;

public class LoginUser extends UserDetail {
	private static final long serialVersionUID = 1L;
	private String Result;

	public String getResult() {
		return Result;
	}

	public void setResult(String result) {
		Result = result;
	}

}
