/*
 * Serializable triple of code, name and parent code strings with plain accessors. Nothing checks
 * that a parent code matches the code of any other entry.
 */
package com.zenmedor.movingshop.entity;

import java.io.Serializable;

public class SpinnerDistrict implements Serializable {
	private static final long serialVersionUID = 1L;
	private String Code;
	private String Name;
	private String ParentCode;

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getParentCode() {
		return ParentCode;
	}

	public void setParentCode(String parentCode) {
		ParentCode = parentCode;
	}

}
