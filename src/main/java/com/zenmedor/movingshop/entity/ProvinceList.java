/*
 * Wraps a List of Province entries in one object with a single getter and setter.
 */
package com.zenmedor.movingshop.entity;

import java.util.List;

public class ProvinceList {
	private List<Province> ProvinceList;

	public List<Province> getProvinceList() {
		return ProvinceList;
	}

	public void setProvinceList(List<Province> provinceList) {
		ProvinceList = provinceList;
	}

}
