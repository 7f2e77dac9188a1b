/*
 * Adds a FavoriteDetail list to the paging counts inherited from Page, with a serialVersionUID of
 * its own.
 */
package com.zenmedor.movingshop.entity;

import java.util.List;

public class FavoriteListPage extends Page {
	private static final long serialVersionUID = 1L;
	private List<FavoriteDetail> FavoriteList;

	public List<FavoriteDetail> getFavoriteList() {
		return FavoriteList;
	}

	public void setFavoriteList(List<FavoriteDetail> favoriteList) {
		FavoriteList = favoriteList;
	}

}
