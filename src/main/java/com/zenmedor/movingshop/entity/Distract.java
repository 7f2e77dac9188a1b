/*
 * Pairs a DistractCode with a DistractName, both strings. DistOfPrice uses the same DistractCode
 * field name and type.
 */
package com.zenmedor.movingshop.entity;

public class Distract {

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

	private String DistractCode;
	private String DistractName;
}
