/*
 * Fetches the keyword list from UrlConnect.getKeyWordList and returns it unchanged under
 * "keyWordList" in a message tagged "getkeywordlist". A failed call throws BaseException out of
 * execTask instead of yielding a message.
 */
package com.zenmedor.movingshop.activity.remote;

import android.os.Bundle;
import android.os.Message;

import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.KeyWordList;

/**
 * 获取热门关键字Remote Task
 */
public class GetKeyWordsRemoteTask extends BaseRemoteTask
{

    public GetKeyWordsRemoteTask(BaseActivity activity)
    {
        super(activity);
    }

    @Override
    public Message execTask() throws BaseException {
        // The message comes from the shared handler, so the base sendMessage later delivers it to
        // this task's activity.
        Message message = handler.obtainMessage();
        KeyWordList keyWordList = UrlConnect.getKeyWordList();
        Bundle b = new Bundle();
        b.putString("request", "getkeywordlist");
        b.putSerializable("keyWordList", keyWordList);
        message.setData(b);
        return message;
    }

}
