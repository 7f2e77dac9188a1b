/*
 * Shows the user's saved favorite products as a paged list, with an edit mode that switches to a
 * row layout carrying a delete button on each item. Remote tasks report back through
 * handleCommunicationMessage, which branches on the "request" string. A favorites page either
 * builds an adapter or appends to the existing one. An empty result falls back to a promotion
 * gallery, read from local storage or else fetched remotely. A delete result triggers a reload
 * from page 1. onResume clears both adapters and requests page 1, so returning to the screen and
 * entering edit mode both start a fresh list, and scrolling to the end while idle asks for the
 * next page until TotalPageCount is reached.
 */
package com.zenmedor.movingshop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.base.WrapActivity;
import com.zenmedor.movingshop.activity.remote.DelFavoriteRemoteTask;
import com.zenmedor.movingshop.activity.remote.GetMyFavoriteRemoteTask;
import com.zenmedor.movingshop.activity.remote.GetPromotionRemoteTask;
import com.zenmedor.movingshop.activity.remote.GetShopRemoteTask;
import com.zenmedor.movingshop.activity.single.ProductListBrowse;
import com.zenmedor.movingshop.base.database.PurchaseAdapter;
import com.zenmedor.movingshop.entity.Category;
import com.zenmedor.movingshop.entity.Favorite;
import com.zenmedor.movingshop.entity.FavoriteDetail;
import com.zenmedor.movingshop.entity.FavoriteListPage;
import com.zenmedor.movingshop.entity.PageCode;
import com.zenmedor.movingshop.entity.Promotion;
import com.zenmedor.movingshop.entity.PromotionList;
import com.zenmedor.movingshop.entity.PromotionType;
import com.zenmedor.movingshop.entity.Shop;
import com.zenmedor.movingshop.util.FontUtil;

import java.util.List;

/**
 * The activity is its own scroll listener, so both adapters share one paging handler that checks
 * isDeleteFaborite to decide which adapter's count to test.
 */
public class MyFavoriteBrowse extends WrapActivity implements OnScrollListener {
	/**
	 * Normal-mode adapter; while it is null, the next favorites reply builds a new adapter instead
	 * of appending rows.
	 */
	private PageAdapter adapter;
	/**
	 * Edit-mode adapter with the same null rule; it is cleared after a successful delete so the
	 * reload rebuilds it.
	 */
	private PageDeleteAdapter adapterDel;
	private ListView listView;
	/**
	 * Page request shared by every favorites fetch; its page number is changed in place before
	 * each task is created.
	 */
	private PageCode pageCode;
	/**
	 * Index one past the last visible row, set in onScroll and compared with the adapter count to
	 * tell when the list bottom is showing.
	 */
	private int lastItem = 0 ;
	/**
	 * Total page count from the latest reply; paging stops once the page number reaches it.
	 */
	private int TotalPageCount=0;
	/**
	 * True in edit mode; it decides which adapter receives rows and which title buttons are built.
	 */
	private boolean isDeleteFaborite = false;
	/**
	 * True while the promotion fallback is shown; it keeps the edit button hidden.
	 */
	private boolean isEmpty = false;
	private PromotionList promotionList;

