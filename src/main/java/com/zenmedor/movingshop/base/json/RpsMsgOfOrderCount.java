/*
 * Pairs an RpsMsgAccount header with an OrderCountList body in one response object. Nothing is
 * copied or checked, and the getters hand back whatever the last constructor or setter call
 * stored.
 */
package com.zenmedor.movingshop.base.json;

import com.zenmedor.movingshop.entity.OrderCountList;

public class RpsMsgOfOrderCount {
	private RpsMsgAccount Header;
	private OrderCountList Content;

	public RpsMsgOfOrderCount() {
	}

	public RpsMsgOfOrderCount(RpsMsgAccount header, OrderCountList content) {
		Header = header;
		Content = content;
	}

	public RpsMsgAccount getHeader() {
		return Header;
	}

	public void setHeader(RpsMsgAccount header) {
		Header = header;
	}

	public OrderCountList getContent() {
		return Content;
	}

	public void setContent(OrderCountList content) {
		Content = content;
	}

}
