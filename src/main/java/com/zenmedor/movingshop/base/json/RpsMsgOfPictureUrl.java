/*
 * Pairs an RpsMsgAccount header with a PictureUrlList body. The getters return the stored
 * references themselves, so a caller that edits the returned list also alters the content of this
 * message.
 */
package com.zenmedor.movingshop.base.json;

import com.zenmedor.movingshop.entity.PictureUrlList;

public class RpsMsgOfPictureUrl {
	private RpsMsgAccount Header;
	private PictureUrlList Content;

	public RpsMsgOfPictureUrl() {
	}

	public RpsMsgOfPictureUrl(RpsMsgAccount header, PictureUrlList content) {
		Header = header;
		Content = content;
	}

	public RpsMsgAccount getHeader() {
		return Header;
	}

	public void setHeader(RpsMsgAccount header) {
		Header = header;
	}

	public PictureUrlList getContent() {
		return Content;
	}

	public void setContent(PictureUrlList content) {
		Content = content;
	}

}
