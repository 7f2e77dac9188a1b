/*
 * Carries a single Shop body next to an RpsMsgAccount header. The constructor and setters assign
 * the fields directly, so null is accepted and returned as is.
 */
package com.zenmedor.movingshop.base.json;

import com.zenmedor.movingshop.entity.Shop;

public class RpsMsgOfShop {
	private RpsMsgAccount Header;
	private Shop Content;

	public RpsMsgOfShop() {
	}

	public RpsMsgOfShop(RpsMsgAccount header, Shop content) {
		Header = header;
		Content = content;
	}

	public RpsMsgAccount getHeader() {
		return Header;
	}

	public void setHeader(RpsMsgAccount header) {
		Header = header;
	}

	public Shop getContent() {
		return Content;
	}

	public void setContent(Shop content) {
		Content = content;
	}

}
