/*
 * Pairs an RqtMsgAccount header with a content value in a mutable holder.
 */
package com.zenmedor.movingshop.base.json;

public class RqtMsg {
	public RqtMsg() {
	}

	/**
	 * This constructor accepts only a String content, but setContent takes any Object, so content
	 * can later hold a value that is not a string.
	 */
	public RqtMsg(RqtMsgAccount header, String content) {
		Header = header;
		Content = content;
	}

	private RqtMsgAccount Header;
	private Object Content;

	public RqtMsgAccount getHeader() {
		return Header;
	}

	public void setHeader(RqtMsgAccount header) {
		Header = header;
	}

	public Object getContent() {
		return Content;
	}

	public void setContent(Object content) {
		Content = content;
	}

}
