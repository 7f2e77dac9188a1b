/*
 * Shows a shop's home screen: a swipeable top promotion carousel, up to four small promotion
 * images, a search box and the shop's name and logo in the top bar. onCreate builds the views from
 * the screen size and intent extras, then starts a remote promotion request. The reply arrives in
 * handleCommunicationMessage, which stores both promotion lists and calls updateView and then
 * initTopMenu to fill them in. Touches reach a GestureDetector through dispatchTouchEvent and
 * onTouchEvent, and onFling moves the carousel and its page indicator; the isFling flag is shared
 * between the gesture callbacks and the carousel's touch interception.
 */
package com.zenmedor.movingshop.activity.single;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zenmedor.movingshop.MovingShopApplication;
import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.base.SWrapActivity;
import com.zenmedor.movingshop.activity.PromotionWebView;
import com.zenmedor.movingshop.activity.remote.GetShopPromotionRemoteTask;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.base.database.ProductDetail;
import com.zenmedor.movingshop.base.database.PurchaseAdapter;
import com.zenmedor.movingshop.entity.Promotion;
import com.zenmedor.movingshop.entity.PromotionList;
import com.zenmedor.movingshop.entity.Shop;
import com.zenmedor.movingshop.util.widget.PageView;

import java.util.ArrayList;
import java.util.List;

//首页
public class Index extends SWrapActivity implements  GestureDetector.OnGestureListener{
	
	/**
	 * Every touch is passed to it from dispatchTouchEvent and onTouchEvent; it reports gestures
	 * back to this activity's onDown and onFling.
	 */
	private GestureDetector detector; // 定义手势检测器实例
	 /**
	  * Top carousel promotions taken from the reply's spromotionList; stays null until a reply
	  * carries that list.
	  */
	 private List<Promotion> spromotions;
	 /**
	  * Promotions for the four small images; only the first four are ever shown.
	  */
	 private List<Promotion> bpromotions;
	 private EditText editText;
	 private ImageButton confirm;
	 
	 private ViewFlipper adTop_flipper;
	 private ImageView adLeft_img;
	 private ImageView adRight_img;
	 private ImageView adLeft_img1;
	 private ImageView adRight_img1;
	 private ImageView shopicon;
	 private LinearLayout flipper_ly;
	 private TextView clueText;
	 private TextView bottom_clueText;
	 private LinearLayout s_index_shopname_linear;
	 /**
	  * Shop from the intent's "shop" extra; when it is null, the name and logo come from the local
	  * database through shop_id instead.
	  */
	 private Shop shop;
	 /**
	  * Set by the carousel's interception when a drag is longer than 20 pixels, and cleared again
	  * by onDown and by the interception itself.
	  */
	 private boolean isFling = false;
	 private PageView pageview;
	 
