/*
 * Web page screen for a promotion. It loads the address returned by getUrl into a WebView and
 * titles the page with getTitleText. Both read intent extras by default and are hooks that
 * subclasses such as AboutPalmShop override. The left button closes the page.
 */
package com.zenmedor.movingshop.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.base.WrapActivity;

/**
 * 促销活动网页
 */
public class PromotionWebView extends WrapActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion_webview);
		WebView webView = (WebView) findViewById(R.id.promotionWebView);
		// Setting a plain WebViewClient keeps link clicks inside this WebView instead of handing
		// them to a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getUrl());
	}

	protected String getUrl() {
		return getIntent().getStringExtra("url");
	}

	protected String getTitleText() {
		String promotionName = getIntent().getStringExtra("promotionName");
		// Falls back to the generic promotion title when no promotionName extra was passed.
		return promotionName != null ? promotionName : "促销活动";
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView textView = (TextView) findViewById(R.title_main.title);
		textView.setText(getTitleText());
		addLeftButton("返回").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PromotionWebView.this.finish();
			}
		});
	}

	@Override
	protected int getMenuIndex() {
		return 1;
	}
}
