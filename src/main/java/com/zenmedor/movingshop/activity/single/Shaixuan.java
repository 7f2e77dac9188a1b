/*
 * Shows the s_shaixuan layout under a top bar that initTopMenu fills: a cancel button on the left
 * that closes the screen and a done button on the right.
 */
package com.zenmedor.movingshop.activity.single;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.base.SWrapActivity;

public class Shaixuan extends SWrapActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_shaixuan);
		
	}
	
	
	protected int getMenuIndex() {
		return 2;
	}
	
	protected void initTopMenu() {
		super.initTopMenu();
		// Both title slots are emptied first, so only the two buttons added below remain.
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView titleView = (TextView)this.findViewById(R.stitle_main.title);
		titleView.setText("筛选");
		
		Button cancelBtn = new Button(this);
		// The left button uses the navbar_button_back image, while the right one uses the plain
		// navbar_button.
		setImageByOriginalSize(cancelBtn, R.drawable.navbar_button_back, leftTitle);
		setTextSize(cancelBtn, R.dimen.normal);
		setPadding(cancelBtn, 0,0,0,0);
		cancelBtn.setTextColor(getResources().getColor(R.color.top_button));
		cancelBtn.setText("取消");
		leftTitle.addView(cancelBtn);
		
		Button okBtn = new Button(this);
		setImageByOriginalSize(okBtn, R.drawable.navbar_button, rightTitle);
		setTextSize(okBtn, R.dimen.normal);
		setPadding(okBtn, 0,0,0,0);
		okBtn.setTextColor(getResources().getColor(R.color.top_button));
		okBtn.setText("完成");
		rightTitle.addView(okBtn);
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
			}
		});
	}
}
