/*
 * Shows the user's favorites as a paged, growing list in which each row can be deleted or tapped
 * to open its product. onCreate sends the first page request, and handleCommunicationMessage
 * receives every reply: either a deletion result, or a FavoriteListPage that builds the adapter or
 * is appended to it. The reply handler and the scroll listener share pageCode, adapter and
 * TotalPageCount, and the scroll listener asks for the next page when the user stops at the
 * bottom. Setting adapter to null signals that the next page reply should replace the list rather
 * than extend it.
 */
package com.zenmedor.movingshop.activity.single;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.base.SWrapActivity;
import com.zenmedor.movingshop.activity.remote.DelFavoriteRemoteTask;
import com.zenmedor.movingshop.activity.remote.GetMyFavoriteRemoteTask;
import com.zenmedor.movingshop.entity.Favorite;
import com.zenmedor.movingshop.entity.FavoriteDetail;
import com.zenmedor.movingshop.entity.FavoriteListPage;
import com.zenmedor.movingshop.entity.PageCode;
import com.zenmedor.movingshop.util.FontUtil;

import java.util.List;

public class MyFavoriteEdit extends SWrapActivity implements AbsListView.OnScrollListener {
	private ListView listView; 
	private PageAdapter adapter;
	private PageCode pageCode;
	/**
	 * Index just past the last visible row. onScroll updates it, and it is compared with the
	 * adapter count to detect the bottom of the list.
	 */
	private int lastItem = 0;
	/**
	 * Page total from the most recent page reply. It is zero until the first reply, so no extra
	 * page is requested before then.
	 */
	private int TotalPageCount = 0;

