/*
 * Asks the server to cancel the order described by the given OrderCancel, through
 * UrlConnect.cancelOrder, and returns a message tagged "cancelorder".
 */
package com.zenmedor.movingshop.activity.remote;

import android.os.Bundle;
import android.os.Message;

import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.OrderCancel;

public class CancelOrderRemoteTask extends BaseRemoteTask {
	private OrderCancel order;
	public CancelOrderRemoteTask(BaseActivity activity, OrderCancel order) {
		super(activity);
		this.order = order;
	}

	@Override
	public Message execTask() throws BaseException{
		Message message = handler.obtainMessage();
		UrlConnect.cancelOrder(this.order);
		Bundle b = new Bundle();
		b.putString("request", "cancelorder");
		// This is true whenever a message comes back, because a failed cancellation throws
		// BaseException before this point.
		b.putBoolean("result", true);
		message.setData(b);
		return message;
	}

}
