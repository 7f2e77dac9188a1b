/*
 * Remote task that sends an ActivateCode holding the user name, the texted code and the new
 * password to UrlConnect.resetPassword. It replies with "resetpassword" only when the call returns
 * without a BaseException.
 */
package com.zenmedor.movingshop.activity.remote;

import android.os.Bundle;
import android.os.Message;

import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.ActivateCode;

/**
 * 远程重设密码任务
 */
public class ResetPasswordRemoteTask extends BaseRemoteTask {

    private ActivateCode code;

    public ResetPasswordRemoteTask(BaseActivity activity, ActivateCode code){
        super(activity);
        this.code = code;
    }

    @Override
    public Message execTask() throws BaseException {
        Message message = handler.obtainMessage();

        UrlConnect.resetPassword(code);

        Bundle dataBundle = new Bundle();
        dataBundle.putString("request", "resetpassword");
        message.setData(dataBundle);
        return message;
    }
}
