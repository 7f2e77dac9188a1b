/*
 * Serializable address record with a receiver, contact phones, street text, province, city and
 * distract codes with their names, a zip code and a default flag. Every member is a plain getter
 * or setter with no checks, so nothing here keeps each code in agreement with its name.
 */
package com.zenmedor.movingshop.entity;

import java.io.Serializable;

public class Address implements Serializable {
	/**
	 * Fixed at 1L; changing it makes Address objects serialized before the change fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * A boxed Integer, so it can be null, unlike IsDefault, which as an int reads 0 until set.
	 */
	private Integer AddressId;
	private String Receiver;
	private String UserMobile;
	private String Phone;
	private String UserName;
	/**
	 * This field shares the class name. In the accessors the simple name Address resolves to the
	 * field, not the type, because a variable in scope takes precedence in an expression.
	 */
	private String Address;
	private String ProvinceCode;
	private String ProvinceName;
	private String CityCode;
	private String CityName;
	private String DistractCode;
	private String DistractName;
	private String ZipCode;
	private int IsDefault;

	public Integer getAddressId() {
		return AddressId;
	}

	public void setAddressId(Integer addressId) {
		AddressId = addressId;
	}

	public String getReceiver() {
		return Receiver;
	}

	public void setReceiver(String receiver) {
		Receiver = receiver;
	}

	public String getUserMobile() {
		return UserMobile;
	}

	public void setUserMobile(String userMobile) {
		UserMobile = userMobile;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getProvinceCode() {
		return ProvinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		ProvinceCode = provinceCode;
	}

	public String getProvinceName() {
		return ProvinceName;
	}

	public void setProvinceName(String provinceName) {
		ProvinceName = provinceName;
	}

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

	public String getDistractCode() {
		return DistractCode;
	}

	public void setDistractCode(String distractCode) {
		DistractCode = distractCode;
	}

	public String getDistractName() {
		return DistractName;
	}

	public void setDistractName(String distractName) {
		DistractName = distractName;
	}

	public String getZipCode() {
		return ZipCode;
	}

	public void setZipCode(String zipCode) {
		ZipCode = zipCode;
	}

	public int getIsDefault() {
		return IsDefault;
	}

	public void setIsDefault(int isDefault) {
		IsDefault = isDefault;
	}

}
