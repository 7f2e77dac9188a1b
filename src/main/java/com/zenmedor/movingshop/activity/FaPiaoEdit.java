/*
 * Edits whether an invoice is wanted and its header text, starting from the launching intent's
 * extras. The checkbox and a text watcher keep the two fields current. "完成" returns both values
 * with RESULT_OK, but only after checkParameters passes. "取消" finishes without setting a result,
 * so the caller receives RESULT_CANCELED with no data.
 */
package com.zenmedor.movingshop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.base.WrapActivity;

public class FaPiaoEdit extends WrapActivity{
	
	/**
	 * Taken from the "fapiao_having" extra and defaults to false when it is missing.
	 */
	private boolean fapiao_having = false;
	/**
	 * Null when the intent carries no "fapiao_header"; checkParameters treats null the same as an
	 * empty string.
	 */
	private String fapiao_header;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fapiao_edit);
		
		Intent intent = getIntent();
		fapiao_having = intent.getBooleanExtra("fapiao_having",false);
		fapiao_header = intent.getStringExtra("fapiao_header");
		
		updateView();
	}


	/**
	 * 初始化
	 */
	private void updateView() {
		CheckBox checkBox = (CheckBox) findViewById(R.checkorder.fapiaocheckbox);
		checkBox.setChecked(fapiao_having);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				fapiao_having = isChecked;
				// Re-running updateView shows or hides the edit area. It also resets the header
				// field from fapiao_header, which already holds the last typed text, so no input
				// is lost.
				updateView();
			}
			
		});
		
		LinearLayout editLinearLayout = (LinearLayout) findViewById(R.id.dingdan_check_edit);
		if(!fapiao_having){
			// INVISIBLE hides the invoice fields but keeps their space in the layout, unlike GONE.
			editLinearLayout.setVisibility(View.INVISIBLE);
		}else{
			editLinearLayout.setVisibility(View.VISIBLE);
		}
		
		EditText header = (EditText) findViewById(R.checkorder.fapiaoheader);
		Spinner spinner = (Spinner) findViewById(R.checkorder.fapiaocontent);
		header.setText(fapiao_header);
		
		// Keeps fapiao_header equal to whatever is currently in the field.
		header.addTextChangedListener(tw_fapiao_header);
	}
	
	
	/**
	 * 发票头
	 */
	private TextWatcher tw_fapiao_header = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Appending "" turns the CharSequence into a String. Clearing the field stores "",
			// which checkParameters rejects when an invoice is wanted.
			fapiao_header = s+"";
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {}
	};
	
	/**
	 * 标题栏
	 */
	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		// Replaces the default top bar: a logo sits in the centre, "取消" on the left and "完成" on
		// the right.
		rightTitle.removeAllViews();
		ImageView logoImg = new ImageView(this);
		setImageByOriginalSize(logoImg, R.drawable.nav_logo, centerTitle);
		centerTitle.removeAllViews();
		centerTitle.addView(logoImg);
		
		Button loginBtn = addLeftButton("取消");
		loginBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Button rightBtn = addRightButton("完成");
		rightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// On failure checkParameters has already shown a toast, and the screen stays open.
				if(checkParameters()){
					Intent intent = new Intent();
					
					Bundle bundle = new Bundle();
					// Both values are returned even when no invoice is wanted, so the header may
					// hold text the user entered earlier.
					bundle.putBoolean("fapiao_having", fapiao_having);
					bundle.putString("fapiao_header", fapiao_header);
					intent.putExtras(bundle);
					FaPiaoEdit.this.setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});
	}
	
	/**
	 * 检查参数
	 */
	private boolean checkParameters() {
		// A header is only required when an invoice is requested. For example, having=false with
		// header=null returns true.
		if(fapiao_having){
			if(fapiao_header == null || fapiao_header.length()<1){
				DisplayToast("请输入正确的发票头..");
				return false;
			}
		}
		
		return true;
	}

	@Override
	protected int getMenuIndex() {
		return 2;
	}
	
}
