/*
 * Carries an RpsMsgAccount header and an OrderDetail body. The two-argument constructor and the
 * setters assign references directly, so both values are null if the caller passes null.
 */
package com.zenmedor.movingshop.base.json;

import com.zenmedor.movingshop.entity.OrderDetail;

public class RpsMsgOfOrder {
	private RpsMsgAccount Header;
	private OrderDetail Content;

	public RpsMsgOfOrder() {
	}

	public RpsMsgOfOrder(RpsMsgAccount header, OrderDetail content) {
		Header = header;
		Content = content;
	}

	public RpsMsgAccount getHeader() {
		return Header;
	}

	public void setHeader(RpsMsgAccount header) {
		Header = header;
	}

	public OrderDetail getContent() {
		return Content;
	}

	public void setContent(OrderDetail content) {
		Content = content;
	}

}
