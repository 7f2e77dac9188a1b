/*
 * Reply holder for the address list, pairing a RpsMsgAccount header with typed AddressList
 * content. It has the same shape as RpsMsgOfAddressAdd, but callers need no cast to read the
 * content.
 */
package com.zenmedor.movingshop.base.json;

import com.zenmedor.movingshop.entity.AddressList;

public class RpsMsgOfAddressList {
	private RpsMsgAccount Header;
	private AddressList Content;

	public RpsMsgOfAddressList() {
	}

	public RpsMsgOfAddressList(RpsMsgAccount header, AddressList content) {
		Header = header;
		Content = content;
	}

	public RpsMsgAccount getHeader() {
		return Header;
	}

	public void setHeader(RpsMsgAccount header) {
		Header = header;
	}

	public AddressList getContent() {
		return Content;
	}

	public void setContent(AddressList content) {
		Content = content;
	}

}
