/*
 * Fetches push notifications by passing the stored LastUpdateTime to
 * UrlConnect.getPushNotification. It returns a message from the inherited handler tagged
 * "getpushnotification" with the result under "pushNotificationList".
 */
package com.zenmedor.movingshop.activity.remote;

import android.os.Bundle;
import android.os.Message;

import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.LastUpdateTime;
import com.zenmedor.movingshop.entity.PushNotificationList;

/**
 * 远程获取推送通知任务
 */
public class GetPushNotificationRemoteTask extends BaseRemoteTask {

    private LastUpdateTime lastUpdateTime;
    public GetPushNotificationRemoteTask(BaseActivity activity,
            LastUpdateTime lastUpdateTime){

        super(activity);
        // Kept by reference and read only when execTask runs, so changes the caller makes to this
        // object before then affect the request.
        this.lastUpdateTime=lastUpdateTime;
    }
    @Override
    public Message execTask() throws BaseException {
        Message message=handler.obtainMessage();

        PushNotificationList pushNotificationList= UrlConnect.getPushNotification(lastUpdateTime);

        Bundle dataDundle = new Bundle();
        dataDundle.putString("request", "getpushnotification");
        dataDundle.putSerializable("pushNotificationList", pushNotificationList);
        message.setData(dataDundle);
        return message;
    }
}
