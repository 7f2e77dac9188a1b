/*
 * Remote task that signs in through UrlConnect.loginByMobile and replies with "login" and nothing
 * else, so the receiver reads the logged-in user's state from UrlConnect. A BaseException from the
 * call leaves execTask before any reply is built.
 */
package com.zenmedor.movingshop.activity.remote;

import android.os.Bundle;
import android.os.Message;

import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.User;

/**
 * 远程登录任务
 */
public class LoginRemoteTask extends BaseRemoteTask {

    private User user;

    public LoginRemoteTask(BaseActivity activity, User user){
        super(activity);
        this.user = user;
    }

    @Override
    public Message execTask() throws BaseException {
        Message message = handler.obtainMessage();

        UrlConnect.loginByMobile(user);

        Bundle dataBundle = new Bundle();
        dataBundle.putString("request", "login");
        message.setData(dataBundle);
        return message;
    }
}
