/*
 * Response envelope carrying a single ProductDetail body beside an RpsMsgAccount header. Fields
 * are null after the no-argument constructor and are set through the setters or the two-argument
 * constructor.
 */
package com.zenmedor.movingshop.base.json;

import com.zenmedor.movingshop.entity.ProductDetail;

public class RpsMsgOfProduct {
	private RpsMsgAccount Header;
	private ProductDetail Content;

	public RpsMsgOfProduct() {
	}

	public RpsMsgOfProduct(RpsMsgAccount header, ProductDetail content) {
		Header = header;
		Content = content;
	}

	public RpsMsgAccount getHeader() {
		return Header;
	}

	public void setHeader(RpsMsgAccount header) {
		Header = header;
	}

	public ProductDetail getContent() {
		return Content;
	}

	public void setContent(ProductDetail content) {
		Content = content;
	}

}
