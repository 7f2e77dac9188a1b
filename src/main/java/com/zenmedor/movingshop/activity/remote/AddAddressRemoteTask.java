/*
 * Saves an address on the server through UrlConnect.addAddress and builds a reply message tagged
 * "addaddress" for the activity's handler.
 */
package com.zenmedor.movingshop.activity.remote;

import android.os.Bundle;
import android.os.Message;

import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.Address;

/**
 * 添加收货地址远程连接任务processor
 */

public class AddAddressRemoteTask extends BaseRemoteTask {

	private Address address;
	
	public AddAddressRemoteTask(BaseActivity activity, Address address) {
		super(activity);
		this.address = address;
	}

	@Override
	public Message execTask() throws BaseException{
		Message message = handler.obtainMessage();
		UrlConnect.addAddress(address);
		Bundle dataBundle = new Bundle();
		dataBundle.putString("request", "addaddress");
		// The flag is always true here. A failed save throws BaseException out of execTask before
		// this bundle is built, so no message is returned in that case.
		dataBundle.putBoolean("result", true);
		message.setData(dataBundle);
		return message;
	}

}
