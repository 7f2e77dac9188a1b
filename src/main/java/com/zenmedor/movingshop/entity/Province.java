/*
 * Pairs a province code with its name as strings; unlike SpinnerDistrict, which also holds a code
 * and a name, it is not Serializable.
 */
package com.zenmedor.movingshop.entity;

public class Province {
	private String ProvinceCode;
	private String ProvinceName;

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

}
