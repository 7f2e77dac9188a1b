/*
 * Code and name of one city, with plain accessors; unlike Category, it does not implement
 * Serializable.
 */
package com.zenmedor.movingshop.entity;

public class City {
	private String CityCode;
	private String CityName;

	public String getCityCode() {
		return CityCode;
	}

	public void setCityCode(String cityCode) {
		CityCode = cityCode;
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

}
