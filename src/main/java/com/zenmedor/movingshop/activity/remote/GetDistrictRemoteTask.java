/*
 * Loads the districts of one city for a spinner. The city code is wrapped in a City and sent to
 * UrlConnect.getDistractList. Each Distract returned becomes a SpinnerDistrict code/name pair, and
 * the pairs go under "districts" in a message tagged "district".
 */
package com.zenmedor.movingshop.activity.remote;

import android.os.Bundle;
import android.os.Message;

import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.City;
import com.zenmedor.movingshop.entity.Distract;
import com.zenmedor.movingshop.entity.DistractList;
import com.zenmedor.movingshop.entity.SpinnerDistrict;

import java.util.ArrayList;
import java.util.List;

public class GetDistrictRemoteTask extends BaseRemoteTask {

	private String cityCode;
	public GetDistrictRemoteTask(BaseActivity activity, String cityCode) {
		super(activity);
		this.cityCode = cityCode;
	}

	@Override
	public Message execTask() throws BaseException{
		Message message = handler.obtainMessage();
		// Only the city code is set; it is the single field filled on this request object.
		City city = new City();
		city.setCityCode(this.cityCode);
		DistractList distractList = UrlConnect.getDistractList(city);
        List<SpinnerDistrict> districts = new ArrayList<SpinnerDistrict>();
        // Mapping is one to one and keeps the reply's order. Three districts give three spinner
        // items, and an empty reply still produces an empty "districts" list.
        for(Distract dis : distractList.getDistractList()){
        	SpinnerDistrict spin = new SpinnerDistrict();
        	spin.setCode(dis.getDistractCode());
        	spin.setName(dis.getDistractName());
        	districts.add(spin);
        }
		Bundle b = new Bundle();
		b.putString("request", "district");
		// Copying into a new ArrayList gives putSerializable a concrete Serializable list, since
		// the variable is declared as the List interface.
		b.putSerializable("districts", new ArrayList<SpinnerDistrict>(districts));
		message.setData(b);
		return message;
	}

}
