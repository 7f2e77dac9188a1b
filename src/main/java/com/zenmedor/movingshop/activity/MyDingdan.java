/*
 * Shows how many orders the user has in each status. onCreate requests the counts through
 * GetOrderCountListRemoteTask. The reply lists one row per OrderCount, labelled from the names
 * table by status. Tapping a row opens DingdanList with that row's status. The left button goes
 * back to MyMovingShop and closes this page.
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
import com.zenmedor.movingshop.activity.remote.GetOrderCountListRemoteTask;
import com.zenmedor.movingshop.entity.OrderCount;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单：各状态的订单数
 */
public class MyDingdan extends WrapActivity {
	/**
	 * Labels indexed by order status 0 to 3.
	 */
	private static final String[] names = { "全部订单", "一个月订单", "待付款订单", "待处理订单" };
	private ListView listView;
	private List<OrderCount> orderCounts;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_dingdan);
		listView = (ListView) findViewById(R.id.orderCountListView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyDingdan.this, DingdanList.class);
				// Row positions match orderCounts because the items are added in list order.
				intent.putExtra("status", orderCounts.get(position).getStatus());
				startActivity(intent);
			}
		});
		executeCommunicationTask(new GetOrderCountListRemoteTask(this));
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleCommunicationMessage(Message message) {
		Bundle data = message.getData();
		if ("getOrderCountList".equals(data.getString("request"))) {
			orderCounts = (List<OrderCount>) data.getSerializable("orderCountList");
			List<String> items = new ArrayList<String>();
			for (OrderCount orderCount : orderCounts) {
				int status = orderCount.getStatus();
				// A status outside 0 to 3 falls back to the generic label. For example, status 2
				// with a count of 3 shows names[2] followed by 3 in full-width brackets, while
				// status 7 gets the generic label with its count.
				items.add((status >= 0 && status < names.length ? names[status] : "订单列表") + "（" + orderCount.getCount() + "）");
			}
			listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
		}
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView textView = (TextView) findViewById(R.title_main.title);
		textView.setText("我的订单");
		addLeftButton("我的掌店").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyDingdan.this, MyMovingShop.class));
				finish();
			}
		});
	}

	@Override
	protected int getMenuIndex() {
		return 3;
	}
}
