/*
 * Shows the shopping cart that is kept in the local database, grouped by shop, and lets the user
 * edit it. Each time the activity resumes, init reloads shops and products through
 * PurchaseAdapter, sends them to the server for validation and draws the cart at once; the
 * validation reply updates the database and redraws it. updateView draws one table per shop that
 * still has items, or an empty-cart gallery of promotions loaded from the database or requested
 * from the server. The modify flag turns on edit mode, in which delete buttons and quantity fields
 * flag entries in the in-memory products list, and updateDatabase writes those flags back.
 */
package com.zenmedor.movingshop.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.base.WrapActivity;
import com.zenmedor.movingshop.activity.remote.GetPromotionRemoteTask;
import com.zenmedor.movingshop.activity.remote.GetShopRemoteTask;
import com.zenmedor.movingshop.activity.remote.ValidateCartRemoteTask;
import com.zenmedor.movingshop.activity.single.ProductListBrowse;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.base.database.ProductDetail;
import com.zenmedor.movingshop.base.database.PurchaseAdapter;
import com.zenmedor.movingshop.base.database.Shop;
import com.zenmedor.movingshop.entity.Cart;
import com.zenmedor.movingshop.entity.CartDetail;
import com.zenmedor.movingshop.entity.CartList;
import com.zenmedor.movingshop.entity.Category;
import com.zenmedor.movingshop.entity.Promotion;
import com.zenmedor.movingshop.entity.PromotionList;
import com.zenmedor.movingshop.entity.PromotionType;
import com.zenmedor.movingshop.util.FontUtil;
import com.zenmedor.movingshop.util.ImageUtil;
import com.zenmedor.movingshop.util.widget.ProductListItem;
import com.zenmedor.movingshop.util.widget.TableControl;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ShoppingCart extends WrapActivity {
	
	/**
	 * Edit mode, toggled by the title-bar button; shopView reads it to show either the edit
	 * controls or the navigation arrows and subtotal row.
	 */
	private boolean modify = false;
	private List<Shop> shops;
	/**
	 * In-memory copy of the cart rows; deletion and modification flags are set on these objects
	 * and only reach the database when updateDatabase runs.
	 */
	private List<ProductDetail> products;
	private PromotionList promotionList;
	/**
	 * Number of cart rows loaded by init; the delete handler lowers it and redraws the cart badge
	 * with it.
	 */
	private int productCount = 0;
	@Override
	public void handleCommunicationMessageOfFailure(Message message) {
		super.handleCommunicationMessageOfFailure(message);
		leftTitle.removeAllViews();
	}
	
	@Override
	public void handleCommunicationMessage(Message message){
        // Replies are told apart by the "request" string, compared without case, so "getShop" and
        // "getshop" take the same branch.
        Bundle dataBundle = message.getData();
        String request = dataBundle.getString("request");
        
        if(request.equalsIgnoreCase("ValidateCart")){
        	List<CartDetail> carts = (List<CartDetail>)dataBundle.getSerializable("rValidateCart");
        		
        	// A null reply skips the database update, but the cart is still redrawn from local
        	// data.
        	if(carts != null){
        		//删除商品
     		  PurchaseAdapter adapter = new PurchaseAdapter(this);
     		  adapter.validateCart(carts);
     		  // Reloading replaces the in-memory list, so any unsaved delete or quantity flags on
     		  // the old objects are dropped here.
     		  products = adapter.fetchProduct(null);
     	  }
     	  
     	  updateView();
        }else if(request.equalsIgnoreCase("getpromotionlist")){
			promotionList = (PromotionList)dataBundle.getSerializable("promotionList");

     	  // Reply to the request sent from updateView when the database held no promotions.
     	  emptyShopView(promotionList);
        }else if(request.equalsIgnoreCase("getshop")){
        	// Reply to the shop request sent when a shop-only promotion is tapped; it opens that
        	// shop's index page with the returned shop.
        	Intent intent = new Intent();
        	intent.setClass(ShoppingCart.this, com.zenmedor.movingshop.activity.single.Index.class);
        	intent.putExtra("shop", dataBundle.getSerializable("shop"));
        	startActivity(intent);
        }
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {		
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shoppingcart);
    }
	
	/**
	 * Returns the rows of one shop that are not flagged as deleted, matched by shop id; it
	 * iterates the products field, so that list must already be loaded.
	 */
	private List<ProductDetail> fetchProduct(Shop shop){
		List<ProductDetail> list = new ArrayList<ProductDetail>();

		for(ProductDetail p: products){
			if(p.getShopId() == shop.getShopId() && (!p.isDeleted())) 
				list.add(p);
		}
		return list;
	}
	
	/**
	 * Reloads shops and products, then starts validation. The cart is drawn right away from local
	 * data; the server reply later redraws it.
	 */
	private void init(){
		
		PurchaseAdapter purchaseAdapter = new PurchaseAdapter(this);
		shops = purchaseAdapter.fetchAllShop();
		products = purchaseAdapter.fetchProduct(null);
		// A null result leaves productCount at its previous value.
		if(products != null)
			productCount = products.size();
		
		CartList cartList = new CartList();
		List<Cart> carts = new ArrayList<Cart>();
		cartList.setCartList(carts);
		if(products != null && products.size() > 0){
			
	        for(ProductDetail pp : products){
	        	Cart cart = new Cart();
	        	cart.setProductId(pp.getProductId());
	        		
        		// Products with a null or empty property array both get a zero-length array, so
        		// each Cart sent to the server carries an array.
        		if(pp.getPropertyValueList() != null && pp.getPropertyValueList().length > 0){
        			cart.setPropertyValueList(pp.getPropertyValueList());
        		}else{
        			String[] strings = new String[0];
        			cart.setPropertyValueList(strings);
    			}
	        		
	        	carts.add(cart); 
	        }
	        executeCommunicationTask(new ValidateCartRemoteTask(this, cartList));
	        // Drawn before the validation reply arrives, so the user sees the local cart without
	        // waiting.
	        updateView();
		}else{
			updateView();
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		init();
	}
	
	/**
	 * Rebuilds the whole cart view from scratch, so it can be called after any change. The empty
	 * check reads the database again rather than the products field.
	 */
	public void updateView(){
	
		LinearLayout layout = (LinearLayout)findViewById(R.id.shoppingcart);
		// Clears the tables from the previous draw; without this each call would add the shops
		// again.
		layout.removeAllViews();
		
		PurchaseAdapter purchaseAdapter = new PurchaseAdapter(this);
        List<ProductDetail> pds = purchaseAdapter.fetchProduct(null);
        
        if(pds != null && pds.size() > 0){// 判断商品是否有，没有则显示空的购物车
        	LinearLayout ll = (LinearLayout)findViewById(R.id.empty_shoppingcart_layout);
    		ll.setVisibility(View.GONE);
    		
    		rightTitle.setVisibility(View.VISIBLE);
    		
    		
	        for(Shop shop : shops){
	        	// Refreshes the shop's totals from the database before its quantity is checked, so
	        	// shops whose items were all removed are skipped.
	        	purchaseAdapter.freshShop(shop);
	            if(shop.getQuantity() > 0)
	            	shopView(shop);
	        }
        }
        else{
        	// An empty cart resets the R.base.menu3 image to its spotlight drawable with no count
        	// drawn on it.
        	ImageView cartimage_splotlight = (ImageView)findViewById(R.base.menu3);
	        cartimage_splotlight.setImageResource(R.drawable.tabbar_shoppingcart_spotlight);
	    	
        	rightTitle.setVisibility(View.INVISIBLE);
        	
        	leftTitle.removeAllViews();
        	
        	//数据库取出数据，判断数据库中是否有数据。
        	PurchaseAdapter adapter = new PurchaseAdapter(this);
    		// Promotions stored locally are shown at once; only when none are stored is a request
    		// sent, and its reply comes back through handleCommunicationMessage.
    		List<Promotion> list = adapter.fetchAllPromotion();
    		
    		if(list != null && list.size()>0){
    			PromotionList promotionList = new PromotionList();
    			promotionList.setPromotionList(list);
    			emptyShopView(promotionList);
    		}else{
    			//数据库中无数据，发送数据请求
    			PromotionType type =new PromotionType();
        		executeCommunicationTask(new GetPromotionRemoteTask(this,type));
    		}
        }
	}
	
	/**
	 * Replaces the contents of the empty-cart area with a new Gallery of the given promotions and
	 * makes that area visible.
	 */
	private void emptyShopView(PromotionList promotionList){
		List<Promotion> promotions = promotionList.getPromotionList();
		
		LinearLayout emptylayout = (LinearLayout)findViewById(R.id.empty_shoppingcart_layout);
		LinearLayout layout = (LinearLayout)findViewById(R.id.empty_shoppingcart);
		Gallery gallery = new Gallery(this);
		ShoppingCartAdapter adapter = new ShoppingCartAdapter(this,R.layout.product_item,R.item.promotion_name,promotions);
		
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Gallery g = (Gallery) parent;		
				Promotion promotion = (Promotion) g.getItemAtPosition(position);

				// A promotion without a URL is routed by its ids. For example shopId 5 with
				// category 0 and product 0 requests the shop, category 3 with product 0 opens the
				// category list, and any nonzero product id opens the product page. A promotion
				// with a category id but no shop, category or product match falls through and does
				// nothing.
				if(promotion.getUrl() == null || "".equals(promotion.getUrl())){
					if(promotion.getShopId() != 0 && promotion.getCategoryId() == 0 && promotion.getProductId() == 0){
						com.zenmedor.movingshop.entity.Shop shop =  new com.zenmedor.movingshop.entity.Shop();
						shop.setShopId(promotion.getShopId());
						executeCommunicationTask(new GetShopRemoteTask(ShoppingCart.this, shop));
					}else if(promotion.getCategoryId() != 0 && promotion.getProductId() == 0){
						Category category = new Category();
						category.setCategoryId(promotion.getCategoryId());
						Intent intent = new Intent();
						intent.setClass(ShoppingCart.this,ProductListBrowse.class);
						intent.putExtra("category", category);							
						startActivity(intent);
					}else if(promotion.getProductId() != 0){
						Intent intent = new Intent();
						int shopId= promotion.getShopId();
						String shopName = promotion.getShopName();
						intent.putExtra("shopId",shopId );
						intent.putExtra("shopName", shopName);
						intent.putExtra("productId", promotion.getProductId());
						intent.setClass(ShoppingCart.this, ProductBrowse.class);
						startActivity(intent);
					}
				}else{
					// A promotion with a URL opens it in the web view, titled with the promotion
					// name.
					String url = promotion.getUrl();
					Intent intent = new Intent();
					intent.setClass(ShoppingCart.this, PromotionWebView.class);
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
		LinearLayout.LayoutParams params1 =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, getResources().getDimensionPixelSize(R.dimen.empty_bg_h));
		layout.addView(gallery, params1);
	}
	
	/**
	 * Draws one shop as a table of pds.size() + 2 rows: a header with the shop name and item
	 * count, one row per product, and a subtotal row that leads to checkout.
	 */
	private void shopView(final Shop shop){
		final List<ProductDetail> pds = fetchProduct(shop);
		
		int row = 0;
		
		TableControl table = null;
		
		table =  new TableControl(this, true, pds.size() + 2, 1);
		
		TableControl title =  new TableControl(this, false, 1, 2, 0); // 店铺名称
		title.tableLayout.setBackgroundResource(R.drawable.list_title_bg);
		title.setStretchColumns("0"); 

		TextView rightView = new TextView(ShoppingCart.this);
		
		// This placeholder shows the number of rows; after the loop it is replaced by the sum of
		// the quantities.
		rightView.setText("共 " + pds.size() + " 件");
		rightView.setPadding(0, 0, 5, 0);
		rightView.setTextColor(getResources().getColor(R.color.button));
		LinearLayout goshoply = new LinearLayout(this);
		goshoply.setOrientation(LinearLayout.HORIZONTAL);
		goshoply.setGravity(Gravity.CENTER);
		goshoply.setBackgroundResource(R.drawable.list_title_short_right);
		
		TextView leftView = new TextView(ShoppingCart.this);
		leftView.setText("  " + shop.getShopName() + "  ");
		leftView.setGravity(Gravity.CENTER);
		leftView.setTextColor(getResources().getColor(R.color.button));

		title.setCell(0, 0, goshoply);
		title.setCell(0, 1, rightView);
		title.setColumnGravity(1, Gravity.RIGHT);
		
		table.setCell(row, 0, title.tableLayout);
		 
		// The shop id is kept in the tag so the click handler can read it back from the view. The
		// handler sets it on UrlConnect before opening that shop's index.
		goshoply.setTag(shop.getShopId());
		goshoply.setOnClickListener(new View.OnClickListener(){	
				
				@Override
				public void onClick(View v) {
					int shopId =(Integer)v.getTag();
					UrlConnect.setShopId(shopId);
					Intent intent = new Intent();
					intent.putExtra("shopId", shopId);
					intent.setClass(ShoppingCart.this, com.zenmedor.movingshop.activity.single.Index.class);
					startActivity(intent);		
				}
				
			});
		goshoply.addView(leftView);
		
		LinearLayout layout = (LinearLayout)findViewById(R.id.shoppingcart);
		LinearLayout.LayoutParams params1 =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		layout.addView(table.tableLayout, params1);
		
		row++;
		// Separator positions start at 2 and grow by 2 per product, so for three products
		// separators are placed at 2, 4 and 6, and the one after the subtotal row at 8.
		int childOfindex = 2;
		int shopproductCount=0;//小计遍历
		for(final ProductDetail pd : pds){
			shopproductCount+=pd.getQuantity();
			ProductListItem item = new ProductListItem(this);
			
			// 加载图片
			final ImageView iv = item.getImageView();
			setImage(pd.getPicture(),iv,R.drawable.pic_bg);
			
			item.getTitle().setText(pd.getProductName());
			StringBuilder secondString = new StringBuilder();
			String[] proNameStrings = pd.getPropertyNameList();
			String[] proValueStrings = pd.getPropertyValueList();
			// Builds "name:value" pairs separated by two spaces, for example "color:red  size:L".
			// It relies on the value array being at least as long as the name array.
			for(int i = 0;proNameStrings != null && i< proNameStrings.length;i++){
				secondString.append(proNameStrings[i]+ ":" + proValueStrings[i]);
				if(i<proNameStrings.length - 1){
					secondString.append("  ");
				}
			}
			item.addStringToSecond(secondString.toString());
			
			// A nonzero getOutofStock adds the out-of-stock mark after the quantity, followed by
			// the unit.
			item.addStringToThird("数量:" + pd.getQuantity() + (pd.getOutofStock()== 0?"":"(缺货)") + " " +pd.getUnit());
			int quantity = pd.getQuantity();
			float price = pd.getPrice();
			int xiaoji_color = getResources().getColor(R.color.list_price_value);//字体颜色			
			DecimalFormat df = new DecimalFormat("##,##0.00");
			
			int font_size = getResources().getDimensionPixelSize(R.dimen.product_list_item_font_description);//小计字体大小
			TextView xiaoji = new TextView(this);
			xiaoji.setTextSize(TypedValue.COMPLEX_UNIT_PX, font_size);
			xiaoji.setTextColor(xiaoji_color);
			// Row subtotal is quantity times price in float, formatted with grouping and two
			// decimals: 3 × 12.5 gives "￥37.50", and 1234.5 gives "￥1,234.50".
			xiaoji.setText("￥" + df.format(quantity*price));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			xiaoji.setLayoutParams(params);
			
			item.addViewToThird(xiaoji);
			
			table.setCell(row, 0, item.item);
			
			item.item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("shopId", pd.getShopId());
					intent.putExtra("shopName", shop.getShopName());
					intent.putExtra("productId", pd.getProductId());
					intent.setClass(ShoppingCart.this, ProductBrowse.class);
					
					startActivity(intent);		
				}
				
			});
			
			final Button deleteBtn = new Button(this); //删除按钮
	
			setImageByOriginalSize(deleteBtn, R.drawable.remove_button,rightTitle);
			ShoppingCart.this.setTextSize(deleteBtn, R.dimen.normal);
			setPadding(deleteBtn, 0, 0, 0, 0);
			deleteBtn.setTextColor(getResources().getColor(R.color.button));
			deleteBtn.setText("删除");
			
			deleteBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,font_size);
			item.addViewToDelete(deleteBtn);
			
			// The tag holds the row id from getId(), not the product id, and the click handler
			// matches it against getId().
			deleteBtn.setTag(pd.getId());
			deleteBtn.setOnClickListener(new View.OnClickListener(){//删除按钮监听器
					
				@Override
				public void onClick(View v) {
											
						int productId =(Integer)v.getTag();
						
						ProductDetail tempEn = null;
				    	for(int j=0;j<products.size();j++){ 
				    		tempEn =  products.get(j);
					    	if(tempEn.getId() == productId){
					  			break;
					    	}			    		 
				    	}
				    	 
					// Only flags the entry; the database row is removed by updateDatabase below,
					// which also saves any pending quantity edits.
					tempEn.setDeleted(true);
							        	
				    // 改变购物车数量
				    if(productCount>1){
				    	productCount--;						        	
				        ImageView cartimage_splotlight = (ImageView)findViewById(R.base.menu3);
				        cartimage_splotlight.setImageResource(R.drawable.tabbar_shoppingcart_spotlight);
				        cart_icon_splotlight = generatorCountIcon(cartimage_splotlight, productCount);
				        ImageView cartimage = new ImageView(ShoppingCart.this);
						cartimage.setImageResource(R.drawable.tabbar_shoppingcart);
						cart_icon =generatorCountIcon(cartimage, productCount);
						
						cartimage_splotlight.setImageBitmap(cart_icon_splotlight);
						updateDatabase();	     
				    }else{
				    	productCount=0;
				    	ImageView cartimage = new ImageView(ShoppingCart.this);
				    		cartimage.setImageResource(R.drawable.tabbar_shoppingcart);
						cart_icon =ImageUtil.drawableToBitmap(cartimage.getDrawable());
						ImageView cartimage_splotlight = (ImageView)findViewById(R.base.menu3);
				        cartimage_splotlight.setImageResource(R.drawable.tabbar_shoppingcart_spotlight);
						cartimage_splotlight.setImageBitmap(cart_icon_splotlight);
				        updateDatabase();
				    }
				    // Redraws the cart, and because updateView reads the database, the deleted row
				    // disappears.
				    updateView();
				}
				    	    
			});		
					        
			//修改数量
			int size = getResources().getDimensionPixelSize(R.dimen.product_list_item_font_description);//小计字体大小
			TextView textView = new TextView(this);
			textView.setText("数量:");
			item.addViewToModify(textView);
			
			final EditText editText = new EditText(this);
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText.setGravity(Gravity.CENTER);
			editText.setBackgroundResource(R.drawable.button_box);
			// The number input type and the five-character limit keep the value in int range, at
			// most 99999.
			editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
			editText.setText(pd.getQuantity() + "");
			editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
			
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(35,25);
			editText.setLayoutParams(params2);
			
			editText.setTag(pd.getId());
			item.addViewToModify(editText);					
							
			//给EditText添加绑定事件
			editText.addTextChangedListener(new TextWatcher(){
		
				@Override
				public void afterTextChanged(Editable s) {}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {}					
						
				@Override
				public void onTextChanged(CharSequence s, int start, int before,int count) {
				
					int intValue = (Integer)editText.getTag();
					try{
						long id = intValue;
						int quantity = 0;
						
						if(editText.getText().toString().trim().length() > 0)
							quantity = Integer.valueOf(editText.getText().toString());

				        ProductDetail tempEn = null;
				        for(int j=0;j<products.size();j++){
					    	tempEn = products.get(j);
					    	if(tempEn.getId() == id){
								break;
					    	}			    		 
				    	}

						tempEn.setModified(true);
						tempEn.setQuantity(quantity);
										
						// Typing 0 asks the user to change it; pressing OK sets the text to 1,
						// which runs this watcher again and stores 1.
						if(editText.getText().toString().trim().equals("0")&&!editText.getText().toString().trim().equals("")){
							new AlertDialog.Builder(ShoppingCart.this)
							.setTitle("购买数量")
							.setMessage("请修改购买数量!")
							.setPositiveButton("确定",new  DialogInterface.OnClickListener() {
												
								@Override
								public void onClick(DialogInterface dialog, int which) {
									editText.setText("1");
							    }
							}).create().show();	
						}
										
						// Values above 99 are first stored as typed and then replaced: typing 150
						// stores 150, and setText("99") runs the watcher again and stores 99.
						if((Integer.valueOf(editText.getText().toString().trim())>99)){
							editText.setText("99");
						}
					}catch(Exception e){
						
					}
				}
		
			});
					
			// In edit mode the row stops opening the product page and shows the delete button and
			// quantity field; otherwise the reverse.
			if(modify){
				deleteBtn.setVisibility(View.VISIBLE);
				item.item.setFocusable(false);
				item.item.setClickable(false);
				item.getArrowView().setVisibility(View.GONE);
				textView.setVisibility(View.VISIBLE);
				editText.setVisibility(View.VISIBLE);
				
			}else if(!modify){
				deleteBtn.setVisibility(View.GONE);
				item.item.setFocusable(true);
				item.item.setClickable(true);
				item.getArrowView().setVisibility(View.VISIBLE);
				textView.setVisibility(View.GONE);
				editText.setVisibility(View.GONE);							
			}
					
			row++;	
			table.insertSeperator(childOfindex);
			childOfindex += 2;	
			
		}
		
		rightView.setText("共 " + shopproductCount + " 件");
		
		//增加金额
		TableControl xiaoji = new TableControl(this, false, 1, 4, 5);
	    xiaoji.setCell(0, 0, " 小计：", 17.0F);
	    xiaoji.tableLayout.setBackgroundResource(R.drawable.productbrowse_selector);
	    xiaoji.tableLayout.setGravity(Gravity.CENTER_VERTICAL);
	    DecimalFormat df = new DecimalFormat("##,##0.00");//格式化数字，保存位小数
	    int xiaoji_color = getResources().getColor(R.color.list_price_value);//字体颜色
        getResources().getDimensionPixelSize(R.dimen.product_list_item_font_description);
        TextView xiaojiTextView = new TextView(this);
        xiaojiTextView.setTextColor(xiaoji_color);
        xiaojiTextView.setTextSize(24);
        // Shows the shop's stored total rather than a sum of the row subtotals above, so quantity
        // edits are not reflected until the cart is saved and drawn again.
        xiaojiTextView.setText("￥" + df.format(shop.getTotalPrice()));
        xiaojiTextView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        xiaojiTextView.setPadding(0, 0, 4, 0);
	    xiaoji.setCell(0, 1, xiaojiTextView);
	    TextView qujiesuanTextView = new TextView(this);
	    qujiesuanTextView.setTextSize(18);
	    qujiesuanTextView.setText("去结算");
	    qujiesuanTextView.setPadding(0, 0, 4, 0);
	    xiaoji.setCell(0,2,qujiesuanTextView);
	    xiaoji.setColumnGravity(2, Gravity.RIGHT);
	    	
		 ImageView arrowView = new ImageView(this);
		 arrowView.setImageResource(R.drawable.arrow);
		 arrowView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		 arrowView.setPadding(5, 0, 5, 0);
		 xiaoji.setColumnGravity(3, Gravity.RIGHT);
		 xiaoji.setCell(0, 3,arrowView );
		 xiaoji.setStretchColumns("1");
		 xiaoji.setColumnGravity(1, Gravity.LEFT);
		 table.setCell(row, 0, xiaoji.tableLayout);
		 table.insertSeperator(childOfindex);
		 row++;
	         
		 xiaoji.tableLayout.setTag(shop.getShopId());
	     
		 // Tapping the subtotal opens checkout for this shop, using the id kept in the tag.
		 xiaoji.tableLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("shopId", (Integer)v.getTag());
				intent.setClass(ShoppingCart.this,CheckOrder.class);
				startActivity(intent);		
			}
			
		});
		// Checkout is hidden while editing, so an order cannot start from unsaved quantities.
		if(modify){
			xiaoji.tableLayout.setVisibility(View.GONE);
		}else if(!modify){
			xiaoji.tableLayout.setVisibility(View.VISIBLE);
		}
			
	}
	
	/**
	 * Writes the flags on the in-memory products list to the database. Deleted rows and modified
	 * rows with quantity 0 are removed, other modified rows get their new quantity, and unflagged
	 * rows are left alone. The matching shop is passed along and is null if no shop has that id.
	 */
	private void updateDatabase(){
		
		PurchaseAdapter purchaseAdapter = new PurchaseAdapter(this);
		for(ProductDetail product:products){
			Shop shop = null;
			for(Shop tempShop : shops){
				if(product.getShopId() == tempShop.getShopId()){
					shop = tempShop;
					break;
				}
			}
			if(product.isDeleted()){
				purchaseAdapter.deleteProduct(product.getId());
			}else if(product.isModified()){
				if(product.getQuantity() == 0){
					purchaseAdapter.deleteProduct(product.getId());
				}else{
					purchaseAdapter.updateProductQuantity(product.getId(), product.getQuantity(), shop);
				}
			}
		}
	}
	
	/**
	 * Gallery adapter for promotions; the base ArrayAdapter inflates the item layout and fills its
	 * name view, and getView then sets the image, background and which label shows.
	 */
	class ShoppingCartAdapter extends ArrayAdapter<Promotion>{
		
		public ShoppingCartAdapter(Context context, int resource,
				int textViewResourceId, List<Promotion> objects) 
		{
			super(context, resource, textViewResourceId, objects);

		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			Promotion promition = getItem(position);
			
			View view = super.getView(position, convertView, parent);
			
			view.setBackgroundResource(R.drawable.referral_bg_bt);
			
			ImageView imageView = (ImageView)view.findViewById(R.item.promotion_image);
			
			// On screens whose configured width is 240 or less, the picture is loaded at a fixed
			// 110 by 110 size.
			if(ShoppingCart.this.getResources().getDimensionPixelOffset(R.dimen.width)<= 240)
				ShoppingCart.this.setImage2(promition.getPicture(), imageView, R.drawable.referral_ad_bg,new int[]{110,110});
			else
				ShoppingCart.this.setImage2(promition.getPicture(), imageView, R.drawable.referral_ad_bg);
				
			TextView name = (TextView)view.findViewById(R.item.promotion_name);
			TextView price = (TextView)view.findViewById(R.item.promotion_price);

			// Promotions with a URL show their name, and the others show their price as money;
			// only one of the two labels is visible.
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
	
	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		// Clears the right title area first so that building the menu again does not leave a
		// second button.
		rightTitle.removeAllViews();
		((TextView)findViewById(R.title_main.title)).setText("购物车");
		final Button rightBtn = new Button(this);
		
		setImageByOriginalSize(rightBtn, R.drawable.navbar_button,rightTitle);
		ShoppingCart.this.setTextSize(rightBtn, R.dimen.normal);
		setPadding(rightBtn, 0, 0, 0, 0);
		rightBtn.setTextColor(getResources().getColor(R.color.top_button));
		rightBtn.setText("修改");	
		
		rightTitle.addView(rightBtn);
		
		rightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				// Entering edit mode only redraws. Leaving it saves the pending deletes and
				// quantity changes, then calls init to reload and revalidate the cart from the
				// database.
				if(!modify){
					modify = true;
					rightBtn.setText("完成");
					updateView();
				}else if(modify){   
					//从数据库中删除该记录
					if(products != null && products.size() > 0){
						updateDatabase();
					}
					
					modify = false;
					rightBtn.setText("修改");
					init();
				}
			}
		});
	}
	
	@Override
	protected int getMenuIndex() {
		return 2;
	}

}
