/*
 * Pairs an RpsMsgAccount header with a PromotionRuleList body. Both fields are plain references:
 * the no-argument constructor leaves them null, and the setters replace them without any check or
 * copy.
 */
package com.zenmedor.movingshop.base.json;

import com.zenmedor.movingshop.entity.PromotionRuleList;

public class RpsMsgOfPromotionRule {
	private RpsMsgAccount Header;
	private PromotionRuleList Content;

	public RpsMsgOfPromotionRule() {
	}

	public RpsMsgOfPromotionRule(RpsMsgAccount header, PromotionRuleList content) {
		Header = header;
		Content = content;
	}

	public RpsMsgAccount getHeader() {
		return Header;
	}

	public void setHeader(RpsMsgAccount header) {
		Header = header;
	}

	public PromotionRuleList getContent() {
		return Content;
	}

	public void setContent(PromotionRuleList content) {
		Content = content;
	}

}
