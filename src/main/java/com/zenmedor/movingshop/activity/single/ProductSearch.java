/*
 * Searches products by category or keyword and shows the results as a paged list, or a horizontal
 * gallery of the current shop's promotions when the search finds nothing. onCreate builds the page
 * request from the "category" and "keyWord" extras and sends the first request.
 * handleCommunicationMessage then dispatches on the reply's "request" key to product pages,
 * promotion lists or a shop record. The first product page creates the list adapter, and later
 * pages are fetched when scrolling stops at the bottom and appended by updateData. Promotions come
 * first from a local store for the shop and from the server only when that store has none;
 * search_empty filters them to the shop and fills the gallery.
 */
package com.zenmedor.movingshop.activity.single;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.base.SWrapActivity;
import com.zenmedor.movingshop.activity.remote.GetProductListRemoteTask;
import com.zenmedor.movingshop.activity.remote.GetPromotionRemoteTask;
import com.zenmedor.movingshop.activity.remote.GetShopRemoteTask;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.base.database.PurchaseAdapter;
import com.zenmedor.movingshop.entity.Category;
import com.zenmedor.movingshop.entity.PageCodeOfP;
import com.zenmedor.movingshop.entity.Product;
import com.zenmedor.movingshop.entity.ProductListPage;
import com.zenmedor.movingshop.entity.Promotion;
import com.zenmedor.movingshop.entity.PromotionList;
import com.zenmedor.movingshop.entity.PromotionType;
import com.zenmedor.movingshop.entity.Shop;
import com.zenmedor.movingshop.util.FontUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductSearch extends SWrapActivity implements AbsListView.OnScrollListener{
	/**
	 * One past the last visible row index, written by onScroll and compared with the adapter
	 * count.
	 */
	private int lastItem = 0;
	/**
	 * Last total page count received; paging stops once the page number reaches it.
	 */
	private int TotalPageCount = 0;
	private PageAdapter adapter;
	/**
	 * Holds the category, keyword and page number sent with every product list request.
	 */
	private PageCodeOfP pageCode;
	private ListView listView;
	private EditText editText;
	private ImageButton confirm;
	@Override
	public void handleCommunicationMessage(Message message) {
		Bundle dataBundle = message.getData();
		String request = dataBundle.getString("request");
		// Request names are compared ignoring case; replies with any other name are dropped.
		if (request.equalsIgnoreCase("getproductlist")) {
			ProductListPage productListPage = (ProductListPage) dataBundle
					.get("productListPage");
			if (productListPage != null) {
				// An empty result first tries the promotions stored locally for actvityShop's shop
				// id. Only when none are found is the promotion list fetched remotely, without a
				// progress dialog, and its "getpromotionlist" reply is routed to search_empty.
				if (productListPage.getProductList() == null
						|| productListPage.getProductList().size() == 0) {
					//调用业务,判断是否属于活动
					
					PurchaseAdapter pa = new PurchaseAdapter(this);
					
					List<Promotion> list = pa.fetchShopPromotion(actvityShop.getShopId());
					if(list!=null&&list.size()>0){
						PromotionList MyPromotion = new PromotionList();
						MyPromotion.setPromotionList(list);
						search_empty(MyPromotion);
					}else{
						
						PromotionType pt = new PromotionType();
						
						executeCommunicationTaskNoProgressDialog(new GetPromotionRemoteTask(ProductSearch.this,pt));
					}
					
				}
				// Only the first reply creates the adapter, with a null product list replaced by
				// an empty one so the adapter always has a backing list; every later page is
				// appended through updateData.
				if (adapter == null) {
					TotalPageCount = productListPage.getTotalPageCount();
					adapter = new PageAdapter(ProductSearch.this,
							R.layout.s_product_list_item,R.item.text1, productListPage.getProductList() != null
									? productListPage.getProductList() : new ArrayList<Product>());
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
							
							// The clicked Product's id opens ProductBrowse with type "search".
							Product item = (Product) listView.getItemAtPosition(position);	
							Intent intent = new Intent(ProductSearch.this, ProductBrowse.class);
							intent.putExtra("productId", item.getProductId());
							intent.putExtra("type", "search");
							startActivity(intent);
						}
					});
					listView.setAdapter(adapter);
					listView.setOnScrollListener(this);
				} else {
					updateData(productListPage);
				}
			}
		}else if(request.equalsIgnoreCase("getpromotionlist")){
			
			// Kept in a field as well as passed straight to search_empty.
			promotionList = (PromotionList) dataBundle.getSerializable("promotionList");				
			
			search_empty(promotionList);
		}else if(request.equalsIgnoreCase("getshop")){
			// Reached after a shop-only promotion is tapped in the gallery; opens Index with the
			// fetched shop.
			Intent intent = new Intent();
			intent.setClass(ProductSearch.this, Index.class);
			intent.putExtra("shop", dataBundle.getSerializable("shop"));
			startActivity(intent);
		}

	}

	/**
	 * Appends a later page's products and refreshes the page total; a null or empty page adds
	 * nothing.
	 */
	public void updateData(ProductListPage productListPage) {
		if (productListPage != null) {
			TotalPageCount = productListPage.getTotalPageCount();
			List<Product> list = productListPage.getProductList();
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					Product data = list.get(i);
					adapter.add(data);
				}
			}

		}

	}
	
	/**
	 * Copies only the promotions whose shop id matches actvityShop, records that shop id in
	 * UrlConnect, then shows the empty-result panel with a new Gallery of the copies. Each call
	 * builds a fresh list and gallery instead of adding to the old ones.
	 */
	public void search_empty(PromotionList promotionList){
		// 获得活动列表
		List<Promotion> promotions = promotionList.getPromotionList();
		
		shop_promotions = new ArrayList<Promotion>();
		
		for (Promotion promition : promotions) {
		if(actvityShop.getShopId()==promition.getShopId())
		{
			// Field-by-field copy of each matching promotion; any field not set here keeps its
			// default in the copy.
			Promotion fp = new Promotion();
			fp.setCategoryId(promition.getCategoryId());
			fp.setPicture(promition.getPicture());
			fp.setProductId(promition.getProductId());
			fp.setPrice(promition.getPrice());
			fp.setPromotionName(promition.getPromotionName());
			fp.setProductName(promition.getProductName());
			fp.setShopId(promition.getShopId());
			fp.setShopName(promition.getShopName());
			fp.setUrl(promition.getUrl());
			//将属于当前店铺的活动添加到集合内
			shop_promotions.add(fp);
		}
		}
		UrlConnect.setShopId(actvityShop.getShopId());
		
		LinearLayout emptylayout = (LinearLayout) findViewById(R.id.empty_shoppingcart_search);
		LinearLayout layout = (LinearLayout) findViewById(R.id.empty_shoppingct);
		// 创建适配器
		Gallery gallery = new Gallery(ProductSearch.this);
		ShoppingCartAdapter adapter = new ShoppingCartAdapter(ProductSearch.this, R.layout.product_item,
				R.item.promotion_name, shop_promotions);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Gallery gallery = (Gallery) parent;
				final Promotion promotion = (Promotion) gallery.getItemAtPosition(position);		
				//活动url为空	
				if(promotion.getUrl()==null||"".equals(promotion.getUrl())){
					//店铺
					if(promotion.getShopId()!=0&&promotion.getCategoryId()==0&&promotion.getProductId()==0){
						
						Shop shop = new Shop();
						shop.setShopId(promotion.getShopId());						
						executeCommunicationTask(new GetShopRemoteTask(ProductSearch.this, shop));
						
					} else if(promotion.getProductId()!=0){
						Intent intent = new Intent();
						
						int shopid = promotion.getShopId();
						
						String shopname = promotion.getShopName();
						intent.putExtra("shopId",shopid);	
						intent.putExtra("shopName",shopname);
						
						intent.putExtra("productId", promotion.getProductId());
						intent.setClass(ProductSearch.this, com.zenmedor.movingshop.activity.ProductBrowse.class);
						startActivity(intent);
					}
				}else{
					String url = promotion.getUrl();
					Intent intent = new Intent();
					intent.setClass(ProductSearch.this, com.zenmedor.movingshop.activity.PromotionWebView.class);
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
		// Cleared first so that repeated empty searches do not stack galleries; the gallery height
		// comes from the empty_bg_h dimension.
		layout.removeAllViews();
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,getResources().getDimensionPixelSize(R.dimen.empty_bg_h));
		layout.addView(gallery,lp3);
	}
	@Override
	public void handleCommunicationMessageOfFailure(Message message) {
	   finish();
	}
	private List<Promotion> shop_promotions;
	private PromotionList promotionList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_product_search);
		listView = (ListView) findViewById(R.sid.productSearchView);
		
		editText = (EditText) findViewById(R.search.entry);
		confirm = (ImageButton) findViewById(R.search.ok);
		//设置图片适应分辨率
		toOriginalSize(editText);
		toOriginalSize(confirm);
		//设置软键盘不自动打开
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		//设置确定按钮触发事件
		confirm.setOnClickListener(new View.OnClickListener() {
            
          @Override
          public void onClick(View v) {
          	// A new search starts another ProductSearch with the trimmed text as "keyWord" instead
          	// of reloading this one.
          	Intent myintent = new Intent(ProductSearch.this, ProductSearch.class);
          	myintent.putExtra("keyWord",editText.getText().toString().trim());
          	startActivity(myintent);
			}
         
        });
		
		pageCode = new PageCodeOfP();
		Bundle bundle = getIntent().getExtras();
		// Without extras the request carries neither category nor keyword, and an empty keyword is
		// ignored.
		if (bundle != null) {
			Category category = (Category) bundle.getSerializable("category");
			if (category != null) {
				pageCode.setCategoryId(category.getCategoryId());
			}
			String keyWord = bundle.getString("keyWord");
			if (keyWord != null && !keyWord.equals("")) {
				pageCode.setKeyWord(keyWord);
			}
		}
		executeCommunicationTask(new GetProductListRemoteTask(
						ProductSearch.this, pageCode));
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Same bottom-of-list rule as the rating screen: more pages, last row visible, scrolling
		// stopped. For example, page 2 of 4 with lastItem 40 and 40 loaded rows fetches page 3
		// without a progress dialog.
		if (pageCode.getPageNum() < TotalPageCount
				&& lastItem == adapter.getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

			pageCode.setPageNum(pageCode.getPageNum() + 1);
			executeCommunicationTaskNoProgressDialog(
					new GetProductListRemoteTask(ProductSearch.this, pageCode));
			adapter.notifyDataSetChanged();
			// Re-registers the same item click handler that was set when the first page arrived.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Product item = (Product) listView
							.getItemAtPosition(position);
					Intent intent = new Intent(ProductSearch.this,
							ProductBrowse.class);
					intent.putExtra("productId", item.getProductId());
					intent.putExtra("type", "search");
					startActivity(intent);
				}
			});
		}
	}

	@Override
	protected void initTopMenu() {

		super.initTopMenu();		
		// 清空左边按钮
	    leftTitle.removeAllViews(); 
	    // 清空右边按钮
	    rightTitle.removeAllViews();
		// Only a keyword search sets the title, shortened by FontUtil.toShortText with a limit of
		// 5. A category-only search leaves the title unchanged, with both side button areas
		// cleared.
		Bundle bundle = getIntent().getExtras();
		String keyWord;
		if(bundle != null){
			keyWord = bundle.getString("keyWord");
			if(keyWord != null){
			    TextView tv = (TextView) findViewById(R.stitle_main.title);
			    tv.setText(FontUtil.toShortText(keyWord,5));
			    setTextSize(tv, R.dimen.title);
			}
		}
	}
	class PageAdapter extends ArrayAdapter<Product> {
		public PageAdapter(Context context, int resource,
				int textViewResourceId, List<Product> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		/**
		 * Inflates a fresh row for every position instead of reusing convertView and fills in the
		 * image, name, price and market price. Each sale, hot and free badge shows only when its
		 * flag is above 0, and INVISIBLE keeps the badge's space so the rows stay aligned.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			Product data = getItem(position);
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE); 
		    View view = inflater.inflate(R.layout.s_product_list_item, null); 
		    ImageView iv = (ImageView) view.findViewById(R.item.image1);
		    // Only the first picture of the product is shown.
		    setImage2(data.getPictureList()[0], iv, 0);
		    TextView tv1 = (TextView) view.findViewById(R.item.text1);
		    tv1.setText(data.getProductName());
		    TextView tv2 = (TextView) view.findViewById(R.item.text2);
		    tv2.setText("" + FontUtil.toMoney(data.getPrice()));
		    TextView tv3 = (TextView) view.findViewById(R.item.text3);
		    tv3.setText("市场价"+FontUtil.toMoney(data.getMarketPrice()));
		    ImageView Is_Sale = (ImageView) view.findViewById(R.detail.product_sale);
		    ImageView Is_Hot = (ImageView) view.findViewById(R.detail.product_hot);
		    ImageView Is_Free = (ImageView) view.findViewById(R.detail.product_free);
		    if(data.getIsSale() > 0){
		    	Is_Sale.setVisibility(View.VISIBLE);
		    }else{
		    	Is_Sale.setVisibility(View.INVISIBLE);
		    }
		    if(data.getIsHot() > 0){
		    	Is_Hot.setVisibility(View.VISIBLE);
		    }else{
		    	Is_Hot.setVisibility(View.INVISIBLE);
		    }
		    if(data.getIsFree() > 0){
		    	Is_Free.setVisibility(View.VISIBLE);
		    }else{
		    	Is_Free.setVisibility(View.INVISIBLE);
		    }
		    toOriginalSize(view.findViewById(R.id.arrow));
		    return view;
		    
		}
	}
	class ShoppingCartAdapter extends ArrayAdapter<Promotion> {
		public ShoppingCartAdapter(Context context, int resource,
				int textViewResourceId, List<Promotion> objects) {
			super(context, resource, textViewResourceId, objects);
		}
		/**
		 * Promotions with a URL show their name and hide the price, and those without show the
		 * price and hide the name, matching the gallery tap rule that sends URL promotions to a
		 * web view.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			Promotion promition = getItem(position);		
			View view = super.getView(position, convertView, parent);
			view.setBackgroundResource(R.drawable.referral_bg_bt);
			final ImageView imageView = (ImageView) view.findViewById(R.item.promotion_image);
			//获取屏幕宽度
						int screenWidth = getResources().getDimensionPixelOffset(R.dimen.width);
						
					    // When the width dimension is 240 pixels or less, setImage is called with
					    // an extra {110, 110} array; wider screens use the plain call.
					    if(screenWidth <= 240){
					    	setImage(promition.getPicture(), imageView, R.drawable.referral_ad_bg,new int[]{110,110});
					    }else{
					    	setImage(promition.getPicture(), imageView, R.drawable.referral_ad_bg);
					    }					
		 
			TextView name = (TextView) view.findViewById(R.item.promotion_name);
			TextView price = (TextView) view.findViewById(R.item.promotion_price);
			if(promition.getUrl()!=null&&!"".equals(promition.getUrl()))
			{
				name.setText(promition.getPromotionName());
				price.setVisibility(View.GONE);
				name.setVisibility(View.VISIBLE);
			}
			else            
			{					
				price.setText(FontUtil.toMoney(promition.getPrice()));
				name.setVisibility(View.GONE);
				price.setVisibility(View.VISIBLE);
			}
			return view;
		}
	}
	@Override
	protected int getMenuIndex() {
		return 2;
	}
}
