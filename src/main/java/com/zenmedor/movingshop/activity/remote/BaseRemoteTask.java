/*
 * Base of the remote tasks. Each subclass overrides execTask to call the server and wrap the
 * result in a Message taken from the shared handler. sendMessage then queues that message, and
 * handleMessage routes it to the activity's success or failure callback according to its "status"
 * entry. The base execTask itself returns an empty message.
 */
package com.zenmedor.movingshop.activity.remote;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.base.BaseException;

/**
 * 和服务器交互远程任务基类
 *
 */
public class BaseRemoteTask implements RemoteTaskIF
{
    /**
     * The handler is built with the no-argument Handler constructor, so it is bound to the Looper
     * of the thread that creates the task, and handleMessage runs on that thread. It reads
     * activity only when a message arrives, which is after the constructor has set it.
     */
    protected Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
        	// Every message sent must carry a "status" string. getString returns null when the
        	// entry is absent, and the comparison then throws NullPointerException. The match
        	// ignores case, so "SUCCESS" also counts as success.
        	if (msg.getData().getString("status").equalsIgnoreCase("success")) {
        		activity.handleCommunicationMessage(msg);
        	} else {
        		activity.handleCommunicationMessageOfFailure(msg);
        	}
        }
    };
    private BaseActivity activity;


    public BaseRemoteTask(BaseActivity activity)
    {
        this.activity = activity;
    }

    /**
     * 和服务器进行通信，并返回消息给activity,子类可以overwrite
     *
     * @return message
     * @throws BaseException 
     */
    @Override
    public Message execTask() throws BaseException
    {
        Message message = handler.obtainMessage();
        return message;
    }

    @Override
    public void sendMessage(Message message)
    {
        handler.sendMessage(message);
    }
    
    /**
     * Shows a long toast near the top of the screen, 200 pixels down, using the activity as
     * context.
     */
    public void DisplayToast(String str)//toast方法
    { 
       Toast toast = Toast.makeText(activity, str, Toast.LENGTH_LONG); 
       toast.setGravity(Gravity.TOP, 0, 200); 
       toast.show(); 
    }
}
