/*
 * Response envelope pairing an RpsMsgAccount header with a CartDetailList body; it has no logic,
 * and each field stays null until the two-argument constructor or its setter assigns it.
 */
package com.zenmedor.movingshop.base.json;

import com.zenmedor.movingshop.entity.CartDetailList;

public class RpsMsgOfCartValidate {
	private RpsMsgAccount Header;
	private CartDetailList Content;

	public RpsMsgOfCartValidate() {
	}

	public RpsMsgOfCartValidate(RpsMsgAccount header, CartDetailList content) {
		Header = header;
		Content = content;
	}

	public RpsMsgAccount getHeader() {
		return Header;
	}

	public void setHeader(RpsMsgAccount header) {
		Header = header;
	}

	public CartDetailList getContent() {
		return Content;
	}

	public void setContent(CartDetailList content) {
		Content = content;
	}

}
