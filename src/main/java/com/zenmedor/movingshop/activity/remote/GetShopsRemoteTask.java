/*
 * Fetches one page of shops by handing the stored PageCode to UrlConnect.getShopList. It returns a
 * handler message tagged "getShopList" with the page under "shopPage".
 */
package com.zenmedor.movingshop.activity.remote;

import android.os.Bundle;
import android.os.Message;

import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.PageCode;
import com.zenmedor.movingshop.entity.ShopListPage;

/**
 * 远程获取门店列表任务
 */
public class GetShopsRemoteTask extends BaseRemoteTask {

    private PageCode pageCode;
    public GetShopsRemoteTask(BaseActivity activity,
                              PageCode pageCode){

        super(activity);
        this.pageCode=pageCode;
    }
    @Override
    public Message execTask() throws BaseException {
        Message message=handler.obtainMessage();

        /**
         * 远程url地址访问
         */
        ShopListPage shopPage= UrlConnect.getShopList(pageCode);

        Bundle dataBundle=new Bundle();
        // Unlike the other tasks here, this tag is mixed case, so a receiver comparing request
        // strings must match it exactly.
        dataBundle.putString("request","getShopList");
        dataBundle.putSerializable("shopPage",shopPage);
        message.setData(dataBundle);
        return message;
    }
}
