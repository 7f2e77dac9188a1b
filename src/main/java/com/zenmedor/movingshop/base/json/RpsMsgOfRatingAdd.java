/*
 * Response envelope whose body is typed only as Object beside an RpsMsgAccount header, so any
 * value or null fits, and callers must cast what getContent returns.
 */
package com.zenmedor.movingshop.base.json;

public class RpsMsgOfRatingAdd {
	private RpsMsgAccount Header;
	private Object Content;

	public RpsMsgOfRatingAdd() {
	}

	public RpsMsgOfRatingAdd(RpsMsgAccount header, Object content) {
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
