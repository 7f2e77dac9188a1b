/*
 * Response envelope whose body is an OrderId, next to an RpsMsgAccount header. Both fields are
 * plain references that start null and are set only by the constructor or setters.
 */
package com.zenmedor.movingshop.base.json;

import com.zenmedor.movingshop.entity.OrderId;

public class RpsMsgOfOrderAdd {
	private RpsMsgAccount Header;
	private OrderId Content;

	public RpsMsgOfOrderAdd() {
	}

	public RpsMsgOfOrderAdd(RpsMsgAccount header, OrderId content) {
		Header = header;
		Content = content;
	}

	public RpsMsgAccount getHeader() {
		return Header;
	}

	public void setHeader(RpsMsgAccount header) {
		Header = header;
	}

	public OrderId getContent() {
		return Content;
	}

	public void setContent(OrderId content) {
		Content = content;
	}

}