 	/**
 	 * From the "shopId" extra; stays 0 without extras, and a value of 0 or less makes initTopMenu
 	 * fall back to the default logo.
 	 */
 	private int shop_id;
 	/**
 	 * Read from the database: index 0 is the shop name used in the greeting, index 1 the logo
 	 * image passed to setImage.
 	 */
 	private List<String> shopname_logo;
	@Override
	public void handleCommunicationMessage(Message msg) {
		Bundle bundle = msg.getData();
		String request = bundle.getString("request");
		// Only the getpromotionlist reply is handled. A list missing from the bundle leaves the
		// earlier value in place, so updateView skips that section if it was never filled.
		if(request.equalsIgnoreCase("getpromotionlist")){
			MovingShopApplication.isException = false;
			PromotionList spromotionList = (PromotionList) bundle.getSerializable("spromotionList");
			PromotionList bpromotionList = (PromotionList) bundle.getSerializable("bpromotionList");
			if (spromotionList != null){
				spromotions = spromotionList.getPromotionList();
			}
			if (bpromotionList != null){
				bpromotions = bpromotionList.getPromotionList();
			}
			// Repaints the promotions, then rebuilds the top bar with the shop logo.
			updateView();
			initTopMenu();//首页加导航栏
		}
	}
	
	
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_index);

        WindowManager wm = this.getWindowManager();  
        Display display = wm.getDefaultDisplay(); 
        //宽,高,获得宽度,高度
        final int screen_width = display.getWidth();  
        final int screen_height = display.getHeight();  
        
        
        editText=(EditText)findViewById(R.search.ientry);
        confirm=(ImageButton)findViewById(R.search.iok);
        
        flipper_ly= (LinearLayout) findViewById(R.sindex.flipper_ly);
        pageview = (PageView) findViewById(R.id.pageview);
        adLeft_img=(ImageView)findViewById(R.sindex.ad_left);
        adRight_img= (ImageView)findViewById(R.sindex.ad_right);
        adLeft_img1=(ImageView)findViewById(R.sindex.ad_left1);
        adRight_img1= (ImageView)findViewById(R.sindex.ad_right1);
        s_index_shopname_linear=(LinearLayout) findViewById(R.id.s_index_shopname_linear);
        
        //防止左下"品牌"广告文字重叠
        if(screen_width<400)
        {
        	// Narrower than 400 pixels, only the first two small images stay visible. At 400 or
        	// more, all four show.
        	adLeft_img1.setVisibility(View.GONE);
        	adRight_img1.setVisibility(View.GONE);
        }
        else
        {
        	adLeft_img1.setVisibility(View.VISIBLE);
        	adRight_img1.setVisibility(View.VISIBLE);
        }
        
        shopicon=(ImageView) findViewById(R.sbase.menu1);
        clueText=(TextView)findViewById(R.sindex.clue);
        bottom_clueText=(TextView)findViewById(R.sindex.bottom_clue);
        toOriginalSize(editText);
        toOriginalSize(confirm);
        // The activity itself is the listener, so the onDown and onFling methods below receive the
        // detected gestures.
        detector = new GestureDetector(this); // 创建手势识别器对象
        
    	// There are two entry paths: a serialized Shop under "shop", or only an id under "shopId"
    	// that is resolved through PurchaseAdapter.
    	Bundle bundle = getIntent().getExtras();
    	if(bundle!= null) {
	        Shop shop= (Shop) bundle.get("shop");
	        shop_id = bundle.getInt("shopId");
	        
	        if(shop!= null) {
	        	this.shop= shop;
	        	clueText.setText("您好，您现在进入的是"+shop.getShopName()+"@掌店");
	        	bottom_clueText.setText("您好，您现在进入的是"+shop.getShopName()+"@掌店");
	        }else{
		    	PurchaseAdapter purchaseAdapter = new PurchaseAdapter(this);
		    	shopname_logo = purchaseAdapter.fetchShopNameAndPic(shop_id);
		        clueText.setText("您好，您现在进入的是"+shopname_logo.get(0)+"@掌店");
	        	bottom_clueText.setText("您好，您现在进入的是"+shopname_logo.get(0)+"@掌店");
	        }
	        
    	}
        
        // The search text is trimmed before it is passed to ProductSearch as keyWord.
        confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Index.this, ProductSearch.class);
				intent.putExtra("keyWord", editText.getText().toString().trim());
				startActivity(intent);
			}
		});
        
        // The flipper is built in code so that onInterceptTouchEvent can be overridden. That
        // override decides whether a finger-up belongs to a carousel drag or to a tap on the
        // promotion image underneath.
        adTop_flipper=new ViewFlipper(this)
        {
        	float downX = 0f;
            float upX = 0f;
			@Override
			public boolean onInterceptTouchEvent(MotionEvent ev) {
				boolean result = true;
				
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					//记录按下的x坐标，然后交给默认处理
					downX = ev.getX();
				// ACTION_DOWN falls through to here after recording downX, so it and every move
				// event use the default interception result.
				default:
					result = super.onInterceptTouchEvent(ev);
					break;
				case MotionEvent.ACTION_UP:
					//记录松开的x坐标
					upX = ev.getX();
					// Example: a press at x=100 and release at x=150 is 50 pixels apart, which
					// counts as a drag; a release at x=110 is only 10 apart and counts as a tap.
					if(downX - upX > 20 || upX - downX > 20) {  //20 根据不同手机可以修改，滑动距离大于20时，认为是滑动Flipper中广告
						isFling = true;
					} else {
						isFling = false;
					}
					// For a drag, result stays true and the flipper intercepts the UP, so the
					// child image does not receive it as a tap.
					if(isFling) {
						isFling = false;
						break;
					}
					// For a tap, the UP is left to the child image, whose touch listener opens the
					// promotion.
					result = false;
					break;
				}
				return result;
			}
        };
        adTop_flipper.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        
         ImageView imageview = new ImageView(this);
       
         
         // The shop-name strip is hidden only when the screen height is exactly 320 or 800 pixels;
         // at any other height it is shown.
         if(screen_height==320||screen_height==800)
         {
        	 //商店名称进入动画
             AnimationSet animationSet = new AnimationSet(true);
             TranslateAnimation translateAnimationUp = new TranslateAnimation(0, 0, 39, 0);
             translateAnimationUp.setDuration(1000);
             TranslateAnimation translateAnimationDown = new TranslateAnimation(0, 0, 0, 39);
             translateAnimationDown.setDuration(1000);
             translateAnimationDown.setFillAfter(true);
             translateAnimationDown.setStartOffset(3000);
             animationSet.addAnimation(translateAnimationUp);
             animationSet.addAnimation(translateAnimationDown);
             animationSet.setFillAfter(true);
             s_index_shopname_linear.setVisibility(View.GONE);
         }
         else
         {
        	 s_index_shopname_linear.setVisibility(View.VISIBLE);
         }
        
    //计算高宽比 高=宽/1.4
        
       int ad_top_Height= (int)((screen_width-10) / 1.4);
       // Height is width divided by 1.4. On a 480-pixel screen, (480-10)/1.4 gives 335 pixels
       // after truncation.
       imageview.setLayoutParams(new ViewGroup.LayoutParams(screen_width-10,ad_top_Height));
        // Placeholder image that updateView removes once top promotions arrive.
        imageview.setImageResource(R.drawable.ad_top_bg);
        adTop_flipper.addView(imageview);
        flipper_ly.addView(adTop_flipper);
        // The page indicator appears only on screens wider than 530 pixels.
        if(screen_width>530)
        	pageview.setVisibility(View.VISIBLE);
        // Promotions are requested only when UrlConnect already holds a screen size. Otherwise the
        // Index activity of the parent activity package is started instead.
        if (UrlConnect.getScreenWH() != null)
        	executeCommunicationTask(new GetShopPromotionRemoteTask(this));
        else{
        	Intent intent = new Intent();
			intent.setClass(this, com.zenmedor.movingshop.activity.Index.class);
			this.startActivity(intent);
        	
        }
    }
    
    @Override
    protected void initTopMenu() {
    	// The base class builds the bar first; the left, right and centre areas are then cleared
    	// and refilled here.
    	super.initTopMenu();
    	
    	rightTitle.removeAllViews();
    	leftTitle.removeAllViews();
		
    	// The logo comes from the Shop's picture at index 1 if there is a Shop, else from the
    	// database logo for a positive shop_id, else the default nav_logo at its original size.
    	ImageView logoImg = new ImageView(this);
    	//当还没进到商店的时候，显示的是默认的
    	if (shop != null){
    		Drawable drawable = getResources().getDrawable(R.drawable.nav_logo);
			logoImg.setImageDrawable(drawable);
			setImage(shop.getPictureList()[1], logoImg, R.drawable.nav_logo);
		}else if(shop_id>0){
			setImage(shopname_logo.get(1), logoImg, R.drawable.nav_logo);
		}else{
			setImageByOriginalSize(logoImg, R.drawable.nav_logo, centerTitle);
		}
    	
    	centerTitle.removeAllViews();
    	centerTitle.addView(logoImg);
    	
    	Button loginBtn = new Button(this);
    	setImageByOriginalSize(loginBtn, R.drawable.navbar_button_back, leftTitle);
    	setTextSize(loginBtn, R.dimen.normal);
    	setPadding(loginBtn, 0, 0, 0, 0);
		loginBtn.setTextColor(getResources().getColor(R.color.top_button));
    	loginBtn.setText("掌店");
    	leftTitle.addView(loginBtn);
    	
    	// Resetting the shop id to 0 and finishing the single-shop activities leaves this shop;
    	// onKeyDown does the same reset for the Back key.
    	loginBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UrlConnect.setShopId(0);
				MovingShopApplication.getInstance().finishSingleActivity();
			}
		});
		
	}
    
    public void updateView(){
    	if(shop!= null){
    		clueText.setText("您好，您现在进入的是"+shop.getShopName()+"@掌店");
        	bottom_clueText.setText("您好，您现在进入的是"+shop.getShopName()+"@掌店");
        	
        	PurchaseAdapter purchaseAdapter = new PurchaseAdapter(this);
        	// actvityShop is a base-class field. The number of locally stored products for it
        	// becomes the count drawn on the cart icons.
        	List<ProductDetail> pds = purchaseAdapter.fetchProduct(actvityShop);
        	
        	//设置购物车的图标
        	if(pds!=null&&pds.size()>0)
        	{
        		ImageView cartimage=(ImageView) findViewById(R.sbase.menu4);
            	cartimage.setImageResource(R.drawable.list_button4);
            	// Badged icons for the normal and highlighted states are kept in base-class
            	// fields, and only when the cart holds at least one product.
            	cart_icon=generatorCountIcon(cartimage,pds.size());
            	
            	ImageView cartimage_splotlight=new ImageView(this);
            	cartimage_splotlight.setImageResource(R.drawable.list_button4_spotlight);
            	cart_icon_splotlight=generatorCountIcon(cartimage_splotlight,pds.size());
        	}
        	
    	}
    	
    	int screenWidth=getWindowManager().getDefaultDisplay().getWidth();
    	
    	//给大广告赋图片
    	int imgHeight;
    	if(spromotions!=null&&spromotions.size()>0){
    		// Removes the placeholder so that the flipper holds exactly one child per top
    		// promotion, matching the count given to pageview.
    		adTop_flipper.removeAllViews();
    		pageview.setcount(spromotions.size());
    		for (int index = 0; index < spromotions.size(); index ++){
    			// Copied to a final local so that the anonymous listener can capture this
    			// position.
    			final int indexof=index;
    			Drawable adtopDrawable=getResources().getDrawable(R.drawable.ad_top_bg);
                imgHeight=adtopDrawable.getIntrinsicHeight();//得到图片的高度
    			ImageView imageview = new ImageView(this);
                int ad_top_Height= (int)((screenWidth-10) / 1.4);
                imageview.setLayoutParams(new ViewGroup.LayoutParams(screenWidth-10,ad_top_Height));
    			adTop_flipper.addView(imageview);
    			 int ad_top_scrollview_Height= (int)((getResources().getDimensionPixelOffset(R.dimen.width)-10) / 1.4);
    			setImage(spromotions.get(index).getPicture(), imageview, R.drawable.ad_top_bg);
    			imageview.setOnTouchListener(new View.OnTouchListener() {
    				
    				// The promotion is bound once, when the listener is created.
    				Promotion promotion = spromotions.get(indexof);
    				@Override
    				public boolean onTouch(View v, MotionEvent event) {
    					int action = event.getAction();
        				// On finger-up, an empty or null URL opens the product page if productId
        				// is non-zero and otherwise does nothing. Any other URL opens in
        				// PromotionWebView.
        				if (action == MotionEvent.ACTION_UP){
        					if (promotion.getUrl() == null || "".equals(promotion.getUrl())) {
        						if (promotion.getProductId() != 0){
        							Intent intent = new Intent(Index.this, ProductBrowse.class);
        							intent.putExtra("productId", promotion.getProductId());
        							startActivity(intent);
        						}
        					} else {
        						String url = promotion.getUrl();
        						Intent intent = new Intent();
        						intent.setClass(Index.this, PromotionWebView.class);
        						intent.putExtra("url", url);
        						Index.this.startActivity(intent);
        					}
        				}
    					// Returning true for every action keeps this image receiving the rest of
    					// the gesture up to the UP.
    					return true;
    				}
    			});
    		}

    	}
    	
    		
    	if(bpromotions!=null&&bpromotions.size()>0){
        	// Each small image is half the width at an aspect of 2.4. On 480 pixels, (480-10)/2 is
        	// 235 in integer division, and 235/2.4 gives 97 pixels.
        	int adLeft_right_Height= (int)((screenWidth-10) / 2/2.4f);
   		 	adLeft_img.getLayoutParams().height = adLeft_right_Height;
   		 	adRight_img.getLayoutParams().height = adLeft_right_Height;
   		 	adLeft_img1.getLayoutParams().height = adLeft_right_Height;
   		 	adRight_img1.getLayoutParams().height = adLeft_right_Height;
   		 	ArrayList<ImageView> bpromotionsList = new ArrayList<ImageView>();
   		 	bpromotionsList.add(adLeft_img);
   		 	bpromotionsList.add(adRight_img);
   		 	bpromotionsList.add(adLeft_img1);
   		 	bpromotionsList.add(adRight_img1);
   		 	// One shared listener reads the promotion from the touched view's tag, so the same
   		 	// instance serves all four images.
   		 	View.OnTouchListener bpromotionsListener = new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Promotion promotion = (Promotion) v.getTag();
					
					int action = event.getAction();
					if (action == MotionEvent.ACTION_UP){
						if (promotion.getUrl() == null || "".equals(promotion.getUrl())) {
							if (promotion.getProductId() != 0) {
								Intent intent = new Intent(Index.this, ProductBrowse.class);
								intent.putExtra("productId", promotion.getProductId());
								startActivity(intent);
							}
						} else {
							String url = promotion.getUrl();
							Intent intent = new Intent();
							intent.setClass(Index.this, PromotionWebView.class);
							intent.putExtra("url", url);
							Index.this.startActivity(intent);
						}
					}
					return true;
				}
			};
   		 	
   		 	// Promotions past the fourth are ignored. With fewer than four, the remaining images
   		 	// keep their layout content and get no listener.
   		 	for (int index = 0; index < bpromotions.size() && index < 4; index ++){
   		 		Promotion promotion = bpromotions.get(index);
   		 		ImageView imageview = bpromotionsList.get(index);
   		 		imageview.setTag(promotion);
   		 		setImage(promotion.getPicture(), imageview, R.drawable.ad_left_right_bg);
   		 		imageview.setOnTouchListener(bpromotionsListener);
   		 	}
    	}

    }

    
    @Override
    protected int getMenuIndex() {
    	// Reports menu position 0 to the base class for this screen.
    	return 0;
    }

    /** 按回退键离开店铺时，与“掌店”按钮一样回到商城 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK)
    		UrlConnect.setShopId(0);
    	// The super result is still returned, so Back goes on as usual after the reset.
    	return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
            if (detector.onTouchEvent(me))
                    return true;

            return super.onTouchEvent(me);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	// 识别到手势时让广告轮播也处理该事件
    	if (detector.onTouchEvent(ev)) {
    		// When the detector reports a gesture for this event, the flipper's interception logic
    		// also runs on it, which updates downX, upX and isFling.
    		adTop_flipper.onInterceptTouchEvent(ev);
    	}
    	return super.dispatchTouchEvent(ev);
    }

	@Override
	public boolean onDown(MotionEvent arg0) {
		// Each new press clears isFling. Returning false does not stop the detector from tracking
		// the gesture.
		isFling = false;
		return false;
	}

	@Override
	public boolean onFling(MotionEvent firstMotionEvent, MotionEvent lastMotionEvent,
			float velocityX, float velocityY) {
		// Horizontal travel over 100 pixels picks a direction. A start at 300 and end at 150 gives
		// 150, so the next ad slides in. A start at 150 and end at 300 gives -150, so the previous
		// ad is shown. Shorter flings return false.
		final int SWIPE_MIN_DISTANCE = 100;
		if (firstMotionEvent.getX() - lastMotionEvent.getX() > SWIPE_MIN_DISTANCE) {
			adTop_flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
			adTop_flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
			adTop_flipper.showNext();
			
			// Moves the page indicator to the child that is now displayed.
			pageview.setCurScreen(adTop_flipper.getDisplayedChild());
			adLeft_img.setFocusableInTouchMode(false);
			
		} 
		else if (firstMotionEvent.getX() - lastMotionEvent.getX() < -SWIPE_MIN_DISTANCE) {
			adTop_flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
			adTop_flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
			adTop_flipper.showPrevious();
			
			pageview.setCurScreen(adTop_flipper.getDisplayedChild()
					);
		} else {
			return false;
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
    
  //计算手机分辨率
    private void setScreenWH(){
    	// Stores width and height in UrlConnect only when nothing is stored yet; onCreate checks
    	// this same value before requesting promotions.
    	if (UrlConnect.getScreenWH() == null){
            WindowManager wm = this.getWindowManager();  
            Display display = wm.getDefaultDisplay();  
            
          //宽,高,获得宽度,高度
            int width = display.getWidth();  
            int height = display.getHeight();  
            
            
            int[] screenWH = new int[]{width, height};
    		UrlConnect.setScreenWH(screenWH);
    	}
    }

}
