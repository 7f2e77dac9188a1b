/*
 * The user's own page. It greets the user by the name held in UrlConnect and loads page 1 of the
 * score history through GetScoreListRemoteTask. The reply fills the total score and a list of
 * history lines. Three buttons open the order, favourites and account pages. The right button logs
 * out and sends the user to Login, which is told to come back here after a successful login.
 */
package com.zenmedor.movingshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.base.WrapActivity;
import com.zenmedor.movingshop.activity.remote.GetScoreListRemoteTask;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.PageCode;
import com.zenmedor.movingshop.entity.ScoreHistory;
import com.zenmedor.movingshop.entity.ScoreHistoryListPage;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的掌店：积分及积分历史，我的订单，我的收藏，编辑基本信息，注销
 */
public class MyMovingShop extends WrapActivity {
	private TextView view_score;
	private ListView view_scorelist;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_moving_shop);
		((TextView) findViewById(R.id.myUserName)).setText("您好，" + UrlConnect.getUserDetail().getUserName());
		view_score = (TextView) findViewById(R.id.myScore);
		view_scorelist = (ListView) findViewById(R.id.scoreListView);
		findViewById(R.id.gotoDingdan).setOnClickListener(gotoListener);
		findViewById(R.id.gotoFavorite).setOnClickListener(gotoListener);
		findViewById(R.id.gotoAccount).setOnClickListener(gotoListener);
		PageCode pageCode = new PageCode();
		pageCode.setPageNum(1);
		// Only the first page of history is requested, so older entries beyond it are not listed.
		executeCommunicationTask(new GetScoreListRemoteTask(this, pageCode));
	}

	private View.OnClickListener gotoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// AccountUpdate is the fallback target, so gotoAccount and any other view using this
			// listener open it.
			Class<?> toClass = AccountUpdate.class;
			if (v.getId() == R.id.gotoDingdan)
				toClass = MyDingdan.class;
			else if (v.getId() == R.id.gotoFavorite)
				toClass = MyFavoriteBrowse.class;
			startActivity(new Intent(MyMovingShop.this, toClass));
		}
	};

	@Override
	public void handleCommunicationMessage(Message message) {
		Bundle data = message.getData();
		if ("getuserscorehistorylist".equals(data.getString("request"))) {
			ScoreHistoryListPage scoreListPage = (ScoreHistoryListPage) data.getSerializable("scoreListPage");
			view_score.setText("我的积分：" + scoreListPage.getScore());
			List<String> histories = new ArrayList<String>();
			// A null history list still sets an adapter, so the list shows empty rather than
			// keeping old rows.
			if (scoreListPage.getScoreHistoryList() != null) {
				for (ScoreHistory history : scoreListPage.getScoreHistoryList())
					histories.add(history.getUpdateTime() + "  " + history.getScoreName() + "  " + history.getScore());
			}
			view_scorelist.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, histories));
		}
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView textView = (TextView) findViewById(R.title_main.title);
		textView.setText("我的掌店");
		addRightButton("注销").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the login flag before opening Login. The toLoginSuccessClass extra names
				// this page as the place to return to after signing in again.
				UrlConnect.setIsLogin(false);
				Intent intent = new Intent(MyMovingShop.this, Login.class);
				intent.putExtra("toLoginSuccessClass", MyMovingShop.class);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	protected int getMenuIndex() {
		return 3;
	}
}
