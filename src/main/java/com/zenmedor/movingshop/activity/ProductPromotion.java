/*
 * Shows promotions as horizontally paged grids, nine per page on most screens and four on narrow
 * ones, and opens the shop, product or web page behind a tapped promotion. onCreate picks the page
 * size from screen width. It then takes promotions either from the launching intent, after showing
 * one dialog per bundled notification and rewriting the local promotion table on a background
 * thread, or from that local table. If the table yields null, updateView asks the server, and
 * handleCommunicationMessage passes a non-empty reply back into updateView, which builds every
 * page at once. Otherwise onCreate adds empty GridView pages and fills only page 0 through
 * initGridView, and onTouchEvent fills later pages one at a time through addGridView.
 */
package com.zenmedor.movingshop.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.base.WrapActivity;
import com.zenmedor.movingshop.activity.remote.GetPromotionRemoteTask;
import com.zenmedor.movingshop.activity.remote.GetShopRemoteTask;
import com.zenmedor.movingshop.activity.single.Index;
import com.zenmedor.movingshop.base.database.PurchaseAdapter;
import com.zenmedor.movingshop.entity.AppNotification;
import com.zenmedor.movingshop.entity.GetAppNotification;
import com.zenmedor.movingshop.entity.GetPromotionList;
import com.zenmedor.movingshop.entity.GetShopList;
import com.zenmedor.movingshop.entity.Promotion;
import com.zenmedor.movingshop.entity.PromotionList;
import com.zenmedor.movingshop.entity.PromotionType;
import com.zenmedor.movingshop.entity.Shop;
import com.zenmedor.movingshop.util.FontUtil;
import com.zenmedor.movingshop.util.widget.PageView;
import com.zenmedor.movingshop.util.widget.ScrollLayout;

import java.util.ArrayList;
import java.util.List;

public class ProductPromotion extends WrapActivity{
	/**
	 * Pager whose child at index i is the GridView for page i; initGridView reads child 0 and
	 * addGridView reads child index, so a page must be added before it is filled.
	 */
	private ScrollLayout scroll;
	private ImageAdapter imageAdapter;
	private GridView gridview;
	private PageView pageview;
	/**
	 * Zero-based index of the last page, so there are pageCount+1 pages; for example 20 items at 9
	 * per page give 20/9 = 2, three pages, 18 items give 18/9 - 1 = 1, two pages, and 0 items
	 * still give one page.
	 */
	private int pageCount;
	/**
	 * Screen index read from the pager on the last touch release.
	 */
	private int PAGENUM;
	/**
	 * Index of the next page still to be filled lazily; it starts at 1 because page 0 is filled
	 * during onCreate, and it only moves forward.
	 */
	private int pageNum=1;
	private int productNums=9;//浏览首页页面显示1商品数目
	/**
	 * In-memory promotions when known; while null, pages are read from the local database through
	 * PurchaseAdapter.fetchSomePromotion.
	 */
	private PromotionList promotionList;
	private List<Shop> shops;
	/**
	 * Promotions taken from the launching intent; the background thread in onCreate copies them
	 * into the local table.
	 */
	private List<Promotion> promotions;
	private GetPromotionList getPromotionList;
	private GetShopList getShopList;
	private int show_singlen_columns;
	/**
	 * Top padding used by most grid layouts, computed once in onCreate.
	 */
	private int toppadding;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Dispatches on the bundle's "request" string: a promotion list reply is shown through
	 * updateView, and a shop reply opens Index.
	 */
	@Override
	public void handleCommunicationMessage(Message msg) {
		Bundle data=msg.getData();
		String request = data.getString("request");
		if(request.equals("getpromotionlist")){
			// An empty list is ignored here because updateView would answer it by starting another
			// remote fetch.
			PromotionList list = (PromotionList) data.getSerializable("promotionList");
			// 服务器也没有促销时不再重新获取
			if(list!=null&&list.getPromotionList()!=null&&list.getPromotionList().size()>0)
				this.updateView(list);
		}
		else if(request.equals("getshop")){
			// The returned shop is passed on unchanged as the "shop" extra.
			Intent intent=new Intent();
			intent.setClass(ProductPromotion.this, Index.class);
			intent.putExtra("shop", data.getSerializable("shop"));
			startActivity(intent);
		}
	}

