/*
 * Wraps a List of DistOfPrice under the name DistractList, so its accessors are getDistractList
 * and setDistractList.
 */
package com.zenmedor.movingshop.entity;

import java.util.List;

public class DistOfPriceList {
	public List<DistOfPrice> getDistractList() {
		return DistractList;
	}

	public void setDistractList(List<DistOfPrice> distractList) {
		DistractList = distractList;
	}

	private List<DistOfPrice> DistractList;
}
