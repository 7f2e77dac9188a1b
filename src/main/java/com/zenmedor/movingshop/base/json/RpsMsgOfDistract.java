/*
 * Pairs an RpsMsgAccount header with a DistractList body. The getters return the exact objects
 * that were passed in, so a caller that changes the list also changes this message.
 */
package com.zenmedor.movingshop.base.json;

import com.zenmedor.movingshop.entity.DistractList;

public class RpsMsgOfDistract {
	private RpsMsgAccount Header;
	private DistractList Content;

	public RpsMsgOfDistract() {
	}

	public RpsMsgOfDistract(RpsMsgAccount header, DistractList content) {
		Header = header;
		Content = content;
	}

	public RpsMsgAccount getHeader() {
		return Header;
	}

	public void setHeader(RpsMsgAccount header) {
		Header = header;
	}

	public DistractList getContent() {
		return Content;
	}

	public void setContent(DistractList content) {
		Content = content;
	}

}
