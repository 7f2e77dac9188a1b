/*
 * Static disclaimer screen built from a layout; its title bar holds one "more" button that opens
 * More and closes this screen.
 */
package com.zenmedor.movingshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.base.WrapActivity;

public class Announcement extends WrapActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.announcement);
	}
	
	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		// Both title bar sides are emptied before the button is added, so only it remains.
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView textView = (TextView)findViewById(R.title_main.title);
		textView.setText("免责声明");
		
		final Button moreBtn = new Button(this);
		setImageByOriginalSize(moreBtn, R.drawable.navbar_button_back, leftTitle);
		setTextSize(moreBtn, R.dimen.normal);
		setPadding(moreBtn, 0, 0, 0, 0);
		moreBtn.setTextColor(getResources().getColor(R.color.top_button));
		moreBtn.setText("更多");
		
		leftTitle.addView(moreBtn);
		moreBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Announcement.this, More.class);
				startActivity(intent);
				// Finishing after starting More means going back from More does not return here.
				Announcement.this.finish();
			}
		});
	}
	
	@Override
	protected int getMenuIndex() {
		return 4;
	}
}
