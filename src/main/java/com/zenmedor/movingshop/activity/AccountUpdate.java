/*
 * Screen for editing the user's phone number, email and nickname, and for showing the default
 * delivery address. onCreate fills the fields from the cached user detail in UrlConnect and starts
 * GetUserRemoteTask. Its "getuser" reply lands in handleCommunicationMessage, which stores the
 * result and refreshes the address label. The confirm button validates input and submits the edit
 * through UrlConnect and EditUserRemoteTask, whose "edituser" reply is shown as a toast. The
 * address row opens PeisongManager for a result, and a changed default address triggers another
 * fetch.
 */
package com.zenmedor.movingshop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.base.WrapActivity;
import com.zenmedor.movingshop.activity.remote.EditUserRemoteTask;
import com.zenmedor.movingshop.activity.remote.GetUserRemoteTask;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.Address;
import com.zenmedor.movingshop.entity.User;
import com.zenmedor.movingshop.entity.UserDetail;

import java.util.List;

public class AccountUpdate extends WrapActivity{
	
	private EditText new_username;
	private EditText new_email;
	private EditText new_nickName;
	private TextView defaultAddress;
	private UserDetail userDetail;
	private RelativeLayout gotoAddress;
	private RelativeLayout gotoUpdatePWD;
	/**
	 * Set from the address screen's result; true means the default address changed, so the user is
	 * fetched again.
	 */
	private Boolean defaultAdd = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_update);
		
		new_username = (EditText)findViewById(R.account.new_username);
		new_email = (EditText)findViewById(R.account.new_email);
		new_nickName = (EditText)findViewById(R.account.new_nickName);
		defaultAddress = (TextView)findViewById(R.account.defaultAddress);
		gotoAddress = (RelativeLayout)findViewById(R.id.gotoAddress);
		gotoUpdatePWD = (RelativeLayout)findViewById(R.account.updatePwd);
		// The remote fetch is started while the fields below are first filled from the cached
		// detail, each only when that value is non-null.
		executeCommunicationTask(new GetUserRemoteTask(this));
		if(UrlConnect.getUserDetail() !=null ){
			if(UrlConnect.getUserDetail().getUserName() !=null){
				new_username.setText( UrlConnect.getUserDetail().getUserName());
			}
			if(UrlConnect.getUserDetail().getEmail() !=null){
				new_email.setText(UrlConnect.getUserDetail().getEmail());
			}
			if(UrlConnect.getUserDetail().getNickName() !=null){
				new_nickName.setText(UrlConnect.getUserDetail().getNickName());
			}
		}
		
		gotoAddress.setOnClickListener(addressListener);
		gotoUpdatePWD.setOnClickListener(gotoUpdatePWDListener);
	}
	
	@Override
	public void handleCommunicationMessage(Message message) {
		Bundle dataBundle = message.getData();
		
		// Every reply must carry a "request" key; its value picks the branch, and other values are
		// ignored.
		if (dataBundle.get("request").equals("getuser")) {
			UserDetail userDetailN = (UserDetail)dataBundle.get("user");
			//遍历出默认配送地址
			if (userDetailN != null){
				this.userDetail = userDetailN;
				updateAddress();
			}

		}else if (dataBundle.get("request").equals("edituser")) //处理修改基本信息返回结果。
		{
			// noError decides which toast appears; on failure errorMsg is shown on a second line.
			if (dataBundle.getBoolean("noError")) {
				UserDetail userDetailN = (UserDetail)dataBundle.get("user");
				if (userDetailN != null){ //如果有更新才更新。
					this.userDetail = userDetailN;
				}
				Toast toast = Toast.makeText(this, "修改基本信息成功!", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 220);
				toast.show();
			}else{
				String errorMsg = dataBundle.getString("errorMsg");
				dataBundle.getString("errorCode");
				
				Toast toast = Toast.makeText(this, "修改基本信息失败："+"\n"+errorMsg, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 220);
				toast.show();
			}
		}		
	}

	@Override
	public void handleCommunicationMessageOfFailure(Message message) {
	}
	
	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		
		TextView textView = (TextView)findViewById(R.title_main.title);
		textView.setText("编辑基本信息");
		
		Button lfBtn = new Button(this);
		setImageByOriginalSize(lfBtn, R.drawable.navbar_button_back, leftTitle);
		setPadding(lfBtn, 5, 0, 0, 0);
		setTextSize(lfBtn, R.dimen.normal);
		lfBtn.setText("返回");
		lfBtn.setTextColor(getResources().getColor(R.color.top_button));
		lfBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AccountUpdate.this.finish();
			}
		});
		
		leftTitle.addView(lfBtn);
		
		
		Button rtBtn = new Button(this);
		setImageByOriginalSize(rtBtn, R.drawable.navbar_button, rightTitle);
		setPadding(rtBtn, 5, 0, 0, 0);
		setTextSize(rtBtn, R.dimen.normal);
		rtBtn.setText("确认");
		rtBtn.setTextColor(getResources().getColor(R.color.top_button));
		rtBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String username = new_username.getText().toString().trim();
				String email = new_email.getText().toString().trim();
				String nickName = new_nickName.getText().toString().trim();
				try{
					if("".equals(username) && "".equals(email)){
						Toast toast = Toast.makeText(AccountUpdate.this, R.string.submituserifo, Toast.LENGTH_LONG);
						toast.setGravity(Gravity.TOP, 0, 220);
						toast.show();
					}else if( !"".equals(username) && username.length() != 11){
						Toast toast = Toast.makeText(AccountUpdate.this, "请输入正确的手机号", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP, 0, 220);
						toast.show();
					}else if( !"".equals(email) && !email.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")){
						Toast toast = Toast.makeText(AccountUpdate.this, "请输入正确的邮箱", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP, 0, 220);
						toast.show();
					}else{
						User user = new User();
						user.setUserName(username);
						user.setEmail(email);
						user.setNickName(nickName);
						// Old and new passwords are sent empty, as this screen only edits basic
						// info.
						user.setOldPassword("");
						user.setNewPassword("");
						
						// editUser is called directly and may throw BaseException, caught below;
						// the remote task is only started when it returns.
						UrlConnect.editUser(user); //调用URL接口
						AccountUpdate.this.executeCommunicationTask(new EditUserRemoteTask(AccountUpdate.this, user));
						
						Intent intent = new Intent();
						intent.setClass(AccountUpdate.this, MyMovingShop.class);							
						// MyMovingShop is opened without waiting for the edit reply and without
						// finishing this screen.
						startActivity(intent);
					}
				}catch(BaseException e){
					e.printStackTrace();
					Toast toast = Toast.makeText(AccountUpdate.this,e.getMessage(), Toast.LENGTH_SHORT);
					 toast.setGravity(Gravity.TOP,0,220);
					 toast.show();
				}
				
			}
		});
		
		rightTitle.addView(rtBtn);	
	}
	
	@Override
	protected int getMenuIndex() {
		return 3;
	}
	
	private android.view.View.OnClickListener addressListener = new View.OnClickListener(){
		@Override
		public void onClick(View v){
			Intent intent = new Intent();
			intent.setClass(AccountUpdate.this, PeisongManager.class);
			// Request code 0 is the value onActivityResult checks for.
			startActivityForResult(intent, 0);
		}
	};
	
	private android.view.View.OnClickListener gotoUpdatePWDListener = new View.OnClickListener(){
		
		@Override
		public void onClick(View v) {
			// 修改密码页面
			Intent intent = new Intent(AccountUpdate.this,PasswordUpdate.class);
			startActivity(intent);
		}
	};
	
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		if (requestCode == 0){
			switch(resultCode){
			case Activity.RESULT_OK:
				 // On RESULT_OK the result intent must carry extras holding defaultAdd.
				 defaultAdd = data.getExtras().getBoolean("defaultAdd");
                 if(defaultAdd){
                	executeCommunicationTask(new GetUserRemoteTask(this));
                 }
				break;
			case Activity.RESULT_CANCELED:
				// A cancelled address screen replaces the label with a prompt to add an address.
				defaultAddress.setText("*请您添加配送地址");
				break;
			default:
				break;
			}
		}
	}
	
	private void updateAddress(){
		// Reads from UrlConnect's cached detail, not the userDetail field, and shows the first
		// address whose isDefault is 1; when none matches, the label is left as it is.
		List<Address> list = UrlConnect.getUserDetail().getAddressList();
		if(list!=null && list.size()>0){
			for(int i=0;i<list.size();i++){
				Address address = list.get(i); 
				if(address.getIsDefault() == 1 ){
					defaultAddress.setText("收货人:"+address.getReceiver()+"\n"+"地址:"+address.getAddress());
					break;
				}
			}
		}
	}

}
