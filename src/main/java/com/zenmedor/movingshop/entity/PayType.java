/*
 * Serializable pair of name and value strings, each with a plain getter and setter; either stays
 * null until set.
 */
package com.zenmedor.movingshop.entity;

import java.io.Serializable;

public class PayType implements Serializable {
	private static final long serialVersionUID = 1L;
	private String Name;
	private String Value;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}

}
