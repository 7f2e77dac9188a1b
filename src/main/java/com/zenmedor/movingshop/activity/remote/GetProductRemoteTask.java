/*
 * Fetches one product's details. The constructor keeps a raw integer id, and execTask wraps it in
 * a ProductId and asks UrlConnect.getProduct for the detail. It returns a message from the
 * inherited handler whose Bundle tags the call as "getproduct" and holds the result under
 * "productDetail".
 */
package com.zenmedor.movingshop.activity.remote;

import android.os.Bundle;
import android.os.Message;

import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.ProductDetail;
import com.zenmedor.movingshop.entity.ProductId;

/**
 * 远程获取商品详情
 */
public class GetProductRemoteTask extends BaseRemoteTask {

    private int productIdInt;
    public GetProductRemoteTask(BaseActivity activity,
                            int productIdInt){

        super(activity);
        this.productIdInt=productIdInt;
    }
    @Override
    public Message execTask() throws BaseException {
        Message message=handler.obtainMessage();
        ProductId productId=new ProductId();
        try{
            productId.setProductId(productIdInt);
        }catch (Exception e){
            throw new BaseException(null);
        }

        ProductDetail productDetail= UrlConnect.getProduct(productId);
        Bundle dataBundle=new Bundle();
        dataBundle.putString("request", "getproduct");
        dataBundle.putSerializable("productDetail", productDetail);
        message.setData(dataBundle);
        return message;
    }
}
