/*
 * Holds an RpsMsgAccount header and an OrderValid body. Both are stored as given, without any
 * validation, and either may be null.
 */
package com.zenmedor.movingshop.base.json;

import com.zenmedor.movingshop.entity.OrderValid;

public class RpsMsgOfOrderValidate {
	private RpsMsgAccount Header;
	private OrderValid Content;

	public RpsMsgOfOrderValidate() {
	}

	public RpsMsgOfOrderValidate(RpsMsgAccount header, OrderValid content) {
		Header = header;
		Content = content;
	}

	public RpsMsgAccount getHeader() {
		return Header;
	}

	public void setHeader(RpsMsgAccount header) {
		Header = header;
	}

	public OrderValid getContent() {
		return Content;
	}

	public void setContent(OrderValid content) {
		Content = content;
	}

}
