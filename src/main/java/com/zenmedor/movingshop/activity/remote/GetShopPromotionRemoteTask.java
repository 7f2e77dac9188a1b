/*
 * Fetches two promotion lists in one task, for promotion types 1 and 2, with two sequential
 * UrlConnect.getPromotionList calls. Both lists are returned in one handler message tagged
 * "getpromotionlist".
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
 * 远程获取门店优惠促销列表任务
 */
public class GetShopPromotionRemoteTask extends BaseRemoteTask {


    public GetShopPromotionRemoteTask(BaseActivity activity){
        super(activity);
    }
    @Override
    public Message execTask() throws BaseException {
        Message message = handler.obtainMessage();
        PromotionType type = new PromotionType();
        type.setPromotionType(1); //S类型
        PromotionList spromotionList= UrlConnect.getPromotionList(type);

        // The same PromotionType object is reused, so this switch must come after the first call
        // returns. If the first call throws, the second is never made. Type 1's result goes under
        // "spromotionList" and type 2's under "bpromotionList".
        type.setPromotionType(2); //B类型
        PromotionList bpromotionList= UrlConnect.getPromotionList(type);

        Bundle dataBundle = new Bundle();
        dataBundle.putString("request", "getpromotionlist");
        dataBundle.putSerializable("bpromotionList", bpromotionList);
        dataBundle.putSerializable("spromotionList", spromotionList);
        message.setData(dataBundle);
        return message;
    }
}
