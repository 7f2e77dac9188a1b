/*
 * Fetches the promotion list for the PromotionType given at construction by calling
 * UrlConnect.getPromotionList, then returns a handler message tagged "getpromotionlist" with the
 * list under "promotionList".
 */
package com.zenmedor.movingshop.activity.remote;

import android.os.Bundle;
import android.os.Message;

import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.PromotionList;
import com.zenmedor.movingshop.entity.PromotionType;

/**
 * 远程获取优惠促销列表任务
 */
public class GetPromotionRemoteTask extends BaseRemoteTask {

    private PromotionType type;
    public GetPromotionRemoteTask(BaseActivity activity,
                                  PromotionType type){

        super(activity);
        this.type = type;
    }
    @Override
    public Message execTask() throws BaseException {
        Message message = handler.obtainMessage();

        PromotionList promotionList= UrlConnect.getPromotionList(type);

        Bundle dataBundle = new Bundle();
        // GetShopPromotionRemoteTask uses this same request tag but different payload keys, so a
        // receiver must check which key is present to tell the two apart.
        dataBundle.putString("request", "getpromotionlist");
        dataBundle.putSerializable("promotionList", promotionList);
        message.setData(dataBundle);
        return message;
    }
}
