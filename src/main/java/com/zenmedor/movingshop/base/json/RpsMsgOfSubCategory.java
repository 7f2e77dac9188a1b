/*
 * Response envelope of an RpsMsgAccount header and a SubCategoryList body. No method does more
 * than read or write one field, so the caller must set both before use.
 */
package com.zenmedor.movingshop.base.json;

import com.zenmedor.movingshop.entity.SubCategoryList;

public class RpsMsgOfSubCategory {
	private RpsMsgAccount Header;
	private SubCategoryList Content;

	public RpsMsgOfSubCategory() {
	}

	public RpsMsgOfSubCategory(RpsMsgAccount header, SubCategoryList content) {
		Header = header;
		Content = content;
	}

	public RpsMsgAccount getHeader() {
		return Header;
	}

	public void setHeader(RpsMsgAccount header) {
		Header = header;
	}

	public SubCategoryList getContent() {
		return Content;
	}

	public void setContent(SubCategoryList content) {
		Content = content;
	}

}
