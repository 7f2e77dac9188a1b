/*
 * Screen showing the app's version and two rows: one opens an in-app page with a fixed web
 * address, the other opens the phone dialer with a fixed number. The title bar is rebuilt with a
 * single button that leads back to the More screen.
 */
package com.zenmedor.movingshop.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmedor.movingshop.MovingShopApplication;
import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.base.WrapActivity;

public class About extends WrapActivity {
	private LinearLayout phoneLayout;
	private LinearLayout webLayout;
	private TextView versionText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		webLayout =(LinearLayout)findViewById(R.id.about_zhangdian_web);
		versionText =(TextView)findViewById(R.id.versionName);
		String versionName = MovingShopApplication.getInstance().getVer();
		// getVer may return null, and string concatenation then shows the text "null" after the
		// label.
		versionText.setText("版本 : "+versionName);
		webLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(About.this, AboutPalmShop.class);
				intent.putExtra("url", "http://www.storefront.example");
				startActivity(intent);
				// This screen finishes itself once the page is started, so going back from the
				// page skips it.
				About.this.finish();
			}
		});
		
		phoneLayout = (LinearLayout)findViewById(R.id.about_zhangdian_dianhua);
		phoneLayout.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// ACTION_DIAL only fills in the number in the dialer; the user still places the
				// call.
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:"+"4001234567"));
				startActivity(intent);
				
			}
		});
	}
	
	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		// Both sides of the title bar are cleared before use, dropping any views already in them.
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView textView = (TextView)findViewById(R.title_main.title);
		textView.setText("关于掌店");
		
		// Back-styled button labelled "more"; it opens More and closes this screen rather than
		// only finishing.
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
				intent.setClass(About.this, More.class);
				startActivity(intent);
				About.this.finish();
			}
		});
	}
	
	@Override
	protected int getMenuIndex() {
		return 4;
	}
}
