package com.zenmedor.movingshop.entity;

/**
 * 
 * @ClassName: PromotionType
 * @Description: 促销活动类型
 * 
 */
public class PromotionType {
	/**
	 * Defaults to 3 when no value is set.
	 */
	private int PromotionType = 3;// 促销类型 1订单满减优惠 2订单满赠礼品 3商品快速折扣 4批量打包 5单品阶梯优惠

	// ----------------- get/set ----------------
	public int getPromotionType() {
		return PromotionType;
	}

	public void setPromotionType(int promotionType) {
		PromotionType = promotionType;
	}

}
