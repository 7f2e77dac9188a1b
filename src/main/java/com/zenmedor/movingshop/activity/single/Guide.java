/*
 * Static usage-guide page inside a shop, with a fixed title and a left button that just closes it
 * and returns to the previous screen.
 */
package com.zenmedor.movingshop.activity.single;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.base.SWrapActivity;

/**
 * 店铺使用指南
 */
public class Guide extends SWrapActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_guide);
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView t = (TextView) findViewById(R.stitle_main.title);
		t.setText("使用指南");
		addLeftButton("更多").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Guide.this.finish();
			}
		});
	}

	@Override
	protected int getMenuIndex() {
		return 4;
	}
}