	@Override
	public void handleCommunicationMessage(Message msg) {
		Bundle data = msg.getData();
		String request = data.getString("request");
		if (request.equalsIgnoreCase("getfavoritelist")) {
			FavoriteListPage favoriteListPage = (FavoriteListPage)data.get("favoriteListPage");
			// 空收藏夹展示
			if (favoriteListPage.getFavoriteList() == null || favoriteListPage.getFavoriteList().size() == 0) {
				// Stored promotions are tried first; only when none are stored is a remote request
				// sent, whose reply comes back as "getpromotionlist".
				PurchaseAdapter purchaseAdapter=new PurchaseAdapter(
						MyFavoriteBrowse.this);
				List<Promotion> promitionlist = purchaseAdapter.fetchAllPromotion();
				PromotionList promitionList=new PromotionList();
				if (promitionlist != null && promitionlist.size() > 0) {
					promitionList.setPromotionList(promitionlist);
					emptyShopView(promitionList);
					isDeleteFaborite = false;
					isEmpty = true;
					initTopMenu();
				} else {
					PromotionType promotionType=new PromotionType();
					GetPromotionRemoteTask getPromotionRemoteTask=new GetPromotionRemoteTask(MyFavoriteBrowse.this,promotionType);
					executeCommunicationTaskNoProgressDialog(getPromotionRemoteTask);
				}
			}
			// An empty page also reaches this point: with no adapter yet it goes to updateData,
			// which only refreshes TotalPageCount and adds no rows.
			if (!isDeleteFaborite) {
				// The first non-empty page in normal mode hides the empty layout, builds the
				// adapter around the received list and wires the click and scroll handlers; later
				// pages go to updateData and are appended.
				if (adapter == null && favoriteListPage.getFavoriteList() != null && favoriteListPage.getFavoriteList().size() > 0) {
					LinearLayout emptyView =(LinearLayout)findViewById(R.id.empty_shoppingcart_layout);
					emptyView.setVisibility(View.GONE);
					TotalPageCount = favoriteListPage.getTotalPageCount();
					adapter = new PageAdapter(
							this, R.layout.s_product_list_item, R.item.text1,
							favoriteListPage.getFavoriteList());
					listView.setOnItemClickListener(new OnItemClickListener(){
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							// A tapped row opens ProductBrowse with type "favorite"; once a
							// further page is requested by scrolling, this listener is replaced by
							// one that sends "list".
							FavoriteDetail temp = (FavoriteDetail)listView.getItemAtPosition(arg2);
							Intent intent = new Intent(MyFavoriteBrowse.this, ProductBrowse.class);
							intent.putExtra("productId",temp.getProductId());
							intent.putExtra("shopId",temp.getShopId());
							intent.putExtra("shopName",temp.getShopName());
							intent.putExtra("type","favorite");
							startActivity(intent);
						}
					});
					listView.setAdapter(adapter);
					listView.setOnScrollListener(this);
					// isEmpty is cleared before initTopMenu so the edit button is added.
					isEmpty = false;
					initTopMenu();
				} else {
					updateData(favoriteListPage);
				}
			} else {
				// In edit mode the first page builds the delete adapter; removal then goes through
				// each row's own button rather than a row click.
				if (adapterDel == null) {
					TotalPageCount = favoriteListPage.getTotalPageCount();
					adapterDel = new PageDeleteAdapter(
							this, R.layout.s_favorite_edit_item, R.item.text1,
							favoriteListPage.getFavoriteList());
					listView.setAdapter(adapterDel);
					listView.setOnScrollListener(this);
				} else {
					updateData(favoriteListPage);
				}
			}
		}else if(request.equalsIgnoreCase("getpromotionlist")){
			// A promotion reply that arrives in edit mode is ignored, so the gallery does not
			// cover the edit list.
			if(!isDeleteFaborite) {
				promotionList = (PromotionList)data.getSerializable("promotionList");
				emptyShopView(promotionList);
				isEmpty = true;
				initTopMenu();
			}
		}else if(request.equalsIgnoreCase("getshop")){
			// This is the reply to a gallery tap on a shop-only promotion; it opens the shop's
			// index screen with the returned shop.
			Intent intent = new Intent();
			intent.setClass(MyFavoriteBrowse.this, com.zenmedor.movingshop.activity.single.Index.class);
			intent.putExtra("shop", data.getSerializable("shop"));
			startActivity(intent);
		}else if(request.equalsIgnoreCase("delfavorite")){
			if (data.getBoolean("noError")) {
				Toast toast = Toast.makeText(MyFavoriteBrowse.this, "删除成功!", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 220);
				toast.show();
				// After a delete, paging restarts at 1 and adapterDel is dropped so the reload
				// builds a new list instead of appending duplicates to the old one.
				pageCode.setPageNum(1);
				adapterDel = null;
				executeCommunicationTask(new GetMyFavoriteRemoteTask(MyFavoriteBrowse.this,pageCode));
			} else {
				Toast toast = Toast.makeText(MyFavoriteBrowse.this, "删除失败：" + data.getString("errorMsg"), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 220);
				toast.show();
			}
		}
	}

	@Override
	public void handleCommunicationMessageOfFailure(Message msg) {
		// Any failed remote task closes this screen.
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_product_list_favorite);
		listView =(ListView) findViewById(R.sid.productListView); 
		// Created once per activity; onResume only resets its page number.
		pageCode = new PageCode();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both adapters are cleared so the page 1 reply rebuilds the list for the current mode
		// instead of appending to stale rows.
		adapter = null;
		adapterDel = null;
		pageCode.setPageNum(1);
		executeCommunicationTask(new GetMyFavoriteRemoteTask(this,pageCode));
	}

	/**
	 * Appends each received item to the adapter of the current mode and refreshes TotalPageCount;
	 * a null page changes nothing.
	 */
	public void updateData(FavoriteListPage favoriteListPage){
		if (favoriteListPage != null) {
			TotalPageCount=favoriteListPage.getTotalPageCount();
			List<FavoriteDetail> flist =  favoriteListPage.getFavoriteList();
			if(flist!=null && flist.size()>0){
				for (int i = 0; i < flist.size(); i++) {
					FavoriteDetail f=flist.get(i); 
					if (isDeleteFaborite) {
						adapterDel.add(f);
					} else {
						adapter.add(f);
					}
				}
			}
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: with first visible row 5 and 10 rows visible, lastItem is 15; if the adapter
		// holds 15 rows, the bottom is on screen.
		lastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page is requested only when more pages remain, the bottom row is visible and
		// scrolling has stopped. Example: page 1 of 3 holding 10 rows, lastItem 10 and idle, so
		// page 2 is requested.
		if (!isDeleteFaborite) {
			if (pageCode.getPageNum()<TotalPageCount 
					&& lastItem == adapter.getCount() 
					&& scrollState ==OnScrollListener.SCROLL_STATE_IDLE){
				pageCode.setPageNum(pageCode.getPageNum()+1);
				GetMyFavoriteRemoteTask pt = new GetMyFavoriteRemoteTask(this,pageCode);
				executeCommunicationTask(pt);
				// This runs right after the request is queued, before the new rows arrive; the
				// rows are added later by updateData through ArrayAdapter.add.
				adapter.notifyDataSetChanged();
				listView.setOnItemClickListener(new OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
						FavoriteDetail temp = (FavoriteDetail)listView.getItemAtPosition(arg2);
						Intent intent = new Intent(MyFavoriteBrowse.this, ProductBrowse.class);
						intent.putExtra("productId",temp.getProductId());
						intent.putExtra("shopId",temp.getShopId());
						intent.putExtra("shopName",temp.getShopName());
						intent.putExtra("type","list");
						startActivity(intent);
					}
				});
			}
		} else {
			if (pageCode.getPageNum()<TotalPageCount 
					&& lastItem == adapterDel.getCount() 
					&& scrollState ==OnScrollListener.SCROLL_STATE_IDLE){
				pageCode.setPageNum(pageCode.getPageNum()+1);
				GetMyFavoriteRemoteTask pt = new GetMyFavoriteRemoteTask(this,pageCode);
				executeCommunicationTask(pt);
				adapterDel.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Builds the promotion cells of the empty-favorites gallery.
	 */
	class ShoppingCartAdapter extends ArrayAdapter<Promotion> {

		public ShoppingCartAdapter(Context context, int resource,
				int textViewResourceId, List<Promotion> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			
			Promotion promition = getItem(position);
			
			View view = super.getView(position, convertView, parent);
			
			view.setBackgroundResource(R.drawable.referral_bg_bt);
			
			ImageView imageView = (ImageView)view.findViewById(R.item.promotion_image);
			//暂时处理240分辨率下缩小显示
			if (getResources().getDimensionPixelOffset(R.dimen.width) <= 240) {
				setImage2(promition.getPicture(), imageView, R.drawable.referral_ad_bg , new int[]{110,110});
			} else {
				setImage2(promition.getPicture(), imageView, R.drawable.referral_ad_bg);
			}
			
			TextView name = (TextView)view.findViewById(R.item.promotion_name);
			TextView price = (TextView)view.findViewById(R.item.promotion_price);
			
			// A promotion with a URL shows its name and hides the price; one without a URL shows
			// the price. This matches the click routing, where a URL opens the web view.
			if(promition.getUrl() != null && !"".equals(promition.getUrl())){
				name.setText(promition.getPromotionName());
				price.setVisibility(View.GONE);
				name.setVisibility(View.VISIBLE);
			}else{
				price.setText(FontUtil.toMoney(promition.getPrice()));
				name.setVisibility(View.GONE);
				price.setVisibility(View.VISIBLE);
			}  
			
			return view;
		}
	}

	class PageAdapter extends ArrayAdapter<FavoriteDetail> {

		public PageAdapter(Context context, int resource,
				int textViewResourceId, List<FavoriteDetail> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			FavoriteDetail data = getItem(position);
			View view = super.getView(position, convertView, parent);
			ImageView iv = (ImageView)view.findViewById(R.item.image1);
			// Only the first picture in the item's picture list is shown.
			setImage(data.getPictureList()[0], iv ,0);
			TextView tv1 = (TextView)view.findViewById(R.item.text1);
			// Product names are cut to a short form through toShortText with 11.
			tv1.setText(FontUtil.toShortText(data.getProductName(),11));
			TextView tv2 = (TextView)view.findViewById(R.item.text2);
			tv2.setText(FontUtil.toMoney(data.getPrice()));
			toOriginalSize(view.findViewById(R.id.arrow));
			return view;
		} 
	}

	class PageDeleteAdapter extends ArrayAdapter<FavoriteDetail> {

		public PageDeleteAdapter(Context context, int resource,
				int textViewResourceId, List<FavoriteDetail> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			FavoriteDetail data = getItem(position);
			View view = super.getView(position, convertView, parent);

			ImageView iv = (ImageView)view.findViewById(R.item.image1);
			setImage(data.getPictureList()[0], iv ,0);
			TextView tv1 = (TextView)view.findViewById(R.item.text1);
			tv1.setText(FontUtil.toShortText(data.getProductName(),11));
			TextView tv2 = (TextView)view.findViewById(R.item.text2);
			tv2.setText(FontUtil.toMoney(data.getPrice()));
			view.setBackgroundResource(R.drawable.list_bg);
			Button btn = (Button)view.findViewById(R.id.del_f);
			// Each row gets its own listener that holds only the favorite id; tapping it sends a
			// delete task whose result arrives as "delfavorite".
			Favorite delFavorite = new Favorite();
			delFavorite.setFavoriteId(data.getFavoriteId());
			DelFavoriteListener delListener = new MyFavoriteBrowse.DelFavoriteListener(delFavorite);
			btn.setOnClickListener(delListener);
			return view;
		} 
	}

	/**
	 * Fills the empty-favorites area with a new promotion gallery and hides the right title area.
	 */
	public void emptyShopView(PromotionList promotionList){
		rightTitle.setVisibility(View.INVISIBLE);
		List<Promotion> promotions = promotionList.getPromotionList();
		LinearLayout emptylayout = (LinearLayout) findViewById(R.id.empty_shoppingcart_layout);
		LinearLayout layout = (LinearLayout) findViewById(R.id.empty_shoppingcart);
		Gallery gallery = new Gallery(this);
		ShoppingCartAdapter adapter = new ShoppingCartAdapter(this, R.layout.product_item, R.item.promotion_name, promotions);
		gallery.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Gallery gallery = (Gallery)arg0;
				Promotion promotion = (Promotion) gallery.getItemAtPosition(arg2);

				// Routing: a URL opens the web view. Otherwise, a shop with no category and no
				// product fetches the shop remotely, a category with no product opens the product
				// list, and any product id opens the product detail. Example: shopId 7, categoryId
				// 0, productId 0 goes to the shop. All three zero does nothing.
				if(promotion.getUrl() == null || "".equals(promotion.getUrl())){
					if(promotion.getShopId() != 0 && promotion.getCategoryId() == 0 && promotion.getProductId() == 0){
						//如果有shopId,则跳转到店铺首页
						Shop shop = new Shop();
						shop.setShopId(promotion.getShopId());
						executeCommunicationTask(new GetShopRemoteTask(MyFavoriteBrowse.this, shop));
					}else if(promotion.getCategoryId() != 0 && promotion.getProductId() == 0){
						//如果有CategoryId,则跳转到Category
						Category category = new Category();
						category.setCategoryId(promotion.getCategoryId());
						Intent intent = new Intent();
						intent.setClass(MyFavoriteBrowse.this,ProductListBrowse.class);
						intent.putExtra("category", category);
						startActivity(intent);
					}else if(promotion.getProductId() != 0){
						//如果有ProductId,则跳转到商品详情
						Intent intent = new Intent();
						int shopId = promotion.getShopId();
						String shopName = promotion.getShopName();
						intent.putExtra("shopId",shopId);
						intent.putExtra("shopName",shopName);
						intent.putExtra("productId",promotion.getProductId());
						intent.setClass(MyFavoriteBrowse.this, ProductBrowse.class);
						startActivity(intent);
					}
				}else{
					//跳转到促销页面
					String url = promotion.getUrl();
					Intent intent = new Intent();
					intent.setClass(MyFavoriteBrowse.this, PromotionWebView.class);
					intent.putExtra("url", url);
					String promotionName=promotion.getPromotionName();
					intent.putExtra("promotionName", promotionName);
					startActivity(intent);

				}
			}
		});
		gallery.setAdapter(adapter);
		gallery.setSpacing(3);
		emptylayout.setVisibility(View.VISIBLE);
		// Old children are removed first so repeated calls do not stack several galleries.
		layout.removeAllViews();
		android.widget.LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				getResources().getDimensionPixelSize(R.dimen.empty_bg_h));
		layout.addView(gallery,params1);

	}

	/**
	 * 收藏夹删除监听事件
	 */
	class DelFavoriteListener implements OnClickListener {
		private Favorite delFavorite;
		public DelFavoriteListener(Favorite delFavorite){
			this.delFavorite = delFavorite;
		}
		@Override
		public void onClick(View v) {
			// Sends the delete request for the favorite captured when this row was bound.
			executeCommunicationTask(new DelFavoriteRemoteTask(MyFavoriteBrowse.this, delFavorite));
		}
	
	}
	/**
	 * 加载顶部菜单
	 */
	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		// Both title areas are cleared because this method runs again on every mode or content
		// change.
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView title = (TextView) findViewById(R.title_main.title);
		title.setText("我的收藏夹");
		// The back button is built only outside edit mode.
		if (!isDeleteFaborite) {
			Button lfBtn = new Button(this);
			setImageByOriginalSize(lfBtn, R.drawable.navbar_button_back, leftTitle);
			setPadding(lfBtn, 5, 0, 0, 0);
			setTextSize(lfBtn, R.dimen.normal);
			lfBtn.setText("返回");
			lfBtn.setTextColor(getResources().getColor(R.color.top_button));
			lfBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			leftTitle.addView(lfBtn);
		}
		// The edit button is built only when favorites are listed; in edit mode a done button is
		// built instead.
		if (!isDeleteFaborite && !isEmpty) {
			Button rtBtn = new Button(this);
			setImageByOriginalSize(rtBtn, R.drawable.navbar_button, rightTitle);
			setPadding(rtBtn, 5, 0, 0, 0);
			setTextSize(rtBtn, R.dimen.normal);
			rtBtn.setText("编辑");
			rtBtn.setTextColor(getResources().getColor(R.color.top_button));
			rtBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag is set before onResume so the reloaded page 1 goes into the delete
					// adapter, and then the title buttons are rebuilt.
					isDeleteFaborite = true;
					onResume();
					initTopMenu();
				}
			});
			rightTitle.addView(rtBtn);
			rightTitle.setVisibility(View.VISIBLE);
		} else if (isDeleteFaborite) {
			Button rtBtn = new Button(this);
			setImageByOriginalSize(rtBtn, R.drawable.navbar_button, rightTitle);
			setPadding(rtBtn, 5, 0, 0, 0);
			setTextSize(rtBtn, R.dimen.normal);
			rtBtn.setText("完成");
			rtBtn.setTextColor(getResources().getColor(R.color.top_button));
			rtBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Leaving edit mode starts a new instance of this screen and finishes the
					// current one instead of reloading in place.
					isDeleteFaborite = false;
					Intent intent = new Intent();
					intent.setClass(MyFavoriteBrowse.this, com.zenmedor.movingshop.activity.MyFavoriteBrowse.class);
					startActivity(intent);
					finish();
				}
			});
			rightTitle.addView(rtBtn);
		}
	}

	@Override
	protected int getMenuIndex() {
		return 3;
	}
}
