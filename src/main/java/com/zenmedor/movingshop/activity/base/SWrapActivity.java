/*
 * Builds the shared page frame for the shop screens: a title bar, a body area and a five-slot
 * bottom menu, with each subclass's own layout placed in the body. onCreate takes the shop id from
 * the "shopId" extra or from UrlConnect and loads the shop through PurchaseAdapter. It then
 * inflates s_base_layout, sizes the three regions, splits the title bar and builds the menu, in
 * that order, because each step needs views found by the one before. Subclasses choose their
 * highlighted slot through getMenuIndex. Pages register with MovingShopApplication on create and
 * unregister on destroy, and the back key and home slot close pages through it.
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
import com.zenmedor.movingshop.activity.single.CategoryBrowse;
import com.zenmedor.movingshop.activity.single.Index;
import com.zenmedor.movingshop.activity.single.More;
import com.zenmedor.movingshop.activity.single.Search;
import com.zenmedor.movingshop.activity.single.ShoppingCart;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.base.database.ProductDetail;
import com.zenmedor.movingshop.base.database.PurchaseAdapter;
import com.zenmedor.movingshop.base.database.Shop;
import com.zenmedor.movingshop.util.ImageUtil;

import java.util.List;

/**
 * 页面主框架：标题栏、内容区和底部菜单栏。子类的布局被放入内容区中。
 */
public abstract class SWrapActivity extends BaseActivity {

	/**
	 * Written by initBottomMenu when the cart is empty and this page is not the cart page. Being
	 * static, it is shared by every instance, and the last writer wins.
	 */
	public static Bitmap cart_icon;

	public static Bitmap cart_icon_splotlight;

	/**
	 * Plain icons for menu slots 0 to 4, indexed by slot position. This array must keep the same
	 * length and order as selectSrcIds.
	 */
	private static final int[] srcIds = new int[] { R.drawable.tabbar_zhangdian, R.drawable.list_button2,
			R.drawable.list_button3, R.drawable.list_button4, R.drawable.list_button5 };

	private static final int[] selectSrcIds = new int[] { R.drawable.tabbar_zhangdian_spotlight,
			R.drawable.list_button2_spotlight, R.drawable.list_button3_spotlight, R.drawable.list_button4_spotlight,
			R.drawable.list_button5_spotlight };
	/**
	 * Filled in onCreate. Its picture list supplies the home icon, and it is the key for the cart
	 * lookup in initBottomMenu.
	 */
	public Shop actvityShop;

	protected LinearLayout title;

	protected LinearLayout body;

	protected LinearLayout bottom;

	protected LinearLayout leftTitle;

	protected LinearLayout centerTitle;

	protected LinearLayout rightTitle;

	/**
	 * Only compared against slot numbers, never used as an index. A value outside 0 to 4, such as
	 * -1, leaves all five icons plain. The values 0 and 3 also change the shop-picture and
	 * cart-icon branches.
	 */
	protected abstract int getMenuIndex();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registration lets the application close this page later through finishOneActivity or
		// finishSingleActivity2.
		MovingShopApplication.getInstance().addActivity(this);

		int shopId = getIntent().getIntExtra("shopId", -1);
		// -1 is the default when the intent carries no "shopId" extra, so the id falls back to
		// UrlConnect.
		if (shopId == -1)
			shopId = UrlConnect.getShopId();
		PurchaseAdapter purchaseAdapter = new PurchaseAdapter(this);
		actvityShop = new Shop();
		actvityShop.setShopId(shopId);

		// The shop is filled before the layout is built, so initBottomMenu can read its picture
		// list.
		purchaseAdapter.freshShopFromDistionary(actvityShop);

		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The override below passes only this id to the real super.setContentView. Any other id is
		// inflated into body, which is still null at this point.
		setContentView(R.layout.s_base_layout);

		// body must be assigned before any other layout id or view reaches setContentView, since
		// every override writes into it.
		body = (LinearLayout) findViewById(R.sbase.body);
		bottom = (LinearLayout) findViewById(R.sbase.bottom);
		title = (LinearLayout) findViewById(R.sbase.title);

