/*
 * Fetches the large picture list of one product. The int id is wrapped in a ProductId and sent to
 * UrlConnect.getproductlargepicturelist, and the returned string array is put under "picList".
 */
package com.zenmedor.movingshop.activity.remote;

import android.os.Bundle;
import android.os.Message;

import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.ProductId;

public class GetProductLargePictureListRemoteTask extends BaseRemoteTask {

	private int productIdInt;
	public GetProductLargePictureListRemoteTask(BaseActivity activity,
			int productIdInt) {
		super(activity);
		this.productIdInt = productIdInt;
	}

	@Override
	public Message execTask() throws BaseException{
		Message message = handler.obtainMessage();
		ProductId productId = new ProductId();
		// Any exception from setting the id is replaced by a BaseException built with null, so
		// callers see only BaseException from execTask.
		try{
			productId.setProductId(this.productIdInt);
		} catch (Exception e) {
			BaseException be = new BaseException(null);
			throw be;
		}
		Bundle b = new Bundle();
		String[] picList = UrlConnect.getproductlargepicturelist(productId);
		// The bundle holds only "picList", with no "request" entry. A String array is
		// Serializable, so it can be stored directly.
		b.putSerializable("picList", picList);
		message.setData(b);
		return message;
	}

}
