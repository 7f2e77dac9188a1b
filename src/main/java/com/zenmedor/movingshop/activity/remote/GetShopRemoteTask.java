/*
 * Remote task that fetches a shop's details from UrlConnect.getShop and replies with "getshop",
 * with the result under "shop". A BaseException propagates out of execTask, so no reply is built.
 */
package com.zenmedor.movingshop.activity.remote;

import android.os.Bundle;
import android.os.Message;

import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.Shop;

/**
 * 远程获取店铺信息任务
 */
public class GetShopRemoteTask extends BaseRemoteTask {

    private Shop shop;

    public GetShopRemoteTask(BaseActivity activity, Shop shop){
        super(activity);
        this.shop = shop;
    }

    @Override
    public Message execTask() throws BaseException {
        Message message = handler.obtainMessage();

        // The Shop passed in serves only as the query; the reply carries the object the server
        // returned.
        Shop shopDetail = UrlConnect.getShop(shop);

        Bundle dataBundle = new Bundle();
        dataBundle.putString("request", "getshop");
        dataBundle.putSerializable("shop", shopDetail);
        message.setData(dataBundle);
        return message;
    }
}
