/*
 * Wraps a String array of keywords. The getter returns the stored array itself, so writing to its
 * elements changes this object.
 */
package com.zenmedor.movingshop.entity;

import java.io.Serializable;

public class KeyWordList implements Serializable {
	private static final long serialVersionUID = 1L;
	private String[] KeyWordList;

	public String[] getKeyWordList() {
		return KeyWordList;
	}

	public void setKeyWordList(String[] keyWordList) {
		KeyWordList = keyWordList;
	}
}
