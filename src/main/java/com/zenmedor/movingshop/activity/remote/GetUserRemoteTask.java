/*
 * Fetches the member profile from UrlConnect.getUser, which takes no parameters, and returns a
 * handler message tagged "getuser" carrying the UserDetail under "user".
 */
package com.zenmedor.movingshop.activity.remote;

import android.os.Bundle;
import android.os.Message;

import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.UserDetail;

/**
 * 远程获取会员资料任务
 */
public class GetUserRemoteTask extends BaseRemoteTask {

    public GetUserRemoteTask(final BaseActivity activity){
        super(activity);
    }

    @Override
    public Message execTask() throws BaseException {
        Message message=handler.obtainMessage();

        UserDetail user = UrlConnect.getUser();

        Bundle dataBundle = new Bundle();
        dataBundle.putString("request", "getuser");
        // The result is stored as returned, so if getUser yields null the receiver finds null
        // under "user" next to the request tag.
        dataBundle.putSerializable("user", user);

        message.setData(dataBundle);
        return  message;
    }
}
