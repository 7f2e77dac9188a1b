/*
 * Response envelope whose body is a single DeliverPrice rather than a list, beside the usual
 * RpsMsgAccount header. Fields are null until the two-argument constructor or the setters assign
 * them.
 */
package com.zenmedor.movingshop.base.json;

import com.zenmedor.movingshop.entity.DeliverPrice;

public class RpsMsgOfDeliverPrice {
	private RpsMsgAccount Header;
	private DeliverPrice Content;

	public RpsMsgOfDeliverPrice() {
	}

	public RpsMsgOfDeliverPrice(RpsMsgAccount header, DeliverPrice content) {
		Header = header;
		Content = content;
	}

	public RpsMsgAccount getHeader() {
		return Header;
	}

	public void setHeader(RpsMsgAccount header) {
		Header = header;
	}

	public DeliverPrice getContent() {
		return Content;
	}

	public void setContent(DeliverPrice content) {
		Content = content;
	}

}
