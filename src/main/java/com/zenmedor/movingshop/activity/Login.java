/*
 * Login screen for signing in, registering and resetting a forgotten password with a texted code.
 * All five buttons share one click listener. It reads the trimmed user name and password and runs
 * the BussinessUtil checks through suggest, which shows any message as a toast and stops the
 * click. Otherwise it hands a remote task to executeCommunicationTask. Each task's reply comes
 * back to handleCommunicationMessage, which branches on the "request" string that task put in its
 * bundle. A login reply either sends an unactivated user to ActiveCodeSend or goes through
 * loginSuccess, which routes by the intent's extras.
 */
package com.zenmedor.movingshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.base.WrapActivity;
import com.zenmedor.movingshop.activity.remote.LoginRemoteTask;
import com.zenmedor.movingshop.activity.remote.RegisterRemoteTask;
import com.zenmedor.movingshop.activity.remote.ResetPasswordRemoteTask;
import com.zenmedor.movingshop.activity.remote.SendResetPasswordValidateCodeRemoteTask;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.ActivateCode;
import com.zenmedor.movingshop.entity.User;
import com.zenmedor.movingshop.util.BussinessUtil;

/**
 * 登录，注册，找回密码
 */
public class Login extends WrapActivity {
	private EditText view_username;
	private EditText view_password;
	/**
	 * Panel holding the validation-code and new-password fields; forgetBtn toggles it, and a
	 * successful reset hides it again.
	 */
	private View view_forget;
	private EditText view_validatecode;
	private EditText view_newpassword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		view_username = (EditText) findViewById(R.id.loginUsername);
		view_password = (EditText) findViewById(R.id.loginPassword);
		view_forget = findViewById(R.id.forgetLayout);
		view_validatecode = (EditText) findViewById(R.id.validateCode);
		view_newpassword = (EditText) findViewById(R.id.newPassword);
		// Optional text from the screen that opened this one, for example "请先登录，再收藏商品。"; without
		// it the layout's own text stays.
		String message = getIntent().getStringExtra("message");
		if (message != null)
			((TextView) findViewById(R.id.loginMessage)).setText(message);
		// One listener serves every button and tells them apart by view id in onClick.
		findViewById(R.id.loginBtn).setOnClickListener(clickListener);
		findViewById(R.id.registerBtn).setOnClickListener(clickListener);
		findViewById(R.id.forgetBtn).setOnClickListener(clickListener);
		findViewById(R.id.sendCodeBtn).setOnClickListener(clickListener);
		findViewById(R.id.resetBtn).setOnClickListener(clickListener);
	}

	@Override
	public void handleCommunicationMessage(Message message) {
		Bundle data = message.getData();
		String request = data.getString("request");
		if ("login".equals(request)) {
			// LoginRemoteTask puts only the request name in its bundle, so the activation flag is
			// read from UrlConnect's user detail. A value of 1 opens ActiveCodeSend and finishes
			// this screen, so Back does not come back here.
			if (UrlConnect.getUserDetail().getIsNeedActivate() == 1) {
				startActivity(new Intent(Login.this, ActiveCodeSend.class));
				finish();
			} else
				loginSuccess();
		} else if ("register".equals(request)) {
			// The registered name travels to the activation screen as "USERNAME". Login is not
			// finished here, so it stays under the activation screen.
			Intent intent = new Intent(Login.this, ActiveCodeSend.class);
			intent.putExtra("USERNAME", data.getString("userName"));
			startActivity(intent);
		} else if ("sendresetpasswordvalidatecode".equals(request)) {
			DisplayToast("验证码已发送，注意查收！");
		} else if ("resetpassword".equals(request)) {
			// After a reset the panel closes, and the user signs in with the new password in the
			// normal fields.
			view_forget.setVisibility(View.GONE);
			DisplayToast("密码已重设，请用新密码登录！");
		}
	}

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every click builds the User and the ActivateCode from the current fields, even the
			// toggle, which uses neither.
			String userName = view_username.getText().toString().trim();
			String password = view_password.getText().toString().trim();
			User user = new User();
			user.setUserName(userName);
			user.setPassword(password);
			ActivateCode code = new ActivateCode();
			code.setUserName(userName);
			switch (v.getId()) {
			case R.id.loginBtn:
				// The validator messages are concatenated, and an empty result means both fields
				// passed. With both fields empty, the toast reads "用户名不能为空\n密码不能为空".
				if (suggest(BussinessUtil.validateUsername(userName) + BussinessUtil.validatePassword(password)))
					return;
				executeCommunicationTask(new LoginRemoteTask(Login.this, user));
				break;
			case R.id.registerBtn:
				if (suggest(BussinessUtil.validateUsername(userName) + BussinessUtil.validatePassword(password)))
					return;
				executeCommunicationTask(new RegisterRemoteTask(Login.this, user));
				break;
			case R.id.forgetBtn:
				// Only VISIBLE counts as open, so a GONE or INVISIBLE panel becomes VISIBLE.
				view_forget.setVisibility(view_forget.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				break;
			case R.id.sendCodeBtn:
				// Sending a code checks only the user-name field, with the forgotten-password rule
				// rather than the login rule.
				if (suggest(BussinessUtil.validatePwdForgetUsername(userName)))
					return;
				executeCommunicationTask(new SendResetPasswordValidateCodeRemoteTask(Login.this, code));
				break;
			case R.id.resetBtn:
				String newPassword = view_newpassword.getText().toString().trim();
				// The reset checks the user name and the new password. The typed validation code
				// is not checked here; the server judges it.
				if (suggest(BussinessUtil.validatePwdForgetUsername(userName) + BussinessUtil.validatePassword(newPassword)))
					return;
				// The code object is filled only after the checks pass, because a failed check
				// returns first.
				code.setValidateCode(view_validatecode.getText().toString().trim());
				code.setNewPassword(newPassword);
				executeCommunicationTask(new ResetPasswordRemoteTask(Login.this, code));
				break;
			}
		}
	};

	/**
	 * 有提示时显示提示
	 * @return 是否有提示
	 */
	private boolean suggest(String suggest) {
		// Only the empty string counts as no advice. Any other text, even whitespace alone, shows
		// a toast of the trimmed text and returns true, so the caller stops.
		if ("".equals(suggest))
			return false;
		DisplayToast(suggest.trim());
		return true;
	}

	/**
	 * 登录成功后进入要去的页面；要去的就是来的页面时返回该页面
	 */
	private void loginSuccess() {
		Bundle bundle = getIntent().getExtras();
		// A missing extras bundle is treated the same as a missing target class.
		Object toClass = bundle == null ? null : bundle.getSerializable("toLoginSuccessClass");
		// When the target class equals the screen being visited, no new screen is started and
		// finish() alone returns there. For example, ProductRatingBrowse as the target with no
		// toVisitClass starts ProductRatingBrowse. ProductBrowse given as both only finishes.
		if (toClass != null && !toClass.equals(bundle.getSerializable("toVisitClass"))) {
			Intent intent = new Intent(this, (Class<?>) toClass);
			// All the extras are forwarded, so the target gets values such as "productid" that its
			// opener set for it.
			intent.putExtras(bundle);
			startActivity(intent);
		}
		finish();
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		// The inherited left and right title areas are emptied, leaving only the "登录" title.
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView textView = (TextView) findViewById(R.title_main.title);
		textView.setText("登录");
	}

	@Override
	protected int getMenuIndex() {
		return 3;
	}
}
