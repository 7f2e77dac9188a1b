/*
 * Base activity that frames every subclass screen in one shared layout: a title bar split into
 * left, center and right areas, a body, and a five-icon bottom tab bar. onCreate registers the
 * activity with the application, inflates base_layout, sizes the bars by screen width, splits the
 * title bar, then builds the bottom menu. Subclass content passed to setContentView goes into
 * body, so the frame stays in place. The cart tab's icon comes from two static bitmaps shared by
 * every instance, or from a count icon built from the cart's stored products. The back key and
 * onDestroy go through the application's activity list, and onRestart rebuilds the bottom menu.
 */
package com.zenmedor.movingshop.activity.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmedor.movingshop.MovingShopApplication;
import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.Index;
import com.zenmedor.movingshop.activity.Login;
import com.zenmedor.movingshop.activity.More;
import com.zenmedor.movingshop.activity.MyMovingShop;
import com.zenmedor.movingshop.activity.ProductPromotion;
import com.zenmedor.movingshop.activity.ShoppingCart;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.base.database.ProductDetail;
import com.zenmedor.movingshop.base.database.PurchaseAdapter;
import com.zenmedor.movingshop.util.ImageUtil;

import java.util.List;

/**
 * 背景页面
 * 
 */
public abstract class WrapActivity extends BaseActivity
{
	
/**
 * Normal tab icons, indexed by bottom position 0 to 4 (menu1 to menu5); index 2 is the shopping
 * cart.
 */
private static final int[] srcIds = {
    	R.drawable.tabbar_zhangdian,
    	R.drawable.tabbar_nominate,
    	R.drawable.tabbar_shoppingcart,
    	R.drawable.tabbar_myspace,
    	R.drawable.tabbar_more};
    /**
     * Highlighted icons in the same order as srcIds; the tab whose index equals getMenuIndex()
     * uses its entry here.
     */
    private static final int[] selectSrcIds = {
    	R.drawable.tabbar_zhangdian_spotlight,
    	R.drawable.tabbar_nominate_spotlight,
    	R.drawable.tabbar_shoppingcart_spotlight,
    	R.drawable.tabbar_myspace_spotlight,
    	R.drawable.tabbar_more_spotlight};
    /**
     * Static, so shared across every WrapActivity; when non-null, setMenuImage shows it on the
     * cart tab instead of srcIds[2]. initBottomMenu rebuilds it from the plain drawable when the
     * cart is empty.
     */
    public static Bitmap cart_icon = null;
    /**
     * Highlighted counterpart of cart_icon, used only when getMenuIndex() returns 2.
     */
    public static Bitmap cart_icon_splotlight = null;
    // 区域
    protected LinearLayout body;
    protected LinearLayout bottom;
    /**
     * Its height, like that of body and bottom, is set in init from the screen width.
     */
    protected LinearLayout title;
    /**
     * The three title areas are looked up in initTopMenu and are null before it runs;
     * addLeftButton and addRightButton append to the left and right areas.
     */
    protected LinearLayout leftTitle;
    protected LinearLayout centerTitle;
    protected LinearLayout rightTitle;
    /**
     * Read from the launching intent with a default of 2; setMenuImage decides highlighting from
     * getMenuIndex(), not from this field.
     */
    protected int menuIndex;
    
    /**
     * 在子类重写
     * @return 当前menu索引
     */
    protected abstract int getMenuIndex();
    
    /**
     * 创建View
     */
    protected void onCreate(Bundle savedInstanceState)
    {
    	// Paired with removeActivity in onDestroy so the application's list tracks live screens.
    	MovingShopApplication.getInstance().addActivity(this); 
        super.onCreate(savedInstanceState);        
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 基础布局
        setContentView(R.layout.base_layout);
        // body has to be found right after base_layout is set, because every later setContentView
        // call adds views into it.
        body = (LinearLayout) findViewById(R.base.body);
        bottom = (LinearLayout) findViewById(R.base.bottom);
        title = (LinearLayout) findViewById(R.base.title);
        
        Intent intent = getIntent();
        
        try
        {
        	// A missing "MenuIndex" extra yields 2.
        	menuIndex = intent.getIntExtra("MenuIndex",2);
        }
        catch (Exception e)
        {
        	
        }
        // init and initTopMenu need the views found above, and initBottomMenu needs the subclass's
        // getMenuIndex().
        init();
        initTopMenu();
        initBottomMenu();
    }
    
