/*
 * Wraps one Integer address id. Because it is an Integer rather than an int, it reads null until
 * set, and a caller that unboxes it must handle that.
 */
package com.zenmedor.movingshop.entity;

import java.io.Serializable;

public class AddressId implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer AddressId;

	public Integer getAddressId() {
		return AddressId;
	}

	public void setAddressId(Integer addressId) {
		AddressId = addressId;
	}

}
