/*
 * Fetches the sub-categories of the CategoryId given at construction via
 * UrlConnect.getSubCategoryList. It returns a handler message tagged "getsubcategorylist" with the
 * result under the all-lowercase key "subcategorylist".
 */
package com.zenmedor.movingshop.activity.remote;

import android.os.Bundle;
import android.os.Message;

import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.CategoryId;
import com.zenmedor.movingshop.entity.SubCategoryList;

public class GetSubCategoryListRemoteTask extends BaseRemoteTask {

    private CategoryId categoryId;
    public GetSubCategoryListRemoteTask(BaseActivity activity,
                                        CategoryId categoryId){

        super(activity);
        this.categoryId=categoryId;
    }
    @Override
    public Message execTask() throws BaseException {
        Message message=handler.obtainMessage();

        // A BaseException thrown here passes straight out of execTask before any bundle is built,
        // so no partial message is returned.
        SubCategoryList subCategoryList= UrlConnect.getSubCategoryList(categoryId);

        Bundle dataBundle = new Bundle();
        dataBundle.putString("request", "getsubcategorylist");
        dataBundle.putSerializable("subcategorylist", subCategoryList);
        message.setData(dataBundle);
        return message;
    }
}
