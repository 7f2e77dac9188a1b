/*
 * Remote task that asks UrlConnect to text a password-reset validation code for the user name in
 * the ActivateCode. It replies with "sendresetpasswordvalidatecode" only if the call returns, and
 * a BaseException propagates instead.
 */
package com.zenmedor.movingshop.activity.remote;

import android.os.Bundle;
import android.os.Message;

import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.ActivateCode;

/**
 * 远程发送重设密码验证码任务
 */
public class SendResetPasswordValidateCodeRemoteTask extends BaseRemoteTask {

    private ActivateCode code;

    public SendResetPasswordValidateCodeRemoteTask(BaseActivity activity, ActivateCode code){
        super(activity);
        this.code = code;
    }

    @Override
    public Message execTask() throws BaseException {
        Message message = handler.obtainMessage();

        UrlConnect.sendResetPasswordValidateCode(code);

        Bundle dataBundle = new Bundle();
        dataBundle.putString("request", "sendresetpasswordvalidatecode");
        message.setData(dataBundle);
        return message;
    }
}
