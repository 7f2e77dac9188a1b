/*
 * Validates an order through UrlConnect.validateOrder and reports the outcome in a handler Message
 * tagged "ValidateOrder". Unlike the other remote tasks, a BaseException is caught here and passed
 * on in the bundle, so the receiving handler always gets a message and decides how to react.
 */
package com.zenmedor.movingshop.activity.remote;

import android.os.Bundle;
import android.os.Message;

import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.OrderForValidate;
import com.zenmedor.movingshop.entity.OrderValid;

public class ValidateOrderRemoteTask extends BaseRemoteTask {
	private OrderForValidate order;

	public ValidateOrderRemoteTask(BaseActivity activity, OrderForValidate order) {
		super(activity);
		this.order = order;
	}

	public Message execTask() throws BaseException {
		Message message = handler.obtainMessage();
		OrderValid orderValid = null;
		boolean ValidateOrderSuccess = true;

		Bundle dataBundle = new Bundle();
		try {
			orderValid = UrlConnect.validateOrder(this.order);
		} catch (BaseException e) {
			// The flag tells the handler whether to read "rValidateOrder" or "exception".
			ValidateOrderSuccess = false;
			// 把exception传递到Handler继续处理
			dataBundle.putSerializable("exception", e);
		}
		dataBundle.putBoolean("ValidateOrderSuccess", ValidateOrderSuccess);
		dataBundle.putString("request", "ValidateOrder");
		// After a failure orderValid is still null, so this key is present but holds null.
		dataBundle.putSerializable("rValidateOrder", orderValid);
		message.setData(dataBundle);

		return message;
	}
}
