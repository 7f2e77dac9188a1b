/*
 * Wraps a single SignString value behind a getter and setter; it stays null until setSignString is
 * called.
 */
package com.zenmedor.movingshop.base.json;

public class RpsMsgSign {
	public String getSignString() {
		return SignString;
	}

	public void setSignString(String signString) {
		SignString = signString;
	}

	private String SignString;
}