    /**
     * 方法说明：按屏幕宽度设置标题栏、主体和底部菜单的高度
     */
    private void init()
    {
    	DisplayMetrics dm = new DisplayMetrics();   
    	getWindowManager().getDefaultDisplay().getMetrics(dm);
    	int width = dm.widthPixels;
    	int height = dm.heightPixels;
    	// Only exact pixel widths match; for example a 720-pixel-wide screen falls to the else
    	// branch and gets a 96-pixel title and a 108-pixel bottom bar. In every branch body has
    	// height FILL_PARENT with weight 1, so it takes the space left between the fixed-height
    	// bars.
    	if (width == 540) {
    		title.setLayoutParams(new LinearLayout.LayoutParams(
        			LinearLayout.LayoutParams.FILL_PARENT,
        			72,
        			0));  
        	body.setLayoutParams(new LinearLayout.LayoutParams(
        			LinearLayout.LayoutParams.FILL_PARENT,
        			LinearLayout.LayoutParams.FILL_PARENT,
        			1));  
        	bottom.setLayoutParams(new LinearLayout.LayoutParams(
        			LinearLayout.LayoutParams.FILL_PARENT,
        			89,
        			0));  
		} else if (width == 480) {
			title.setLayoutParams(new LinearLayout.LayoutParams(
        			LinearLayout.LayoutParams.FILL_PARENT,
        			60,
        			0));  
        	body.setLayoutParams(new LinearLayout.LayoutParams(
        			LinearLayout.LayoutParams.FILL_PARENT,
        			LinearLayout.LayoutParams.FILL_PARENT,
        			1));  
        	bottom.setLayoutParams(new LinearLayout.LayoutParams(
        			LinearLayout.LayoutParams.FILL_PARENT,
        			89,
        			0));  
		} else if (width == 320) {
			title.setLayoutParams(new LinearLayout.LayoutParams(
        			LinearLayout.LayoutParams.FILL_PARENT,
        			40,
        			0));  
        	body.setLayoutParams(new LinearLayout.LayoutParams(
        			LinearLayout.LayoutParams.FILL_PARENT,
        			LinearLayout.LayoutParams.FILL_PARENT,
        			1));  
        	bottom.setLayoutParams(new LinearLayout.LayoutParams(
        			LinearLayout.LayoutParams.FILL_PARENT,
        			50,
        			0));
		} else if (width == 240) {
			title.setLayoutParams(new LinearLayout.LayoutParams(
        			LinearLayout.LayoutParams.FILL_PARENT,
        			30,
        			0));  
        	body.setLayoutParams(new LinearLayout.LayoutParams(
        			LinearLayout.LayoutParams.FILL_PARENT,
        			LinearLayout.LayoutParams.FILL_PARENT,
        			1));  
        	bottom.setLayoutParams(new LinearLayout.LayoutParams(
        			LinearLayout.LayoutParams.FILL_PARENT,
        			35,
        			0));  
		}  
		else {
			title.setLayoutParams(new LinearLayout.LayoutParams(
        			LinearLayout.LayoutParams.FILL_PARENT,
        			96,
        			0));  
        	body.setLayoutParams(new LinearLayout.LayoutParams(
        			LinearLayout.LayoutParams.FILL_PARENT,
        			LinearLayout.LayoutParams.FILL_PARENT,
        			1));  
        	bottom.setLayoutParams(new LinearLayout.LayoutParams(
        			LinearLayout.LayoutParams.FILL_PARENT,
        			108,
        			0));  
		}
    }
    
	@Override
	public void setContentView(int layoutResID)
	{
		// Only base_layout replaces the window content; any other layout is inflated and appended
		// to body without clearing it, so two calls leave both layouts stacked.
		if (layoutResID == R.layout.base_layout)
			super.setContentView(layoutResID);
		else
			getLayoutInflater().inflate(layoutResID, body);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params)
	{
		// Unlike the resource-id overload, this clears body first, so the given view becomes its
		// only child.
		body.removeAllViews();
		body.addView(view, params);
	}
	
	/**
	 * @param view
	 *            View
	 */
	@Override
	public void setContentView(View view)
	{
		body.removeAllViews();
		body.addView(view);
	}
	
	/**
	 * 初始化左、中、右三个地方的组件
	 */
	protected void initTopMenu(){
		rightTitle = (LinearLayout) findViewById(R.base.right_title);
        centerTitle = (LinearLayout) findViewById(R.base.center_title);
        leftTitle = (LinearLayout) findViewById(R.base.left_title);
        
        DisplayMetrics displayMetrics = new DisplayMetrics();   
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        
        int screenWidth = displayMetrics.widthPixels;
        // The title is split 30/40/30 percent with truncation; for example a 480-pixel width gives
        // 144, 192 and 144 pixels.
        leftTitle.setLayoutParams(new LinearLayout.LayoutParams((int)(screenWidth * 3.0 / 10), LinearLayout.LayoutParams.FILL_PARENT));  
        centerTitle.setLayoutParams(new LinearLayout.LayoutParams((int)(screenWidth * 4.0 / 10), LinearLayout.LayoutParams.FILL_PARENT));  
        rightTitle.setLayoutParams(new LinearLayout.LayoutParams((int)(screenWidth * 3.0 / 10), LinearLayout.LayoutParams.FILL_PARENT));  
       
        
	}

