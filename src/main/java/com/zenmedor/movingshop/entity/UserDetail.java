/*
 * Extends User with a float Score, a list of Address entries and an int IsNeedActivate value, and
 * marks the subclass Serializable. It declares no serialVersionUID, so Java computes one from the
 * class shape.
 */
package com.zenmedor.movingshop.entity;

import java.io.Serializable;
import java.util.List;

public class UserDetail extends User implements Serializable {
	// 用户信息详情实体
	private float Score;
	private List<Address> AddressList;
	/**
	 * Kept as an int; nothing here limits it to 0 or 1.
	 */
	private int IsNeedActivate;

	public float getScore() {
		return Score;
	}

	public void setScore(float score) {
		Score = score;
	}

	public List<Address> getAddressList() {
		return AddressList;
	}

	public void setAddressList(List<Address> addressList) {
		AddressList = addressList;
	}

	public int getIsNeedActivate() {
		return IsNeedActivate;
	}

	public void setIsNeedActivate(int isNeedActivate) {
		IsNeedActivate = isNeedActivate;
	}

}
