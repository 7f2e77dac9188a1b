/*
 * Response envelope pairing an RpsMsgAccount header with a LoadingData body. Both start as null
 * under the no-argument constructor and are filled by the setters or the two-argument constructor.
 */
package com.zenmedor.movingshop.base.json;

import com.zenmedor.movingshop.entity.LoadingData;

public class RpsMsgOfLodingData {
	private RpsMsgAccount Header;
	private LoadingData Content;

	public RpsMsgOfLodingData() {
	}

	public RpsMsgOfLodingData(RpsMsgAccount header, LoadingData content) {
		Header = header;
		Content = content;
	}

	public RpsMsgAccount getHeader() {
		return Header;
	}

	public void setHeader(RpsMsgAccount header) {
		Header = header;
	}

	public LoadingData getContent() {
		return Content;
	}

	public void setContent(LoadingData content) {
		Content = content;
	}

}