	@Override
	public void handleCommunicationMessage(Message msg) {
		// Deletion replies are tagged with request "delfavorite" and are handled completely here.
		// Any other message is treated as a possible list page.
		if ("delfavorite".equals(msg.getData().getString("request"))) {
			if (msg.getData().getBoolean("noError")) {
				Toast toast = Toast.makeText(MyFavoriteEdit.this, "删除成功!", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 220);
				toast.show();

				// Rather than dropping one row locally, paging restarts at page 1 and the adapter
				// is discarded, so the reply to the request below rebuilds the list from scratch.
				pageCode.setPageNum(1);
				adapter = null;

				executeCommunicationTask(new GetMyFavoriteRemoteTask(
						MyFavoriteEdit.this, pageCode));
			} else {
				Toast toast = Toast.makeText(MyFavoriteEdit.this, "删除失败："
						+ msg.getData().getString("errorMsg"), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 220);
				toast.show();
			}
			return;
		}

		FavoriteListPage favoriteListPage = (FavoriteListPage) msg.getData()
				.get("favoriteListPage");
		if (favoriteListPage != null) {
			if (favoriteListPage.getFavoriteList() == null
					|| favoriteListPage.getFavoriteList().size() == 0) {
				DisplayToast("客官，您的藏库为空，请细心挑选进行收藏。");
			}

			// A null adapter means either the first load or a reload after a delete. In that case
			// the page's list becomes the adapter's backing list and the listeners are attached;
			// otherwise the page is appended.
			if (adapter == null) {
				TotalPageCount = favoriteListPage.getTotalPageCount();
				adapter = new PageAdapter(this, R.layout.s_favorite_edit_item,
						R.item.text1,
						favoriteListPage.getFavoriteList());
				listView.setAdapter(adapter);
				listView.setOnScrollListener(this);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position maps directly to a FavoriteDetail because the adapter holds
						// those objects.
						FavoriteDetail item = (FavoriteDetail) listView
								.getItemAtPosition(position);

						Intent intent = new Intent(MyFavoriteEdit.this,
								ProductBrowse.class);

						intent.putExtra("productId", item.getProductId());
						intent.putExtra("type", "list");
						startActivity(intent);
					}

				});
			} else {
				updateData(favoriteListPage);
			}
		}

	}

	@Override
	public void handleCommunicationMessageOfFailure(Message msg) {
		// Any failed request closes this screen.
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_product_list_browse);

		listView = (ListView) findViewById(R.sid.productListView);

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.setVisibility(View.GONE);

		pageCode = new PageCode();

		executeCommunicationTask(new GetMyFavoriteRemoteTask(this, pageCode));

	}

	/**
	 * Refreshes the page total and then appends each entry one by one. An empty or missing list
	 * changes only the total. It must only be called once adapter exists.
	 */
	public void updateData(FavoriteListPage favoriteListPage) {
		if (favoriteListPage == null) {
			return;
		}

		TotalPageCount = favoriteListPage.getTotalPageCount();

		List<FavoriteDetail> list = favoriteListPage.getFavoriteList();
		if (list == null || list.size() <= 0)
			return;
		for (int i = 0; i < list.size(); i++) {
			FavoriteDetail f = list.get(i);
			adapter.add(f);
		}

	}

	class PageAdapter extends ArrayAdapter<FavoriteDetail> {

		public PageAdapter(Context context, int resource, int textViewResourceId,
				List<FavoriteDetail> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			FavoriteDetail data = this.getItem(position);

			// The superclass inflates or reuses the row layout, and the fields set below then
			// overwrite what it bound.
			View view = super.getView(position, convertView, parent);

			ImageView iv = (ImageView) view.findViewById(R.item.image1);
			// Only the first picture is shown, so the picture list needs at least one entry.
			setImage(data.getPictureList()[0], iv, 0);

			TextView tv1 = (TextView) view.findViewById(R.item.text1);
			tv1.setText(FontUtil.toShortText(data.getProductName(), 11));

			TextView tv2 = (TextView) view.findViewById(R.item.text2);
			tv2.setText(FontUtil.toMoney(data.getPrice()));

			view.setBackgroundResource(R.drawable.list_forpic_bg);

			Button btn = (Button) view.findViewById(R.id.del_f);
			toOriginalSize(btn);

			// A fresh listener is bound on every call because rows are recycled through
			// convertView. Keeping an old listener would delete the favorite the row showed
			// before.
			Favorite delFavorite = new Favorite();
			delFavorite.setFavoriteId(data.getFavoriteId());
			DelFavoriteListener delListener = new DelFavoriteListener(
					delFavorite);
			btn.setOnClickListener(delListener);

			return view;
		}

	}

	class DelFavoriteListener implements View.OnClickListener {

		private Favorite delFavorite;

		public DelFavoriteListener(Favorite delFavorite) {
			this.delFavorite = delFavorite;
		}

		@Override
		public void onClick(View v) {
			executeCommunicationTask(new DelFavoriteRemoteTask(
					MyFavoriteEdit.this, delFavorite));
		}

	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: a first visible row of 14 with 6 rows visible gives 20. That equals the count
		// of a 20-item adapter, so the bottom has been reached.
		lastItem = firstVisibleItem + visibleItemCount;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// 删除后重新加载期间 adapter 为 null
		if (adapter != null
				&& pageCode.getPageNum() < TotalPageCount
				&& lastItem == adapter.getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// pageCode is advanced before the request so that the task asks for the following
			// page; for example, page 1 of 3 becomes 2.
			pageCode.setPageNum(pageCode.getPageNum() + 1);
			executeCommunicationTask(new GetMyFavoriteRemoteTask(this, pageCode));
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();

		leftTitle.removeAllViews();
		rightTitle.removeAllViews();

		TextView tv = (TextView) findViewById(R.stitle_main.title);
		tv.setText("编辑收藏夹");

		Button lfBtn = new Button(this);
		setImageByOriginalSize(lfBtn, R.drawable.navbar_button_back, leftTitle);
		setPadding(lfBtn, 5, 0, 0, 0);
		setTextSize(lfBtn, R.dimen.normal);
		lfBtn.setText("返回");
		lfBtn.setTextColor(getResources().getColor(R.color.top_button));
		lfBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Back explicitly starts the browse screen and then closes this one.
				intent.setClass(MyFavoriteEdit.this, MyFavoriteBrowse.class);
				startActivity(intent);
				finish();
			}
		});
		leftTitle.addView(lfBtn);

	}

	protected int getMenuIndex() {
		return 4;
	}

}
