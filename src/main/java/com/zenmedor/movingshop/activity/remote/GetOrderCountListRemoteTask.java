/*
 * Fetches order counts through UrlConnect.getOrderCountList and returns them as a list under
 * "orderCountList" in a message tagged "getOrderCountList".
 */
package com.zenmedor.movingshop.activity.remote;

import android.os.Bundle;
import android.os.Message;

import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.OrderCountList;

import java.util.ArrayList;

public class GetOrderCountListRemoteTask extends BaseRemoteTask {

	public GetOrderCountListRemoteTask(BaseActivity activity) {
		super(activity);
	}

	@Override
	public Message execTask() throws BaseException{
		Message message = handler.obtainMessage();
		OrderCountList orderCountList = UrlConnect.getOrderCountList();
		Bundle b = new Bundle();
		b.putString("request", "getOrderCountList");
		// Only the inner list is forwarded. It is copied into an ArrayList so putSerializable gets
		// a Serializable type, and a null inner list would make the copy throw
		// NullPointerException.
		b.putSerializable("orderCountList", new ArrayList<>(orderCountList.getOrderCountList()));
		message.setData(b);
		return message;
	}

}
