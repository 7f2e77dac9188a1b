/*
 * Screen for editing one shop's cart. It loads every cart product and shop into memory, shows only
 * the shop whose id UrlConnect.getShopId() returns, and lets the user change quantities or remove
 * items. Edits only flag the in-memory ProductDetail objects as modified or deleted.
 * updateDatabase writes those flags back, either right after a delete or when the top-right button
 * is pressed. updateView rebuilds the list from scratch each time, so it must run after any change
 * to the deleted flags for the screen to match the data.
 */
package com.zenmedor.movingshop.activity.single;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.base.SWrapActivity;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.base.database.ProductDetail;
import com.zenmedor.movingshop.base.database.PurchaseAdapter;
import com.zenmedor.movingshop.base.database.Shop;
import com.zenmedor.movingshop.util.ImageUtil;
import com.zenmedor.movingshop.util.widget.ProductListItem;
import com.zenmedor.movingshop.util.widget.TableControl;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartModify extends SWrapActivity{
	private List<ProductDetail> products;
	private List<Shop> shops;
	/**
	 * Drives the number drawn on the cart icons. It starts from the stored products of actvityShop
	 * and drops by one per delete only while it is above 1.
	 */
	private int productCount = 0; // 购物车的商品总数
	
	@Override
	protected int getMenuIndex() {
		return 3;
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoppingcart);

		((LinearLayout)findViewById(R.id.empty_shoppingcart)).setVisibility(View.GONE);
		
		// 获取购物车数据
		PurchaseAdapter purchaseAdapter = new PurchaseAdapter(ShoppingCartModify.this);
		// Both lists are kept for the whole screen, and every later edit acts on these objects
		// rather than on the database.
		products = purchaseAdapter.fetchProduct(null);
		shops = purchaseAdapter.fetchAllShop();
		
		// 更新商品总数
		productCount = purchaseAdapter.fetchProduct(actvityShop).size();
		
		// Drawing runs after both lists are loaded, because shopView and fetchProduct read them.
		updateView();
	}
	
	
	/**
	 * 从购物车商品中筛选指定商户未删除的商品
	 * 
	 * @param shop 要查找的商户
	 * @return 找到的商品
	 */
	private List<ProductDetail> fetchProduct(Shop shop) {
		// Filters the in-memory list, not the database, so products flagged deleted but not yet
		// written back are already hidden; shop must be non-null.
		List<ProductDetail> list = new ArrayList<ProductDetail>();
		
		for (ProductDetail p : products) {
			if (p.getShopId() == shop.getShopId() && !p.isDeleted()) {
				list.add(p);
			}
		}
		
		return list;
	}
	
	/**
	 * 更新存储在数据库中的购物车
	 */
	private void updateDatabase() {
		
		PurchaseAdapter purchaseAdapter = new PurchaseAdapter(ShoppingCartModify.this);
		
		// Only flagged products touch the database. Deleted ones, and modified ones with quantity
		// 0, are removed; other modified ones get their new quantity; unmodified ones are skipped.
		for (ProductDetail product : products) {
			
			// 寻找商品所在的商户
			Shop shop = null;
			// The matching shop is passed to updateProductQuantity, and it stays null when no
			// loaded shop has the product's shop id.
			for (Shop tempShop : shops) {
				if (product.getShopId() == tempShop.getShopId()) {
					shop = tempShop;
					break;
				}
			}
			
			// put into database
			if (product.isDeleted()) {
				purchaseAdapter.deleteProduct(product.getId());
			}else if (product.isModified()) {
				if (product.getQuantity() == 0) {
					purchaseAdapter.deleteProduct(product.getId());
				}else{
					purchaseAdapter.updateProductQuantity(product.getId(), product.getQuantity(), shop);
				}
				
			}
		}
	}
	
	public void updateView() {
		LinearLayout layout = (LinearLayout)findViewById(R.id.shoppingcart);

		// clear all components
		layout.removeAllViews();
		
		// Only the shop matching this id is drawn; if none matches, the list stays empty after the
		// views are cleared.
		int shopId = UrlConnect.getShopId();
		
		// 寻找当前商户
		for (Shop shop : shops) {
			if (shopId == shop.getShopId()) {
				shopView(shop);
				break;
			}
		}
	}
	
	
	/**
	 * get the view for a specified shop's products
	 * @param shop: incoming shop
	 */
	private void shopView(Shop shop){
		
		// 获取当前商户的全部商品
		List<ProductDetail> pds = fetchProduct(shop);
		
		// One column, with one row per visible product of this shop.
		TableControl table = new TableControl(this,true,pds.size(),1);
		
		int index = 0;
		
		LinearLayout l = (LinearLayout)findViewById(R.id.shoppingcart);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 5, 0, 5);
		
		l.addView(table.tableLayout,lp);

		// The separator index goes 1, 3, 5 and so on, because each product adds a row and a
		// separator, so each separator is placed just after its row.
		int childOfindex = 1;// 子分割线layout的index
		for (final ProductDetail pd : pds) {

			ProductListItem item = new ProductListItem(this);

			//image
			ImageView iv = item.getImageView();
	        setImage(pd.getPicture(), iv, 0);
					  
			//title:产品名
			item.getTitle().setText(pd.getProductName());
			
			//descriptioin:产品属性
			StringBuilder secondString = new StringBuilder();
			String[] proNameStrings = pd.getPropertyNameList();
			String[] proValueStrings = pd.getPropertyValueList();
			
			// Names and values are paired by position and set two spaces apart: names {color,
			// size} with values {red, L} give "color:red  size:L". A null name array gives an
			// empty line.
			for(int i = 0; proNameStrings !=null && i<proNameStrings.length; i++){
    			secondString.append(proNameStrings[i]+":"+proValueStrings[i]);
    			if(i< proNameStrings.length -1){
    				secondString.append("  ");
    			}
    		}
			item.addStringToSecond(secondString.toString());
			
			int font_size = getResources().getDimensionPixelSize(R.dimen.product_list_item_font_description);
			
			item.addStringToThird("数量:");
			final EditText editText = new EditText(this);
			editText.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
			editText.setGravity(Gravity.CENTER);
			editText.setBackgroundResource(R.drawable.button_box);
			// Five digits at most, so the largest entry, 99999, always fits in an int when parsed.
			editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
			editText.setText(""+pd.getQuantity());
			editText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, font_size);
			RelativeLayout.LayoutParams lp2 =new RelativeLayout.LayoutParams(45, RelativeLayout.LayoutParams.WRAP_CONTENT);
			editText.setLayoutParams(lp2);
			// The product id is kept in the tag so the listener can find the matching
			// ProductDetail in products.
			editText.setTag(pd.getId());
			item.addViewToThird(editText);
			item.addStringToThird(pd.getUnit());
			editText.addTextChangedListener(new TextWatcher()
			{
				public void afterTextChanged(Editable s) {
				}
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}
				public void onTextChanged(CharSequence s, int start, int before,
						int count){
					int intValue = (Integer)editText.getTag();
					// Any failure while parsing or updating is swallowed. If parsing fails, the
					// product keeps its previous quantity.
					try{
						long productId = intValue;
						int quantity = 0;
						// An empty field counts as quantity 0.
						if(editText.getText().toString().trim().length()>0){
							quantity = Integer.valueOf(editText.getText().toString());
						}
	
						// find the product
						ProductDetail tempEn = null;
						for (int j=0; j < products.size(); j++) {
							tempEn = products.get(j);
							if(tempEn.getId() == productId){
								break;
							}
						}

						//修改filed
						tempEn.setModified(true);
						// Being marked modified makes updateDatabase write this quantity, or
						// delete the row when it is 0.
						tempEn.setQuantity(quantity);
						
						// Typing 0 opens a dialog whose button resets the field to 1, which fires
						// this listener again and stores quantity 1.
						if (editText.getText().toString().trim().equals("0")) {
							if(!editText.getText().toString().trim().equals("")){
								new AlertDialog.Builder(ShoppingCartModify.this)
								.setTitle("购买数量").setMessage("请修改购买数量!")
								.setPositiveButton("确定",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										editText.setText("1");
									}
								}).create().show();
							}
						}	
					} catch (Exception ex){
						
					}
				}
			});
			
			// delete button
			final Button deleteBtn = new Button(this);
			setImageByOriginalSize(deleteBtn,R.drawable.remove_button,rightTitle);
			setTextSize(deleteBtn,R.dimen.normal);
			setPadding(deleteBtn,0,0,0,0);
			deleteBtn.setTextColor(getResources().getColor(R.color.button));
			deleteBtn.setText("删除"); 
			deleteBtn.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, font_size);
			item.addViewToThird(deleteBtn);
			deleteBtn.setTag(pd.getId());
			deleteBtn.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					int productId = (Integer) deleteBtn.getTag();
					
					// find the product
					ProductDetail tempEn = null;
					for (int j=0; j < products.size(); j++) {
						tempEn = products.get(j);
						if(tempEn.getId() == productId){
							break;
						}
					}
					
					// The product is flagged rather than removed, so it stays in products and
					// updateDatabase can delete its row; updateView then hides it through
					// fetchProduct.
					tempEn.setDeleted(true);
					
					// 更新显示
					updateView();
					
					// 更新购物车按钮图标中显示的物品数量
					// 购物车图标
					if (productCount > 1) {
						// With more than one product counted, the count drops by one and both cart
						// icons are redrawn with the new number.
						productCount--;
						
						final ImageView cartimage_splotlight = (ImageView)findViewById(R.sbase.menu4);
						cartimage_splotlight.setImageResource(R.drawable.list_button4_spotlight);
						cart_icon_splotlight = generatorCountIcon(cartimage_splotlight, productCount);
						
						final ImageView cartimage = new ImageView(ShoppingCartModify.this);
						cartimage.setImageResource(R.drawable.list_button4);
						cart_icon = generatorCountIcon(cartimage, productCount);
						
						// The delete is written at once, together with any pending quantity edits
						// on other products.
						updateDatabase();
						
					}else{
						// At one product or fewer the count is not lowered, and both icons go back
						// to their plain images without a number.
						final ImageView cartimage = new ImageView(ShoppingCartModify.this);
						cartimage.setImageResource(R.drawable.list_button4);
						cart_icon = ImageUtil.drawableToBitmap(cartimage.getDrawable());
						final ImageView cartimage_splotlight = (ImageView)findViewById(R.sbase.menu4);
						cartimage_splotlight.setImageResource(R.drawable.list_button4_spotlight);
						cart_icon_splotlight = ImageUtil.drawableToBitmap(cartimage_splotlight.getDrawable());
						cartimage_splotlight.setImageBitmap(cart_icon_splotlight);
						
						updateDatabase();
					}
					
				}
			});
	
			// Rows are filled in the order fetchProduct returned them.
			table.setCell(index,0,item.item);
			index++;
			
			table.insertSeperator(childOfindex);
			childOfindex += 2;
		}
		
		// 最后的空行
		table.setCell(index,0,"  ");
		
	}
	
	/**
	 * Init the top menu
	 */
	@Override
	protected void initTopMenu(){
		// Starts from the base menu setup, then replaces both title areas with this screen's own
		// content.
		super.initTopMenu1();
		
		// clear all components
		rightTitle.removeAllViews();
		leftTitle.removeAllViews();
		
		TextView tv = (TextView)findViewById(R.stitle_main.title);
		tv.setText("购物车修改@" + actvityShop.getShopName());    
		
		// right button
		Button rightBtn = new Button(this);
		setImageByOriginalSize(rightBtn,R.drawable.navbar_button,rightTitle);
		setTextSize(rightBtn,R.dimen.normal);
		setPadding(rightBtn,0,0,0,0);
		rightBtn.setTextColor(getResources().getColor(R.color.top_button));
		rightBtn.setText("完成"); 
		rightTitle.addView(rightBtn);
		rightBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Pending edits are saved before ShoppingCart opens, so that screen reads them.
				// finish() closes this screen so it is not left behind it.
				updateDatabase();
				Intent intent = new Intent();
				intent.setClass(ShoppingCartModify.this, ShoppingCart.class);
				startActivity(intent);
				finish();
			}
		});
	}
}
