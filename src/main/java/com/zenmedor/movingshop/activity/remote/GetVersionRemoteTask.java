/*
 * Queries the server version by sending the Version given at construction to
 * UrlConnect.getVersion, and returns a handler message tagged "getversion".
 */
package com.zenmedor.movingshop.activity.remote;

import android.os.Bundle;
import android.os.Message;

import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.Version;

/**
 * 远程获取版本任务
 */
public class GetVersionRemoteTask extends BaseRemoteTask {
    private Version version;
    public GetVersionRemoteTask(BaseActivity activity,
                                      Version version){

        super(activity);
        this.version=version;
    }



    @Override
    public Message execTask() throws BaseException {
        Message message=handler.obtainMessage();

        /**
         * 远程url地址访问
         */
        Version v= UrlConnect.getVersion(version);

        Bundle dataBundle=new Bundle();
        dataBundle.putString("request","getversion");
        // This key holds the object getVersion returned, not the one passed to the constructor.
        dataBundle.putSerializable("version",v);
        message.setData(dataBundle);
        return message;
    }
}