		// init needs title, body and bottom from the lookups above.
		init();
		initTopMenu();
		initBottomMenu();
	}

	/**
	 * Title and bottom heights are fixed pixel values chosen by the exact screen width, and body
	 * takes the rest through weight 1. For example, width 480 gives a title of 60 and a bottom of
	 * 82. Any unlisted width, such as 720, falls to 96 and 108.
	 */
	private void init() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int heightPixels = dm.heightPixels;

		if (width == 540) {
			title.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, 72,
					0));
			body.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.FILL_PARENT, 1));
			bottom.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, 89,
					0));
		} else if (width == 480) {
			title.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, 60,
					0));
			body.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.FILL_PARENT, 1));
			bottom.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, 82,
					0));
		} else if (width == 320) {
			title.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, 40,
					0));
			body.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.FILL_PARENT, 1));
			bottom.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, 50,
					0));
		} else if (width == 240) {
			title.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, 30,
					0));
			body.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.FILL_PARENT, 1));
			bottom.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, 35,
					0));
		} else {
			title.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, 96,
					0));
			body.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.FILL_PARENT, 1));
			bottom.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, 108,
					0));
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		// The frame layout goes to the window. Any other layout is inflated into body, so the
		// title and bottom bars stay around it.
		if (layoutResID == R.layout.s_base_layout) {
			super.setContentView(layoutResID);
		} else {
			getLayoutInflater().inflate(layoutResID, body);
		}
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// Clears body first, so the given view replaces earlier content instead of stacking below
		// it.
		body.removeAllViews();
		body.addView(view, params);
	}

	@Override
	public void setContentView(View view) {
		body.removeAllViews();
		body.addView(view);
	}

	protected void initTopMenu() {
		rightTitle = (LinearLayout) findViewById(R.sbase.right_title);
		centerTitle = (LinearLayout) findViewById(R.sbase.center_title);
		leftTitle = (LinearLayout) findViewById(R.sbase.left_title);
		// 按屏幕宽度分配标题栏左中右三栏的宽度
		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int screenWidth = displayMetrics.widthPixels;

		// Splits the width 3:4:3, truncating each part. Width 480 gives 144, 192 and 144; width
		// 725 gives 217, 290 and 217, so a pixel or two can be left over.
		leftTitle.setLayoutParams(new LinearLayout.LayoutParams((int) (screenWidth * 3.0 / 10),
				android.view.ViewGroup.LayoutParams.FILL_PARENT));
		centerTitle.setLayoutParams(new LinearLayout.LayoutParams((int) (screenWidth * 4.0 / 10),
				android.view.ViewGroup.LayoutParams.FILL_PARENT));
		rightTitle.setLayoutParams(new LinearLayout.LayoutParams((int) (screenWidth * 3.0 / 10),
				android.view.ViewGroup.LayoutParams.FILL_PARENT));
	}

	/**
	 * An alternative 2:6:2 split for a wider centre. Width 480 gives 96, 288 and 96.
	 */
	protected void initTopMenu1() {
		rightTitle = (LinearLayout) findViewById(R.sbase.right_title);
		centerTitle = (LinearLayout) findViewById(R.sbase.center_title);
		leftTitle = (LinearLayout) findViewById(R.sbase.left_title);
		// 按屏幕宽度分配标题栏左中右三栏的宽度
		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int screenWidth = displayMetrics.widthPixels;

		leftTitle.setLayoutParams(new LinearLayout.LayoutParams((int) (screenWidth * 2.0 / 10),
				android.view.ViewGroup.LayoutParams.FILL_PARENT));
		centerTitle.setLayoutParams(new LinearLayout.LayoutParams((int) (screenWidth * 6.0 / 10),
				android.view.ViewGroup.LayoutParams.FILL_PARENT));
		rightTitle.setLayoutParams(new LinearLayout.LayoutParams((int) (screenWidth * 2.0 / 10),
				android.view.ViewGroup.LayoutParams.FILL_PARENT));
	}

	private void setMenuImage(ImageView menu, ImageView menu1, ImageView menu4, int index) {
		// Shows the spotlight icon only when this slot equals the page's menu index.
		menu.setImageResource(getMenuIndex() == index ? selectSrcIds[index] : srcIds[index]);
	}

	/**
	 * 初始化底部菜单栏。菜单状态（如购物车数量）会随页面变化，所以在onRestart中也会重新调用。
	 */
	protected void initBottomMenu() {
		ImageView menu1 = (ImageView) findViewById(R.sbase.menu1);
		ImageView menu2 = (ImageView) findViewById(R.sbase.menu2);
		ImageView menu3 = (ImageView) findViewById(R.sbase.menu3);
		ImageView menu4 = (ImageView) findViewById(R.sbase.menu4);
		ImageView menu5 = (ImageView) findViewById(R.sbase.menu5);

		// The click handler maps slots 0 to 4 to Index, CategoryBrowse, Search, ShoppingCart and
		// More.
		setMenuImage(menu1, menu1, menu4, 0);
		setMenuImage(menu2, menu1, menu4, 1);
		setMenuImage(menu3, menu1, menu4, 2);
		setMenuImage(menu4, menu1, menu4, 3);
		setMenuImage(menu5, menu1, menu4, 4);

		/** 有商店图片时，用其更新主页菜单的商店图标 **/

		if (actvityShop != null && actvityShop.getPictureList() != null) {
			// Entries 2 and 3 of the picture list feed the highlighted and plain home icon, so the
			// list needs at least four entries.
			if (getMenuIndex() == 0)
				setImage(actvityShop.getPictureList()[2], menu1, R.drawable.tabbar_zhangdian_spotlight);
			else
				setImage(actvityShop.getPictureList()[3], menu1, R.drawable.tabbar_zhangdian);
		}

		/** 当购物车中存在商品时，更新购物车的标记为数量 **/

		PurchaseAdapter purchaseAdapter = new PurchaseAdapter(this);
		List<ProductDetail> pds = purchaseAdapter.fetchProduct(this.actvityShop);
		// A non-empty cart replaces the slot-4 icon with a count icon, overriding what
		// setMenuImage set above.
		if (pds != null && pds.size() > 0)
			generatorCountIcon(menu4, pds.size());
		else if (getMenuIndex() == 3) {
			// Rebuilt from the drawable on every call and stored in the static field.
			cart_icon_splotlight = ImageUtil
					.drawableToBitmap(getResources().getDrawable(R.drawable.list_button4_spotlight));
			menu4.setImageBitmap(cart_icon_splotlight);
		} else {
			cart_icon = ImageUtil.drawableToBitmap(getResources().getDrawable(R.drawable.list_button4));
			menu4.setImageBitmap(cart_icon);
		}

		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int item_Id = v.getId();

				// Each case compares getLocalClassName, the class name relative to the app
				// package, against a fixed string. Moving or renaming a page class stops the
				// match.
				switch (item_Id) {
				case R.sbase.menu1:

					/** 在最顶层时，不用跳转 **/

					if (!"activity.single.Index".equals(getLocalClassName()) && !MovingShopApplication.isException) {
						MovingShopApplication.getInstance().finishSingleActivity2();
					} else if (MovingShopApplication.isException) {
						Intent intent = new Intent();

						intent.setClass(SWrapActivity.this, Index.class);

						startActivity(intent);
					}
					break;
				case R.sbase.menu2:
					// Opens the target unless it is already showing. The current page is finished
					// unless it is Index, so Index stays underneath.
					if (!"activity.single.CategoryBrowse".equals(getLocalClassName())) {

						Intent intent = new Intent();

						intent.setClass(SWrapActivity.this, CategoryBrowse.class);
						startActivity(intent);

						// 不是主页时关闭当前页面
						if (!"activity.single.Index".equals(getLocalClassName())) {
							finish();
						}

					}
					break;
				case R.sbase.menu3:
					if (!"activity.single.Search".equals(getLocalClassName())) {
						Intent intent = new Intent();
						intent.setClass(SWrapActivity.this, Search.class);
						startActivity(intent);

						// 不是主页时关闭当前页面
						if (!"activity.single.Index".equals(getLocalClassName())) {
							finish();
						}

					}
					break;

				case R.sbase.menu4:
					// Unlike the other slots, the current page is not finished, so going back from
					// the cart returns here.
					if (!"activity.single.ShoppingCart".equals(getLocalClassName())) {
						Intent intent = new Intent();
						intent.setClass(SWrapActivity.this, ShoppingCart.class);
						startActivity(intent);
					}
					break;
				case R.sbase.menu5:
					if (!"activity.single.More".equals(getLocalClassName())) {
						Intent intent = new Intent();
						intent.setClass(SWrapActivity.this, More.class);
						startActivity(intent);

						// 不是主页时关闭当前页面
						if (!"activity.single.Index".equals(getLocalClassName())) {
							finish();
						}

					}
					break;
				default:
					break;
				}

			}
		};
		menu1.setOnClickListener(clickListener);
		menu2.setOnClickListener(clickListener);
		menu3.setOnClickListener(clickListener);
		menu4.setOnClickListener(clickListener);
		menu5.setOnClickListener(clickListener);
	}

	public Button addLeftButton(String text) {
		// Each call appends a further button to leftTitle and returns it, so the caller can attach
		// a click listener.
		Button loginBtn = new Button(this);
		this.setImageByOriginalSize(loginBtn, R.drawable.navbar_button_back, leftTitle);
		this.setTextSize(loginBtn, R.dimen.normal);
		this.setPadding(loginBtn, 0, 0, 0, 0);
		loginBtn.setTextColor(getResources().getColor(R.color.top_button));
		loginBtn.setText(text);
		leftTitle.addView(loginBtn);
		return loginBtn;
	}

	public Button addRightButton(String text) {
		// Same as addLeftButton, but uses the navbar_button background and appends to rightTitle.
		Button loginBtn = new Button(this);
		this.setImageByOriginalSize(loginBtn, R.drawable.navbar_button, rightTitle);
		this.setTextSize(loginBtn, R.dimen.normal);
		this.setPadding(loginBtn, 0, 0, 0, 0);
		loginBtn.setTextColor(getResources().getColor(R.color.top_button));
		loginBtn.setText(text);
		rightTitle.addView(loginBtn);
		return loginBtn;
	}

	/**
	 * 按下回退键时，由应用统一关闭当前页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnB;
		// The back key is consumed by returning true, so the framework's default finish does not
		// run as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MovingShopApplication.getInstance().finishOneActivity(this);
			returnB = true;
		} else {
			returnB = super.onKeyDown(keyCode, event);
		}
		return returnB;
	}

	@Override
	protected void onDestroy() {
		// Unregisters so the application no longer tries to finish this page.
		MovingShopApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		// Rebuilds the menu when the page comes back from being stopped, so a cart count changed
		// on another page shows here.
		initBottomMenu();
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Applies the price_value colour used for money amounts.
	 */
	public void toMoneyColor(TextView txtInfo) {
		int color = getResources().getColor(R.color.price_value);
		txtInfo.setTextColor(color);
	}

}
