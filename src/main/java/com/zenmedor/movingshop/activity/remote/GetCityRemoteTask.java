/*
 * Loads the cities of one province for a spinner. The province code is wrapped in a Province and
 * sent to UrlConnect.getCityList. Each returned City becomes a SpinnerDistrict code/name pair, and
 * the pairs are returned in a message tagged "city".
 */
package com.zenmedor.movingshop.activity.remote;

import android.os.Bundle;
import android.os.Message;

import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.City;
import com.zenmedor.movingshop.entity.CityList;
import com.zenmedor.movingshop.entity.Province;
import com.zenmedor.movingshop.entity.SpinnerDistrict;

import java.util.ArrayList;
import java.util.List;

public class GetCityRemoteTask extends BaseRemoteTask {
	private String provinceCode;
	public GetCityRemoteTask(BaseActivity activity, String provinceCode) {
		super(activity);
		this.provinceCode = provinceCode;
	}

	@Override
	public Message execTask() throws BaseException{
		Message message = handler.obtainMessage();
        // Only the code is set on this Province; it is the single field the request fills.
        Province province = new Province();
        province.setProvinceCode(provinceCode);
        CityList cityList = UrlConnect.getCityList(province);
        List<SpinnerDistrict> cities = new ArrayList<SpinnerDistrict>();
        // Entries map one to one and keep the reply's order. A reply of two cities yields two
        // SpinnerDistrict items with the same codes and names, and an empty reply yields an empty
        // "cities" list.
        for (City city : cityList.getCityList()) {
        	SpinnerDistrict spin = new SpinnerDistrict(); 
        	spin.setCode(city.getCityCode());
        	spin.setName(city.getCityName());
        	cities.add(spin);
        }
		Bundle b = new Bundle();
		b.putString("request", "city");
		// The list is copied into a new ArrayList because the variable is declared as the List
		// interface, and putSerializable needs a Serializable type.
		b.putSerializable("cities", new ArrayList<SpinnerDistrict>(cities));
		message.setData(b);
		return message;
	}

}
