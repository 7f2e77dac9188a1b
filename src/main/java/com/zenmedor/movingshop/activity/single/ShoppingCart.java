/*
 * Shows the saved cart for the current shop and lets the user edit it, using the local store
 * reached through PurchaseAdapter. onResume loads every stored product and shop into fields and
 * puts the active shop id into UrlConnect. init then sends the shop's cart lines for remote
 * validation, and each reply comes back through handleCommunicationMessage, which usually ends in
 * a redraw by updateView. updateView draws either the product table from shopView or, when the
 * shop holds nothing, a promotion gallery. The top-right button switches the modify flag: edits
 * are flagged on the in-memory products list and written back by updateDatabase.
 */
package com.zenmedor.movingshop.activity.single;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.base.SWrapActivity;
import com.zenmedor.movingshop.activity.remote.GetPromotionRemoteTask;
import com.zenmedor.movingshop.activity.remote.GetShopRemoteTask;
import com.zenmedor.movingshop.activity.remote.ValidateCartRemoteTask;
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
import java.util.Iterator;
import java.util.List;

public class ShoppingCart extends SWrapActivity {
	
	/**
	 * Edit-mode flag read by shopView to decide which controls each row shows; only the top-right
	 * button flips it.
	 */
	private boolean modify = false;
	/**
	 * Every stored product, loaded in onResume; the delete and quantity handlers mark entries here
	 * by id before updateDatabase persists them.
	 */
	private List<ProductDetail> products;
	/**
	 * All stored shops; updateView searches it for the active shop and updateDatabase uses it to
	 * pass the owning shop with each quantity update.
	 */
	private List<Shop> shops;
	/**
	 * Product count for the active shop, used for the cart badge; it is only assigned when that
	 * shop has products, so otherwise it keeps its earlier value.
	 */
	private int productCount;
	/**
	 * Rebuilt on every emptyShopView call and handed to the gallery adapter, so it holds only the
	 * active shop's promotions.
	 */
	private List<Promotion> shop_promotions = null;
	/**
	 * Last promotion list delivered by the remote promotion request.
	 */
	private PromotionList promotionList;

	public void handleCommunicationMessageOfFailure(Message msg)
	{
		super.handleCommunicationMessageOfFailure(msg);
		
		// After the base handling, the left title area is emptied on any failed request.
		leftTitle.removeAllViews();

	}
	
	@Override
	public void handleCommunicationMessage(Message message){
		Bundle bundle = message.getData();
		// The "request" key says which remote task replied and routes the bundle to the matching
		// branch.
		String request = bundle.getString("request");
		if(request.equalsIgnoreCase("ValidateCart")){
			List<CartDetail> validateCartList =(List<CartDetail>)bundle.getSerializable("rValidateCart");
			// Validated lines reach local storage only when the reply carries them, but the redraw
			// runs either way so the cart still appears.
			if (validateCartList != null) {
				PurchaseAdapter purchaseAdapter = new PurchaseAdapter(this);
				purchaseAdapter.validateCart(validateCartList);
			}
			updateView();
		}else if(request.equalsIgnoreCase("getpromotionlist")){
			promotionList = (PromotionList)bundle.getSerializable("promotionList");
			// Remote promotions come straight here; emptyShopView itself keeps only those of
			// actvityShop.
			emptyShopView(promotionList);
		}else if(request.equalsIgnoreCase("getshop")){
			// Reply to the shop lookup started from a gallery item that names only a shop; it
			// opens Index with the returned shop.
			Intent intent = new Intent();
			intent.setClass(ShoppingCart.this, Index.class);
			intent.putExtra("shop", bundle.getSerializable("shop"));
			ShoppingCart.this.startActivity(intent);
		}
	}
	
