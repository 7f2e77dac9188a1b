/*
 * Shows the user's favorite products for the current shop as a paged list, with an edit mode for
 * deleting entries and, when the list is empty, a gallery of that shop's promotions. Each fetch
 * starts through executeCommunicationTask, and its reply reaches handleCommunicationMessage, which
 * tells replies apart by their "request" string. A reply may build a list adapter, append a page,
 * show promotions, open a shop or refresh after a delete. onResume resets paging and fetches page
 * one, and scrolling to the end while idle fetches the next page into the same adapter. The flags
 * isDeleteFaborite and isEmpty choose which adapter receives data and which title-bar buttons
 * initTopMenu builds.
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
import com.zenmedor.movingshop.activity.ProductBrowse;
import com.zenmedor.movingshop.activity.PromotionWebView;
import com.zenmedor.movingshop.activity.base.SWrapActivity;
import com.zenmedor.movingshop.activity.remote.DelFavoriteRemoteTask;
import com.zenmedor.movingshop.activity.remote.GetMyFavoriteRemoteTask;
import com.zenmedor.movingshop.activity.remote.GetPromotionRemoteTask;
import com.zenmedor.movingshop.activity.remote.GetShopRemoteTask;
import com.zenmedor.movingshop.base.UrlConnect;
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

import java.util.ArrayList;
import java.util.List;

public class MyFavoriteBrowse extends SWrapActivity implements OnScrollListener {

    private ListView listView;

    private PageCode pageCode;

    /**
     * Index one past the last visible row, as last reported by onScroll, compared with the adapter
     * count to detect the end of the list.
     */
    private int lastItem = 0;

    /**
     * Page count from the latest favorites reply; no further page is requested once the page
     * number reaches it.
     */
    private int TotalPageCount = 0;
    
    /**
     * Browsing adapter; null means the next favorites reply builds a new list instead of appending
     * to this one.
     */
    private PageAdapter adapter;
    
    /**
     * Edit-mode adapter with delete buttons; null has the same meaning as for the browsing
     * adapter.
     */
    private PageDeleteAdapter adapterDel;
    
    /**
     * True while in edit mode; it decides which adapter a reply feeds and which buttons the title
     * bar gets.
     */
    private boolean isDeleteFaborite = false;
    
    /**
     * True while the promotions gallery is shown instead of a list; it stops initTopMenu adding
     * the edit button.
     */
    private boolean isEmpty = false;
    
    private PromotionList promotionList;
    private ArrayList<Promotion> shop_promotions;

    /**
     * Routes each reply by its "request" string; replies with an unknown request string are
     * ignored.
     */
    @Override
    public void handleCommunicationMessage(Message message) {
        Bundle data = message.getData();
        String request = data.getString("request");
        // A favorites page arrived; an empty page shows promotions, otherwise rows are shown or
        // appended.
        if (request.equalsIgnoreCase("getfavoritelist")) {
            FavoriteListPage favoriteListPage = (FavoriteListPage) data.get("favoriteListPage");
            
            //判断当前店铺收藏夹是否为空
            if (favoriteListPage.getFavoriteList() == null || favoriteListPage.getFavoriteList().size() == 0) {
            	//收藏夹已空，列表里不再留有之前（如刚删除）的收藏
            	listView.setAdapter(null);
            	//如果当前店铺收藏夹为空则查看本地数据库是否已经保存该店铺的推广信息
            	PurchaseAdapter helper_p = new PurchaseAdapter(this);
            	// Promotions already stored locally for this shop are preferred, so the server is
            	// asked only when none are stored.
            	List<Promotion> promotion_list = helper_p.fetchShopPromotion(actvityShop.getShopId());
            	if (promotion_list != null && promotion_list.size() > 0) {
            		
            		// This local variable shadows the field of the same name, so the field is left
            		// unchanged on this path.
            		PromotionList promotionList = new PromotionList();
            		promotionList.setPromotionList(promotion_list);
            		emptyShopView(promotionList);
            		
            		isDeleteFaborite = false;
                    isEmpty = true;
                    initTopMenu();
            	} else {
            		//查询最新的推广
            		PromotionType type = new PromotionType();
        			
        			// A default PromotionType is sent; its reply returns as "getpromotionlist" and
        			// builds the same gallery.
        			executeCommunicationTask(new GetPromotionRemoteTask(this,type));
            	}
            }
            
            // Runs even after an empty page; with a null adapter and an empty list, updateData
            // appends nothing.
            if (!isDeleteFaborite) {
            	// Only the first non-empty page after a reset builds the adapter; later pages fall
            	// through to updateData and are appended.
            	if (adapter == null && favoriteListPage.getFavoriteList()!=null&&favoriteListPage.getFavoriteList().size()>0){
            		//当收藏夹不为空，取消空视图
            		((LinearLayout)findViewById(R.id.empty_shoppingcart_layout)).setVisibility(View.GONE);
            		
            		TotalPageCount = favoriteListPage.getTotalPageCount();
                    adapter = new PageAdapter(this, R.layout.s_product_list_item,
                    		R.item.text1, favoriteListPage.getFavoriteList());
                    listView.setOnItemClickListener(new OnItemClickListener() {
        				
        				@Override
        				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        					FavoriteDetail favorite = (FavoriteDetail) listView.getItemAtPosition(position);
                            
        					// This opens the ProductBrowse imported from the parent activity
        					// package, not the one in this package used by the gallery.
        					Intent intent = new Intent(MyFavoriteBrowse.this, ProductBrowse.class);
        					intent.putExtra("productId", favorite.getProductId());
        					
        					intent.putExtra("shopId", favorite.getShopId());
        					intent.putExtra("shopName", favorite.getShopName());
        					intent.putExtra("type", "favorite");
        					startActivity(intent);
        				}
        			});
                    // The click listener is set before the adapter, and the activity is the scroll
                    // listener that drives paging.
                    listView.setAdapter(adapter);
                    listView.setOnScrollListener(this);
                    
                    isEmpty = false;
                    initTopMenu();
            	} else {
                    updateData(favoriteListPage);
                }
            } else {
            	// In edit mode the delete adapter is built from the first reply, even if that page
            	// came back empty.
            	if (adapterDel == null) {
            		TotalPageCount = favoriteListPage.getTotalPageCount();
                    adapterDel = new PageDeleteAdapter(this, R.layout.s_favorite_edit_item,
                    		R.item.text1, favoriteListPage.getFavoriteList());
                    listView.setAdapter(adapterDel);
                    listView.setOnScrollListener(this);
            	} else {
                    updateData(favoriteListPage);
                }
            }
        } else if(request.equalsIgnoreCase("getpromotionlist")){
        	// The current shop id is stored in UrlConnect before the gallery is built;
        	// emptyShopView stores it again.
        	UrlConnect.setShopId(actvityShop.getShopId());
        	// A promotions reply that arrives after edit mode has started is dropped, so the edit
        	// list is not replaced.
        	if (!isDeleteFaborite) {
        		promotionList = (PromotionList)data.getSerializable("promotionList");
        		emptyShopView(promotionList);
        		
        		isEmpty = true;
        		initTopMenu();
        	}
            
        } else if (request.equalsIgnoreCase("getshop")) {
        	// Opens the shop screen in this package with the shop object from a "getshop" reply,
        	// sent by a gallery click.
        	Intent intent = new Intent();
        	intent.setClass(MyFavoriteBrowse.this, Index.class);
        	intent.putExtra("shop", data.getSerializable("shop"));
        	startActivity(intent);
        } else if (request.equalsIgnoreCase("delfavorite")) {
        	// After a successful delete, paging restarts at page one and the delete adapter is
        	// dropped, so the whole list is rebuilt.
        	if (data.getBoolean("noError")) {
        		Toast toast = Toast.makeText(MyFavoriteBrowse.this, "删除成功!",
        				Toast.LENGTH_SHORT);
        		toast.setGravity(Gravity.TOP, 0, 220);
        		toast.show();

        		pageCode.setPageNum(1);
        		adapterDel = null;
        		executeCommunicationTask(new GetMyFavoriteRemoteTask(
        				MyFavoriteBrowse.this, pageCode));
        	} else {
        		// The server's error message is added to the failure toast, which uses the same
        		// top offset of 220.
        		Toast toast = Toast.makeText(MyFavoriteBrowse.this, "删除失败："
        				+ data.getString("errorMsg"), Toast.LENGTH_SHORT);
        		toast.setGravity(Gravity.TOP, 0, 220);
        		toast.show();
        	}
        }
    }

    @Override
    public void handleCommunicationMessageOfFailure(Message message) {
        // Any failed request closes the screen, whichever request failed.
        finish();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.s_product_list_favorite);

        listView = (ListView) findViewById(R.sid.productListView);

        // One PageCode is shared by every fetch; its page number at send time picks the page.
        pageCode = new PageCode();
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		
        // 回到本界面时从第一页重新加载
        adapter=null;
        // Both adapters are cleared so the reply builds fresh rows from page one; the first load
        // after onCreate also happens here.
        adapterDel=null;
        pageCode.setPageNum(1);
        executeCommunicationTask(new GetMyFavoriteRemoteTask(this, pageCode));
	}
    

    /**
     * Appends one page of favorites to whichever adapter edit mode selects and refreshes the page
     * count.
     */
    public void updateData(FavoriteListPage favoriteListPage) {
        if (favoriteListPage != null) {
            // 更新总页数
            TotalPageCount = favoriteListPage.getTotalPageCount();
            List<FavoriteDetail> list = favoriteListPage.getFavoriteList();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    FavoriteDetail f = list.get(i);
                    // ArrayAdapter.add notifies the list by default, so each added row shows
                    // without another call.
                    if (isDeleteFaborite) {
                    	adapterDel.add(f);
                    } else {
                    	 adapter.add(f);
                    }
                   
                }
            }
        }
    }

    /**
     * 滚动时调用
     */
    @Override
    public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, with the first visible row at 5 and 5 rows visible, lastItem becomes 10.
        lastItem = firstVisibleItem + visibleItemCount;
    }

    /**
     * 滚动状态改变时调用
     */
    @Override
    public void onScrollStateChanged(AbsListView v, int scrollState) {
    	if (!isDeleteFaborite) {
    		// Loads the next page only when scrolling stops with the last row visible. For
    		// example, with 10 rows loaded, lastItem 10, page 1 and total 3, page 2 is requested.
    		if (adapter != null && pageCode.getPageNum() < TotalPageCount && lastItem == adapter.getCount() && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                // The page number rises before the request is sent, because the task reads it from
                // the shared PageCode.
                pageCode.setPageNum(pageCode.getPageNum() + 1);
                executeCommunicationTask(new GetMyFavoriteRemoteTask(this, pageCode));
                // 添加了适配器数据之后调用通知方法，ListView就会重画自己的ListItems
                adapter.notifyDataSetChanged();
                // This replaces the click listener set when the list was built; rows now open with
                // the type "list" instead of "favorite".
                listView.setOnItemClickListener(new OnItemClickListener() {
    				
    				@Override
    				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    					FavoriteDetail favorite = (FavoriteDetail) listView.getItemAtPosition(position);
                        
    					Intent intent = new Intent(MyFavoriteBrowse.this, ProductBrowse.class);
    					intent.putExtra("productId", favorite.getProductId());
    					
    					intent.putExtra("shopId", favorite.getShopId());
    					intent.putExtra("shopName", favorite.getShopName());
    					intent.putExtra("type", "list");
    					startActivity(intent);
    				}
    			});
            }
    	} else {
    		// Same end-of-list check for edit mode, counted against the delete adapter's rows.
    		if (adapterDel != null && pageCode.getPageNum() < TotalPageCount && lastItem == adapterDel.getCount() && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                pageCode.setPageNum(pageCode.getPageNum() + 1);
                executeCommunicationTask(new GetMyFavoriteRemoteTask(this, pageCode));
                // 添加了适配器数据之后调用通知方法，ListView就会重画自己的ListItems
                adapterDel.notifyDataSetChanged();
            }
    	}
    }

    /**
     * Browsing row binder; the super call inflates the row and sets text1, and the row fields are
     * then filled in.
     */
    class PageAdapter extends ArrayAdapter<FavoriteDetail> {

        public PageAdapter(Context context, int resource, int textViewResourceId, List<FavoriteDetail> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FavoriteDetail data = getItem(position);

            View view = super.getView(position, convertView, parent);
            
            ImageView iv = (ImageView) view.findViewById(R.item.image1);
            // Only the first picture is shown, so each favorite needs at least one picture or the
            // array access throws.
            setImage(data.getPictureList()[0], iv, 0);
            TextView tv1 = (TextView) view.findViewById(R.item.text1);
            tv1.setText(data.getProductName());
            TextView tv2 = (TextView) view.findViewById(R.item.text2);
            tv2.setText(FontUtil.toMoney(data.getPrice()));
            
            toOriginalSize(view.findViewById(R.id.arrow));
            
            return view;
        }

    }
    
    /**
     * Edit-mode row binder that adds a delete button bound to that row's favorite id.
     */
    class PageDeleteAdapter extends ArrayAdapter<FavoriteDetail> {

        public PageDeleteAdapter(Context context, int resource, int textViewResourceId, List<FavoriteDetail> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FavoriteDetail data = getItem(position);

            View view = super.getView(position, convertView, parent);
            
            ImageView iv = (ImageView) view.findViewById(R.item.image1);
            setImage(data.getPictureList()[0], iv, 0);
            TextView tv1 = (TextView) view.findViewById(R.item.text1);
            // The product name is shortened by FontUtil with 11 as the limit, to leave room for
            // the delete button.
            tv1.setText(FontUtil.toShortText(data.getProductName(), 11));
            TextView tv2 = (TextView) view.findViewById(R.item.text2);
            tv2.setText(FontUtil.toMoney(data.getPrice()));
            view.setBackgroundResource(R.drawable.list_bg);
            Button btn = (Button)view.findViewById(R.id.del_f);
            Favorite delFavorite = new Favorite();
            delFavorite.setFavoriteId(data.getFavoriteId());
            // Each binding makes a new listener holding only the favorite id, so a reused row view
            // deletes the item it shows now.
            DelFavoriteListener delListener = new DelFavoriteListener(delFavorite);
	        btn.setOnClickListener(delListener);
            
            return view;
        }

    }
    
    /**
     * Click handler that sends one delete request; its reply returns as "delfavorite".
     */
    class DelFavoriteListener implements View.OnClickListener {

		private Favorite delFavorite;

		public DelFavoriteListener(Favorite delFavorite) {
			this.delFavorite = delFavorite;
		}

		@Override
		public void onClick(View v) {
			executeCommunicationTask(new DelFavoriteRemoteTask(
					MyFavoriteBrowse.this, delFavorite));
		}
	}
    
    /**
     * Replaces the empty-list area with a gallery of the current shop's promotions and hides the
     * right title bar.
     */
    private void emptyShopView(PromotionList promotionList) {
    	rightTitle.setVisibility(View.INVISIBLE);
		// 只保留当前店铺的推广
		List<Promotion> promotions = promotionList.getPromotionList();
		// The field is rebuilt on each call, so promotions from an earlier call do not remain.
		shop_promotions = new ArrayList<Promotion>();

		for (Promotion promotion : promotions) {
			// Shop ids are compared with ==, so only promotions whose id matches the current shop
			// are kept.
			if (actvityShop.getShopId() == promotion.getShopId()) {
				// Only the listed fields are copied into the new Promotion; any other field keeps
				// its default.
				Promotion item = new Promotion();
				item.setCategoryId(promotion.getCategoryId());
				item.setPicture(promotion.getPicture());
				item.setProductId(promotion.getProductId());
				item.setPrice(promotion.getPrice());
				item.setPromotionName(promotion.getPromotionName());
				item.setProductName(promotion.getProductName());
				item.setShopId(promotion.getShopId());
				item.setShopName(promotion.getShopName());
				item.setUrl(promotion.getUrl());
				shop_promotions.add(item);
			}

		}

		UrlConnect.setShopId(actvityShop.getShopId());

		LinearLayout emptylayout = (LinearLayout) findViewById(R.id.empty_shoppingcart_layout);
		LinearLayout layout = (LinearLayout) findViewById(R.id.empty_shoppingcart);
		// A new Gallery is made on each call, and the container is emptied before it is added.
		Gallery gallery = new Gallery(this);
		ShoppingCartAdapter adapter = new ShoppingCartAdapter(this,
				R.layout.product_item, R.item.promotion_name,
				shop_promotions);
		gallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Gallery gallery = (Gallery) parent;
				Promotion promotion = (Promotion) gallery
						.getItemAtPosition(position);
				// Promotions without a URL open an app screen; those with a URL open in
				// PromotionWebView.
				if (promotion.getUrl() == null || "".equals(promotion.getUrl())) {
					// A shop id with no category or product, for example shop 7 with category 0
					// and product 0, first fetches the shop and then opens it from the "getshop"
					// reply.
					if (promotion.getShopId() != 0
							&& promotion.getCategoryId() == 0
							&& promotion.getProductId() == 0) {
						Shop shop = new Shop();
						shop.setShopId(promotion.getShopId());
						executeCommunicationTask(new GetShopRemoteTask(MyFavoriteBrowse.this, shop));
					} else if (promotion.getCategoryId() != 0
							&& promotion.getProductId() == 0) {
						// A category with no product, for example category 3 and product 0, opens
						// that category's product list.
						Category category = new Category();
						category
								.setCategoryId(promotion.getCategoryId());

						Intent intent = new Intent();
						intent.setClass(MyFavoriteBrowse.this,
								ProductListBrowse.class);
						intent.putExtra("category", category);

						startActivity(intent);
					} else if (promotion.getProductId() != 0) {
						// Any non-zero product id opens the product, whatever category it has.
						Intent intent = new Intent();
						int shopId = promotion.getShopId();
						String shopName = promotion.getShopName();
						intent.putExtra("shopId", shopId);
						intent.putExtra("shopName", shopName);
						intent.putExtra("productId", promotion
								.getProductId());
						intent.setClass(MyFavoriteBrowse.this,
								com.zenmedor.movingshop.activity.single.ProductBrowse.class);
						startActivity(intent);
					}
				} else {
					String url = promotion.getUrl();
					Intent intent = new Intent();
					intent.setClass(MyFavoriteBrowse.this,
							PromotionWebView.class);
					intent.putExtra("url", url);
					String promotionName = promotion.getPromotionName();
					intent.putExtra("promotionName", promotionName);
					startActivity(intent);
				}
			}
		});
		gallery.setAdapter(adapter);
		gallery.setSpacing(3);
		emptylayout.setVisibility(View.VISIBLE);
		layout.removeAllViews();
		// The gallery fills the width, and its height comes from the empty_bg_h dimension.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				getResources().getDimensionPixelSize(com.zenmedor.movingshop.R.dimen.empty_bg_h));
		layout.addView(gallery, params);
	}
	
	/**
	 * Promotion cell binder; it shows the price for in-app promotions and the promotion name for
	 * promotions with a URL.
	 */
	class ShoppingCartAdapter extends ArrayAdapter<Promotion>{

		public ShoppingCartAdapter(Context context, int resource,
				int textViewResourceId, List<Promotion> objects) {
			super(context, resource, textViewResourceId, objects);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Promotion promition = getItem(position);
			View view = super.getView(position, convertView, parent);
			
			view.setBackgroundResource(R.drawable.referral_bg_bt);
			
			ImageView imageView =  (ImageView)view.findViewById(R.item.promotion_image);
			// Screens whose width dimension is 240 or less get 110 by 110 images; wider ones get
			// 200 by 200.
			if (MyFavoriteBrowse.this.getResources().getDimensionPixelOffset(R.dimen.width)<=240) {
				setImage2(promition.getPicture(), imageView, R.drawable.referral_ad_bg, new int[]{110,110});
			} else {
				setImage2(promition.getPicture(), imageView, R.drawable.referral_ad_bg, new int[]{200,200});
			}
			TextView name = (TextView)view.findViewById(R.item.promotion_name);
			TextView price = (TextView)view.findViewById(R.item.promotion_price);
			
			if (promition.getUrl() == null || "".equals(promition.getUrl())) {
				price.setText(FontUtil.toMoney(promition.getPrice()));
				price.setVisibility(View.VISIBLE);
				name.setVisibility(View.GONE);
			} else {
				name.setText(promition.getPromotionName());
				price.setVisibility(View.GONE);
				name.setVisibility(View.VISIBLE);
			}
			return view;
		}
	}
	
    /**
     * Rebuilds both title bars from the current flags and is called again after every flag change.
     */
    @Override
    protected void initTopMenu() {
        super.initTopMenu();
        // 左标题栏
        // 两个标题栏都去掉所有组件
        leftTitle.removeAllViews();
        // Both bars are emptied first, so repeated calls never stack buttons.
        rightTitle.removeAllViews();
        
        // 设置标题
        TextView title = (TextView) findViewById(R.stitle_main.title);
        title.setText("我的收藏夹");
        
        // The back button appears only outside edit mode and closes the screen.
        if (!isDeleteFaborite) {
        	Button lfBtn = new Button(this);
            setImageByOriginalSize(lfBtn, R.drawable.navbar_button_back, leftTitle);
            setPadding(lfBtn, 5, 0, 0, 0);
            setTextSize(lfBtn, R.dimen.normal);
            lfBtn.setText("返回");
            lfBtn.setTextColor(getResources().getColor(R.color.top_button));
            lfBtn.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				finish();
    			}
    		});
            leftTitle.addView(lfBtn);
        }

        // 右标题栏
        if (!isDeleteFaborite && !isEmpty) {
        	// The edit button appears only when the list is shown outside edit mode.
        	Button rtBtn = new Button(this);
            setImageByOriginalSize(rtBtn, R.drawable.navbar_button, rightTitle);
            setPadding(rtBtn, 5, 0, 0, 0);
            setTextSize(rtBtn, R.dimen.normal);
            rtBtn.setText("编辑");
            rtBtn.setTextColor(getResources().getColor(R.color.top_button));
            rtBtn.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				// Edit mode is entered by re-running onResume, which resets paging and fetches
    				// page one into a new delete adapter.
    				isDeleteFaborite = true;
    				
    				onResume();
    				initTopMenu();
    				
    			}
    		});
            
            rightTitle.addView(rtBtn); 
            
            rightTitle.setVisibility(View.VISIBLE);
        } else if (isDeleteFaborite) {
        	// In edit mode the right button reads "完成" and the back button is left out.
        	Button rtBtn = new Button(this);
            setImageByOriginalSize(rtBtn, R.drawable.navbar_button, rightTitle);
            setPadding(rtBtn, 5, 0, 0, 0);
            setTextSize(rtBtn, R.dimen.normal);
            rtBtn.setText("完成");
            rtBtn.setTextColor(getResources().getColor(R.color.top_button));
            rtBtn.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				// The flag is cleared and a new instance of this screen is started, and that
    				// instance loads in browsing mode.
    				isDeleteFaborite = false;
    				Intent intent = new Intent();
    				intent.setClass(MyFavoriteBrowse.this, MyFavoriteBrowse.class);
    				startActivity(intent);
    			}
    		});
            
            rightTitle.addView(rtBtn);
        }
    }

    @Override
    protected int getMenuIndex() {
        // Fixed menu index that this screen reports to the base activity.
        return 4; // 我的收藏
    }

}