    /**
     * menu3 is always the cart view. On the cart screen (getMenuIndex() == 2) only the cart icon
     * is set and menu keeps whatever image the layout gave it. On any other screen menu gets its
     * normal or highlighted icon, and the cart view is reset from cart_icon or srcIds[2].
     */
    private void setMenuImage(ImageView menu,ImageView menu3,int index)
    {
        // 索引2为购物车
        if (getMenuIndex() != 2)
        {
	    	if (getMenuIndex() == index)
	    	{
	    		menu.setImageResource(selectSrcIds[index]);
	    	}
	    	else
	    	{
	    		menu.setImageResource(srcIds[index]);
	    	}
	    	if (cart_icon != null)
	    	{
	    		menu3.setImageBitmap(cart_icon);
	    	}
	    	else
	    	{
	    		menu3.setImageResource(srcIds[2]);
	    	}
        }
        else
        {
        	if (cart_icon_splotlight != null)
        	{
        		menu3.setImageBitmap(cart_icon_splotlight);
        	}
        	else
        	{
        		menu3.setImageResource(selectSrcIds[2]);
        	}
        }
    }
    
    /**
     * 首页 1
     * 促销 2
     * 购物车 3
     * 我的 4
     * 更多 5
     */
    private void initBottomMenu(){
    	// 初始化购物车显示figure
    	ImageView menu1 = (ImageView) findViewById(R.base.menu1);
    	ImageView menu2 = (ImageView) findViewById(R.base.menu2);
    	ImageView menu3 = (ImageView) findViewById(R.base.menu3);
    	ImageView menu4 = (ImageView) findViewById(R.base.menu4);
    	ImageView menu5 = (ImageView) findViewById(R.base.menu5);
    	// Each call also rewrites menu3, so the cart icon is settled by the block below, which
    	// runs last.
    	setMenuImage(menu1,menu3,0);
    	setMenuImage(menu2,menu3,1);
    	setMenuImage(menu3,menu3,2);
    	setMenuImage(menu4,menu3,3);
    	setMenuImage(menu5,menu3,4);
    	
    	PurchaseAdapter productAdapter = new PurchaseAdapter(this);
		// A non-empty product list switches the cart tab to a count icon showing the number of
		// products.
		List<ProductDetail> pds = productAdapter.fetchProduct(null);
		
    	if (pds != null && pds.size() > 0){
    		generatorCountIcon(menu3,pds.size());
    	}
    	else
    	{
    		// With an empty cart, the shared static bitmap is rebuilt from the drawable, so later
    		// setMenuImage calls in any WrapActivity show the plain icon again.
    		if (getMenuIndex() == 2)
        	{
    			cart_icon_splotlight = ImageUtil.drawableToBitmap(this.getResources().getDrawable(R.drawable.tabbar_shoppingcart_spotlight));
        		menu3.setImageBitmap(cart_icon_splotlight);
        	}
    		else
    		{
    			cart_icon = ImageUtil.drawableToBitmap(this.getResources().getDrawable(R.drawable.tabbar_shoppingcart));
    			menu3.setImageBitmap(cart_icon);
    		}
    	}
    	
    	
    	// 监听
    	View.OnClickListener clickListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				int item_Id = v.getId();    	  			
	  			switch(item_Id)
	  			{
		  			case R.base.menu1:		
		  				// getLocalClassName gives the name relative to the app package, so
		  				// "activity.Index" matches the Index screen. When isException is set,
		  				// Index is started directly even from Index itself; otherwise a tap on
		  				// Index does nothing.
		  				if(!"activity.Index".equals(getLocalClassName()) && !MovingShopApplication.isException){
		  					MovingShopApplication.getInstance().showIndex(WrapActivity.this);
		  				}else if(MovingShopApplication.isException){
		  					Intent intent = new Intent();
		  					intent.setClass(WrapActivity.this, Index.class);
		  					startActivity(intent);
		  				}
		  				break;
		  			case R.base.menu2:
		  				if(!"activity.ProductPromotion".equals(getLocalClassName())){
		  					Intent intent2 = new Intent();
		  					intent2.setClass(WrapActivity.this, ProductPromotion.class);
		  					// REORDER_TO_FRONT brings an existing ProductPromotion instance
		  					// forward instead of stacking a new one.
		  					intent2.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		  					startActivity(intent2);
		  					// The current screen is finished unless it is Index, so Index stays
		  					// beneath the other tabs.
		  					if(!"activity.Index".equals(getLocalClassName()))
		  						finish();
		  				}
		  				break;
		  			case R.base.menu3:
		  				if(!"activity.ShoppingCart".equals(getLocalClassName())){
		  					Intent intent3 = new Intent();
		  					intent3.setClass(WrapActivity.this, ShoppingCart.class);
		  					startActivity(intent3);
		  					if(!"activity.Index".equals(getLocalClassName()))
		  						finish();
		  				}
		  				break;
		  			case R.base.menu4:		
		  				// Logged-out users go to Login, which receives MyMovingShop as the class
		  				// to open after a successful login.
		  				if(UrlConnect.getIsLogin()){
		  					Intent intent4 = new Intent();
		  					intent4.setClass(WrapActivity.this, MyMovingShop.class);
		  					startActivity(intent4);
		  					if(!"activity.Index".equals(getLocalClassName()))
		  						finish();
		  				}else{
		  					Intent intent4 = new Intent();
		  					intent4.setClass(WrapActivity.this, Login.class);
		  					intent4.putExtra("toLoginSuccessClass", MyMovingShop.class);
			  				startActivity(intent4);
			  				if(!"activity.Index".equals(getLocalClassName()))
			  					finish();
			  				}
		  				break;
		  			case R.base.menu5:
			  			// Unlike the other tabs, More is started without checking whether it is
			  			// already the current screen.
			  			Intent intent5 = new Intent();
			  			intent5.setClass(WrapActivity.this, More.class);
			  			startActivity(intent5);
			  			if(!"activity.Index".equals(getLocalClassName()))
			  				finish();
		  				break;
	  			}	 
			}    		
    	};
    	// 赋予监听
        ImageView iv = (ImageView) findViewById(R.base.menu1); 
        iv.setOnClickListener(clickListener);
        ImageView iv1 = (ImageView) findViewById(R.base.menu2); 
        iv1.setOnClickListener(clickListener);
        ImageView iv2 = (ImageView) findViewById(R.base.menu3); 
        iv2.setOnClickListener(clickListener);
        ImageView iv3 = (ImageView) findViewById(R.base.menu4); 
        iv3.setOnClickListener(clickListener);
        ImageView iv4 = (ImageView) findViewById(R.base.menu5); 
        iv4.setOnClickListener(clickListener);
    }
    
    /**
     * 添加左面按钮
     * @param showText：显示文字
     * @return 附加完成后的组件
     */
    public Button addLeftButton(String showText) {
    	// Needs leftTitle, so it can only be called after onCreate has run initTopMenu; the button
    	// uses the back-arrow background.
    	Button loginBtn = new Button(this);
    	setImageByOriginalSize(loginBtn, R.drawable.navbar_button_back, leftTitle);
    	setTextSize(loginBtn, R.dimen.normal);
    	setPadding(loginBtn, 0, 0, 0, 0);
    	loginBtn.setTextColor(getResources().getColor(R.color.top_button));
    	loginBtn.setText(showText);
    	leftTitle.addView(loginBtn);
    	return loginBtn;
    }
    
    /**
     * 添加右面按钮
     * @param showText：显示文字
     * @return 附加完成后的组件
     */
    public Button addRightButton(String showText) {
    	Button loginBtn = new Button(this);
    	// Same as addLeftButton, but with the plain navbar button background, added to the right
    	// area.
    	setImageByOriginalSize(loginBtn, R.drawable.navbar_button, rightTitle);
    	setTextSize(loginBtn, R.dimen.normal);
    	setPadding(loginBtn, 0, 0, 0, 0);
    	loginBtn.setTextColor(getResources().getColor(R.color.top_button));
    	loginBtn.setText(showText);
    	rightTitle.addView(loginBtn);
    	return loginBtn;
    }
   
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean result;
    	// The back key is consumed by returning true, and the application closes this activity
    	// through its list instead of the default handling.
    	if (keyCode == KeyEvent.KEYCODE_BACK)
	    {
		    // 返回
    		MovingShopApplication.getInstance().finishOneActivity(this);
    		result = true;
	    }
	    else
	    {
	    	result = super.onKeyDown( keyCode, event);
	    }
    	return result;
	}
    
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {		
		super.onPause();
	}	
	@Override	
	protected void onDestroy() 
	{
		// Removes the entry added in onCreate before the framework tears the activity down.
		MovingShopApplication.getInstance().removeActivity(this);
		super.onDestroy();		
	}
	@Override
	protected void onRestart() {
		// Rebuilds the tab bar on return so the cart icon reflects products added or removed in
		// other screens.
		initBottomMenu();
		super.onRestart();
	}
	/**
	 * 将TextView的文字设为价格颜色
	 * @param txtInfo TextView
	 */
	public void toMoneyColor(TextView txtInfo){
		// Uses the price_value color resource, so every price shown this way matches.
		int sel_bg = getResources().getColor(R.color.price_value);
		txtInfo.setTextColor(sel_bg);
	}

}
