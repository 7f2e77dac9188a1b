/*
 * Response envelope holding an RpsMsgAccount header and a ProvinceList body. Values are stored
 * exactly as passed, so the getters keep and return nulls unchanged.
 */
package com.zenmedor.movingshop.base.json;

import com.zenmedor.movingshop.entity.ProvinceList;

public class RpsMsgOfProvince {
	private RpsMsgAccount Header;
	private ProvinceList Content;

	public RpsMsgOfProvince() {
	}

	public RpsMsgOfProvince(RpsMsgAccount header, ProvinceList content) {
		Header = header;
		Content = content;
	}

	public RpsMsgAccount getHeader() {
		return Header;
	}

	public void setHeader(RpsMsgAccount header) {
		Header = header;
	}

	public ProvinceList getContent() {
		return Content;
	}

	public void setContent(ProvinceList content) {
		Content = content;
	}

}
