/*
 * Loads the province list from UrlConnect and converts each Province into a SpinnerDistrict
 * holding its code and name, keeping the server's order. It returns a handler message tagged
 * "province" with that list under "provinces".
 */
package com.zenmedor.movingshop.activity.remote;

import android.os.Bundle;
import android.os.Message;

import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.Province;
import com.zenmedor.movingshop.entity.ProvinceList;
import com.zenmedor.movingshop.entity.SpinnerDistrict;

import java.util.ArrayList;
import java.util.List;

/**
 * 远程获取省份信息任务
 */
public class GetProvinceRemoteTask extends BaseRemoteTask {

    public GetProvinceRemoteTask(final BaseActivity activity){
        super(activity);
    }

    @Override
    public Message execTask() throws BaseException {
        Message message=handler.obtainMessage();

        ProvinceList provinces = UrlConnect.getProvinceList();

        List<SpinnerDistrict> spinners = new ArrayList<SpinnerDistrict>();
        // An empty province list yields an empty spinner list, while a null list makes this loop
        // throw, which RemoteExecution handles in its generic-exception branch.
        for (Province province : provinces.getProvinceList()) {

            SpinnerDistrict spin = new SpinnerDistrict();
            spin.setCode(province.getProvinceCode());
            spin.setName(province.getProvinceName());
            spinners.add(spin);
        }
        Bundle dataBundle = new Bundle();
        dataBundle.putString("request", "province");
        // The copy gives putSerializable an ArrayList, which is Serializable, whereas the declared
        // List type is not.
        dataBundle.putSerializable("provinces", new ArrayList<SpinnerDistrict>(spinners));

        message.setData(dataBundle);
        return  message;
    }
}
