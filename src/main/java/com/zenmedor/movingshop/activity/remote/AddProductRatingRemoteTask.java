/*
 * Posts a product rating through UrlConnect.addProductRating and returns a message tagged
 * "addproductrating" that reports success.
 */
package com.zenmedor.movingshop.activity.remote;

import android.os.Bundle;
import android.os.Message;

import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.Rating;

/**
 * @Description
 *	提交商品评价远程处理类
 *
 */
public class AddProductRatingRemoteTask extends BaseRemoteTask {

	private Rating rating;
	
	public AddProductRatingRemoteTask(BaseActivity activity,
			Rating rating) {
		super(activity);
		this.rating = rating;
	}

	@Override
	public Message execTask() throws BaseException{
		Message message = handler.obtainMessage();
		UrlConnect.addProductRating(rating);
		Bundle b = new Bundle();
		b.putString("request", "addproductrating");
		// A failed post throws BaseException out of execTask, so true is the only result value any
		// returned message carries.
		b.putBoolean("result", true);
		message.setData(b);
		return message;
	}

}
