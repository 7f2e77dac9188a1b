/*
 * Response envelope holding an RpsMsgAccount header and a CategoryList body. Both are plain
 * references set through the constructor or setters, and the no-argument constructor leaves them
 * null.
 */
package com.zenmedor.movingshop.base.json;

import com.zenmedor.movingshop.entity.CategoryList;

public class RpsMsgOfCategory {
	private RpsMsgAccount Header;
	private CategoryList Content;

	public RpsMsgOfCategory() {
	}

	public RpsMsgOfCategory(RpsMsgAccount header, CategoryList content) {
		Header = header;
		Content = content;
	}

	public RpsMsgAccount getHeader() {
		return Header;
	}

	public void setHeader(RpsMsgAccount header) {
		Header = header;
	}

	public CategoryList getContent() {
		return Content;
	}

	public void setContent(CategoryList content) {
		Content = content;
	}

}
