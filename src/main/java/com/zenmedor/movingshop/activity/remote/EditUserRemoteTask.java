/*
 * Sends edited user details through UrlConnect.editUser. Unlike tasks that let BaseException
 * escape, it always returns a message, and the "noError" flag says whether the call succeeded.
 */
package com.zenmedor.movingshop.activity.remote;

import android.os.Bundle;
import android.os.Message;

import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.User;

/**
 * remote task for edit user info
 */

public class EditUserRemoteTask extends BaseRemoteTask {

	private User user;
	public EditUserRemoteTask(BaseActivity activity, User user) {
		super(activity);
		this.user = user;
	}

	@Override
	public Message execTask() {
		Message message = handler.obtainMessage();
        Bundle b = new Bundle();
        b.putString("request", "edituser");
        try{
			UrlConnect.editUser(this.user);
			b.putBoolean("noError", true);
			message.setData(b);
        }catch(BaseException be){
        	b.putBoolean("noError", false);
        	b.putString("errorCode", be.getMessageCode());
        	b.putString("errorMsg", be.getMessage());
			message.setData(b);
        }
		return message;
	}

}
