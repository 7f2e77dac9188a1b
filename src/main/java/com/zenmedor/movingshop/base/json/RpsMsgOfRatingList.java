/*
 * Pairs an RpsMsgAccount header with a ProductRatingListPage body. The class only stores and
 * returns these two references, so a caller that changes the returned page also changes this
 * message.
 */
package com.zenmedor.movingshop.base.json;

import com.zenmedor.movingshop.entity.ProductRatingListPage;

public class RpsMsgOfRatingList {
	private RpsMsgAccount Header;
	private ProductRatingListPage Content;

	public RpsMsgOfRatingList() {
	}

	public RpsMsgOfRatingList(RpsMsgAccount header, ProductRatingListPage content) {
		Header = header;
		Content = content;
	}

	public RpsMsgAccount getHeader() {
		return Header;
	}

	public void setHeader(RpsMsgAccount header) {
		Header = header;
	}

	public ProductRatingListPage getContent() {
		return Content;
	}

	public void setContent(ProductRatingListPage content) {
		Content = content;
	}

}
