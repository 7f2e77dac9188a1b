/*
 * Fetches one page of orders filtered by status. The constructor's status, page number and page
 * size are copied into a PageCodeOfO and sent to UrlConnect.getOrderList. The returned page goes
 * under "orders" in a message tagged "getOrderList".
 */
package com.zenmedor.movingshop.activity.remote;

import android.os.Bundle;
import android.os.Message;

import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.OrderListPage;
import com.zenmedor.movingshop.entity.PageCodeOfO;

public class GetOrderListRemoteTask extends BaseRemoteTask {
	private int status;
	private int pageNum;
	private int pageSize;

	public GetOrderListRemoteTask(BaseActivity activity, int status, int pageNum,
			int pageSize) {
		super(activity);
		this.status = status;
		this.pageNum = pageNum;
		this.pageSize = pageSize;
	}

	@Override
	public Message execTask() throws BaseException{
		Message message = handler.obtainMessage();
		// The page code is built fresh on each execTask call from the stored ints, which have no
		// setters. A task created with status 1, page 2 and size 10 always asks for that same
		// page, so a later page needs a new task.
		PageCodeOfO pageCode = new PageCodeOfO();
		pageCode.setPageNum(this.pageNum);
		pageCode.setPageSize(this.pageSize);
		pageCode.setStatus(this.status);
		OrderListPage orders = UrlConnect.getOrderList(pageCode);
		Bundle b = new Bundle();
		b.putString("request", "getOrderList");
		b.putSerializable("orders", orders);
		message.setData(b);
		return message;
	}

}