	/**
	 * Sets up layout, sizing and pages; the data source depends on whether the intent carries the
	 * extra "flag" with the value "flag".
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_promotion);
		scroll=(ScrollLayout)findViewById(R.id.promotion_scroll);
		pageview=(PageView)findViewById(R.id.pageview);
		pageview.setVisibility(View.GONE);
		WindowManager wm = getWindowManager();
		Display display= wm.getDefaultDisplay();
		// Display width and height are the full display size in pixels and drive both page size
		// and padding.
		screenWidth=display.getWidth();
		screenHeight=display.getHeight();
		// The three wider bands all choose 9 items in 3 columns, and widths 231 to 310 choose 4
		// items in 2 columns; widths of 230 or less match no branch and keep productNums at its
		// initial 9, with show_singlen_columns left at 0.
		if(screenWidth>530){
			productNums =9;
			show_singlen_columns=3;
		}
		else if(screenWidth>470){
			productNums =9;
			show_singlen_columns=3;
		}
		else if(screenWidth>310){
			productNums =9;
			show_singlen_columns=3;
		}
		else if(screenWidth>230 ){
			productNums =4;
			show_singlen_columns=2;
		}
		
		// Top padding is half the height left after the navbar and tab bar images, three
		// empty_bg_h rows and the info_height rows, counted three times above 530 px width and
		// once otherwise. With, say, an 800 px display, bars of 60 and 80 px, empty_bg_h 150 and
		// info_height 20, a wide screen gets (800-60-80-450-60)/2 = 75.
		if(productNums==9&&screenWidth>530)
			toppadding=(display.getHeight()-getResources().getDrawable(R.drawable.navbar).getIntrinsicHeight()-getResources().getDrawable(R.drawable.tabbar_circle).getIntrinsicHeight()-getResources().getDimensionPixelOffset(R.dimen.empty_bg_h)*3-getResources().getDimensionPixelOffset(R.dimen.info_height)*3)/2;	

			
		else
			toppadding=(display.getHeight()-getResources().getDrawable(R.drawable.navbar).getIntrinsicHeight()-getResources().getDrawable(R.drawable.tabbar_circle).getIntrinsicHeight()-getResources().getDimensionPixelOffset(R.dimen.empty_bg_h)*3-getResources().getDimensionPixelOffset(R.dimen.info_height))/2;	
		// When there are no extras at all, the outer else branch loads from the local table.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Putting the literal first means a missing "flag" extra just fails the test.
			if("flag".equals(bundle.getString("flag"))){
				// 获取消息对象
				final GetAppNotification appNotificationList =(GetAppNotification) bundle.getSerializable("appNotification");
				// 消息对象中包含的消息集合
				List<AppNotification> appNotifications=appNotificationList.getAppNotificationList();
				// One dialog is built and shown per notification, so several notifications stack
				// several dialogs; each dialog's listeners capture that iteration's final copies
				// of url, shopId, shopName and productId.
				for(int i=0;i<appNotifications.size();i++){
					// 消息对象
					AppNotification appNotification=appNotifications.get(i);
					// 消息内容
					String content=appNotification.getContent();
					final String url=appNotification.getUrl();
					final int shopId=appNotification.getShopId();//店铺ID
					final String shopName=appNotification.getShopName();//店铺名称
					int categoryId=appNotification.getCategoryId();//categoryid
					final int productId=appNotification.getProductId();//商品ID
					String productName=appNotification.getProductName();//商品名称
					// 创建对话框
					AlertDialog.Builder builder=new AlertDialog.Builder(this);
					builder.setTitle("提示"); // 设置标题
					builder.setMessage(content); // 设置消息内容
					// The "更多" button takes the first available target: a non-empty url opens
					// PromotionWebView, otherwise a positive productId opens ProductBrowse,
					// otherwise a non-zero shopId starts a shop lookup whose reply opens Index;
					// with none of these the dialog is simply dismissed.
					builder.setPositiveButton("更多", new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which) {
							if(url!=null&&!"".equals(url)){
								Intent intent=new Intent();
								intent.setClass(ProductPromotion.this, PromotionWebView.class);
								intent.putExtra("url", url);
								startActivity(intent);
							}
							else{
								if(productId>0){//跳转到商品详情
									Intent intent = new Intent();
									intent.putExtra("shopId", shopId);
									intent.putExtra("shopName", shopName);
									intent.putExtra("productId", productId);
									intent.setClass(ProductPromotion.this, ProductBrowse.class);
									startActivity(intent);
								}
								else{
									if(shopId!=0){//跳转到店铺
										Shop shop=new Shop();
										shop.setShopId(shopId);
										executeCommunicationTask(new GetShopRemoteTask(ProductPromotion.this, shop));
									}
									else
										dialog.dismiss(); //关闭alertDialog
								}
							}
						}
					});
					builder.setNegativeButton("我知道了", new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss(); // 关闭alertDialog
						}
					});
					builder.create().show();
				}
				// From here promotionList is non-null, so initGridView and onTouchEvent slice
				// pages from memory whenever the list has items.
				getPromotionList = (GetPromotionList)bundle.getSerializable("promotionList");
				promotions =getPromotionList.getPromotionList();
				promotionList=new PromotionList();
				promotionList.setPromotionList(promotions);
				if(promotions.size()%productNums!=0)
					pageCount=promotions.size()/productNums;
				else {
					if(promotions.size()/productNums>0)	
						pageCount=promotions.size()/productNums-1;
					else
						pageCount=0;
				}
				// The indicator is given pageCount+1 pages, and one empty GridView is added per
				// page so later fills can find each page by child index.
				pageview.setcount(pageCount+1);
				for(int i=1;i<=pageCount+1;i++){
					GridView page=new GridView(this);
					scroll.addView(page);
				}
					// 启动线程，开始加载，脱库，倒数据
				new Thread(){
	
					// Replaces the local table's promotions with the ones just received: existing
					// rows are deleted first, then each promotion is inserted in list order, so
					// later launches without the flag read this set.
					public void run() {
						super.run();
						PurchaseAdapter rdb = new PurchaseAdapter(ProductPromotion.this); 
						
						if(rdb.fetchAllPromotion()!=null&&rdb.fetchAllPromotion().size()>0)
							rdb.deletePromotion(rdb.fetchAllPromotion());
						for(int i=0;i<promotions.size();i++){
							rdb.insertPromotion(promotions.get(i));
						}
					}
				}.start();
				// Runs on the UI thread right after the thread starts, without waiting for the
				// table rewrite; with a non-empty list it reads only from memory.
				initGridView();
			}
			else{
				// Without the flag the cached table is used; the local list shadows the promotions
				// field and promotionList stays null, so pages are later read back from the table
				// in slices.
				PurchaseAdapter adapter=new PurchaseAdapter(this);
				List<Promotion> promotions=adapter.fetchAllPromotion();
				// A null result means nothing to show yet, so updateView(null) requests the list
				// from the server and onCreate returns before adding any page; the reply then
				// builds all pages.
				if(promotions==null){
					updateView(null);
					return;
				}
				if(promotions.size()%productNums!=0)
					pageCount=promotions.size()/productNums;
				else {
					if(promotions.size()/productNums>0)	
						pageCount=promotions.size()/productNums-1;
					else
						pageCount=0;
				}
				pageview.setcount(pageCount+1);
				for(int i=1;i<=pageCount+1;i++){
					GridView page=new GridView(this);
					scroll.addView(page);
				}
				initGridView();
			}
		}
		else{
			// Same local-table path as above, used when the intent has no extras.
			PurchaseAdapter adapter=new PurchaseAdapter(this);
			List<Promotion> promotions=adapter.fetchAllPromotion();
			if(promotions==null){
				updateView(null);
				return;
			}
			if(promotions.size()%productNums!=0)
				pageCount=promotions.size()/productNums;
			else {
				if(promotions.size()/productNums>0)	
					pageCount=promotions.size()/productNums-1;
				else
					pageCount=0;
			}
			pageview.setcount(pageCount+1);
			for(int i=1;i<=pageCount+1;i++){
				GridView page=new GridView(this);
				scroll.addView(page);
			}
			initGridView();
		}
	}
	
	// 将促销列表分页显示到scrollView中
		public void updateView(PromotionList promotionList){
			// A null or empty list starts a GetPromotionRemoteTask with a fresh PromotionType;
			// handleCommunicationMessage only calls back here with a non-empty list, so this does
			// not loop.
			if(promotionList==null||promotionList.getPromotionList()==null||promotionList.getPromotionList().size()<=0){
				// 发送异步线程---获取促销列表
				PromotionType promotionType=new PromotionType();
				this.executeCommunicationTask(new GetPromotionRemoteTask(ProductPromotion.this,promotionType));
			}else{
				// Storing the list makes onTouchEvent slice from memory too.
				this.promotionList=promotionList;
				if(promotionList.getPromotionList().size()%productNums!=0)
					pageCount=promotionList.getPromotionList().size()/productNums;
				else {
					if(promotionList.getPromotionList().size()/productNums>0)	
						pageCount=promotionList.getPromotionList().size()/productNums-1;
					else
						pageCount=0;
				}
				pageview.setcount(pageCount+1);
				// Every page is built here and appended to the pager; the onCreate path that
				// requests the list returns before adding pages, so these become children 0 to
				// pageCount.
				for (int i = 0; i <= pageCount; i++)
				{
					List<Promotion> promotionPageList=new ArrayList<Promotion>();
					GridView gridview = new GridView(ProductPromotion.this);
					// The first matching case wins: widths over 530, then widths under 400, then
					// heights over 800, then any other 9-item page; 4-item pages use two columns.
					if(productNums==9&&screenWidth>530){
						gridview.setNumColumns(3);
						gridview.setColumnWidth(100);
						gridview.setHorizontalSpacing(4);
						gridview.setVerticalSpacing(35);
						gridview.setPadding(18, toppadding, 12, 0);
					}
					else if(productNums==9&&screenWidth<400){
						gridview.setNumColumns(3);
						gridview.setColumnWidth(100);
						gridview.setHorizontalSpacing(4);
						gridview.setVerticalSpacing(1);
						gridview.setPadding(2, 1, 2, 0);
					}
					else if(productNums==9&&screenHeight>800){
						gridview.setNumColumns(3);
						gridview.setColumnWidth(80);
						gridview.setHorizontalSpacing(3);
						gridview.setVerticalSpacing(8);
						gridview.setPadding(3, toppadding, 3, 0);
					}
					else if(productNums==9){
						gridview.setNumColumns(3);
						gridview.setColumnWidth(80);
						gridview.setHorizontalSpacing(3);
						gridview.setVerticalSpacing(3);
						gridview.setPadding(3, toppadding, 3, 0);
					}
					else if(productNums==4){
						gridview.setNumColumns(2);
						gridview.setColumnWidth(108);
						gridview.setHorizontalSpacing(5);
						gridview.setVerticalSpacing(2);
						gridview.setPadding(10, 2, 10, 0);
					}
					// Page i takes the existing items from productNums*i to
					// productNums*i+productNums-1; with 20 items at 9 per page, page 2 gets items
					// 18 and 19.
					for (int j = 0; j <productNums; j++) {
						if ((productNums*i+j) < promotionList.getPromotionList().size()) 
							promotionPageList.add(promotionList.getPromotionList().get(productNums*i+j));
					}
					// Here the name TextView is the ArrayAdapter text target, while initGridView
					// uses the price view; getView resets both either way.
					ImageAdapter imageAdapter=new ImageAdapter(ProductPromotion.this ,R.layout.product_item,R.item.promotion_name,promotionPageList);
					gridview.setAdapter(imageAdapter);
					// With no url, a shop-only promotion (shop set, category and product zero)
					// starts a shop lookup, and one with a product opens ProductBrowse; any other
					// url-less promotion does nothing. A url opens PromotionWebView with the url
					// and promotion name.
					gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							GridView gridview=(GridView)parent;
							Promotion promotion=(Promotion) gridview.getItemAtPosition(position);//获取点击的商品对象
							if(promotion.getUrl()==null||"".equals(promotion.getUrl())){
								if(promotion.getShopId()!=0&&promotion.getCategoryId()==0&&promotion.getProductId()==0){
									Shop shop=new Shop();
									shop.setShopId(promotion.getShopId());
									executeCommunicationTask(new GetShopRemoteTask(ProductPromotion.this, shop));
								}
								else if(promotion.getProductId()!=0){
									Intent intent=new Intent();
									int shopId=promotion.getShopId();
									String shopName=promotion.getShopName();
									intent.putExtra("shopId", shopId);
									intent.putExtra("shopName", shopName);
									intent.putExtra("productId",promotion.getProductId());
									intent.setClass(ProductPromotion.this, ProductBrowse.class);
									startActivity(intent);
								}
							}
							else{
								String url=promotion.getUrl();
								Intent intent = new Intent();
								intent.setClass(ProductPromotion.this,PromotionWebView.class);
								intent.putExtra("url", url);
								String promotionName=promotion.getPromotionName();
								intent.putExtra("promotionName",promotionName);
								startActivity(intent);
							}
						}
					});
	
					scroll.addView(gridview);
				}
	 		}
		}
		
	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		// Empties the inherited left and right title containers after the base setup, leaving only
		// the main title text.
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		((TextView) findViewById(R.title_main.title))
				.setText("限时特卖");
	}
	
	//检测滑动事件，翻到尚未加载的页面时加载该页数据
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				// Only a finger release is handled; the indicator is synced to the pager, and a
				// page is filled only when the current screen equals pageNum and pages remain.
				if(event.getAction()==MotionEvent.ACTION_UP){
					PAGENUM=scroll.getCurScreen();
					pageview.setCurScreen(PAGENUM);
					PurchaseAdapter rdb = new PurchaseAdapter(this);
					List<Promotion> promotions = null;
					if(pageNum<pageCount+1&&pageNum==PAGENUM){
						if(promotionList!=null){
							// The slice end is clamped to the list size for the last page; with 20
							// items, screen 1 gets 9 to 18 and screen 2 gets 18 to 20, after which
							// pageNum is 3 and loading stops because pageCount+1 is 3.
							if(PAGENUM*productNums+productNums>promotionList.getPromotionList().size())
								promotions=promotionList.getPromotionList().subList(PAGENUM*productNums,promotionList.getPromotionList().size());
							else
								promotions=promotionList.getPromotionList().subList(PAGENUM*productNums,PAGENUM*productNums+productNums);
						}
						else
							promotions=rdb.fetchSomePromotion(PAGENUM*productNums, productNums);			
						PromotionList promotionlist=new PromotionList();
						promotionlist.setPromotionList(promotions);
						addGridView(promotionlist,PAGENUM);
						pageNum++;
					}
				}
				// The event is always passed on to the base handler as well.
				return super.onTouchEvent(event);
			}

	@Override
	protected int getMenuIndex() {
		return 1;

	}
	
	/**
	 * Fills pager child 0 with up to productNums items: the head of the in-memory list when it has
	 * items, otherwise the first rows from fetchSomePromotion; the pager must already hold at
	 * least one child.
	 */
	protected void initGridView() {
		List<Promotion> Promotions=null;
		if(promotionList!=null&&promotionList.getPromotionList().size()>0){
			// subList returns a view of the list; 5 items give 0 to 5, while 20 items give 0 to 9.
			if(promotionList.getPromotionList().size()<productNums)
				Promotions=promotionList.getPromotionList().subList(0, promotionList.getPromotionList().size());
			else
				Promotions=promotionList.getPromotionList().subList(0, productNums);
		}
		else {
			PurchaseAdapter rdb = new PurchaseAdapter(this);
			Promotions=rdb.fetchSomePromotion(0, productNums);		
		}
		GridView gridview = (GridView) scroll.getChildAt(0);
		// Each page is sized to fill the pager.
		gridview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
		        ViewGroup.LayoutParams.FILL_PARENT));
		// Same layout cases as updateView, except there is no separate case for heights over 800
		// and 4-item pages get vertical spacing 3.
		if(productNums==9&&screenWidth>530){
			gridview.setNumColumns(3);
			gridview.setColumnWidth(100);
			gridview.setHorizontalSpacing(4);
			gridview.setVerticalSpacing(35);
			gridview.setPadding(18, toppadding, 12, 0);
		}
		else if(productNums==9&&screenWidth<400){
			gridview.setNumColumns(3);
			gridview.setColumnWidth(100);
			gridview.setHorizontalSpacing(4);
			gridview.setVerticalSpacing(1);
			gridview.setPadding(2, 1, 2, 0);
		}
		else if(productNums==9){
			gridview.setNumColumns(3);
			gridview.setColumnWidth(80);
			gridview.setHorizontalSpacing(3);
			gridview.setVerticalSpacing(3);
			gridview.setPadding(3, toppadding, 3, 0);
		}
		else if(productNums==4){
			gridview.setNumColumns(2);
			gridview.setColumnWidth(108);
			gridview.setHorizontalSpacing(5);
			gridview.setVerticalSpacing(3);
			gridview.setPadding(10, 2, 10, 0);
		}
		// promotion_price is the ArrayAdapter text target here; getView then sets whichever of
		// name or price is visible.
		ImageAdapter imageAdapter=new ImageAdapter(ProductPromotion.this,R.layout.product_item,R.item.promotion_price,Promotions);
		gridview.setAdapter(imageAdapter);
		// Same tap routing as the listener in updateView.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GridView gridview=(GridView)parent;
				Promotion promotion=(Promotion) gridview.getItemAtPosition(position);//获取点击的商品对象
				if(promotion.getUrl()==null||"".equals(promotion.getUrl())){
					if(promotion.getShopId()!=0&&promotion.getCategoryId()==0&&promotion.getProductId()==0){
						Shop shop=new Shop();
						shop.setShopId(promotion.getShopId());
						executeCommunicationTask(new GetShopRemoteTask(ProductPromotion.this, shop));
					}
					else if(promotion.getProductId()!=0){
						Intent intent=new Intent();
						int shopId=promotion.getShopId();
						String shopName=promotion.getShopName();
						intent.putExtra("shopId", shopId);
						intent.putExtra("shopName", shopName);
						intent.putExtra("productId",promotion.getProductId());
						intent.setClass(ProductPromotion.this, ProductBrowse.class);
						startActivity(intent);
					}
				}
				else{
					String url=promotion.getUrl();
					Intent intent = new Intent();
					intent.setClass(ProductPromotion.this,PromotionWebView.class);
					intent.putExtra("url", url);
					String promotionName=promotion.getPromotionName();
					intent.putExtra("promotionName",promotionName);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Called from onTouchEvent to fill the already-added page at pager child index with the given
	 * slice, using the same layout cases as initGridView, then snaps the pager back to its current
	 * screen.
	 */
	public void addGridView(PromotionList promotionList,int index) {
		List<Promotion> Promotions=promotionList.getPromotionList();	
		GridView gridview = (GridView) scroll.getChildAt(index);
		gridview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
		        ViewGroup.LayoutParams.FILL_PARENT));
		if(productNums==9&&screenWidth>530){
			gridview.setNumColumns(3);
			gridview.setColumnWidth(100);
			gridview.setHorizontalSpacing(4);
			gridview.setVerticalSpacing(35);
			gridview.setPadding(18, toppadding, 12, 0);
		}
		else if(productNums==9&&screenWidth<400){
			gridview.setNumColumns(3);
			gridview.setColumnWidth(100);
			gridview.setHorizontalSpacing(4);
			gridview.setVerticalSpacing(1);
			gridview.setPadding(2, 1, 2, 0);
		}
		else if(productNums==9){
			gridview.setNumColumns(3);
			gridview.setColumnWidth(80);
			gridview.setHorizontalSpacing(3);
			gridview.setVerticalSpacing(3);
			gridview.setPadding(3, toppadding, 3, 0);
		}
		else if(productNums==4){
			gridview.setNumColumns(2);
			gridview.setColumnWidth(108);
			gridview.setHorizontalSpacing(5);
			gridview.setVerticalSpacing(3);
			gridview.setPadding(10, 2, 10, 0);
		}
		ImageAdapter imageAdapter=new ImageAdapter(ProductPromotion.this,R.layout.product_item,R.item.promotion_name,Promotions);
		gridview.setAdapter(imageAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GridView gridview=(GridView)parent;
				Promotion promotion=(Promotion) gridview.getItemAtPosition(position);//获取点击的商品对象
				if(promotion.getUrl()==null||"".equals(promotion.getUrl())){
					if(promotion.getShopId()!=0&&promotion.getCategoryId()==0&&promotion.getProductId()==0){
						Shop shop=new Shop();
						shop.setShopId(promotion.getShopId());
						executeCommunicationTask(new GetShopRemoteTask(ProductPromotion.this, shop));
					}
					else if(promotion.getProductId()!=0){
						Intent intent=new Intent();
						int shopId=promotion.getShopId();
						String shopName=promotion.getShopName();
						intent.putExtra("shopId", shopId);
						intent.putExtra("shopName", shopName);
						intent.putExtra("productId",promotion.getProductId());
						intent.setClass(ProductPromotion.this, ProductBrowse.class);
						startActivity(intent);
					}
				}
				else{
					String url=promotion.getUrl();
					Intent intent = new Intent();
					intent.setClass(ProductPromotion.this,PromotionWebView.class);
					intent.putExtra("url", url);
					String promotionName=promotion.getPromotionName();
					intent.putExtra("promotionName",promotionName);
					startActivity(intent);
				}
			}
		});
		this.scroll.snapToScreen(this.scroll.getCurScreen());
	}

	/**
	 * 稍微重用点GridView中每个ImageView的代码
	 * 
	 */
	class ImageAdapter extends ArrayAdapter<Promotion>{
		
		/**
		 * resource is the row layout ArrayAdapter inflates, and textViewResourceId is the TextView
		 * that receives each item's toString text before getView overrides it.
		 */
		public ImageAdapter(Context context, int resource, int textViewResourceId,
				List<Promotion> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	        View v;
	        Promotion promition=getItem(position);
	        // super.getView inflates or reuses the row and writes the item's text into the
	        // adapter's text view; the lines below then set the background, the image and the
	        // visible label.
	        v = super.getView(position, convertView, parent);
	        v.setBackgroundResource(R.drawable.referral_bg_bt);
	        ImageView imageView = (ImageView) v.findViewById(R.item.promotion_image);
	        // When the width dimension is 240 px or less, setImage2 also gets a 110 by 110 size
	        // argument.
	        if(getResources().getDimensionPixelOffset(R.dimen.width)<=240)
	        	setImage2(promition.getPicture(),imageView, R.drawable.referral_ad_bg,new int[]{110,110});
	        else
	        	setImage2(promition.getPicture(),imageView, R.drawable.referral_ad_bg);
	        TextView name = (TextView) v.findViewById(R.item.promotion_name);
	        TextView price=(TextView) v.findViewById(R.item.promotion_price);
	        // Only url-less promotions with a product show a price, formatted by FontUtil.toMoney,
	        // and hide the name; all others show the name and hide the price. Both views are set
	        // every time because convertView may be a reused row.
	        if(null==promition.getUrl()||"".equals(promition.getUrl())){
	            if(promition.getProductId()==0){
	            	name.setText(promition.getPromotionName());
	            	price.setVisibility(View.GONE);
	            	name.setVisibility(View.VISIBLE);
	            }
	            else{
	            	price.setText(FontUtil.toMoney(promition.getPrice()));
	            	name.setVisibility(View.GONE);
	            	price.setVisibility(View.VISIBLE);
	            }
	        }
	        else{
	        	name.setText(promition.getPromotionName());
	        	price.setVisibility(View.GONE);
	        	name.setVisibility(View.VISIBLE);
	        }

	        return v;
	    }
	}
}
