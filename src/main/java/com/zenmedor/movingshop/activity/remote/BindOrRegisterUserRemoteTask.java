/*
 * Sends an address to UrlConnect.bindOrRegisterUser and returns the resulting UserDetail in a
 * message tagged "BindOrRegisterUser". A server failure surfaces as a BaseException from execTask
 * rather than as a message.
 */
package com.zenmedor.movingshop.activity.remote;

import android.os.Bundle;
import android.os.Message;

import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.Address;
import com.zenmedor.movingshop.entity.UserDetail;

public class BindOrRegisterUserRemoteTask extends BaseRemoteTask {
	private Address address;
	public BindOrRegisterUserRemoteTask(BaseActivity activity, Address address) {
		super(activity);
		this.address = address;
	}

	@Override
	public Message execTask() throws BaseException{
		Message message = handler.obtainMessage();
		UserDetail userDetail = UrlConnect.bindOrRegisterUser(this.address);
		Bundle b = new Bundle();
		b.putString("request", "BindOrRegisterUser");
		// No result flag is set here; the serialized UserDetail is the only payload besides the
		// request tag.
		b.putSerializable("userDetail", userDetail);
		message.setData(b);
		return message;
	}

}
