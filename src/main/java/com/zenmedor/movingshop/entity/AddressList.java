/*
 * Wraps a List of Address. The getter returns the same list the setter stored, so changes made
 * through it show up here.
 */
package com.zenmedor.movingshop.entity;

import java.util.List;

public class AddressList {
	public List<Address> getAddressList() {
		return AddressList;
	}

	public void setAddressList(List<Address> addressList) {
		AddressList = addressList;
	}

	private List<Address> AddressList;
}
