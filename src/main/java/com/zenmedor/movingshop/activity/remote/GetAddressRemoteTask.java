/*
 * Fetches the address list through UrlConnect.getAddressList and returns it under "addressDetails"
 * in a message tagged "GetAddress".
 */
package com.zenmedor.movingshop.activity.remote;

import android.os.Bundle;
import android.os.Message;

import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.AddressList;

import java.util.ArrayList;

public class GetAddressRemoteTask extends BaseRemoteTask {

	public GetAddressRemoteTask(BaseActivity activity) {
		super(activity);
	}

	@Override
	public Message execTask() throws BaseException{
		Message message = handler.obtainMessage();
		AddressList addressList = UrlConnect.getAddressList();
		Bundle b = new Bundle();
		b.putString("request", "GetAddress");
		// The list is copied into an ArrayList so that putSerializable receives a Serializable
		// type, whatever List the entity holds. A null list would make this copy throw
		// NullPointerException.
		b.putSerializable("addressDetails", new ArrayList<>(addressList.getAddressList()));
		message.setData(b);
		return message;
	}


}