	/**
	 * Builds one Cart per stored product of the shop id held in UrlConnect and sends them for
	 * validation. updateView runs at once in both branches, so the stored cart is shown before any
	 * reply, and the validation reply redraws it again.
	 */
	private void init(){
		CartList cartList = new CartList();
		List<Cart> carts = new ArrayList<Cart>();
		cartList.setCartList(carts);
		
		
		Shop shop = new Shop();
		shop.setShopId(UrlConnect.getShopId());
		PurchaseAdapter purchaseAdapter = new PurchaseAdapter(this);
		List<ProductDetail> products = purchaseAdapter.fetchProduct(shop);
		if(products != null && products.size() >0){
			for(ProductDetail pp : products){
				Cart cart = new Cart();
				cart.setProductId(pp.getProductId());
				if(pp.getPropertyValueList() != null && pp.getPropertyValueList().length > 0){
					cart.setPropertyValueList(pp.getPropertyValueList());
				}else{
					// An empty array replaces a missing list, so every Cart sent has a non-null
					// property list.
					String[] strings = new String[]{};
					cart.setPropertyValueList(strings);
				}
				carts.add(cart);
			}
			executeCommunicationTask(new ValidateCartRemoteTask(this, cartList));
			updateView();
		}else{
			updateView();
		}
	}
	/**
	 * Filters the in-memory products rather than the store, so entries flagged deleted in edit
	 * mode drop out of the next redraw; ids are compared with ==.
	 */
	private List<ProductDetail> fetchProduct(Shop shop) {
		List<ProductDetail> list = new ArrayList<ProductDetail>();
		for (ProductDetail p : products) {
			if (p.getShopId() == shop.getShopId() && !p.isDeleted())
				list.add(p);
		}
		return list;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only the layout is set here; loading happens in onResume, so the cart is re-read every
		// time the screen returns to the front.
		setContentView(R.layout.shoppingcart);

	}

	@Override
	public void onResume() {
		super.onResume();
		
		PurchaseAdapter purchaseAdapter= new PurchaseAdapter(this);
		// The adapter is called with null here and with actvityShop below; the first result fills
		// products, which every handler and updateDatabase search by id.
		products = purchaseAdapter.fetchProduct(null);
		shops = purchaseAdapter.fetchAllShop();
		if(products != null && products.size() >0){
			List<ProductDetail> productDetaillist =  purchaseAdapter.fetchProduct(actvityShop);
			if(productDetaillist != null && productDetaillist.size() >0) productCount= productDetaillist.size();
		}
		// The shop id must be stored before init, because init and updateView read it back from
		// UrlConnect.
		UrlConnect.setShopId(actvityShop.getShopId());
		
		init();
		
	}

	/**
	 * Clears the cart layout, then takes the first shop in shops with the stored id and a quantity
	 * above zero, refreshing it through freshShop. A found shop gets the product table and the
	 * visible edit button; otherwise the empty view is built and the edit button hidden.
	 */
	public void updateView() {

		LinearLayout layout = (LinearLayout) findViewById(R.id.shoppingcart);
		layout.removeAllViews();
		
		PurchaseAdapter purchaseAdapter = new PurchaseAdapter(this);
		
		
		Shop tempShop = null;
		int shopId = UrlConnect.getShopId();
		
		if(shops != null){
			Iterator<Shop> ite1 = shops.iterator();
			while (ite1.hasNext()) {
				Shop shop = ite1.next();
				// A matching shop with quantity zero is skipped, so it is drawn as an empty cart.
				if(shop.getShopId() == shopId && shop.getQuantity() > 0){
					tempShop = shop;
					purchaseAdapter.freshShop(tempShop);
					break;
				}
			}
		}

		if(tempShop != null && tempShop.getQuantity()>0){
			LinearLayout emptylayout = (LinearLayout) findViewById(R.id.empty_shoppingcart_layout);
			emptylayout.setVisibility(View.GONE);
			shopView(tempShop);
			rightTitle.setVisibility(View.VISIBLE);
		}else{
			ImageView image_splotlight = (ImageView) findViewById(R.sbase.menu4);
			image_splotlight.setImageResource(R.drawable.list_button4_spotlight);
			
			rightTitle.setVisibility(View.INVISIBLE);
			leftTitle.removeAllViews();
			// Stored promotions are tried first; the remote request is sent only when none are
			// stored, and its reply reaches emptyShopView through handleCommunicationMessage.
			List<Promotion> pcList = purchaseAdapter.fetchShopPromotion(shopId);
			if(pcList != null && pcList.size()>0){
				PromotionList promotionList = new PromotionList();
				promotionList.setPromotionList(pcList);
				emptyShopView(promotionList);
			}else{
				PromotionType promotionType = new PromotionType();
				executeCommunicationTask(new GetPromotionRemoteTask(this,promotionType));
			}
			
		}

	}
	
