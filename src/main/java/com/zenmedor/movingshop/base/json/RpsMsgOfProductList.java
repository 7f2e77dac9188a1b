/*
 * Holds an RpsMsgAccount header and a ProductListPage body for one response. No logic lives here,
 * and each getter returns exactly what its setter or the constructor last stored, null included.
 */
package com.zenmedor.movingshop.base.json;

import com.zenmedor.movingshop.entity.ProductListPage;

public class RpsMsgOfProductList {
	private RpsMsgAccount Header;
	private ProductListPage Content;

	public RpsMsgOfProductList() {
	}

	public RpsMsgOfProductList(RpsMsgAccount header, ProductListPage content) {
		Header = header;
		Content = content;
	}

	public RpsMsgAccount getHeader() {
		return Header;
	}

	public void setHeader(RpsMsgAccount header) {
		Header = header;
	}

	public ProductListPage getContent() {
		return Content;
	}

	public void setContent(ProductListPage content) {
		Content = content;
	}

}
