/*
 * Wraps a List of Distract. Its accessor names match those of DistOfPriceList, but the element
 * type differs.
 */
package com.zenmedor.movingshop.entity;

import java.util.List;

public class DistractList {
	public List<Distract> getDistractList() {
		return DistractList;
	}

	public void setDistractList(List<Distract> distractList) {
		DistractList = distractList;
	}

	private List<Distract> DistractList;
}
