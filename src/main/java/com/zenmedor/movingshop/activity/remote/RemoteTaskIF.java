package com.zenmedor.movingshop.activity.remote;

import android.os.Message;

import com.zenmedor.movingshop.base.BaseException;

/**
 * 远程服务接口
 */
public interface RemoteTaskIF {
    /**
     * 远程执行任务
     */
    public Message execTask() throws BaseException;

    /**
     * 通知UI处理
     * @param message 要发送给界面的消息
     */
    public void sendMessage(Message message);
}
