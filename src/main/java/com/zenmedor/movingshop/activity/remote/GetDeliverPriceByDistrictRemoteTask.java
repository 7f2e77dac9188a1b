/*
 * Asks the server for the delivery price for the given DistOfPrice and returns only that price, as
 * a double under "deliverPrice", in a message tagged "GetDeliverPriceByDistrict".
 */
package com.zenmedor.movingshop.activity.remote;

import android.os.Bundle;
import android.os.Message;

import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.DeliverPrice;
import com.zenmedor.movingshop.entity.DistOfPrice;

public class GetDeliverPriceByDistrictRemoteTask extends BaseRemoteTask {
	private DistOfPrice distOfPrice;
	public GetDeliverPriceByDistrictRemoteTask(BaseActivity activity,
			DistOfPrice distOfPrice)
	{
		super(activity);
		this.distOfPrice = distOfPrice;
	}

	@Override
	public Message execTask() throws BaseException{
		Message message = handler.obtainMessage();
		DeliverPrice deliverPrice = UrlConnect.getDeliverPrice(distOfPrice);
		Bundle b = new Bundle();
		b.putString("request", "GetDeliverPriceByDistrict");
		// A BaseException from getDeliverPrice leaves execTask before this line, so any returned
		// message always holds a price.
		b.putDouble("deliverPrice", deliverPrice.getDeliverPrice());
		message.setData(b);
		return message;
	}

}
