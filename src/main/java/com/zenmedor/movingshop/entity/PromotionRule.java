/*
 * Describes one promotion rule as plain data: a name, a type code, a threshold amount, a discount
 * amount, an optional related product id, and two arrays of product property names and values.
 * Nothing checks the fields against each other, and setters store values exactly as given. The
 * array getters return the stored arrays themselves, so a change made through a returned array
 * shows in the rule.
 */
package com.zenmedor.movingshop.entity;

/**
 * 
 * @ClassName: PromotionRule
 * @Description: 促销规则
 * 
 */
public class PromotionRule {
	private String PromotionRuleName;// 促销规则名称
	/**
	 * Kept as a raw int; no check limits it to 1 or 2, so any other value is stored unchanged.
	 */
	private int Type;// 规则类型 1金额 2数量
	private float Amount;// 限额
	private float DiscountAmount;// 优惠金额
	private String RelatedProductId;// 单品贴
	/**
	 * The name and value arrays are set separately; nothing here keeps their lengths equal or
	 * their entries paired.
	 */
	private String[] RelatedPropertyNameList;// 商品属性名称列表
	private String[] RelatedPropertyValueList;// 商品属性值列表

	// ----------------- get/set ----------------
	public String getPromotionRuleName() {
		return PromotionRuleName;
	}

	public void setPromotionRuleName(String promotionRuleName) {
		PromotionRuleName = promotionRuleName;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public float getAmount() {
		return Amount;
	}

	public void setAmount(float amount) {
		Amount = amount;
	}

	public float getDiscountAmount() {
		return DiscountAmount;
	}

	public void setDiscountAmount(float discountAmount) {
		DiscountAmount = discountAmount;
	}

	public String getRelatedProductId() {
		return RelatedProductId;
	}

	public void setRelatedProductId(String relatedProductId) {
		RelatedProductId = relatedProductId;
	}

	public String[] getRelatedPropertyNameList() {
		return RelatedPropertyNameList;
	}

	public void setRelatedPropertyNameList(String[] relatedPropertyNameList) {
		RelatedPropertyNameList = relatedPropertyNameList;
	}

	public String[] getRelatedPropertyValueList() {
		return RelatedPropertyValueList;
	}

	public void setRelatedPropertyValueList(String[] relatedPropertyValueList) {
		RelatedPropertyValueList = relatedPropertyValueList;
	}

}
