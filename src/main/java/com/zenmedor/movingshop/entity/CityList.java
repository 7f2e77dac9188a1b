/*
 * Holds one List of City, returned by reference and null until set.
 */
package com.zenmedor.movingshop.entity;

import java.util.List;

public class CityList {
	private List<City> CityList;

	public List<City> getCityList() {
		return CityList;
	}

	public void setCityList(List<City> cityList) {
		CityList = cityList;
	}

}
