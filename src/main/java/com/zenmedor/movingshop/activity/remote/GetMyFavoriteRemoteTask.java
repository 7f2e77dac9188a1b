/*
 * Fetches one page of favorites, selected by the PageCode given to the constructor, through
 * UrlConnect.getFavoriteList. The page is returned under "favoriteListPage" in a message tagged
 * "getfavoritelist".
 */
package com.zenmedor.movingshop.activity.remote;

import android.os.Bundle;
import android.os.Message;

import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.FavoriteListPage;
import com.zenmedor.movingshop.entity.PageCode;

public class GetMyFavoriteRemoteTask extends BaseRemoteTask {

	private PageCode pageCode;
	
	public GetMyFavoriteRemoteTask(BaseActivity activity,
			PageCode pageCode) {
		super(activity);
		this.pageCode = pageCode;
	}

	@Override
	public Message execTask() throws BaseException{
		Message message = handler.obtainMessage();
		// The same PageCode object is passed through unchanged, so its paging values must be set
		// before execTask runs.
		FavoriteListPage favoriteListPage = UrlConnect.getFavoriteList(this.pageCode);
		Bundle b = new Bundle();
		b.putString("request", "getfavoritelist");
		b.putSerializable("favoriteListPage", favoriteListPage);
		message.setData(b);
		return message;
	}

}
