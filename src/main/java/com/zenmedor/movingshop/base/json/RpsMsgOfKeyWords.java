/*
 * Holds an RpsMsgAccount header together with a KeyWordList body for one response. Either part can
 * be replaced at any time through its setter, and the object stores references, not copies.
 */
package com.zenmedor.movingshop.base.json;

import com.zenmedor.movingshop.entity.KeyWordList;

public class RpsMsgOfKeyWords {
	private RpsMsgAccount Header;
	private KeyWordList Content;

	public RpsMsgOfKeyWords() {
	}

	public RpsMsgOfKeyWords(RpsMsgAccount header, KeyWordList content) {
		Header = header;
		Content = content;
	}

	public RpsMsgAccount getHeader() {
		return Header;
	}

	public void setHeader(RpsMsgAccount header) {
		Header = header;
	}

	public KeyWordList getContent() {
		return Content;
	}

	public void setContent(KeyWordList content) {
		Content = content;
	}

}
