/*
 * Submits an order through UrlConnect.addOrder and packs the identifiers that call returns into a
 * message tagged "addorder" for the activity's handler.
 */
package com.zenmedor.movingshop.activity.remote;

import android.os.Bundle;
import android.os.Message;

import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.Order;
import com.zenmedor.movingshop.entity.OrderId;

/**
 * 保存订单远程processor
 */
public class AddOrderRemoteTask extends BaseRemoteTask {

	private Order order;
	
	public AddOrderRemoteTask(BaseActivity activity, Order order) {
		super(activity);
		this.order = order;
	}

	@Override
	public Message execTask() throws BaseException{
		Message message = handler.obtainMessage();
		OrderId orderId = UrlConnect.addOrder(order);
		Bundle b = new Bundle();
		// Both identifiers come from the one OrderId that addOrder returns: the shop order number
		// as a string and the numeric id as an int.
		b.putString("shopOrderId", orderId.getShopOrderId());
		b.putInt("orderId", orderId.getOrderId());
		b.putString("request", "addorder");
		// This is always true when a message is returned, because a failed submission throws
		// BaseException before the bundle exists.
		b.putBoolean("result", true);
		message.setData(b);
		return message;
	}

}
