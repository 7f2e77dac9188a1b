/*
 * Shows the receiver details of one order, identified by the "orderId" extra. Each onResume
 * rebuilds the title bar and requests the order with GetOrderRemoteTask. The response is handed to
 * DingdanReceiverMessageAdapter, which fills the shopping-cart layout container. onPause clears
 * the adapter so the next resume starts from an empty view.
 */
package com.zenmedor.movingshop.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.adapter.DingdanReceiverMessageAdapter;
import com.zenmedor.movingshop.activity.base.WrapActivity;
import com.zenmedor.movingshop.activity.remote.GetOrderRemoteTask;
import com.zenmedor.movingshop.entity.OrderDetail;

/**
 * 收货人信息
 * 
 */

public class DingdanReceiverMessage extends WrapActivity {
	private int orderId;
	private DingdanReceiverMessageAdapter adapter;
	
	public void handleCommunicationMessageOfFailure(Message message) {
		super.handleCommunicationMessageOfFailure(message);
		leftTitle.removeAllViews(); 	
		
	}
	public void handleCommunicationMessage(Message message) {
		Bundle dataBundle = message.getData();
		// Only "getOrder" responses are handled; the order is handed to the adapter to render.
		if (dataBundle.getString("request").equalsIgnoreCase("getOrder")) {
			OrderDetail order = (OrderDetail) dataBundle
					.getSerializable("order");
			adapter.updateData(order);
		} 
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shoppingcart);
		LinearLayout container = (LinearLayout) findViewById(R.id.shoppingcart);
		
		// Defaults to -1 when the extra is missing, and that value is sent unchanged in the
		// request.
		orderId = getIntent().getIntExtra("orderId", -1);
		adapter = new DingdanReceiverMessageAdapter(this, container);		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume; the removeAllViews calls in initTopMenu keep the back button from
		// being added more than once.
		initTopMenu();
		init();
	}					         
	
	protected void onPause() {
		super.onPause();
		 // Clearing here pairs with the reload in onResume, so returning to the screen shows only
		 // the freshly fetched order.
		 if(adapter != null) {
			 adapter.clear();	 
		 }
	}

	public void init() {
		executeCommunicationTask(new GetOrderRemoteTask(this, orderId));
	}

	protected void initTopMenu() {
		super.initTopMenu();
		rightTitle.removeAllViews();
		leftTitle.removeAllViews();
		TextView tv = (TextView) findViewById(R.title_main.title);	
		tv.setText("收货人信息");
		
		// 后退按钮
		Button loginBtn = new Button(this);
		setImageByOriginalSize(loginBtn, R.drawable.navbar_button_back_4words,
				leftTitle);
		setTextSize(loginBtn, R.dimen.normal);
		setPadding(loginBtn, 0, 0, 0, 0);
		loginBtn.setTextColor(getResources().getColor(R.color.top_button));
		loginBtn.setText("订单详情");
		leftTitle.addView(loginBtn);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Only finishes this activity, returning to whichever screen is below it on the
				// back stack.
				finish();
			}
		});
	}

	protected int getMenuIndex() {
		return 3;
	}
}
