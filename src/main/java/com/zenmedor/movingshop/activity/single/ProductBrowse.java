/*
 * Shows one product fetched from the server and lets the user pick property values, check stock,
 * add the product to the local cart or add it to favorites. onCreate starts GetProductRemoteTask.
 * The reply reaches handleCommunicationMessage, which caches the base prices and calls
 * updateView(true) to build the gallery, the property buttons and the action buttons. Checking a
 * property button runs doPropertyChanged, which records the value in pVChosen, looks up adjusted
 * prices and stock for the chosen combination, then rebuilds through updateView(false). pVChosen,
 * pVChosenStock and the three price fields are shared by these steps and by the purchase click
 * handler.
 */
package com.zenmedor.movingshop.activity.single;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.Login;
import com.zenmedor.movingshop.activity.ProductDescript;
import com.zenmedor.movingshop.activity.base.SWrapActivity;
import com.zenmedor.movingshop.activity.remote.GetProductRemoteTask;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.base.database.DatabaseHelper;
import com.zenmedor.movingshop.base.database.PurchaseAdapter;
import com.zenmedor.movingshop.base.database.Shop;
import com.zenmedor.movingshop.entity.Favorite;
import com.zenmedor.movingshop.entity.ProductDetail;
import com.zenmedor.movingshop.util.FontUtil;
import com.zenmedor.movingshop.util.widget.CoverFlow;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds on SWrapActivity, which supplies executeCommunicationTask, the handleCommunicationMessage
 * callback, initTopMenu, getMenuIndex and helpers such as setImage and toOriginalSize.
 */
public class ProductBrowse extends SWrapActivity
{
    /**
     * Stays null until the "getproduct" reply arrives; every click listener and both adapters read
     * it, so they depend on that reply having been handled.
     */
    private ProductDetail currentProduct;
    
    /**
     * Holds one chosen value per property name, indexed like getPropertyNameList(); a null slot
     * means nothing is chosen for that property yet. It is allocated only on the first build, so
     * later rebuilds keep the selection.
     */
    private String[] pVChosen=null;
    
    /**
     * Holds -1 until a stock count is looked up; the purchase handler reads any negative value as
     * "no property combination chosen".
     */
    private int pVChosenStock=-1;
    
    /**
     * Score shown for the current selection: it starts from the product's score and may be
     * replaced by an adjusted-price entry in doPropertyChanged.
     */
    private float score;
    
    /**
     * Market price for the current selection; it starts from the product and may be replaced by an
     * adjusted-price entry.
     */
    private float marketprice;
    
    /**
     * Selling price for the current selection; this value, not the product's base price, is stored
     * in the cart record.
     */
    private float zhangdianprice;
    
    /**
     * Badge images whose visibility comes from the product flags; each can be dragged sideways by
     * ontouchMoveListener.
     */
    private ImageView Is_Sale, Is_Free, Is_Hot;
    
    private Shop shop;
    
    /**
     * Product id taken from the launching intent; it is used for the remote fetch and passed on to
     * PictureBrowse.
     */
    private int ProductId;
    
