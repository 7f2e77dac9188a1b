/*
 * Wraps an RpsMsgAccount header and a CityList body into one response object. Nothing is
 * validated, so either part may be null when read back.
 */
package com.zenmedor.movingshop.base.json;

import com.zenmedor.movingshop.entity.CityList;

public class RpsMsgOfCity {
	private RpsMsgAccount Header;
	private CityList Content;

	public RpsMsgOfCity() {
	}

	public RpsMsgOfCity(RpsMsgAccount header, CityList content) {
		Header = header;
		Content = content;
	}

	public RpsMsgAccount getHeader() {
		return Header;
	}

	public void setHeader(RpsMsgAccount header) {
		Header = header;
	}

	public CityList getContent() {
		return Content;
	}

	public void setContent(CityList content) {
		Content = content;
	}

}
