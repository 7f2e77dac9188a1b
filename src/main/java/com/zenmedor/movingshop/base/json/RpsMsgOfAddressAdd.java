/*
 * Reply holder for adding an address, made of a RpsMsgAccount header and an untyped Content.
 * Callers must cast Content to whatever type they expect.
 */
package com.zenmedor.movingshop.base.json;

public class RpsMsgOfAddressAdd {
	private RpsMsgAccount Header;
	private Object Content;

	/**
	 * The empty constructor lets the object be created first and filled through its setters.
	 */
	public RpsMsgOfAddressAdd() {
	}

	public RpsMsgOfAddressAdd(RpsMsgAccount header, Object content) {
		Header = header;
		Content = content;
	}

	public RpsMsgAccount getHeader() {
		return Header;
	}

	public void setHeader(RpsMsgAccount header) {
		Header = header;
	}

	public Object getContent() {
		return Content;
	}

	public void setContent(Object content) {
		Content = content;
	}

}
