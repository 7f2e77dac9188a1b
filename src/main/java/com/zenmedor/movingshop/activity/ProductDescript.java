package com.zenmedor.movingshop.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.base.WrapActivity;

/**
 * 商品描述网页
 */
public class ProductDescript extends WrapActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_descript);
		WebView webView = (WebView) findViewById(R.id.productWebView);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("product_url"));
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView textView = (TextView) findViewById(R.title_main.title);
		textView.setText("商品描述");
		addLeftButton("返回").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProductDescript.this.finish();
			}
		});
	}

	@Override
	protected int getMenuIndex() {
		return 1;
	}
}
