/*
 * Shows the "more" screen with two entries. The favorites entry opens the favorites list when the
 * user is logged in and the Login screen otherwise; the other entry opens the guide. It also sets
 * the top bar title and reports menu position 4 to the base class.
 */
package com.zenmedor.movingshop.activity.single;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.Login;
import com.zenmedor.movingshop.activity.base.SWrapActivity;
import com.zenmedor.movingshop.base.UrlConnect;

public class More extends SWrapActivity {
	private LinearLayout view_favorite;
	private LinearLayout view_guide;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_more);
		
		//set the favorite entry
		view_favorite = (LinearLayout) findViewById(R.sid.goToFavorite);
		view_favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(UrlConnect.getIsLogin()) {
					Intent intent = new Intent(More.this, MyFavoriteBrowse.class);
					More.this.startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(More.this, Login.class);
					// The extras name the favorites screen under toLoginSuccessClass and carry a
					// prompt message for Login to use.
					intent.putExtra("toLoginSuccessClass", MyFavoriteBrowse.class);
					intent.putExtra("message", "请先登录，再收藏商品。");
					More.this.startActivity(intent);
				}
			}
		});

		//set the guide entry
		view_guide = (LinearLayout) findViewById(R.sid.goToGuide);
		view_guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(More.this, Guide.class);
				More.this.startActivity(intent);
			}
		});

	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu(); 
		// Both side areas of the base top bar are cleared, leaving only the title text.
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView t=(TextView)findViewById(R.stitle_main.title);
		t.setText("更多");
	}
	
	@Override
	protected int getMenuIndex() {
		return 4;
	}
}
