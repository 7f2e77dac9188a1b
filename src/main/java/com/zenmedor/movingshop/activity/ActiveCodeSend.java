/*
 * Screen where a user types a code to activate an account or asks for a new code. The user name
 * comes from the USERNAME extra when present, otherwise from the cached user detail in UrlConnect.
 * Both buttons call UrlConnect directly on click and report the outcome in a toast. A successful
 * activation moves on to Index.
 */
package com.zenmedor.movingshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.base.WrapActivity;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.ActivateCode;

public class ActiveCodeSend extends WrapActivity {
	private EditText view_code;
	private Button view_activebtn;
	private Button view_resendbtn;
	private String username; //传入的用户名，为空时使用当前用户的用户名
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.active_code_send);
		// findView must run before setListener, which attaches listeners to the buttons it looks
		// up.
		findView();
		setListener();
		
		Bundle bundle  = this.getIntent().getExtras();
		if (bundle  != null){
			username = bundle.getString("USERNAME"); 
		}
		
		toOriginalSize(view_activebtn);
		toOriginalSize(view_resendbtn);
	}
	
	private void findView(){
		view_code = (EditText)findViewById(R.id.activeCodeEdit);
		view_activebtn = (Button)findViewById(R.id.toSendBtn);
		view_resendbtn = (Button)findViewById(R.id.reGetCodeBtn);
	}
	
	private void setListener(){
		view_activebtn.setOnClickListener(activeListener);
		view_resendbtn.setOnClickListener(resendListener);
	}
	
	private OnClickListener activeListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			// The code is sent as typed, without trimming.
			String codeStr = view_code.getText().toString();
			ActivateCode code = new ActivateCode();
			// Falls back to the current user's name when none was passed in; that path needs a
			// cached user detail.
			if (ActiveCodeSend.this.username != null){
				code.setUserName(ActiveCodeSend.this.username);
			}else{
				code.setUserName(UrlConnect.getUserDetail().getUserName());
			}
			code.setActivateCode(codeStr);
			try{
				// Throws BaseException on failure. Only when it returns are the success toast and
				// the Index screen shown, and this screen stays open.
				UrlConnect.validateActivateCode(code);
				Toast toast = Toast.makeText(ActiveCodeSend.this, "账号激活成功！", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 220);
				toast.show();
				
				Intent intent = new Intent();
				intent.setClass(ActiveCodeSend.this, Index.class);
				startActivity(intent);
			}catch(BaseException e){
				e.printStackTrace();
				Toast toast = Toast.makeText(ActiveCodeSend.this, "激活失败："+e.getMessage(), Toast.LENGTH_SHORT);
				 toast.setGravity(Gravity.TOP,0,220);
				 toast.show();
			}
		}
	};
	
	private OnClickListener resendListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			ActivateCode code = new ActivateCode();
			// Same name choice as activeListener: the passed-in name, else the cached user's.
			code.setUserName(username != null ? username : UrlConnect.getUserDetail().getUserName());
			try{
				UrlConnect.sendActivateCode(code);
				Toast toast = Toast.makeText(ActiveCodeSend.this, "激活码已发送，注意查收！", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 220);
				toast.show();
			}catch(BaseException e){
				e.printStackTrace();
				// The exception is printed but not shown; the toast text is fixed.
				Toast toast = Toast.makeText(ActiveCodeSend.this, "激活码发送失败，请重新获得激活码！", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP,  0, 220);
				toast.show();
			}
		}
	};
	
	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		final TextView textView = (TextView)findViewById(R.title_main.title);
		textView.setText("激活账号");
		
		// Title bar sides are cleared, and only a back button that finishes this screen is added.
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		Button backBtn = new Button(this);
		setImageByOriginalSize(backBtn, R.drawable.navbar_button_back, leftTitle);
		setTextSize(backBtn, R.dimen.normal);
		setPadding(backBtn, 0, 0, 0, 0);
		backBtn.setTextColor(getResources().getColor(R.color.top_button));
		backBtn.setText("返回");
		leftTitle.addView(backBtn);
		backBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActiveCodeSend.this.finish();
			}
		});
	}

	
	@Override
	protected int getMenuIndex() {
		return 0;
	}
}
