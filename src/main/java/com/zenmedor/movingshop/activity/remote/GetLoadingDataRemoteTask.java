/*
 * Exchanges start-up data with the server. The LoadingData given to the constructor is sent
 * through UrlConnect.getLoadingData, and the object the server returns goes back under
 * "loadingData" in a message tagged "getloadingdata".
 */
package com.zenmedor.movingshop.activity.remote;

import android.os.Bundle;
import android.os.Message;

import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.LoadingData;

/**
 * @Description
 *	启动页面服务器通信远程调用Processor
 *
 */
public class GetLoadingDataRemoteTask extends BaseRemoteTask {

	private LoadingData loadingData;
	
	public GetLoadingDataRemoteTask(BaseActivity activity,
			LoadingData loadingData) {
		super(activity);
		this.loadingData = loadingData;
	}

	@Override
	public Message execTask() throws BaseException{
		Message message = handler.obtainMessage();
		// This local shadows the field. The field is the request, the local is the reply, and only
		// the reply is put in the bundle.
		LoadingData loadingData = UrlConnect.getLoadingData(this.loadingData);
		Bundle b = new Bundle();
		b.putString("request", "getloadingdata");
		b.putSerializable("loadingData", loadingData);
		message.setData(b);
		return message;
	}

}