    /**
     * Message what == 1 turns the purchase button into a disabled out-of-stock button. updateView
     * posts this message before it sets the on-sale button state, and the queued message runs only
     * after updateView returns, so the out-of-stock state wins.
     */
    Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    buttonImage.setBackgroundResource(R.drawable.button_short_out_of_stock);
                    buttonImage.setText("暂时缺货");
                    buttonImage.setClickable(false);
                    break;
            }
        }
    };
    
    /**
     * Assigned in each updateView call, which runs before any queued handler message is processed.
     */
    private Button buttonImage;
    
    private RelativeLayout s_product_rating;
    
    private TextView tvRatingCount;
    
    private RatingBar ratingBar;
    
    /**
     * Replaced with a new helper on every onResume.
     */
    private DatabaseHelper mDatabaseHelper;
    
    @Override
    public void onCreate(Bundle savedInstanceState)

    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_product);
        // Must come after setContentView because it looks up views from the inflated layout.
        setTextsize();
        shop = new Shop();
        // The launching intent must carry extras with an int "productId".
        ProductId = getIntent().getExtras().getInt("productId");
        LinearLayout cllb = (LinearLayout)findViewById(R.detail.goshoplayout);
        // The go-shop row is always hidden on this screen.
        cllb.setVisibility(View.GONE);
        s_index_shopname  = (TextView)findViewById(R.id.s_index_shopname);
        Is_Sale           = (ImageView) findViewById(R.detail.is_sale);
        Is_Hot            = (ImageView) findViewById(R.detail.is_hot);
        Is_Free           = (ImageView) findViewById(R.detail.is_free);
        // All three badges share one listener; its lastX/lastY are reset on each ACTION_DOWN, so
        // only one drag at a time is tracked correctly.
        Is_Sale.setOnTouchListener(ontouchMoveListener);
        Is_Hot.setOnTouchListener(ontouchMoveListener);
        Is_Free.setOnTouchListener(ontouchMoveListener);
        s_product_rating = (RelativeLayout)findViewById(R.id.s_product_rating);
        // Opens ProductRatingBrowse with request code 0; the new count and level come back through
        // onActivityResult. It reads currentProduct, so it expects the product to be loaded
        // already.
        s_product_rating.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.putExtra("productid", currentProduct.getProductId());
                intent.setClass(ProductBrowse.this, ProductRatingBrowse.class);
                ProductBrowse.this.startActivityForResult(intent, 0);
            }
        });
        // Chooses the right edge allowed for badge dragging from the width dimension: 480 gives
        // 340, 320 gives 225, 240 gives 230, and 230 or less leaves rightX at 0.
        if(getResources().getDimensionPixelOffset(R.dimen.width) > 470)
        {
            rightX = 340;
        }
        else if(getResources().getDimensionPixelOffset(R.dimen.width) > 310)
        {
            rightX = 225;
        }
        else if(getResources().getDimensionPixelOffset(R.dimen.width) > 230)
        {
        	rightX = 230;
        }
        // The fetch is asynchronous; its reply is delivered to handleCommunicationMessage with
        // request "getproduct".
        executeCommunicationTask(new GetProductRemoteTask(this, ProductId));
    }

    @Override
    protected void onResume()
    {
    	super.onResume();
    	// Looks up the current shop's name in the local database on every resume, so the label
    	// follows a shop change made on another screen. Only the first matching row is used, and
    	// the label keeps its previous state when no row matches.
    	int shopId = UrlConnect.getShopId();
    	mDatabaseHelper = new DatabaseHelper(this, "palm_shop");
    	SQLiteDatabase mSQLiteDatabase = mDatabaseHelper.getReadableDatabase();
    	// shopId is an int, so concatenating it into the query yields a plain numeric literal.
    	String sql="select shopname from shop_dictionary"
               +" where shopid = "+shopId;
		Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			String shopName = cursor.getString(cursor
					.getColumnIndex("shopname"));
			s_index_shopname.setVisibility(View.VISIBLE);
			s_index_shopname.setText("  " + shopName);
		}
		// The cursor is closed before its database is closed.
		cursor.close();
		mSQLiteDatabase.close();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only RESULT_OK updates the rating area; the returned count and level overwrite the
        // values set by updateView. The bar's visibility is left as updateView set it.
        switch (resultCode)
        {
            case RESULT_OK:

                Bundle extras = data.getExtras();
                int ratingcount = extras.getInt("ratingcount");
                float ratingLevel = extras.getFloat("ratinglevel");
                TextView total_rating = (TextView)findViewById(R.rating.s_product_ratingcount);
                total_rating.setText("" + ratingcount);
                RatingBar rattingbar = (RatingBar)findViewById(R.id.s_product_levelbar);
                rattingbar.setRating(ratingLevel);
                break;
        }
    }

    @Override
    public void handleCommunicationMessage(Message message)
    {
        Bundle dataBundle = message.getData();
        // Replies are told apart by their "request" string, compared without regard to case.
        String request = dataBundle.getString("request");
        if (request.equalsIgnoreCase("addFavorite(Favorite)"))
        {
            // Result 0 means the favorite was added, 1 means it already existed, and any other
            // value is reported as a failure.
            int result = dataBundle.getInt("result");
            if (result == 0)
            {// 请求执行成功
                DisplayToast("收藏成功");
            }
            else if (result == 1)
            {// 重复插入
                DisplayToast("该商品已经收藏");
            }
            else
            {
                DisplayToast("收藏失败");

            }
        }
        else if (request.equalsIgnoreCase("getproduct"))

        {
            // A null productDetail is treated as a delisted product: a toast is shown and the
            // activity closes.
            currentProduct = (ProductDetail)dataBundle.get("productDetail");
            if (currentProduct != null)
            {
                // The base prices are cached before the first build so that doPropertyChanged can
                // fall back to them when no adjusted price matches.
                zhangdianprice = currentProduct.getPrice();
                marketprice = currentProduct.getMarketPrice();
                score = currentProduct.getScore();
                updateView(true);
            }
            else
            {
                DisplayToast("该商品已下架！");
                finish();
            }
        }
    }

    private TextView s_index_shopname;
    
    /**
     * Right edge in pixels for dragged badges; set in onCreate from the screen width.
     */
    int rightX;
    /**
     * Moves the touched view horizontally by the finger's raw-coordinate delta and clamps it
     * between 0 and rightX. dy is computed but the top and bottom are kept, so the view never
     * moves vertically. With width 50 and a new left of -10, the bounds become 0..50; with rightX
     * 340 and a new right of 360, they become 290..340. Returning true consumes every event.
     */
    View.OnTouchListener ontouchMoveListener = new View.OnTouchListener()
    {
        int lastX, lastY;
        
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    lastX = (int)event.getRawX();
                    lastY = (int)event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int dx = (int)event.getRawX() - lastX;
                    int dy = (int)event.getRawY() - lastY;
                    int left = v.getLeft() + dx;
                    int top = v.getTop() + dy;
                    int right = v.getRight() + dx;
                    int bottom = v.getBottom() + dy;
                    if (left < 0)
                    {
                        left = 0;
                        right = v.getWidth();
                    }
                    if (right > rightX)
                    {
                        left = rightX - v.getWidth();
                        right = rightX;
                    }
                    v.layout(left, v.getTop(), right, v.getBottom());
                    lastX = (int)event.getRawX();
                    lastY = (int)event.getRawY();
                    break;
            }
            return true;
        }
    };
    
    /**
     * Returns every URL except the first, which is the main product image. The array must have at
     * least one element; one element gives an empty result.
     */
    public String[] getPic(String[] url)
    {
        String[] copy = new String[url.length - 1];
        for (int i = 0; i < url.length - 1; i++)
        {
            copy[i] = url[i + 1];
        }
        return copy;
    }
    
    /**
     * Rebuilds the whole detail view from currentProduct and the shared selection state.
     * isOnCreated is true only for the first build after the fetch, when pVChosen is allocated;
     * doPropertyChanged passes false so that choices survive.
     */
    private void updateView(boolean isOnCreated)
    {
        String[] picArray = currentProduct.getPictureList();
        
        LinearLayout layout = (LinearLayout)findViewById(R.id.picgalleryll);
        // A new CoverFlow is created on every call; removeAllViews clears the previous one so
        // rebuilds do not stack galleries.
        CoverFlow cf = new CoverFlow(this);
        cf.setAdapter(new GalleryAdapter(this));
        GalleryAdapter imageAdapter = new GalleryAdapter(this);
        cf.setAdapter(imageAdapter);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.FILL_PARENT, 300);
        cf.setAnimationDuration(1500);
        layout.removeAllViews();
        layout.addView(cf, layoutParams);
        
        // Only the length of picBrowseArray is passed on; PictureBrowse receives the product id,
        // the picture count and the clicked position.
        final String[] picBrowseArray = getPic(picArray);
        cf.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(ProductBrowse.this, PictureBrowse.class);
                Bundle extras = new Bundle();
                
                extras.putInt("ProductId", ProductId);
                extras.putInt("length", picBrowseArray.length);
                extras.putInt("picIndex", position);
                intent.putExtras(extras);
                startActivity(intent);
            }
        });
        
        

        LinearLayout propertyGroup = (LinearLayout)findViewById(R.detail.property_list);
        // Property rows are cleared so that a rebuild replaces them instead of appending.
        propertyGroup.removeAllViews();
        String[] pnList = currentProduct.getPropertyNameList();
        if (pnList != null && pnList.length > 0)
        {

            if (isOnCreated)
            {
                pVChosen = new String[pnList.length];
            }

            String[] pvList = currentProduct.getPropertyValueList();
            // Each stock entry has the form "value|value,count"; the count is the text after the
            // first comma.
            String[] stockList = currentProduct.getStockList();
            String []defaultpv=null;
            // haveStock is true when any combination has a positive count; it decides whether the
            // default selection must be in stock.
            boolean haveStock=false;
            for(String stock_str:stockList){
            	int stock=Integer.parseInt(stock_str.substring(stock_str.indexOf(',')+1));
            	if(stock>0){
            		haveStock=true;
            		break;
            	}
            }
            for (int i = 0; i < pnList.length; i++)
            {
                String pn = pnList[i];
                // Values of property i are separated by "|" in the matching property value entry.
                String[] pv = pvList[i].split("\\|");

                //属性名称
                TextView pnView = new TextView(ProductBrowse.this);
                pnView.setText(pn);
                pnView.setTextColor(getResources().getColorStateList(R.color.detail_property_name));
                pnView.setTextSize(18);//SIZE_NORMAL
                pnView.setShadowLayer(1, 1, 1, Color.WHITE);
                List<RadioButton> buttonList = new ArrayList<RadioButton>();//存放该属性的所有属性值按钮

                RelativeLayout pRelative = new RelativeLayout(ProductBrowse.this);

                for (int j = 0; j < pv.length; j++)
                {
                	// defaultpv is chosen once: it is the first stock entry whose text starts with
                	// the current value, and when any stock exists the entry must also have a
                	// positive count. With value "Red" and entries "Red|L,0" and "Red|M,3",
                	// defaultpv becomes ["Red","M"]. The prefix test runs on the whole combination
                	// string, so values of the first property usually decide it.
                	if(defaultpv==null){
                		if(haveStock){
                			for(String stock_str:stockList){
                				if(stock_str.startsWith(pv[j])){
                					int stock=Integer.parseInt(stock_str.substring(stock_str.indexOf(',')+1));
                					if(stock>0){
                						stock_str=stock_str.substring(0, stock_str.indexOf(','));
                						defaultpv=stock_str.split("\\|");
                						break;
                					}
                				}
                			}
                		}else{
                			for(String stock_str:stockList){
                				if(stock_str.startsWith(pv[j])){
                					stock_str=stock_str.substring(0, stock_str.indexOf(','));
                					defaultpv=stock_str.split("\\|");
                					break;
                				}
                			}
                		}
                	}
                    final RadioButton btn = new RadioButton(ProductBrowse.this);
                    setPadding(btn, 5, 0, 5, 0);
                    btn.setText(pv[j].trim());
                    btn.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);//设置字体
                    btn.setTextColor(R.drawable.product_property_b_text);//按钮字体颜色
                    btn.setButtonDrawable(R.drawable.transparent);//去掉RadioButton图片

                    btn.setBackgroundResource(R.drawable.product_property_b_bg);//按钮背景颜色
                    btn.setGravity(Gravity.CENTER);//设置按钮字体居中
                    // The id encodes property and value so that RelativeLayout rules can refer to
                    // earlier buttons; i=2, j=4 gives 2005. Ids stay distinct while a property has
                    // fewer than 1000 values, and they are never 0.
                    btn.setId(i * 1000 + j + 1);
                    // This call gives the button RelativeLayout.LayoutParams, which the
                    // addViewToRelativeLayout helpers cast and extend.
                    setImageHeightByOriginalSize(btn, R.drawable.product_property_b_bg, pRelative);
                    setTextSize(btn, R.dimen.normal);//SIZE_NORMAL

                    // With no choice yet for this property, the button matching the default
                    // combination is checked and recorded. Otherwise the earlier choice is
                    // restored by a trimmed, case-insensitive comparison.
                    if (pVChosen[i] == null)
                    {
                        if(defaultpv!=null){
                        	// defaultpv is indexed by property position, so the default
                        	// combination needs at least as many parts as there are properties.
                        	if (pv[j].equalsIgnoreCase(defaultpv[i]))
                            {
                                btn.setChecked(true);
                                pVChosen[i] = pv[j];
                            }
                        	else btn.setChecked(false);
                        }
                    }else if (pVChosen[i].trim().equalsIgnoreCase(pv[j].trim()))
                    {
                        btn.setChecked(true);
                    }
                    else
                        btn.setChecked(false);

                    btn.setEnabled(true);

                    //在布局中添加该属性值按钮
                    if (btn.getText().length() > 18)
                    {
                        btn.setPadding(0, 5, 0, 5);
                        btn.setMaxLines(3);
                        setImageHeightByOriginalSize2(btn, R.drawable.product_property_b_bg, pRelative);
                        addViewToRelativeLayout1(btn, pRelative, buttonList);
                    }
                    else if (btn.getText().length() > 8)
                    {
                        addViewToRelativeLayout2(btn, pRelative, buttonList);
                    }
                    else
                    {
                        addViewToRelativeLayout(btn, pRelative, buttonList);
                    }
                }
                
                // Listeners are attached only after every button's initial checked state is set,
                // so restoring the selection does not fire doPropertyChanged and start another
                // rebuild.
                addOnChangeListenerOfProperty(buttonList, i);
                
                //在布局中添加该属性和所有属性值按钮
                propertyGroup.addView(pnView);
                propertyGroup.addView(pRelative);
            }
            
            // If the chosen combination matches a stock entry whose count is below 1, the
            // out-of-stock message is queued. equals compares only up to the shorter array's
            // length.
            for (int i = 0; i < currentProduct.getStockList().length; i++)
            {
                String[] stockPV = currentProduct.getStockList()[i].split(",")[0].split("\\|");
                if (equals(stockPV, pVChosen))
                {
                    if (Integer.valueOf(currentProduct.getStockList()[i].split(",")[1]) < 1)
                    {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                }
            }
        }
        else
        {
            // A product without properties has one stock entry; its count becomes pVChosenStock
            // directly.
            pVChosenStock = Integer.valueOf(currentProduct.getStockList()[0].split(",")[1]);
            if (pVChosenStock < 1)
            {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }

        TextView textView = (TextView)findViewById(R.detail.unit);
        textView.setText("" + currentProduct.getUnit());

        ImageView productImage = (ImageView)findViewById(R.detail.p_pic);
        // The first picture URL is the main image; the gallery shows the remaining ones.
        setImage(picArray[0], productImage, R.drawable.pic_bg);

        TextView textName = (TextView)findViewById(R.detail.name);
        textName.setText(currentProduct.getProductName());

        // Both the market price label and its value are struck through.
        FontUtil.toStrikeText((TextView)findViewById(R.detail.marketprice));
        TextView textViewprice = (TextView)findViewById(R.detail.price);
        textViewprice.setText(FontUtil.toMoneyNoMark(marketprice));
        FontUtil.toStrikeText(textViewprice);

        TextView textViewZhangdianprice = (TextView)findViewById(R.detail.zhangdianprice);
        textViewZhangdianprice.setText(FontUtil.toMoneyNoMark(zhangdianprice));

        TextView tv_youhuijine = (TextView)findViewById(R.detail.savepr);
        // The saving is the market price minus the selling price: 120.00 and 99.50 show 20.50.
        tv_youhuijine.setText(FontUtil.toMoneyNoMark(marketprice - zhangdianprice));

        TextView tv_score_num = (TextView)findViewById(R.detail.score_num);
        tv_score_num.setText(String.valueOf(score));

        TextView description_tv = (TextView)findViewById(R.detail.product_description);
        description_tv.setText("商品名称 : " + currentProduct.getProductName() + "\n"
                               + currentProduct.getBreifDescription());
        final TextView product_description = (TextView)findViewById(R.detail.product_description_url);
        FontUtil.toUnderLineText(product_description);
        product_description.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens ProductDescript with a description page address built from the product id.
                String url = "http://service.store.example/MobileService/DetailDescription?productid="
                             + currentProduct.getProductId();
                Intent intent = new Intent(ProductBrowse.this, ProductDescript.class);
                intent.putExtra("product_url", url);
                startActivity(intent);
            }
        });
        tvRatingCount = (TextView)findViewById(R.rating.s_product_ratingcount);
        tvRatingCount.setText("" + currentProduct.getRatingCount());
        ratingBar = (RatingBar)findViewById(R.id.s_product_levelbar);
        ratingBar.setRating(currentProduct.getRatingValue());
        // The rating bar is hidden while the product has no positive rating.
        if (currentProduct.getRatingValue() <= 0.0)
        {
            ratingBar.setVisibility(View.GONE);
        }
        else
            ratingBar.setVisibility(View.VISIBLE);
        // The button is looked up again and its click listener replaced on each rebuild, so the
        // handler always sees the current selection.
        buttonImage = (Button)findViewById(R.detail.button_purchase);
        toOriginalSize(buttonImage);
        buttonImage.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	// Joins the chosen values with "|", skipping null slots, and matches the result
            	// (trimmed) against the combination part of each stock entry. The first match sets
            	// pVChosenStock; with no match it keeps whatever value it held before.
            	String pStock="";
            	// Only isOnSale == 1 allows adding to the cart; any other value shows the delisted
            	// toast.
            	if (currentProduct.getIsOnSale() == 1)
                {
            		if (currentProduct.getPropertyNameList() != null&&currentProduct.getPropertyNameList().length>0)
                    {
                        for(int i=0;i<pVChosen.length;i++){
                        	if(pVChosen[i]!=null)
                            	pStock+=pVChosen[i]+"|";
                        }
                        if (pStock.length() > 0)
                            pStock = pStock.substring(0, pStock.length() - 1);
                        for (int i = 0; i < currentProduct.getStockList().length; i++)
                        {
                            String[] pStockIn = currentProduct.getStockList()[i].split(",");
                            if (pStockIn[0].trim().equals(pStock.trim()))
                            {
                                pVChosenStock = Integer.valueOf(pStockIn[1]);
                                break;
                            }
                        }
                    }
                    else
                    {
                        String[] pStockIn = currentProduct.getStockList()[0].split(",");
                        pVChosenStock = Integer.valueOf(pStockIn[1]);
                    }
            		// A negative stock asks the user to choose properties, 0 reports no stock, and
            		// a positive value moves on to the quantity check.
            		if (pVChosenStock < 0)
	                {
	                    Toast toast = Toast.makeText(ProductBrowse.this, "请先选择商品属性", Toast.LENGTH_SHORT);
	                    toast.setGravity(Gravity.TOP, 0, 220);// 显示位置
	                    toast.show();
	                }
	                else if (pVChosenStock == 0)
	                {
	                    Toast toast = Toast.makeText(ProductBrowse.this, "该商品现在没有库存", Toast.LENGTH_SHORT);
	                    toast.setGravity(Gravity.TOP, 0, 220);// 显示位置
	                    toast.show();
	                }
	                else if (pVChosenStock > 0)
	                {
	                    EditText view_count = (EditText)findViewById(R.detail.count);
	                    String countStr=view_count.getText().toString();
	                    // An empty quantity and a quantity of 0 are rejected with a toast; a
	                    // quantity above pVChosenStock is rejected with the available count.
	                    if("".equals(countStr)){
	                    	Toast toast = Toast.makeText(ProductBrowse.this, "请输入须购买商品的数量", Toast.LENGTH_SHORT);
		                    toast.setGravity(Gravity.TOP, 0, 220);// 显示位置
		                    toast.show();
	                    }else{
	                    	int count = Integer.parseInt(countStr);
		                    if (count == 0)
		                    {
		                        Toast toast = Toast.makeText(ProductBrowse.this, "商品数量应大于0", Toast.LENGTH_SHORT);
		                        toast.setGravity(Gravity.TOP, 0, 220);// 显示位置
		                        toast.show();
		                    }
		                    else if (count > pVChosenStock)
		                    {
		                        Toast toast = Toast.makeText(ProductBrowse.this,
		                                                      "该商品现在只有" + pVChosenStock + "件", Toast.LENGTH_SHORT);
		                        toast.setGravity(Gravity.TOP, 0, 220);// 显示位置
		                        toast.show();
		                    }
		                    else
		                    {
		                        // Builds the local cart record; the price is the selection's
		                        // possibly adjusted price and the property values are the pVChosen
		                        // array.
		                        com.zenmedor.movingshop.base.database.ProductDetail productTemp = new com.zenmedor.movingshop.base.database.ProductDetail();
		                        productTemp.setIsGift(0);
		                        productTemp.setIsRecommend(currentProduct.getIsRecommend());
		                        productTemp.setMarketPrice(currentProduct.getMarketPrice());
		                        productTemp.setPicture(currentProduct.getPictureList()[0]);
		                        productTemp.setPrice(zhangdianprice);
		                        productTemp.setProductCode(currentProduct.getProductCode());
		                        productTemp.setProductId(currentProduct.getProductId());
		                        productTemp.setProductName(currentProduct.getProductName());
		                        productTemp.setPropertyNameList(currentProduct.getPropertyNameList());
		                        productTemp.setPropertyValueList(pVChosen);
		                        productTemp.setQuantity(count);
		                        
		                        // The same shop id is put on the record and on the Shop passed to
		                        // addProduct.
		                        int shopId = UrlConnect.getShopId();
		                        Shop shopTemp = new Shop();
		                        shopTemp.setShopId(shopId);
		                        productTemp.setShopId(shopId);
		                        productTemp.setShopPrice(currentProduct.getShopPrice());
		                        productTemp.setUnit(currentProduct.getUnit());
		                        PurchaseAdapter adapter = new PurchaseAdapter(ProductBrowse.this);
		                        adapter.addProduct(productTemp, shopTemp);//添加商品
		                        DisplayToast("添加购物车成功 ");
		                        // Reads the cart back for actvityShop and, when it is not empty,
		                        // redraws both menu4 cart icons with the item count.
		                        PurchaseAdapter purchaseAdapter = new PurchaseAdapter(
		                                ProductBrowse.this);
		                        List<com.zenmedor.movingshop.base.database.ProductDetail> pds = purchaseAdapter.fetchProduct(actvityShop);
		                        if (pds != null && pds.size() > 0)
		                        {
		
		                            ImageView cartimage = (ImageView)ProductBrowse.this.findViewById(R.sbase.menu4);
		                            cartimage.setImageResource(R.drawable.list_button4);
		                            cart_icon = generatorCountIcon(cartimage,pds.size());
		                            ImageView cartimage_splotlight = new ImageView(ProductBrowse.this);
		                            cartimage_splotlight.setImageResource(R.drawable.list_button4_spotlight);
		                            cart_icon_splotlight = generatorCountIcon(cartimage_splotlight,pds.size());
		                        }
		
		                    }
	
	                    }
	                }
                }
                else {
                	Toast toast = Toast.makeText(ProductBrowse.this, "加入购物车失败：该商品已下架", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 220);// 显示位置
                    toast.show();
                }
            }
        });
        // Sets the normal or delisted button state; an out-of-stock message queued earlier in this
        // call is processed afterwards and overrides it.
        if (currentProduct.getIsOnSale() > 0)
        {
            buttonImage.setBackgroundResource(R.drawable.s_prodouctbrowse_addfavorite);
            buttonImage.setText("加入购物车");
            buttonImage.setClickable(true);
        }
        else
        {
            buttonImage.setBackgroundResource(R.drawable.button_short_out_of_stock);
            buttonImage.setText("商品已下架");
            buttonImage.setClickable(false);
        }
        // Each badge is shown only when its flag is positive.
        if (currentProduct.getIsSale() > 0)
        {
            Is_Sale.setVisibility(View.VISIBLE);
        }
        else
            Is_Sale.setVisibility(View.GONE);

        if (currentProduct.getIsHot() > 0)
        {
            Is_Hot.setVisibility(View.VISIBLE);
        }
        else 
        	Is_Hot.setVisibility(View.GONE);

        if (currentProduct.getIsFree() > 0)
        {
            Is_Free.setVisibility(View.VISIBLE);
        }
        else Is_Free.setVisibility(View.GONE);

        Button collectBtn = (Button)findViewById(R.detail.collect);
        toOriginalSize(collectBtn);
        collectBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // A logged-in user's favorite is added synchronously and any BaseException message
                // is shown. Otherwise Login opens with this class as both return targets and with
                // the current product.
                if (UrlConnect.getIsLogin())
                {                								
						Favorite favorite = new Favorite();
						favorite.setProductId(currentProduct.getProductId());
						try
						{
							UrlConnect.addFavorite(favorite);
							Toast toast = Toast.makeText(ProductBrowse.this,
									"添加收藏夹成功！", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.TOP, 0, 220);// 显示位置
							toast.show();
						} catch (BaseException e)
						{
							Toast toast = Toast.makeText(ProductBrowse.this,
									"添加收藏夹失败:\n" + e.getMessage(),
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.TOP, 0, 220);// 显示位置
							toast.show();
						}
                }
                else{
					Intent intent = new Intent();
					intent.setClass(ProductBrowse.this, Login.class);
					Bundle data = new Bundle();
					data.putSerializable("toLoginSuccessClass", ProductBrowse.class);
					data.putSerializable("toVisitClass", ProductBrowse.class);
					data.putSerializable("product", currentProduct);
					data.putString("message", "请先登录，再收藏商品。");
					intent.putExtras(data);
					startActivity(intent);              	
                }
            }
        });
    }
	    
	/**
	 * Lays buttons out three per row, using the list's current size as the new button's position.
	 * Size 3 gives row 1, column 0: the button aligns left below the button at index 0. Size 4
	 * gives column 1: it sits right of the button at index 3, bottom-aligned. v must already carry
	 * RelativeLayout.LayoutParams.
	 */
	private void addViewToRelativeLayout(View v, RelativeLayout pRelative, List<RadioButton> buttonList)
	{
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)v.getLayoutParams();
        int row_index = buttonList.size() / 3;
        int column_index = buttonList.size() % 3;
        if (column_index == 0)
        {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            if (row_index > 0)
            {
                params.addRule(RelativeLayout.BELOW, buttonList.get((row_index - 1) * 3).getId());
            }
            params.setMargins(10, 0, 0, 0); // 设置RadioButton间距
            
        }
        else
        {
            View lastView = buttonList.get(buttonList.size() - 1);
            params.addRule(RelativeLayout.RIGHT_OF, lastView.getId());
            params.addRule(RelativeLayout.ALIGN_BOTTOM, lastView.getId());
            params.setMargins(10, 0, 0, 0); // 设置RadioButton间距
        }
        buttonList.add((RadioButton)v);
        pRelative.addView(v);
	}
	  /**
	   * One button per row: the column is always 0, so each button aligns left below the button at
	   * index size-1, and the else branch is never reached.
	   */
	  private void addViewToRelativeLayout1(View v, RelativeLayout pRelative,
	            List<RadioButton> buttonList)
	    {
		  RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)v.getLayoutParams();
	        int row_index = buttonList.size() / 1;
	        int column_index = buttonList.size() % 1;
	        if (column_index == 0)
	        {
	            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	            if (row_index > 0)
	            {
	                params.addRule(RelativeLayout.BELOW, buttonList.get(row_index - 1).getId());
	            }
	            params.setMargins(10, 0, 0, 0); // 设置RadioButton间距
	            
	        }
	        else
	        {
	            View lastView = buttonList.get(buttonList.size() - 1);
	            params.addRule(RelativeLayout.RIGHT_OF, lastView.getId());
	            params.addRule(RelativeLayout.ALIGN_BOTTOM, lastView.getId());
	            params.setMargins(10, 0, 0, 0); // 设置RadioButton间距
	        }
	        buttonList.add((RadioButton)v);
	        pRelative.addView(v);
	    }
	  /**
	   * Two buttons per row: size 4 places the button below the one at index 2, and size 5 places
	   * it right of the one at index 4. Rows are counted over the shared list, which can also hold
	   * buttons added by the other two helpers.
	   */
	  private void addViewToRelativeLayout2(View v, RelativeLayout pRelative,
	            List<RadioButton> buttonList)
	    {
		  RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)v.getLayoutParams();
	        int row_index = buttonList.size() / 2;
	        int column_index = buttonList.size() % 2;
	        if (column_index == 0)
	        {
	            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	            if (row_index > 0)
	            {
	                params.addRule(RelativeLayout.BELOW, buttonList.get((row_index - 1) * 2).getId());
	            }
	            params.setMargins(10, 0, 0, 0); // 设置RadioButton间距
	            
	        }
	        else
	        {
	            View lastView = buttonList.get(buttonList.size() - 1);
	            params.addRule(RelativeLayout.RIGHT_OF, lastView.getId());
	            params.addRule(RelativeLayout.ALIGN_BOTTOM, lastView.getId());
	            params.setMargins(10, 0, 0, 0); // 设置RadioButton间距
	        }
	        buttonList.add((RadioButton)v);
	        pRelative.addView(v);
	    }
    //添加属性选择监听器
    private void addOnChangeListenerOfProperty(final List<RadioButton> buttonList, final int i)
    {
        // The buttons live in a RelativeLayout rather than a RadioGroup, so this listener makes
        // them exclusive: checking one unchecks the rest. Those unchecks fire the listener with
        // isChecked false, which is ignored.
        int len = buttonList.size();
        CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener()
        { //这里写法用写匿名内部类的方法写
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    for (RadioButton rb : buttonList)
                    {
                        if (buttonView == rb) continue;
                        rb.setChecked(false); //变向的取消选定 效果一样的
                    }
                    
                    // i is the property index captured for this row; doPropertyChanged uses it to
                    // store the value in pVChosen.
                    doPropertyChanged(buttonView, buttonList.indexOf(buttonView), i);
                }
            }
        };
        
        for (int iflag = 0; iflag < len; iflag++)
        {
            RadioButton rb = buttonList.get(iflag);
            rb.setOnCheckedChangeListener(changeListener);
        }
    }
    
    /**
     * Records the value for property i, builds the combination key, applies any adjusted price and
     * stock state for that key, then rebuilds the view.
     */
    private void doPropertyChanged(CompoundButton b, int index, int i)
    {
    	String p_price = "";
        pVChosen[i] = b.getText().toString();
        if (currentProduct.getPropertyNameList() != null&&currentProduct.getPropertyNameList().length>0)
        {
            for(int j=0;j<pVChosen.length;j++){
            	if(pVChosen[j]!=null)
                	p_price+=pVChosen[j]+"|";
            }
        }
        // Drops the trailing "|": ["Red","M"] gives "Red|M". At least one value is always present
        // because pVChosen[i] was just set.
        p_price = p_price.substring(0, p_price.length() - 1);
        //判断是否有调价
        if (currentProduct.getAdjustPriceList() != null
            && currentProduct.getAdjustPriceList().length > 0)
        {
            int p_len = currentProduct.getAdjustPriceList().length;
            // The parameter i is reused as the loop index; the property index is no longer needed
            // after pVChosen was updated.
            for (i = 0; i < p_len; i++)
            {
                String[] p_price_out = currentProduct.getAdjustPriceList()[i].split(",");
                if (p_price_out[0].equals(p_price)) {
                    marketprice = Float.parseFloat(p_price_out[1]);
                    zhangdianprice = Float.parseFloat(p_price_out[3]);
                    score = Integer.parseInt(p_price_out[4]);
                    break;
                }
                else
                {
                    zhangdianprice = currentProduct.getPrice();
                    marketprice = currentProduct.getMarketPrice();
                    score = currentProduct.getScore();
                }
            }
        }
        else
        {
            zhangdianprice = currentProduct.getPrice();
            marketprice = currentProduct.getMarketPrice();
            score = currentProduct.getScore();
        }

        // A matching combination with a count below 1 queues the out-of-stock message, which takes
        // effect after the rebuild below. pVChosenStock is not changed here; the purchase handler
        // looks it up again.
        if (currentProduct.getStockList() != null && currentProduct.getStockList().length > 0)
        {
        	int len = currentProduct.getStockList().length;
            for (int j = 0; j < len; j++)
            {
                String[] p_stock = currentProduct.getStockList()[j].split(",");
                if (p_stock[0].equals(p_price))
                {
                    if (Integer.valueOf(p_stock[1]) < 1)
                    {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                }
            }
        }
        else
        {
            buttonImage.setBackgroundResource(R.drawable.s_prodouctbrowse_addfavorite);
            buttonImage.setText("加入购物车");
            buttonImage.setClickable(true);
        }

        // The rebuild recreates every button from pVChosen; because checked states are restored
        // before listeners are attached, it does not loop back here.
        updateView(false);
    }
    
    /*
     * 产品图片浏览的适配器
     */
    class GalleryAdapter extends BaseAdapter
    {
        
        /**
         * Read when the adapter is constructed, so currentProduct must already be loaded.
         */
        private String[] myImageURL = currentProduct.getPictureList();
        
        private int mGalleryItemBackground;
        
        private Context myContext;
        
        private int ScreenW;
        
        private String[] imageUrls = null;
        public GalleryAdapter(Context context)
        {
            myContext = context;
            ScreenW = getResources().getDimensionPixelOffset(R.dimen.width);
        }
        
        /**
         * Same as getPic but sized from myImageURL; it drops the main image URL.
         */
        public String[] getUrl(String[] url)
        {
            String[] copy = new String[myImageURL.length - 1];
            for (int i = 0; i < url.length - 1; i++)
            {
                copy[i] = url[i + 1];
            }
            return copy;
        }        
        @Override
        public int getCount()
        {
            // The main image is excluded, so the gallery count is one less than the number of
            // pictures.
            return myImageURL.length-1;
        }
        
        @Override
        public Object getItem(int position)
        {
            // Item and item id are both just the position.
            return position;
        }
        
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            
            // Each call builds a fresh ImageView, shows the placeholder first and lets setImage
            // replace it with the picture at position + 1 of the full list.
            ImageView imageView = new ImageView(myContext);
            imageUrls =  getUrl(myImageURL);
            imageView.setImageResource(R.drawable.proexhibit_pic_bg);
            setImage(imageUrls[position], imageView, R.drawable.proexhibit_pic_bg);
            
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Item size follows the width dimension: above 400 gives 300 by 300, above 300 gives
            // 200 by 200, otherwise 135 by 135.
            if(ScreenW > 400)
            {
                imageView.setLayoutParams(new Gallery.LayoutParams(300, 300));
            }
            else if(ScreenW > 300)
            {
                imageView.setLayoutParams(new Gallery.LayoutParams(200, 200));
            }
            else
            {
                imageView.setLayoutParams(new Gallery.LayoutParams(135, 135));
            }
            return imageView;
        }
        
    }
    
    @Override
    protected void initTopMenu()
    {
        // Adds a title and a back button to leftTitle, which the base class provides; the back
        // button just finishes the activity.
        super.initTopMenu();
        TextView topText = (TextView)findViewById(R.stitle_main.title);
        topText.setText("商品详情");
        Button returnButton_Title = new Button(this);
        setImageByOriginalSize(returnButton_Title, R.drawable.navbar_button_back, leftTitle);
        setTextSize(returnButton_Title, R.dimen.normal);//SIZE_NORMAL
        setPadding(returnButton_Title, 0, 0, 0, 0);
        returnButton_Title.setTextColor(getResources().getColorStateList(R.color.top_button));
        returnButton_Title.setText("返回");
        leftTitle.removeAllViews();
        leftTitle.addView(returnButton_Title);
        returnButton_Title.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }
    
    /**
     * Base for click listeners that carry a value of type T, set in the constructor and readable
     * or replaceable afterwards.
     */
    abstract class OnValuableClickListener<T> implements View.OnClickListener
    {
        
        public OnValuableClickListener(T value)
        {
            this.value = value;
        }
        
        protected T value;
        
        public T getValue()
        {
            return value;
        }
        
        public void setValue(T value)
        {
            this.value = value;
        }
        
    }
    
    /***********************************************************
     * 重新设置字体大小
     **********************************************************/
    private void setTextsize()
    {
        
        // Only on widths above 470 are the nine price and score labels set to size 12; smaller
        // screens keep the layout's sizes.
        if(getResources().getDimensionPixelOffset(R.dimen.width) > 470)
        {
            TextView marketprice_tx = (TextView)findViewById(R.detail.marketprice);
            TextView price_tx = (TextView)findViewById(R.detail.price);
            TextView zhangdianpr_tx = (TextView)findViewById(R.detail.zhangdianpr);
            TextView zhangdianprice_tx = (TextView)findViewById(R.detail.zhangdianprice);
            TextView saveprice_tx = (TextView)findViewById(R.detail.saveprice);
            TextView savepr_tx = (TextView)findViewById(R.detail.savepr);
            TextView score_tx = (TextView)findViewById(R.detail.score);
            TextView score_num_tx = (TextView)findViewById(R.detail.score_num);
            TextView score_unit_tx = (TextView)findViewById(R.detail.score_unit);
            marketprice_tx.setTextSize(12);
            price_tx.setTextSize(12);
            zhangdianpr_tx.setTextSize(12);
            zhangdianprice_tx.setTextSize(12);
            saveprice_tx.setTextSize(12);
            savepr_tx.setTextSize(12);
            score_tx.setTextSize(12);
            score_num_tx.setTextSize(12);
            score_unit_tx.setTextSize(12);
            
            
        }
    }

	@Override
	protected int getMenuIndex() {
		return 1;
	}
	/**
	 * Compares elements only up to the shorter length, so ["Red","M"] and ["Red"] count as equal,
	 * and an empty array equals anything. A null element in b does not match, and every element of
	 * a must be non-null.
	 */
	public static boolean equals(String[]a,String[]b){
		for(int i=0;i!=(a.length<b.length?a.length:b.length);i++){
			if(!a[i].equals(b[i])){
				return false;
			}
		}
		return true;
	}	
}
