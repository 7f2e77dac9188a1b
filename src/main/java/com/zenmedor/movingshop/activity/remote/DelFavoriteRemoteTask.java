/*
 * Remote task that deletes a favourite and always replies with "delfavorite". Unlike the other
 * tasks, execTask catches BaseException, so a failure still produces a message. That message
 * carries noError=false and the exception text under "errorMsg", and the receiver decides what to
 * show.
 */
package com.zenmedor.movingshop.activity.remote;

import android.os.Bundle;
import android.os.Message;

import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.Favorite;

/**
 * 远程删除收藏任务（删除失败也作为结果返回，由收藏夹提示）
 */
public class DelFavoriteRemoteTask extends BaseRemoteTask {

    private Favorite favorite;

    public DelFavoriteRemoteTask(BaseActivity activity, Favorite favorite){
        super(activity);
        this.favorite = favorite;
    }

    @Override
    public Message execTask() {
        Message message = handler.obtainMessage();

        Bundle dataBundle = new Bundle();
        dataBundle.putString("request", "delfavorite");
        // "noError" is set on both paths, so the receiver can read it without a default;
        // "errorMsg" is present only on failure.
        try {
            UrlConnect.delFavorite(favorite);
            dataBundle.putBoolean("noError", true);
        } catch (BaseException be) {
            dataBundle.putBoolean("noError", false);
            dataBundle.putString("errorMsg", be.getMessage());
        }
        message.setData(dataBundle);
        return message;
    }
}
