/*
 * Remote task that deletes a delivery address through UrlConnect.delAddress and replies with a
 * message tagged "deladdress". A BaseException from the delete propagates out of execTask before
 * the bundle is built, so no reply is made on failure.
 */
package com.zenmedor.movingshop.activity.remote;

import android.os.Bundle;
import android.os.Message;

import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.AddressId;

/**
 * 远程删除收货地址任务
 */
public class DelAddressRemoteTask extends BaseRemoteTask {

    private AddressId addressId;

    public DelAddressRemoteTask(final BaseActivity activity, AddressId addressId){
        super(activity);
        this.addressId = addressId;
    }

    @Override
    public Message execTask() throws BaseException {
        // The message is taken from the base task's handler, so it is delivered to that handler's
        // target.
        Message message=handler.obtainMessage();

        UrlConnect.delAddress(addressId);

        Bundle dataBundle = new Bundle();
        dataBundle.putString("request", "deladdress");

        message.setData(dataBundle);
        return  message;
    }
}