	/**
	 * Copies the active shop's promotions into shop_promotions, shows them in a Gallery and routes
	 * taps by which fields a promotion has. The parameter shadows the promotionList field.
	 */
	private void emptyShopView(PromotionList promotionList){
		
		List<Promotion> promotionList_temp = promotionList.getPromotionList();
		shop_promotions = new ArrayList<Promotion>();
		for(Promotion ss : promotionList_temp){
			// Only matching shop ids are kept: with promotions for shops 3, 5 and 3 and active
			// shop 3, the gallery gets two items.
			if(actvityShop.getShopId() == ss.getShopId()){
				Promotion promotion = new Promotion();
				promotion.setCategoryId(ss.getCategoryId());
				promotion.setPicture(ss.getPicture());
				promotion.setProductId(ss.getProductId());
				promotion.setPrice(ss.getPrice());
				promotion.setPromotionName(ss.getPromotionName());
				promotion.setProductName(ss.getProductName());
				promotion.setShopId(ss.getShopId());
				promotion.setShopName(ss.getShopName());
				promotion.setUrl(ss.getUrl());
				shop_promotions.add(promotion);
			}
		}
		
		UrlConnect.setShopId(actvityShop.getShopId());
		LinearLayout emptylayout = (LinearLayout) findViewById(R.id.empty_shoppingcart_layout);

		LinearLayout layout = (LinearLayout) findViewById(R.id.empty_shoppingcart);
		
		Gallery gallery = new Gallery(this);
		ShoppingCartAdapter adapter = new ShoppingCartAdapter(this,R.layout.product_item,R.item.promotion_name,shop_promotions);
		
		gallery.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Gallery g = (Gallery)parent;		
				Promotion promotion=(Promotion)g.getItemAtPosition(position);
				// With no URL, the ids choose the target: shop only starts a remote shop lookup,
				// category without product opens the category list, and any product id opens the
				// product page. If all three ids are zero, the tap does nothing. With a URL, the
				// web view is opened with the URL and the promotion name.
				if(promotion.getUrl() == null || ("").equals(promotion.getUrl())){
					if(promotion.getShopId() !=0 && promotion.getCategoryId() == 0 && promotion.getProductId() == 0){
						com.zenmedor.movingshop.entity.Shop shop = new com.zenmedor.movingshop.entity.Shop();
						shop.setShopId(promotion.getShopId());
						executeCommunicationTask(new GetShopRemoteTask(ShoppingCart.this, shop));
					}else if(promotion.getCategoryId() != 0 && promotion.getProductId() == 0){
						Category category = new Category();
						category.setCategoryId(promotion.getCategoryId());
						Intent intent = new Intent();
						intent.setClass(ShoppingCart.this, ProductListBrowse.class);
						intent.putExtra("category", category);
						ShoppingCart.this.startActivity(intent);
					}else if(promotion.getProductId() != 0){
						Intent intent = new Intent();
						int shopId=promotion.getShopId();
						String shopName=promotion.getShopName();
						intent.putExtra("shopId", shopId);
						intent.putExtra("shopName", shopName);
						intent.putExtra("productId", promotion.getProductId());
						intent.setClass(ShoppingCart.this, ProductBrowse.class);
						ShoppingCart.this.startActivity(intent);
					}
				}else{
					String url = promotion.getUrl();
					Intent intent = new Intent();
					intent.setClass(ShoppingCart.this, com.zenmedor.movingshop.activity.PromotionWebView.class);
					intent.putExtra("url", url);
					String promotionName = promotion.getPromotionName();
					intent.putExtra("promotionName", promotionName);
					ShoppingCart.this.startActivity(intent);
				}
			}
		});
		gallery.setAdapter(adapter);
		gallery.setSpacing(3);
		
		emptylayout.setVisibility(View.VISIBLE);
		
		// Clearing first keeps repeated calls from stacking galleries.
		layout.removeAllViews();

		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, getResources().getDimensionPixelSize(R.dimen.empty_bg_h));
		layout.addView(gallery, params1);
	}

	/**
	 * Builds one table for the shop: row 0 is a summary with the total price, a checkout label and
	 * an arrow, and each later row is one product. Every row has hidden edit controls that the
	 * modify flag reveals.
	 */
	private void shopView(final Shop shop) {
		List<ProductDetail> pds = fetchProduct(shop);
		int childOfindex=0;
		
		// One row for the summary plus one per product.
		TableControl table = new TableControl(this, true, pds.size() + 1, 1);
		int row = 0;
	
		// One-row table whose columns 0 to 3 hold the label, the total, the checkout text and the
		// arrow; column 1 stretches.
		TableControl xiaoji = new TableControl(this, false, 1, 4, 2);
		xiaoji.setCell(0,0," 总计：",17);
		xiaoji.tableLayout.setBackgroundResource(R.drawable.productbrowse_selector);
		xiaoji.tableLayout.setGravity(android.view.Gravity.CENTER_VERTICAL);
		
		// Pattern "##,##0.00" gives two decimals with grouping, for example 1234.5 becomes
		// "1,234.50" and 0 becomes "0.00".
		DecimalFormat df = new DecimalFormat("##,##0.00");
		int xiaoji_color = getResources().getColor(R.color.list_price_value); 
		TextView xiaojiTextView = new TextView(this); 
		xiaojiTextView.setTextColor(xiaoji_color); 
		xiaojiTextView.setTextSize(24); 
		xiaojiTextView.setText("￥" +df.format(shop.getTotalPrice()));
		xiaojiTextView.setTypeface(Typeface.DEFAULT_BOLD,Typeface.BOLD);
		xiaojiTextView.setPadding(0, 0, 4, 0);
		xiaoji.setCell(0,1,xiaojiTextView);
		
		TextView qujiesuanTextView = new TextView(this); 
		qujiesuanTextView.setTextSize(18); 
		qujiesuanTextView.setText("去结算");
		qujiesuanTextView.setPadding(0, 0, 4, 0);
		
		xiaoji.setCell(0,2,qujiesuanTextView);
		xiaoji.setColumnGravity(2, Gravity.RIGHT);
		

		ImageView arrowView = new ImageView(this);
		arrowView.setImageResource(R.drawable.arrow);
		arrowView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		arrowView.setPadding(5, 0, 5,0);
		
		xiaoji.setColumnGravity(3, Gravity.RIGHT);
		xiaoji.setCell(0,3, arrowView);
		xiaoji.setStretchColumns("1");	
		xiaoji.setColumnGravity(1, Gravity.LEFT);
		
		table.setCell(row, 0,  xiaoji.tableLayout);
		table.insertSeperator(childOfindex);
		
		// The shop id is kept as the tag and read back in the listener, so the CheckOrder intent
		// carries it as an Integer extra.
		xiaoji.tableLayout.setTag(shop.getShopId());
		xiaoji.tableLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("shopId", (Integer)v.getTag());
				intent.setClass(ShoppingCart.this, CheckOrder.class);		
				ShoppingCart.this.startActivity(intent);
			}
			
		});
		// In edit mode the summary row, and with it the way to checkout, is hidden.
		if(modify ){
			xiaoji.tableLayout.setVisibility(View.GONE);
		}else if(!modify){
			xiaoji.tableLayout.setVisibility(View.VISIBLE);
		}

		

		LinearLayout layout = (LinearLayout) findViewById(R.id.shoppingcart);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.setMargins(0, 5, 0, 5);
		layout.addView(table.tableLayout,params1);
		
		// Product rows start at 1, after the summary.
		row++;

		for (final ProductDetail pd : pds) {
			ProductListItem item = new ProductListItem(this);
			ImageView iv = item.getImageView();
			setImage(pd.getPicture(), iv, R.drawable.pic_bg);

			item.getTitle().setText(pd.getProductName());
			StringBuilder secondString = new StringBuilder();
			String[] proNameStrings = pd.getPropertyNameList();
			String[] proValueStrings = pd.getPropertyValueList();
			// Names and values are paired by index and joined with two spaces: names [Color, Size]
			// with values [Red, L] give "Color:Red  Size:L". A null name array leaves the line
			// empty.
			for (int i = 0; proNameStrings != null && i < proNameStrings.length; i++) {
				secondString.append(proNameStrings[i] + ":" + proValueStrings[i]);
				if (i < proNameStrings.length - 1)
					secondString.append("  ");
			}

			item.addStringToSecond(secondString.toString());
			item.addStringToThird("数量:" + pd.getQuantity() + " " + pd.getUnit());
			
			int quantity = pd.getQuantity();
			float price = pd.getPrice();
			DecimalFormat df1 = new DecimalFormat("##,##0.00");
			int xiaoji_color1 = getResources().getColor(R.color.list_price_value); 
			int font_size = getResources().getDimensionPixelSize(R.dimen.product_list_item_font_description); 
			TextView xiaoji1 = new TextView(this); 
			xiaoji1.setTextSize(TypedValue.COMPLEX_UNIT_PX,font_size); 
			xiaoji1.setTextColor(xiaoji_color1); 
			// The subtotal is quantity times the float price; 3 × 12.5 shows "￥37.50".
			xiaoji1.setText("￥" +df1.format(quantity*price));
			LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			xiaoji1.setLayoutParams(params);
			item.addViewToThird(xiaoji1);
			
			table.setCell(row, 0,  item.item);
			item.item.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("shopId", pd.getShopId());
					intent.putExtra("shopName",shop.getShopName());
					intent.putExtra("productId", pd.getProductId());
					intent.setClass(ShoppingCart.this, ProductBrowse.class);
					ShoppingCart.this.startActivity(intent);
				}	
			});
		
			Button deleteBtn = new Button(this);
			setImageByOriginalSize(deleteBtn, R.drawable.remove_button, rightTitle);
			setTextSize(deleteBtn, R.dimen.normal);
			setPadding(deleteBtn, 0, 0, 0, 0);
			deleteBtn.setTextColor(getResources().getColor(R.color.button));
			deleteBtn.setText("删除");
			deleteBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,font_size); 
			item.addViewToDelete(deleteBtn);
			// The tag is the stored record id from getId, not productId; the handler below looks
			// products up by it.
			deleteBtn.setTag(pd.getId());
			deleteBtn.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					// Finds the product by the tagged id, flags it deleted, refreshes the cart
					// badge, persists through updateDatabase and redraws, so the row disappears at
					// once.
					int productId = (Integer)v.getTag();
					ProductDetail tempEn = null;
					for(int j=0; j < products.size(); j++){
						tempEn = products.get(j);
						if(tempEn.getId() == productId){
							break;
						}
					}
					tempEn.setDeleted(true);
					// Above one, the count is decremented and both badge bitmaps are drawn with
					// it, for example 3 becomes 2; on the last product, plain icons without a
					// count are used.
					if(productCount >1){
						--productCount;
						ImageView cartimage_splotlight = (ImageView) findViewById(R.sbase.menu4);
						cartimage_splotlight.setImageResource(R.drawable.list_button4_spotlight);
						cart_icon_splotlight = generatorCountIcon(cartimage_splotlight,productCount);
						ImageView cartimage = new ImageView(ShoppingCart.this);
						cartimage.setImageResource(R.drawable.list_button4);
						cart_icon = generatorCountIcon(cartimage,productCount);
						updateDatabase();
						
					}else{
						ImageView cartimage = new ImageView(ShoppingCart.this);
						cartimage.setImageResource(R.drawable.list_button4);
						cart_icon= ImageUtil.drawableToBitmap(cartimage.getDrawable());
						ImageView cartimage_splotlight = (ImageView) findViewById(R.sbase.menu4);
						cartimage_splotlight.setImageResource(R.drawable.list_button4_spotlight);
						cart_icon_splotlight = ImageUtil.drawableToBitmap(cartimage_splotlight.getDrawable());
						cartimage_splotlight.setImageBitmap(cart_icon_splotlight);
						updateDatabase();
					}
					updateView();
				}
				
			});
			
			int size = getResources().getDimensionPixelSize(R.dimen.product_list_item_font_description);
			final TextView textView = new TextView(this);
			textView.setText("数量:");
			item.addViewToModify(textView);
			
			final EditText editText = new EditText(this);
			editText.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
			editText.setGravity(Gravity.CENTER);
			editText.setBackgroundResource(R.drawable.button_box);
			// The field accepts digits only, at most five characters.
			editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter (5)});
			editText.setText(pd.getQuantity()+"");
			editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
			
			LayoutParams params2 = new RelativeLayout.LayoutParams(35,25);
			editText.setLayoutParams(params2);
			// The tag carries the record id so the listener can find its product.
			editText.setTag(pd.getId());
			
			item.addViewToModify(editText);
			editText.addTextChangedListener(new TextWatcher(){

				@Override
				public void afterTextChanged(Editable s) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				// Each edit updates only the in-memory product: blank text stores 0, and any
				// number is stored with the modified flag. These changes reach storage when edit
				// mode ends, through updateDatabase.
				@Override
				public void onTextChanged(CharSequence s, final int start,
						int before, final int count) {
						int intValue = (Integer)editText.getTag();
						try{
							long id = intValue;
							int quantity=0;
							if(editText.getText().toString().trim().length()>0){
								quantity = Integer.valueOf(editText.getText().toString());						}
							
							ProductDetail tempEn = null;
							for(int j=0; j < products.size(); j++){
								tempEn = products.get(j);
								if(tempEn.getId() == id){
									break;
								}
							}
							tempEn.setModified(true);
							tempEn.setQuantity(quantity);
							
							// An exact "0" opens a dialog whose button sets the text to "1", which
							// fires this listener again and stores 1.
							if(editText.getText().toString().trim().equals("0") && !(editText.getText().toString().trim().equals(""))){
								new AlertDialog.Builder(ShoppingCart.this).setTitle("购买数量").setMessage("请修改购买数量!")
								.setPositiveButton("确定", new DialogInterface.OnClickListener(){
									public void onClick(DialogInterface dialog, int which) {
										editText.setText("1"); 
									}
								}).create().show();
								}
							
							// Values above 99 are replaced by "99", which fires the listener again
							// and stores 99. Blank text makes this parse throw, and the catch
							// absorbs it after 0 has been stored.
							if(Integer.valueOf(editText.getText().toString().trim()) >99) {
								editText.setText("99");
							}
							
							
						}catch(Exception e){
							// non-numeric or empty input is ignored
						}
				}
			});
			
			
			// Edit mode shows delete, the quantity label and the field, and makes the row neither
			// clickable nor focusable with its arrow hidden; normal mode reverses each of these.
			if(modify ){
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
			
			// insertSeperator gets childOfindex, which starts at 0 for the summary and grows by
			// two after each product row.
			table.insertSeperator(childOfindex);
			childOfindex+=2;
		}

	}
	
	/**
	 * Writes pending flags from products to storage. Deleted entries, and modified entries with
	 * quantity 0, are deleted; other modified entries get their new quantity with the owning shop
	 * from shops, or null if none matches. Unflagged entries are left untouched, and the flags are
	 * not cleared here.
	 */
	private void updateDatabase(){
		PurchaseAdapter purchaseAdapter = new PurchaseAdapter(this);
		for(ProductDetail product: products){
			Shop shop = null;
			for(Shop tempShop : shops){
				if( product.getShopId() == tempShop.getShopId()){
					shop = tempShop;
					break;
				}
			}
			
			if(product.isDeleted()){
				purchaseAdapter.deleteProduct(product.getId());
			}else{ 
				if(product.isModified()){
					if(product.getQuantity() == 0){
						purchaseAdapter.deleteProduct(product.getId());
						continue;
					}
					purchaseAdapter.updateProductQuantity(product.getId(), product.getQuantity(),shop);
				}
			}
			
		}
	}

	/**
	 * Rebuilds the top bar with the screen title and one toggle button. Entering edit mode sets
	 * the flag, relabels and redraws. Leaving it first persists changes when products exist, then
	 * clears the flag, relabels and redraws, so quantity edits are saved only on this second tap.
	 */
	protected void initTopMenu() {
		super.initTopMenu();
		
		rightTitle.removeAllViews();
		
		((TextView) findViewById(R.stitle_main.title)).setText("购物车");
		
		final Button rightBtn = new Button(this);
		setImageByOriginalSize(rightBtn, R.drawable.navbar_button, rightTitle);
		setTextSize(rightBtn, R.dimen.normal);
		setPadding(rightBtn, 0, 0, 0, 0);
		rightBtn.setTextColor(getResources().getColor(R.color.top_button));
		
		rightBtn.setText("修改");

		rightTitle.addView(rightBtn);
		rightBtn.setOnClickListener(new OnClickListener(){	 
			public void onClick(View view) {
				if(!modify ){
					modify = true;
					rightBtn.setText("完成");
					updateView();
				}else if(modify){
					if(products != null && products.size() >0){
						updateDatabase();
					}
					modify = false;
					rightBtn.setText("修改");
					updateView();
				}
				
			}
			
		});		
		

	}

	/**
	 * Returns the fixed value 3 to the base activity as this screen's menu index.
	 */
	protected int getMenuIndex() {
		return 3;
	}
	
	/**
	 * Binds promotions into the product_item layout, with ArrayAdapter placing each item's text in
	 * promotion_name.
	 */
	class ShoppingCartAdapter extends ArrayAdapter<Promotion>{

		public ShoppingCartAdapter(Context context, int resource,
				int textViewResourceId, List<Promotion> objects) {
			super(context, resource, textViewResourceId, objects);
		}
		
		/**
		 * The picture size depends on the width dimension, for example 240 gives 110×110 and 320
		 * gives 200×200. Promotions with a URL show their name; the others show only the price,
		 * formatted by FontUtil.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			Promotion promition = getItem(position);
			View view = super.getView(position, convertView, parent);
			view.setBackgroundResource(R.drawable.referral_bg_bt);
			ImageView imageView = (ImageView) view.findViewById(R.item.promotion_image);
			if(getResources().getDimensionPixelOffset(R.dimen.width)<=240)
				setImage2(promition.getPicture(),imageView,R.drawable.referral_ad_bg,new int[]{110,110});
			else
				setImage2(promition.getPicture(),imageView,R.drawable.referral_ad_bg,new int[]{200,200});
			TextView name = (TextView) view.findViewById(R.item.promotion_name);
			TextView price = (TextView) view.findViewById(R.item.promotion_price);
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

}
