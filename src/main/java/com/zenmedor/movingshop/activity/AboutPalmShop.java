package com.zenmedor.movingshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.base.WrapActivity;

/**
 * 掌店网站
 */
public class AboutPalmShop extends WrapActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_palmshop);
		WebView webView = (WebView) findViewById(R.id.aboutWebView);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView textView = (TextView) findViewById(R.title_main.title);
		textView.setText("关于掌店");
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
