/*
 * Holds the list of PromotionRule entries behind one getter and setter; unlike PromotionList, it
 * does not implement Serializable.
 */
package com.zenmedor.movingshop.entity;

import java.util.List;

/**
 * 
 * @ClassName: PromotionRuleList
 * @Description: 促销规则列表
 * 
 */
public class PromotionRuleList {
	private List<PromotionRule> PromotionRuleList;

	public List<PromotionRule> getPromotionRuleList() {
		return PromotionRuleList;
	}

	public void setPromotionRuleList(List<PromotionRule> promotionRuleList) {
		PromotionRuleList = promotionRuleList;
	};
}
