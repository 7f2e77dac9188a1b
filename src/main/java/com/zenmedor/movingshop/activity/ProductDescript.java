/*
 * Product description web page: the URL comes from the "product_url" extra, and the title is fixed
 * as 商品描述.
 */
package com.zenmedor.movingshop.activity;

/**
 * 商品描述网页
 */
public class ProductDescript extends PromotionWebView {

	@Override
	protected String getUrl() {
		return getIntent().getStringExtra("product_url");
	}

	@Override
	protected String getTitleText() {
		return "商品描述";
	}
}
