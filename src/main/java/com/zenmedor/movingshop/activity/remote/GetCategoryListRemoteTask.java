/*
 * Loads the product category list from UrlConnect.getCategoryList and returns it whole, serialized
 * under "categoryList", in a message tagged "getcategorylist". Any BaseException from the call
 * propagates out of execTask.
 */
package com.zenmedor.movingshop.activity.remote;

import android.os.Bundle;
import android.os.Message;

import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.CategoryList;

/**
 * 查询商品分类远程连接任务Processor
 *
 */
public class GetCategoryListRemoteTask extends BaseRemoteTask
{

    public GetCategoryListRemoteTask(BaseActivity activity)
    {
        super(activity);
    }

    @Override
    public Message execTask() throws BaseException{
        Message message = handler.obtainMessage();
        CategoryList categoryList = UrlConnect.getCategoryList();
        Bundle b = new Bundle();
        b.putString("request", "getcategorylist");
        // The CategoryList object itself is stored, which putSerializable accepts only because
        // that type is Serializable.
        b.putSerializable("categoryList", categoryList);
        message.setData(b);
        return message;
    }

}
