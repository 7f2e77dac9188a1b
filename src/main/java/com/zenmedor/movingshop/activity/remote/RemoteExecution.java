/*
 * Runs a RemoteTaskIF off the UI thread. Execute can first show an indeterminate progress dialog,
 * then starts a new thread that calls execTask and marks the bundle with "status" set to "success"
 * or "failure". The thread passes the message to sendMessage and finally cancels the dialog.
 * Execute returns at once, so results arrive only through sendMessage.
 */
package com.zenmedor.movingshop.activity.remote;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;

import com.zenmedor.movingshop.base.BaseException;

/**
 * 远程服务执行实现类
 */
public class RemoteExecution {

    /**
     * 发起调用的界面
     */
    private Activity activity;
    /**
     * 远程任务接口
     */
    private RemoteTaskIF task;
    /**
     * 进度条对话框
     */
    public static ProgressDialog m_Dialog;
    /**
     * 本次执行的进度条对话框
     */
    private ProgressDialog dialog;

    /**
     * 是否显示进度条对话框
     */
    private boolean isProgressDialog=false;

    /**
     * 构造远程执行体
     * @param activity  发起调用的界面
     * @param task      远程任务对象
     */
    public RemoteExecution(Activity activity,RemoteTaskIF task){
        this.activity=activity;
        this.task=task;
        isProgressDialog=true;
    }

    /**
     * 构造远程执行体
     * @param activity  发起调用的界面
     * @param task      远程任务对象
     * @param is        是否显示进度条对话框
     */
    public RemoteExecution(Activity activity,RemoteTaskIF task,boolean is){
        this.activity=activity;
        this.task=task;
        isProgressDialog=is;
    }

    /**
     * 根据远程任务接口的实现类，指定相应的远程操作
     */
    public void execute() {

        if(isProgressDialog==true){
            // Both the static m_Dialog and this instance's dialog point to the new dialog.
            // m_Dialog is shared by all instances and ends up naming whichever was shown last;
            // only dialog is cancelled below.
            m_Dialog = dialog = ProgressDialog.show(
                    this.activity,
                    "请等待...",
                    "操作进行中...",
                    true);
        }

        new Thread() {
            public void run() {
                try {
                    Message message=task.execTask();
                    Bundle data=message.getData();
                    if(data==null){
                        data=new Bundle();
                        message.setData(data);
                    }
                    // Status is added to the task's own bundle, so the receiver gets the request
                    // tag, payload and status together.
                    data.putString("status", "success");
                    task.sendMessage(message);
                } catch (BaseException be) {
                    // Failure messages are built fresh and carry only "status" and "eInfo", with
                    // no request tag.
                    Message message=new Message();
                    Bundle data=new Bundle();
                    data.putString("status", "failure");
                    data.putString("eInfo", be.getMessage());
                    message.setData(data);
                    task.sendMessage(message);
                }catch (Exception e){
                    e.printStackTrace();
                    Message message=new Message();
                    Bundle data=new Bundle();
                    data.putString("status", "failure");
                    // Any other exception, including runtime errors from a task, is logged and
                    // reported with the BaseException.NET_ERROR text.
                    data.putString("eInfo", BaseException.NET_ERROR);
                    message.setData(data);
                    task.sendMessage(message);
                }finally {

                    // Runs on every path after sendMessage. Dialog is null when the progress
                    // dialog was turned off.
                    if (dialog != null) {
                        dialog.cancel();
                    }
                }
            }
        }.start();
    }


}
