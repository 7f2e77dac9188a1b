/*
 * Shows the about page of the shop app in the promotion web view, which still loads the address
 * from the intent's url extra, and gives it a fixed title and a left button that opens About and
 * closes this page.
 */
package com.zenmedor.movingshop.activity;

import android.content.Intent;
import android.view.View;

/**
 * 掌店网站
 */
public class AboutPalmShop extends PromotionWebView {

	@Override
	protected String getTitleText() {
		return "关于掌店";
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		addLeftButton("关于").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AboutPalmShop.this, About.class));
				AboutPalmShop.this.finish();
			}
		});
	}

	@Override
	protected int getMenuIndex() {
		return 4;
	}
}
