/*
 * Password change form. On submit it trims the old, new and confirmation fields, collects the
 * validation messages and a mismatch note into one string, and stops with a toast if that string
 * has any text. Otherwise it sends the old and new passwords through EditUserRemoteTask. The
 * edituser reply closes the page when noError is true, or shows the server's errorMsg.
 */
package com.zenmedor.movingshop.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.base.WrapActivity;
import com.zenmedor.movingshop.activity.remote.EditUserRemoteTask;
import com.zenmedor.movingshop.entity.User;
import com.zenmedor.movingshop.util.BussinessUtil;

/**
 * 修改密码
 */
public class PasswordUpdate extends WrapActivity {
	private EditText old_password;
	private EditText new_password;
	private EditText confirm_password;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_update);
		old_password = (EditText) findViewById(R.id.oldPassword);
		new_password = (EditText) findViewById(R.id.newPassword);
		confirm_password = (EditText) findViewById(R.id.confirmPassword);
		findViewById(R.id.submitPassword).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldPassword = old_password.getText().toString().trim();
				String newPassword = new_password.getText().toString().trim();
				// Both passwords go through the same check. Their messages are joined, then the
				// mismatch note is added, so the user sees every problem in one toast.
				String suggest = BussinessUtil.validatePassword(oldPassword) + BussinessUtil.validatePassword(newPassword);
				// The confirmation is trimmed just like the new password, so extra spaces around
				// either one do not count as a mismatch.
				if (!newPassword.equals(confirm_password.getText().toString().trim()))
					suggest += "两次输入的新密码不一致";
				if (!"".equals(suggest)) {
					DisplayToast(suggest.trim());
					return;
				}
				User user = new User();
				user.setOldPassword(oldPassword);
				user.setNewPassword(newPassword);
				// Only the old and new passwords are set on the User sent to the server.
				executeCommunicationTask(new EditUserRemoteTask(PasswordUpdate.this, user));
			}
		});
	}

	@Override
	public void handleCommunicationMessage(Message message) {
		Bundle data = message.getData();
		if ("edituser".equals(data.getString("request"))) {
			if (data.getBoolean("noError")) {
				DisplayToast("修改密码成功！");
				finish();
			} else {
				DisplayToast("修改密码失败：" + data.getString("errorMsg"));
			}
		}
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView textView = (TextView) findViewById(R.title_main.title);
		textView.setText("修改密码");
		addLeftButton("返回").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PasswordUpdate.this.finish();
			}
		});
	}

	@Override
	protected int getMenuIndex() {
		return 3;
	}
}
