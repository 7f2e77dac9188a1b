/*
 * Holds the Result text carried as the Header of the address reply classes.
 */
package com.zenmedor.movingshop.base.json;

public class RpsMsgAccount {
	private String Result;

	public String getResult() {
		return Result;
	}

	public void setResult(String result) {
		Result = result;
	}

}
