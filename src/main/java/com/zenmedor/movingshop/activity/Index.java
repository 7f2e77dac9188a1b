/*
 * Home screen that lists the mall's shops. onCreate asks for page 1 of the shop list through
 * GetShopsRemoteTask, and the reply arrives in handleCommunicationMessage. That handler keeps the
 * Shop list, writes each shop into the local shop dictionary through PurchaseAdapter, and fills
 * the ListView with the shop names. Tapping a row sets the current shop id in UrlConnect and opens
 * the single-shop Index for that shop. onResume sets the id back to 0.
 */
package com.zenmedor.movingshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.base.WrapActivity;
import com.zenmedor.movingshop.activity.remote.GetShopsRemoteTask;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.base.database.PurchaseAdapter;
import com.zenmedor.movingshop.entity.PageCode;
import com.zenmedor.movingshop.entity.Shop;
import com.zenmedor.movingshop.entity.ShopListPage;

import java.util.ArrayList;
import java.util.List;

/**
 * 掌店首页：商城的店铺列表
 */
public class Index extends WrapActivity {
	private ListView shopListView;
	/**
	 * Filled only by the getShopList reply. Row positions index straight into it because the names
	 * are added in the same order.
	 */
	private List<Shop> shops;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index);
		shopListView = (ListView) findViewById(R.id.shopListView);
		shopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// No adapter is set until the reply arrives, so a row can only be tapped once
				// shops has been filled.
				Shop shop = shops.get(position);
				// The shop id is set globally before the shop screen starts, so pages opened from
				// there know which shop they belong to.
				UrlConnect.setShopId(shop.getShopId());
				Intent intent = new Intent(Index.this, com.zenmedor.movingshop.activity.single.Index.class);
				intent.putExtra("shopId", shop.getShopId());
				intent.putExtra("shop", shop);
				startActivity(intent);
			}
		});
		PageCode pageCode = new PageCode();
		pageCode.setPageNum(1);
		executeCommunicationTask(new GetShopsRemoteTask(this, pageCode));
	}

	/** 回到商城首页即离开店铺（如店内的“继续购物”） */
	@Override
	protected void onResume() {
		super.onResume();
		UrlConnect.setShopId(0);
	}

	@Override
	public void handleCommunicationMessage(Message message) {
		Bundle data = message.getData();
		if ("getShopList".equals(data.getString("request"))) {
			// Replaces any earlier list. Only page 1 is ever requested here, so shops beyond that
			// page are not shown.
			shops = ((ShopListPage) data.getSerializable("shopPage")).getShopList();
			List<String> names = new ArrayList<String>();
			List<com.zenmedor.movingshop.base.database.Shop> dictionary = new ArrayList<com.zenmedor.movingshop.base.database.Shop>();
			for (Shop shop : shops) {
				names.add(shop.getShopName());
				// 店铺信息存入本地店铺字典，店内页面从中读取
				com.zenmedor.movingshop.base.database.Shop s = new com.zenmedor.movingshop.base.database.Shop();
				s.setShopId(shop.getShopId());
				s.setShopName(shop.getShopName());
				s.setDescription(shop.getDescription());
				s.setPictureList(shop.getPictureList());
				s.setSupportPaymentList(shop.getSupportPaymentList());
				dictionary.add(s);
			}
			// Only the id, name, description, pictures and payment list are copied. The dictionary
			// entries' quantity, last update time and total price keep their Java defaults of
			// zero.
			new PurchaseAdapter(this).updateShopDictionary(dictionary);
			shopListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		}
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView textView = (TextView) findViewById(R.title_main.title);
		textView.setText("掌店");
	}

	@Override
	protected int getMenuIndex() {
		return 0;
	}
}
