/*
 * Fetches one page of the member's score history. The PageCode given at construction goes to
 * UrlConnect.getUserScore, and the resulting page is returned in a handler message tagged
 * "getuserscorehistorylist" under "scoreListPage".
 */
package com.zenmedor.movingshop.activity.remote;

import android.os.Bundle;
import android.os.Message;

import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.PageCode;
import com.zenmedor.movingshop.entity.ScoreHistoryListPage;

/**
 * 远程获取会员积分历史列表任务
 */
public class GetScoreListRemoteTask extends BaseRemoteTask {

    private PageCode pageCode;
    public GetScoreListRemoteTask(BaseActivity activity,
                                  PageCode pageCode){

        super(activity);
        this.pageCode=pageCode;
    }
    @Override
    public Message execTask() throws BaseException {
        Message message=handler.obtainMessage();

        ScoreHistoryListPage scoreListPage= UrlConnect.getUserScore(pageCode);

        Bundle dataBundle = new Bundle();
        dataBundle.putString("request", "getuserscorehistorylist");
        // The bundle carries no status of its own; RemoteExecution adds "status" to this same
        // bundle after execTask returns.
        dataBundle.putSerializable("scoreListPage", scoreListPage);
        message.setData(dataBundle);
        return message;
    }
}
