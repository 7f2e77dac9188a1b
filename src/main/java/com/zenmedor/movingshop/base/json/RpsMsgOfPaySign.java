/*
 * Response envelope whose body is an RpsMsgSign from this same package, so no import is needed,
 * paired with an RpsMsgAccount header.
 */
package com.zenmedor.movingshop.base.json;

public class RpsMsgOfPaySign {
	private RpsMsgAccount Header;
	private RpsMsgSign Content;

	public RpsMsgOfPaySign() {
	}

	public RpsMsgOfPaySign(RpsMsgAccount header, RpsMsgSign content) {
		Header = header;
		Content = content;
	}

	public RpsMsgAccount getHeader() {
		return Header;
	}

	public void setHeader(RpsMsgAccount header) {
		Header = header;
	}

	public RpsMsgSign getContent() {
		return Content;
	}

	public void setContent(RpsMsgSign content) {
		Content = content;
	}

}
