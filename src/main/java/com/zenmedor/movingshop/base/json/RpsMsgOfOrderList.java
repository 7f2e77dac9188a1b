/*
 * Response envelope of an RpsMsgAccount header and an OrderListPage body. With the no-argument
 * constructor, both getters return null until the matching setter is called.
 */
package com.zenmedor.movingshop.base.json;

import com.zenmedor.movingshop.entity.OrderListPage;

public class RpsMsgOfOrderList {
	private RpsMsgAccount Header;
	private OrderListPage Content;

	public RpsMsgOfOrderList() {
	}

	public RpsMsgOfOrderList(RpsMsgAccount header, OrderListPage content) {
		Header = header;
		Content = content;
	}

	public RpsMsgAccount getHeader() {
		return Header;
	}

	public void setHeader(RpsMsgAccount header) {
		Header = header;
	}

	public OrderListPage getContent() {
		return Content;
	}

	public void setContent(OrderListPage content) {
		Content = content;
	}

}
