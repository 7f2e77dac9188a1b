/*
 * Fetches one page of products for the PageCodeOfP given to the constructor through
 * UrlConnect.getProductList. The page is returned under "productListPage" in a message tagged
 * "getproductlist", and failures leave execTask as BaseException.
 */
package com.zenmedor.movingshop.activity.remote;

import android.os.Bundle;
import android.os.Message;

import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.PageCodeOfP;
import com.zenmedor.movingshop.entity.ProductListPage;

/**
 * 获取商品列表远程连接任务Processor
 *
 */
public class GetProductListRemoteTask extends BaseRemoteTask
{


    /**
     * The page code is held by reference and sent as is on each execTask call, so changes made to
     * that object after construction affect the request.
     */
    private PageCodeOfP pageCode;
    
    public GetProductListRemoteTask(BaseActivity activity,
    		PageCodeOfP pageCode)
    {
        super(activity);
        this.pageCode = pageCode;
    }

    @Override
    public Message execTask() throws BaseException{
        Message message = handler.obtainMessage();
		ProductListPage productListPage = UrlConnect.getProductList(this.pageCode); 
        Bundle b = new Bundle();
		b.putString("request", "getproductlist");
		b.putSerializable("productListPage", productListPage);
        message.setData(b);
    	return message;
    }

}
