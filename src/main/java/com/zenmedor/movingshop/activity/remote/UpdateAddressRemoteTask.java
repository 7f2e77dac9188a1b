/*
 * Sends one edited Address to the server through UrlConnect.editAddress and builds a handler
 * Message tagged "editaddress". A BaseException from the call leaves execTask before any message
 * is built.
 */
package com.zenmedor.movingshop.activity.remote;

import android.os.Bundle;
import android.os.Message;

import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.Address;

public class UpdateAddressRemoteTask extends BaseRemoteTask {
	private Address address;

	public UpdateAddressRemoteTask(BaseActivity activity, Address address) {
		super(activity);
		this.address = address;
	}

	public Message execTask() throws BaseException {
		Message message = handler.obtainMessage();
		UrlConnect.editAddress(address);
		Bundle dataBundle = new Bundle();
		dataBundle.putString("request", "editaddress");
		// result is true whenever this line is reached, because a failure leaves through the
		// exception instead.
		dataBundle.putBoolean("result", true);
		message.setData(dataBundle);
		return message;
	}
}
