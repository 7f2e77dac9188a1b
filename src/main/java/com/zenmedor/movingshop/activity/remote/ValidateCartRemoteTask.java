/*
 * Sends a cart to the server for checking through UrlConnect.validateCart. The returned items go
 * into a handler Message tagged "ValidateCart", under the key "rValidateCart". A BaseException
 * from the call propagates out of execTask.
 */
package com.zenmedor.movingshop.activity.remote;

import android.os.Bundle;
import android.os.Message;

import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.CartDetailList;
import com.zenmedor.movingshop.entity.CartList;

import java.util.ArrayList;

public class ValidateCartRemoteTask extends BaseRemoteTask {
	private CartList cartList;

	public ValidateCartRemoteTask(BaseActivity activity, CartList cartList) {
		super(activity);
		this.cartList = cartList;
	}

	public Message execTask() throws BaseException {
		Message message = handler.obtainMessage();
		CartDetailList cartDetailList = UrlConnect.validateCart(this.cartList);

		Bundle dataBundle = new Bundle();
		dataBundle.putString("request", "ValidateCart");
		// Copying into a new ArrayList gives putSerializable a Serializable list whatever
		// collection type getCartList returns.
		dataBundle.putSerializable("rValidateCart", new ArrayList<>(cartDetailList.getCartList()));
		message.setData(dataBundle);

		return message;
	}
}
