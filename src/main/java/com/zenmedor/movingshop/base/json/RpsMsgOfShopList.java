/*
 * Holds an RpsMsgAccount header and a ShopListPage body. The getters return the very objects
 * stored, and the no-argument constructor leaves both null until they are set.
 */
package com.zenmedor.movingshop.base.json;

import com.zenmedor.movingshop.entity.ShopListPage;

public class RpsMsgOfShopList {
	private RpsMsgAccount Header;
	private ShopListPage Content;

	public RpsMsgOfShopList() {
	}

	public RpsMsgOfShopList(RpsMsgAccount header, ShopListPage content) {
		Header = header;
		Content = content;
	}

	public RpsMsgAccount getHeader() {
		return Header;
	}

	public void setHeader(RpsMsgAccount header) {
		Header = header;
	}

	public ShopListPage getContent() {
		return Content;
	}

	public void setContent(ShopListPage content) {
		Content = content;
	}

}
