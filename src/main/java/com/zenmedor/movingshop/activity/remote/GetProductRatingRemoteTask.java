/*
 * Fetches one page of product ratings for the PageCodeOfR given to the constructor through
 * UrlConnect.getProductRatingList. The page is returned under "productRatingListPage" in a message
 * tagged "getproductratinglist".
 */
package com.zenmedor.movingshop.activity.remote;

import android.os.Bundle;
import android.os.Message;

import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.PageCodeOfR;
import com.zenmedor.movingshop.entity.ProductRatingListPage;

/**
 * @Description
 *	获取商品评价列表远程处理类
 *
 */
public class GetProductRatingRemoteTask extends BaseRemoteTask {
	
	/**
	 * The page code is kept by reference and passed unchanged to the server call. Its page fields
	 * must be filled before execTask runs, and later changes to the object show up in the next
	 * call.
	 */
	private PageCodeOfR pageCode;

	public GetProductRatingRemoteTask(BaseActivity activity,
			PageCodeOfR pageCode) {
		super(activity);
		this.pageCode = pageCode;
	}

	@Override
	public Message execTask() throws BaseException{
		Message message = handler.obtainMessage();
		ProductRatingListPage productRatingListPage = UrlConnect.getProductRatingList(this.pageCode);
		Bundle b = new Bundle();
		b.putString("request", "getproductratinglist");
		b.putSerializable("productRatingListPage", productRatingListPage);
		message.setData(b);
		return message;
	}

}
