/*
 * Response envelope of an RpsMsgAccount header and a PromotionList body. Because GetPromotionList
 * extends PromotionList, an instance of it can also be stored as the content here.
 */
package com.zenmedor.movingshop.base.json;

import com.zenmedor.movingshop.entity.PromotionList;

public class RpsMsgOfPromotion {
	private RpsMsgAccount Header;
	private PromotionList Content;

	public RpsMsgOfPromotion() {
	}

	public RpsMsgOfPromotion(RpsMsgAccount header, PromotionList content) {
		Header = header;
		Content = content;
	}

	public RpsMsgAccount getHeader() {
		return Header;
	}

	public void setHeader(RpsMsgAccount header) {
		Header = header;
	}

	public PromotionList getContent() {
		return Content;
	}

	public void setContent(PromotionList content) {
		Content = content;
	}

}
