/*
 * Fetches the details of one order by numeric id through UrlConnect.getOrder. The details go under
 * "order", together with the requested id under "orderId", in a message tagged "getOrder".
 */
package com.zenmedor.movingshop.activity.remote;

import android.os.Bundle;
import android.os.Message;

import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.OrderDetail;
import com.zenmedor.movingshop.entity.OrderId;

public class GetOrderRemoteTask extends BaseRemoteTask {

	private int orderId;
	public GetOrderRemoteTask(BaseActivity activity, int orderId) {
		super(activity);
		this.orderId = orderId;
	}

	@Override
	public Message execTask() throws BaseException{
		Message message = handler.obtainMessage();
		// The int is wrapped in an OrderId with only the numeric id set, because getOrder takes
		// that entity.
		OrderId oid = new OrderId();
		oid.setOrderId(this.orderId);
		OrderDetail order = UrlConnect.getOrder(oid);
		Bundle b = new Bundle();
		b.putString("request", "getOrder");
		// The id echoed here is the requested one, not a value read from the reply.
		b.putInt("orderId", this.orderId);
		b.putSerializable("order", order);
		message.setData(b);
		return message;
	}

}
