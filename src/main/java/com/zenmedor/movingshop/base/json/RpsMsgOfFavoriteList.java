/*
 * Response envelope carrying an RpsMsgAccount header and a FavoriteListPage body. No checks are
 * made, so after the no-argument constructor both getters return null until the setters run.
 */
package com.zenmedor.movingshop.base.json;

import com.zenmedor.movingshop.entity.FavoriteListPage;

public class RpsMsgOfFavoriteList {
	private RpsMsgAccount Header;
	private FavoriteListPage Content;

	public RpsMsgOfFavoriteList() {
	}

	public RpsMsgOfFavoriteList(RpsMsgAccount header, FavoriteListPage content) {
		Header = header;
		Content = content;
	}

	public RpsMsgAccount getHeader() {
		return Header;
	}

	public void setHeader(RpsMsgAccount header) {
		Header = header;
	}

	public FavoriteListPage getContent() {
		return Content;
	}

	public void setContent(FavoriteListPage content) {
		Content = content;
	}

}
