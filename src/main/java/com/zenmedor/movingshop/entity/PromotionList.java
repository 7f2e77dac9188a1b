/*
 * Serializable holder for a list of Promotion entries, exposed through one getter and setter.
 * serialVersionUID is fixed at 1, so the serialized form does not depend on the class shape.
 */
package com.zenmedor.movingshop.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * @ClassName: PromotionList
 * @Description: 促销活动列表
 * 
 */
public class PromotionList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<Promotion> PromotionList;

	// ----------------- get/set ----------------
	public List<Promotion> getPromotionList() {
		return PromotionList;
	}

	public void setPromotionList(List<Promotion> promotionList) {
		PromotionList = promotionList;
	}

}
