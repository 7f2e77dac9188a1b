/*
 * Shows one product's detail screen. It reads the product id, shop id and shop name from the
 * launching intent. A worker thread makes sure the shop has a row in the local shop dictionary,
 * while a remote task fetches the product. The reply comes back through
 * handleCommunicationMessage, and updateView then builds the picture cover flow, one row of toggle
 * buttons per product property, the prices, the rating, and the purchase and favorite buttons.
 * Stock and price entries are comma-separated strings keyed by a "|"-joined list of property
 * values. pVChosen holds the current value per property and is shared by updateView,
 * doPropertyChanged and the purchase click.
 */
package com.zenmedor.movingshop.activity;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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
import com.zenmedor.movingshop.activity.base.WrapActivity;
import com.zenmedor.movingshop.activity.remote.GetProductRemoteTask;
import com.zenmedor.movingshop.activity.remote.GetShopRemoteTask;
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
 * Product detail activity; screen-wide state lives in the fields below and is rebuilt by
 * updateView.
 */
public class ProductBrowse extends WrapActivity {
	/**
	 * Set from the "getproduct" reply or from saved state. It is null until then, and updateView
	 * and every listener it installs dereference it.
	 */
	private ProductDetail currentProduct;
	private int shopId;
	/**
	 * Product id from the intent extra "productId"; sent to the remote fetch and to the picture
	 * browser.
	 */
	private int ProductId;
	/**
	 * If this is blank after trimming, the shop name is read from the local dictionary instead
	 * (handler message 2).
	 */
	private String shopName;
	private TextView goShopText;
	private Button buttonImage;
	/**
	 * One slot per property name, holding the chosen value text or null. It is allocated by
	 * updateView(true) and kept by updateView(false), so choices survive the rebuild that follows
	 * each change.
	 */
	private String[] pVChosen = null;
	/**
	 * Stock count of the current choice. -1 means not yet resolved, and the purchase click treats
	 * any negative value as "choose the properties first".
	 */
	private int pVChosenStock = -1;
	private TextView tvRatingCount;
	private RatingBar ratingBar;
	private RelativeLayout s_product_rating;

	/**
	 * Message codes: 1 turns the purchase button into a disabled out-of-stock button, 2 reads the
	 * shop name from the local dictionary, 3 shows the shop name from the intent. The worker
	 * thread and the stock checks post to it instead of touching views themselves.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				buttonImage
						.setBackgroundResource(R.drawable.button_short_out_of_stock);
				buttonImage.setText("暂时缺货");
				buttonImage.setClickable(false);
				break;
			}
			case 2: {
				DatabaseHelper mDatabaseHelper = new DatabaseHelper(
						ProductBrowse.this);
				SQLiteDatabase mSQLiteDatabase = mDatabaseHelper.open();
				// shopId is an int, so the query is a lookup of that single id; only the first row
				// is read.
				String sql = "select shopname from shop_dictionary where shopid = "
						+ shopId;
				Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);
				if (cursor.moveToFirst()) {
					String shopNameFromDb = cursor.getString(cursor
							.getColumnIndex("shopname"));
					// The name is padded with two spaces on each side, the same as in case 3.
					goShopText.setText("  " + shopNameFromDb + "  ");
					cursor.close();
				}
				// The database is closed whether or not a row was found.
				mSQLiteDatabase.close();
				break;
			}
			case 3: {
				goShopText.setText("  " + shopName + "  ");
				break;
			}
			case 4: {
				for (int j = 0; j < currentProduct.getStockList().length; j++) {
					String stockEntry = currentProduct.getStockList()[j];
					String countText = stockEntry.split(",")[1];
					String propertyValues = stockEntry.split(",")[0];
					int count = Integer.valueOf(countText);
					if (count > 0) {
						pVChosen = propertyValues.split("\\|");
						for (int index = 0; index < pVChosen.length; index++) {

						}
						break;
					}
				}
				break;
			}
			default:
				break;
			}
		}
	};
	/**
	 * Lets a badge image be dragged sideways. The vertical delta is computed, but the view keeps
	 * its own top and bottom. The horizontal position is clamped between 0 and rightX.
	 */
	View.OnTouchListener ontouchMoveListener = new View.OnTouchListener() {
		int lastX, lastY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Raw coordinates are relative to the screen, so the deltas stay correct while the
				// view itself moves under the finger.
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				int dx = (int) event.getRawX() - lastX;
				int dy = (int) event.getRawY() - lastY;

				int left = v.getLeft() + dx;
				int top = v.getTop() + dy;
				int right = v.getRight() + dx;
				int bottom = v.getBottom() + dy;
				// Example with width 60: a left of -5 becomes left 0, right 60. With rightX 340, a
				// right of 350 becomes right 340, left 280.
				if (left < 0) {
					left = 0;
					right = left + v.getWidth();
				}
				if (right > rightX) {
					right = rightX;
					left = right - v.getWidth();
				}

				v.layout(left, v.getTop(), right, v.getBottom());

				// The reference point is reset after each move, so the next delta is measured from
				// here and not from the touch-down point.
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			}
			// Returning true consumes ACTION_DOWN, which is what keeps the following ACTION_MOVE
			// events coming to this listener.
			return true;
		}

	};
	private ImageView Is_Sale;
	private ImageView Is_Hot;
	private ImageView Is_Free;
	private float zhangdianprice;
	private float marketprice;
	/**
	 * Right-edge limit in pixels for the dragged badges, chosen in onCreate from the width
	 * dimension.
	 */
	int rightX;
	private float score;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_product);
		// Must run after setContentView because it looks up the price labels in the inflated
		// layout.
		setTextsize();

		Bundle bundle = this.getIntent().getExtras();
		// Bundle.getInt returns 0 when a key is absent, so a missing id shows up as product or
		// shop 0.
		ProductId = bundle.getInt("productId");
		shopId = bundle.getInt("shopId");
		shopName = bundle.getString("shopName");
		goShopText = (TextView) findViewById(R.detail.productfrom);
		// The worker thread first makes sure the shop is in the local dictionary, then asks the
		// handler to show the shop name, then wires the go-shop row. Insert comes first so that
		// message 2 can find the name that was just stored.
		new Thread() {
			public void run() {
				super.run();
				try {
					boolean flag = false;
					PurchaseAdapter purchaseAdapter = new PurchaseAdapter(
							ProductBrowse.this);
					List<Shop> shops = purchaseAdapter
							.fetchAllShopFromDictionary();
					// Linear scan over all rows; flag becomes true if any row has this shopId. The
					// loop does not stop early.
					if (shops != null && shops.size() > 0) {
						for (int i = 0; i < shops.size(); i++) {
							Shop shop = shops.get(i);
							int id = shop.getShopId();
							if (shopId == id) {
								flag = true;
							}
						}
					}
					// Not found locally: the shop is fetched with UrlConnect.getShop and copied
					// field by field from the entity Shop into the database Shop, then inserted. A
					// BaseException skips the insert, and the shop-name step below still runs.
					if (!flag) {
						// Fully qualified because two Shop types are in use: the entity returned
						// by the server and the database row type imported above.
						com.zenmedor.movingshop.entity.Shop shopdetail = new com.zenmedor.movingshop.entity.Shop();
						shopdetail.setShopId(shopId);
						shopdetail = UrlConnect.getShop(shopdetail);
						Shop shop = new Shop();
						shop.setShopId(shopdetail.getShopId());
						shop.setDescription(shopdetail.getDescription());
						shop.setShopName(shopdetail.getShopName());
						shop.setPictureList(shopdetail.getPictureList());
						shop.setSupportPaymentList(shopdetail
								.getSupportPaymentList());
						shop.setUrl(shopdetail.getUrl());
						purchaseAdapter.insertShop(shop);
					}
				} catch (BaseException e) {

				}
				if (shopName.trim().equals("")) {
					Message message = new Message();
					message.what = 2;
					handler.sendMessage(message);
				} else {
					Message message = new Message();
					message.what = 3;
					handler.sendMessage(message);
				}

				LinearLayout goShopLayout = (LinearLayout) findViewById(R.detail.goshoplayout);
				// A tap fetches the shop remotely; the reply comes back as "getshop" and opens
				// that shop's index screen.
				goShopLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						com.zenmedor.movingshop.entity.Shop shopdetail = new com.zenmedor.movingshop.entity.Shop();
						shopdetail.setShopId(shopId);
						executeCommunicationTask(new GetShopRemoteTask(ProductBrowse.this, shopdetail));
					}
				});
			};
		}.start();

		Is_Sale = (ImageView) findViewById(R.detail.is_sale);
		Is_Hot = (ImageView) findViewById(R.detail.is_hot);
		Is_Free = (ImageView) findViewById(R.detail.is_free);

		// All three badges share one listener instance, so lastX and lastY are shared between
		// them.
		Is_Sale.setOnTouchListener(ontouchMoveListener);
		Is_Hot.setOnTouchListener(ontouchMoveListener);
		Is_Free.setOnTouchListener(ontouchMoveListener);

		s_product_rating = (RelativeLayout) findViewById(R.id.s_product_rating);
		// Opens the rating list for a result; onActivityResult then refreshes the count and the
		// bar from what it returns.
		s_product_rating.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("productid", currentProduct.getProductId());
				intent.setClass(ProductBrowse.this, ProductRatingBrowse.class);
				startActivityForResult(intent, 0);
			}
		});

		// Example: a width dimension of 480 gives rightX 340 and 320 gives 225. Each branch
		// re-reads the same dimension.
		if (this.getResources().getDimensionPixelOffset(R.dimen.width) > 470)
			rightX = 340;
		else if (this.getResources().getDimensionPixelOffset(R.dimen.width) > 310)
			rightX = 225;
		else if (this.getResources().getDimensionPixelOffset(R.dimen.width) > 230)
			rightX = 230;

		// Asynchronous; the product arrives in handleCommunicationMessage under request
		// "getproduct".
		executeCommunicationTask(new GetProductRemoteTask(this, ProductId));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, whatever the request code. It then expects the extras
		// "ratingcount" and "ratinglevel".
		switch (resultCode) {
		case RESULT_OK: {
			Bundle b = data.getExtras();
			int tempCount = b.getInt("ratingcount");
			float tempLevel = b.getFloat("ratinglevel");
			TextView countText = (TextView) findViewById(R.rating.s_product_ratingcount);
			countText.setText("" + tempCount);
			RatingBar levelBar = (RatingBar) findViewById(R.id.s_product_levelbar);
			levelBar.setRating(tempLevel);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Dispatches a remote reply on its "request" string, compared without regard to case.
	 */
	public void handleCommunicationMessage(Message message) {
		Bundle dataBundle = message.getData();
		String request = dataBundle.getString("request");
		if (request.equalsIgnoreCase("addFavorite(Favorite)")) {
			// Favorite result codes: 0 added, 1 already in favorites, anything else failed.
			int result = dataBundle.getInt("result");
			if (result == 0) {
				DisplayToast("收藏成功");
			} else if (result == 1) {
				DisplayToast("该商品已经收藏");
			} else {
				DisplayToast("收藏失败");
			}
		} else {
			if (request.equalsIgnoreCase("getproduct")) {
				currentProduct = (ProductDetail) dataBundle
						.get("productDetail");
				// A null product is treated as taken off sale: a toast is shown and the screen
				// closes.
				if (currentProduct != null) {
					// Prices and score are copied into fields so that doPropertyChanged can
					// override them per property combination without changing the product.
					zhangdianprice = currentProduct.getPrice();
					marketprice = currentProduct.getMarketPrice();
					score = currentProduct.getScore();
					// true makes updateView allocate a fresh pVChosen, clearing any earlier
					// choices.
					updateView(true);
				} else {
					DisplayToast("该商品已下架！");
					this.finish();
				}
			} else if (request.equalsIgnoreCase("getshop")) {
				// Records the shop id in UrlConnect before opening the shop index with the
				// serialized shop from the reply.
				UrlConnect.setShopId(shopId);
				Intent intent = new Intent();
				intent.putExtra("shopId", shopId);
				intent.putExtra("shop", dataBundle.getSerializable("shop"));
				intent.setClass(ProductBrowse.this,
						com.zenmedor.movingshop.activity.single.Index.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * Returns every element but the first, for example ["a","b","c"] gives ["b","c"]. An empty
	 * array throws, because it asks for a length of -1.
	 */
	public String[] getPic(String[] url) {
		String[] newurl = new String[url.length - 1];
		for (int i = 0; i < url.length - 1; i++)
			newurl[i] = url[i + 1];
		return newurl;
	}

	/**
	 * Rebuilds the whole screen from currentProduct. It is called with true from the product reply
	 * and with false after each property change.
	 */
	private void updateView(boolean isOnCreated) {
		final String[] picArray = currentProduct.getPictureList();
		LinearLayout ll = (LinearLayout) findViewById(R.id.picgalleryll);
		CoverFlow cf = new CoverFlow(this);
		cf.setAdapter(new GalleryAdapter(this));
		GalleryAdapter adapter = new GalleryAdapter(this);
		cf.setAdapter(adapter);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, 300);
		cf.setAnimationDuration(1500);
		// Any cover flow left from an earlier call is removed first, so repeated rebuilds don't
		// stack galleries.
		ll.removeAllViews();
		ll.addView(cf, params);
		// The gallery shows the pictures after the first one; the first picture goes to the main
		// product image further down.
		final String[] picBrowseArray = this.getPic(picArray);
		cf.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(ProductBrowse.this,
						PictureBrowse.class);
				Bundle bundler = new Bundle();
				// The picture browser receives only the product id, the number of gallery pictures
				// and the tapped index, not the URLs.
				bundler.putInt("ProductId", ProductId);
				bundler.putInt("length", picBrowseArray.length);
				bundler.putInt("picIndex", arg2);
				intent.putExtras(bundler);
				startActivity(intent);
			}
		});

		LinearLayout propertyGroup = (LinearLayout) findViewById(R.detail.property_list);
		propertyGroup.removeAllViews();
		String[] pnList = currentProduct.getPropertyNameList();

		if (pnList != null && pnList.length > 0) {
			if (isOnCreated)
				this.pVChosen = new String[pnList.length];
			String[] pvList = currentProduct.getPropertyValueList();
			String[] defaultpv = null;
			// True if any stock entry has a positive count. A default combination is then picked
			// only among entries that are in stock.
			boolean haveStock = false;
			String[] stockList = currentProduct.getStockList();
			for (String stock_str : stockList) {
				// A stock entry reads "v1|v2|...,count"; for example "Red|L,5" gives 5 from the
				// text after the first comma.
				int stock = Integer.parseInt(stock_str.substring(stock_str.indexOf(',') + 1));
				if (stock > 0) {
					haveStock = true;
					break;
				}
			}
			for (int i = 0; i < pnList.length; i++) {
				final int propertyIndex = i;
				String pn = pnList[i];
				// pvList[i] holds the values of property i separated by "|", for example
				// "Red|Blue".
				final String[] pv = pvList[i].split("\\|");
				TextView pnView = new TextView(this);
				pnView.setText(pn);
				pnView.setTextColor(getResources().getColorStateList(
						R.color.detail_property_name));
				pnView.setTextSize(18);
				pnView.setShadowLayer(1, 1, 1, Color.WHITE);
				final List<RadioButton> buttonList = new ArrayList<RadioButton>();
				final RelativeLayout pRelative = new RelativeLayout(this);
				for (int j = 0; j < pv.length; j++) {
					// defaultpv is picked once per rebuild, while going through the first
					// property's values. It is the first stock entry that starts with that value
					// text (and is in stock, if anything is). Example: Red|Blue with stock
					// "Red|L,0","Red|M,2" makes defaultpv [Red, M].
					if (defaultpv == null) {
						if (haveStock) {
							for (String stock_str : stockList) {
								if (stock_str.startsWith(pv[j])) {
									int stock = Integer
											.parseInt(stock_str
													.substring(stock_str
															.indexOf(',') + 1));
									if (stock > 0) {
										stock_str = stock_str.substring(0,
												stock_str.indexOf(','));
										defaultpv = stock_str.split("\\|");
										break;
									}
								}
							}
						} else {
							for (String stock_str : stockList) {
								if (stock_str.startsWith(pv[j])) {
									stock_str = stock_str.substring(0,
											stock_str.indexOf(','));
									defaultpv = stock_str.split("\\|");
									break;
								}
							}
						}
					}
					RadioButton btn = new RadioButton(this);
					setPadding(btn, 5, 0, 5, 0);
					btn.setText(pv[j].trim());
					btn.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
					btn.setTextColor(R.drawable.product_property_b_text);
					btn.setButtonDrawable(R.drawable.transparent);
					btn.setBackgroundResource(R.drawable.product_property_b_bg);
					btn.setGravity(Gravity.CENTER);
					// Example: property 1, value 2 gets id 1003. Ids stay distinct while each
					// property has fewer than 1000 values, and the layout rules below refer to
					// them.
					btn.setId(i * 1000 + j + 1);
					setImageHeightByOriginalSize(btn,
							R.drawable.product_property_b_bg, pRelative);
					setTextSize(btn, R.dimen.normal);
					// With no choice yet, the button whose value matches defaultpv at index i is
					// checked and recorded. Otherwise the earlier choice is checked again,
					// compared trimmed and without regard to case.
					if (pVChosen[i] == null) {
						if (defaultpv != null) {
							if (pv[j].equalsIgnoreCase(defaultpv[i])) {
								btn.setChecked(true);
								pVChosen[i] = pv[j];
							} else {
								btn.setChecked(false);
							}
						}
					} else {
						if (pVChosen[i].trim().equalsIgnoreCase(pv[j].trim()))
							btn.setChecked(true);
						else {
							btn.setChecked(false);
						}
					}
					btn.setEnabled(true);
					// Layout by trimmed text length: more than 18 characters gives one button per
					// row with up to 3 lines, more than 8 gives two per row, and shorter text
					// gives three per row.
					if (btn.getText().length() > 18) {
						btn.setPadding(0, 5, 0, 5);
						btn.setMaxLines(3);
						setImageHeightByOriginalSize2(btn,
								R.drawable.product_property_b_bg, pRelative);
						addViewToRelativeLayout1(btn, pRelative, buttonList);
					} else if (btn.getText().length() > 8) {
						addViewToRelativeLayout2(btn, pRelative, buttonList);
					} else {
						addViewToRelativeLayout(btn, pRelative, buttonList);
					}

				}
				// Listeners are attached only after all buttons exist and have their initial
				// checked state, so that setup does not fire doPropertyChanged.
				addOnChangeListenerOfProperty(buttonList, propertyIndex);
				propertyGroup.addView(pnView);
				propertyGroup.addView(pRelative);
			}

			// The chosen combination is compared with each stock key using this class's equals. A
			// count below 1 posts message 1 to disable purchase.
			for (int i = 0; i < currentProduct.getStockList().length; i++) {
				String stockStr = currentProduct.getStockList()[i];
				String[] stockProperties = stockStr.split(",")[0].split("\\|");
				if (equals(stockProperties, pVChosen)) {
					int stock = Integer.valueOf(stockStr.split(",")[1]);
					if (stock < 1) {
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				}
			}
		} else {
			// A product without properties has a single stock entry, and its count becomes the
			// chosen stock.
			this.pVChosenStock = Integer.valueOf(currentProduct
					.getStockList()[0].split(",")[1]);
			if (pVChosenStock < 1) {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		}

		TextView textView = (TextView) findViewById(R.detail.unit);
		textView.setText(currentProduct.getUnit() + "");
		ImageView productImage = (ImageView) findViewById(R.detail.p_pic);
		// The first picture is the main product image, with pic_bg as its placeholder.
		setImage(picArray[0], productImage, R.drawable.pic_bg);
		((TextView) findViewById(R.detail.name)).setText(currentProduct
				.getProductName());

		FontUtil.toStrikeText(((TextView) findViewById(R.detail.marketprice)));
		final TextView textViewprice = ((TextView) findViewById(R.detail.price));
		// The struck-through label shows the market price, the next label shows the selling price,
		// and savepr shows their difference. Example: 120 and 99 show a saving of 21.
		textViewprice.setText(FontUtil.toMoneyNoMark(marketprice));
		FontUtil.toStrikeText(textViewprice);
		((TextView) findViewById(R.detail.zhangdianprice)).setText(FontUtil
				.toMoneyNoMark(zhangdianprice));
		((TextView) findViewById(R.detail.savepr)).setText(FontUtil
				.toMoneyNoMark(marketprice - zhangdianprice));
		((TextView) findViewById(R.detail.score_num)).setText(String
				.valueOf(score));

		TextView description_tv = ((TextView) findViewById(R.detail.product_description));
		description_tv.setText("商品名称 : " + currentProduct.getProductName()
				+ "\n" + currentProduct.getBreifDescription());

		TextView product_description = ((TextView) findViewById(R.detail.product_description_url));
		FontUtil.toUnderLineText(product_description);

		// Opens the full description in ProductDescript, using a service URL built from the
		// product id.
		product_description.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "http://service.store.example/MobileService/DetailDescription?productid="
						+ currentProduct.getProductId();
				Intent intent = new Intent(ProductBrowse.this,
						ProductDescript.class);
				intent.putExtra("product_url", url);
				startActivity(intent);
			}
		});

		tvRatingCount = ((TextView) findViewById(R.rating.s_product_ratingcount));
		tvRatingCount.setText(currentProduct.getRatingCount() + "");
		ratingBar = (RatingBar) findViewById(R.id.s_product_levelbar);
		ratingBar.setRating(currentProduct.getRatingValue());
		// The bar is hidden when the rating value is 0 or below.
		if (currentProduct.getRatingValue() <= 0) {
			ratingBar.setVisibility(View.GONE);
		} else {
			ratingBar.setVisibility(View.VISIBLE);
		}
		buttonImage = (Button) findViewById(R.detail.button_purchase);
		toOriginalSize(buttonImage);
		// Purchase flow: the product must be flagged on sale as exactly 1. The chosen values are
		// joined into a stock key, its count is looked up, and the quantity field is checked
		// against it. The item is then written to the local cart and the cart tab icon is redrawn
		// with the item count.
		buttonImage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String pStock = "";
				if (ProductBrowse.this.currentProduct.getIsOnSale() != 1) {
					Toast toast = Toast.makeText(ProductBrowse.this, "加入购物车失败：该商品已下架", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, 220);
					toast.show();
				} else {
					if (currentProduct.getPropertyNameList() != null
							&& currentProduct.getPropertyNameList().length > 0) {
						// Null slots are skipped and the last "|" is cut off. Example: ["Red",
						// null] gives "Red| " and then "Red".
						for (int i = 0; i < pVChosen.length; i++) {
							if (pVChosen[i] != null)
								pStock += pVChosen[i] + "|";
						}
						if (pStock.length() > 0)
							pStock = pStock.substring(0, pStock.length() - 1);
						// When no stock key matches, pVChosenStock keeps whatever value it already
						// had.
						for (int i = 0; i < currentProduct.getStockList().length; i++) {
							String[] pStockIn = currentProduct.getStockList()[i].split(",");
							if (pStockIn[0].trim().equals(pStock.trim())) {
								pVChosenStock = Integer.valueOf(pStockIn[1]);
								break;
							}
						}
					} else {
						String[] pStockIn = currentProduct.getStockList()[0].split(",");
						pVChosenStock = Integer.valueOf(pStockIn[1]);
					}
					if (pVChosenStock < 0) {
						Toast toast = Toast.makeText(ProductBrowse.this, "请先选择商品属性", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP, 0, 220);
						toast.show();
						return;
					} else if (pVChosenStock == 0) {
						Toast toast = Toast.makeText(ProductBrowse.this, "该商品现在没有库存", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP, 0, 220);
						toast.show();
						return;
					} else {
						if (pVChosenStock > 0) {
							EditText view_count = (EditText) findViewById(R.detail.count);
							String countStr = view_count.getText().toString();
							if ("".equals(countStr)) {
								Toast toast = Toast.makeText(ProductBrowse.this, "请输入须购买商品的数量", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.TOP, 0, 220);
								toast.show();
								return;
							}
							int count = Integer.parseInt(countStr);
							if (count == 0) {
								Toast toast = Toast.makeText(ProductBrowse.this, "商品数量应大于0", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.TOP, 0, 220);
								toast.show();
								return;
							} else if (count > pVChosenStock) {
								Toast toast = Toast.makeText(ProductBrowse.this, "该商品现在只有" + pVChosenStock + "件",
										Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.TOP, 0, 220);
								toast.show();
								return;
							} else {
								// Database-side copy of the product for the cart. It records the
								// chosen values, the requested quantity and the selling price
								// currently in effect for that combination.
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
								Shop shopTemp = new Shop();
								shopTemp.setShopId(shopId);
								productTemp.setShopId(shopId);
								productTemp.setShopPrice(currentProduct.getShopPrice());
								productTemp.setUnit(currentProduct.getUnit());
								PurchaseAdapter adapter = new PurchaseAdapter(ProductBrowse.this);
								adapter.addProduct(productTemp, shopTemp);
								ProductBrowse.this.DisplayToast("添加购物车成功 ");
								PurchaseAdapter purchaseAdapter = new PurchaseAdapter(
										ProductBrowse.this);
								// The size of the returned list is drawn onto both the normal and
								// the spotlight cart icons, which are kept in static fields.
								List<com.zenmedor.movingshop.base.database.ProductDetail> pds = purchaseAdapter
										.fetchProduct(null);
								if (pds != null && pds.size() > 0) {
									ImageView cartimage = (ImageView) findViewById(R.base.menu3);
									cartimage
											.setImageResource(R.drawable.tabbar_shoppingcart);
									ProductBrowse.cart_icon = generatorCountIcon(
											cartimage, pds.size());
									ImageView cartimage_splotlight = new ImageView(
											ProductBrowse.this);
									cartimage_splotlight
											.setImageResource(R.drawable.tabbar_shoppingcart_spotlight);
									ProductBrowse.cart_icon_splotlight = generatorCountIcon(
											cartimage_splotlight, pds.size());
								}
							}
						}
					}
				}
			}
		});
		// 设置下面按钮的图片和是否可以点击
		if (currentProduct.getIsOnSale() > 0) {
			// Here any positive on-sale flag enables the button and labels it "add to cart".
			buttonImage
					.setBackgroundResource(R.drawable.s_prodouctbrowse_addfavorite);
			buttonImage.setText("加入购物车");
			buttonImage.setClickable(true);
		} else {
			buttonImage
					.setBackgroundResource(R.drawable.button_short_out_of_stock);
			buttonImage.setText("商品已下架");
			buttonImage.setClickable(false);
		}
		// 设置三个小标是否显示
		if (currentProduct.getIsSale() > 0) {
			Is_Sale.setVisibility(View.VISIBLE);
		} else {
			Is_Sale.setVisibility(View.GONE);
		}
		if (currentProduct.getIsHot() > 0) {
			Is_Hot.setVisibility(View.VISIBLE);
		} else {
			Is_Hot.setVisibility(View.GONE);
		}
		if (currentProduct.getIsFree() > 0) {
			Is_Free.setVisibility(View.VISIBLE);
		} else {
			Is_Free.setVisibility(View.GONE);
		}
		Button collectBtn = (Button) findViewById(R.detail.collect);
		toOriginalSize(collectBtn);
		// Logged in: the favorite is added straight through UrlConnect and the outcome is shown in
		// a toast, with a BaseException's message on failure. Not logged in: Login opens with this
		// class as both the return target and the visit target, the product id and a prompt text.
		collectBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				if (UrlConnect.getIsLogin()) {
					Favorite favorite = new Favorite();
					favorite.setProductId(currentProduct.getProductId());
					try {
						UrlConnect.addFavorite(favorite);
						Toast toast = Toast.makeText(ProductBrowse.this, "添加收藏夹成功！",
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP, 0, 220);
						toast.show();
					} catch (BaseException e) {
						Toast toast = Toast.makeText(ProductBrowse.this,
								e.getMessage(), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP, 0, 220);
						toast.show();
					}
				} else {
					Intent intent = new Intent();
					intent.setClass(ProductBrowse.this, Login.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("toLoginSuccessClass",
							ProductBrowse.class);
					bundle.putSerializable("toVisitClass",
							ProductBrowse.class);
					bundle.putSerializable("product",
							currentProduct.getProductId());
					bundle.putString("message", "请先登录，再收藏商品。");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}

		});

	}

	/**
	 * Restores the ids, the name and the serialized product written by onSaveInstanceState.
	 * pVChosen is not part of the saved state.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		shopId = savedInstanceState.getInt("shopId");
		ProductId = savedInstanceState.getInt("ProductId");
		shopName = savedInstanceState.getString("shopName");
		currentProduct = (ProductDetail) savedInstanceState
				.getSerializable("currentProduct");

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The keys must match the ones read back in onRestoreInstanceState.
		outState.putInt("shopId", shopId);
		outState.putInt("ProductId", ProductId);
		outState.putString("shopName", shopName);
		outState.putSerializable("currentProduct", currentProduct);
		super.onSaveInstanceState(outState);
	}

	// pictureCoverFlow
	class GalleryAdapter extends BaseAdapter {
		/**
		 * Declared but never assigned in this adapter.
		 */
		private int mGalleryItemBackground;
		private Context myContext;
		/**
		 * Read when the adapter is constructed, so the adapter may only be created after
		 * currentProduct is set, as updateView does.
		 */
		private String[] myImageURL = currentProduct.getPictureList();
		private String[] urls = null;
		private int ScreenW;

		/**
		 * Same result as getPic, but the output length comes from myImageURL; every call in this
		 * class passes myImageURL itself.
		 */
		public String[] getUrl(String[] url) {
			String[] newurl = new String[myImageURL.length - 1];
			for (int i = 0; i < url.length - 1; i++)
				newurl[i] = url[i + 1];
			return newurl;
		}

		public GalleryAdapter(Context context) {
			myContext = context;
			ScreenW = getResources().getDimensionPixelOffset(R.dimen.width);
		}

		/**
		 * One item per picture after the first, so a product with a single picture shows an empty
		 * gallery.
		 */
		public int getCount() {
			return myImageURL.length - 1;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Halves the scale for each step away from the centre: offset 0 gives 1, 1 gives 0.5, 2
		 * gives 0.25.
		 */
		public float getScale(boolean focused, int offset) {

			return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));

		}

		/**
		 * A new ImageView is built on every call, and the URL list is rebuilt each time. The
		 * placeholder stays until setImage loads the picture at urls[position].
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			ImageView imageView = new ImageView(myContext);
			urls = getUrl(myImageURL);
			imageView.setImageResource(R.drawable.proexhibit_pic_bg);
			setImage(urls[position], imageView, R.drawable.proexhibit_pic_bg);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Square size by screen width: above 400 gives 300, above 300 gives 200, anything else
			// gives 135.
			if (ScreenW > 400)
				imageView.setLayoutParams(new Gallery.LayoutParams(300, 300));
			else if (ScreenW > 300)
				imageView.setLayoutParams(new Gallery.LayoutParams(200, 200));
			else
				imageView.setLayoutParams(new Gallery.LayoutParams(135, 135));

			return imageView;
		}
	}

	/**
	 * One-column placement: because size % 1 is always 0, each button starts a row below the
	 * previously added button. The view must already carry RelativeLayout.LayoutParams, or the
	 * cast fails.
	 */
	private void addViewToRelativeLayout1(View view,
			RelativeLayout relativeLayout, List<RadioButton> buttonList) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view
				.getLayoutParams();
		int rowIndex = buttonList.size() / 1;
		int colIndex = buttonList.size() % 1;
		if (colIndex == 0) {
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			if (rowIndex > 0)
				layoutParams.addRule(RelativeLayout.BELOW, buttonList.get(
						rowIndex - 1).getId());
			layoutParams.setMargins(10, 0, 0, 0);
		} else {
			View leftView = buttonList.get(buttonList.size() - 1);
			layoutParams.addRule(RelativeLayout.RIGHT_OF, leftView.getId());
			layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, leftView.getId());
			layoutParams.setMargins(10, 0, 0, 0);
		}
		buttonList.add((RadioButton) view);
		relativeLayout.addView(view);
	}

	/**
	 * Three-per-row placement. A count divisible by 3 starts a new row below that previous row's
	 * first button; otherwise the button goes right of the last one, aligned to its bottom.
	 * Example: the 4th button (size 3) goes below button 0, and the 5th goes right of the 4th.
	 */
	private void addViewToRelativeLayout(View view,
			RelativeLayout relativeLayout, List<RadioButton> buttonList) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view
				.getLayoutParams();
		int rowIndex = buttonList.size() / 3;
		int colIndex = buttonList.size() % 3;
		if (colIndex == 0) {
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			if (rowIndex > 0)
				layoutParams.addRule(RelativeLayout.BELOW, buttonList.get(
						(rowIndex - 1) * 3).getId());

			layoutParams.setMargins(10, 0, 0, 0);
		} else {
			View leftView = buttonList.get(buttonList.size() - 1);
			layoutParams.addRule(RelativeLayout.RIGHT_OF, leftView.getId());
			layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, leftView.getId());
			layoutParams.setMargins(10, 0, 0, 0);
		}
		buttonList.add((RadioButton) view);
		relativeLayout.addView(view);
	}

	/**
	 * Two-per-row version of the same scheme. Example: the 3rd button (size 2) goes below button
	 * 0, and the 4th goes right of the 3rd.
	 */
	private void addViewToRelativeLayout2(View view,
			RelativeLayout relativeLayout, List<RadioButton> buttonList) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view
				.getLayoutParams();
		int rowIndex = buttonList.size() / 2;
		int colIndex = buttonList.size() % 2;
		if (colIndex == 0) {
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			if (rowIndex > 0)
				layoutParams.addRule(RelativeLayout.BELOW, buttonList.get(
						(rowIndex - 1) * 2).getId());
			layoutParams.setMargins(10, 0, 0, 0);
		} else {
			View leftView = buttonList.get(buttonList.size() - 1);
			layoutParams.addRule(RelativeLayout.RIGHT_OF, leftView.getId());
			layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, leftView.getId());
			layoutParams.setMargins(10, 0, 0, 0);
		}
		buttonList.add((RadioButton) view);
		relativeLayout.addView(view);
	}

	/**
	 * Acts as a radio group over plain RadioButtons. Checking one unchecks the rest of its list.
	 * The uncheck callbacks carry false and are ignored, so only the newly checked button reaches
	 * doPropertyChanged.
	 */
	private void addOnChangeListenerOfProperty(final List<RadioButton> groupList,
			final int propertyIndex) {
		int len = groupList.size();
		OnCheckedChangeListener listener = new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					for (RadioButton rb : groupList) {
						if (buttonView != rb) {
							rb.setChecked(false);
						}
					}
					doPropertyChanged(buttonView, groupList.indexOf(buttonView),
							propertyIndex);
				}
			}
		};
		for (int i = 0; i < len; i++) {
			RadioButton rb = groupList.get(i);
			rb.setOnCheckedChangeListener(listener);
		}
	}

	private void doPropertyChanged(CompoundButton button, int index,
			int propertyIndex) {
		// Stores the button's displayed text, which updateView set to the trimmed value.
		pVChosen[propertyIndex] = button.getText().toString();
		String pPrice = "";
		if (currentProduct.getPropertyNameList() != null
				&& currentProduct.getPropertyNameList().length > 0)
			for (int i = 0; i < pVChosen.length; i++) {
				if (pVChosen[i] != null)
					pPrice += pVChosen[i] + "|";
			}
		// Builds the combination key, for example "Red|M", used for both price and stock lookups.
		pPrice = pPrice.substring(0, pPrice.length() - 1);

		// Adjusted-price entries read "key,market,...,selling,score". Fields 1, 3 and 4 are read;
		// for example "Red|M,120,x,99,10" gives market 120, selling 99 and score 10. When the key
		// is not found, the base product values stay.
		if (currentProduct.getAdjustPriceList() != null
				&& currentProduct.getAdjustPriceList().length > 0) {
			int len = currentProduct.getAdjustPriceList().length;
			for (int i = 0; i < len; i++) {
				String[] pPriceIn = currentProduct.getAdjustPriceList()[i]
						.split(",");
				if (pPriceIn[0].equals(pPrice)) {
					marketprice = Float.parseFloat(pPriceIn[1]);
					zhangdianprice = Float.parseFloat(pPriceIn[3]);
					score = Integer.parseInt(pPriceIn[4]);
					break;
				} else {
					zhangdianprice = currentProduct.getPrice();
					marketprice = currentProduct.getMarketPrice();
					score = currentProduct.getScore();
				}
			}
		} else {
			zhangdianprice = currentProduct.getPrice();
			marketprice = currentProduct.getMarketPrice();
			score = currentProduct.getScore();
		}

		// A matching stock entry with a count below 1 posts message 1. With no stock list at all,
		// the purchase button is re-enabled directly.
		if (currentProduct.getStockList() != null
				&& currentProduct.getStockList().length > 0) {
			int len = currentProduct.getStockList().length;
			for (int i = 0; i < len; i++) {
				String[] pStocks = currentProduct.getStockList()[i].split(",");
				if (pStocks[0].equals(pPrice)
						&& Integer.valueOf(pStocks[1]) < 1) {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			}
		} else {
			buttonImage
					.setBackgroundResource(R.drawable.s_prodouctbrowse_addfavorite);
			buttonImage.setText("加入购物车");
			buttonImage.setClickable(true);
		}
		// Rebuilds the screen with false, so the updated prices are shown and the choices in
		// pVChosen are kept.
		updateView(false);
	}

	/**
	 * Sets the title and replaces the left title area with a back button that closes this screen.
	 */
	@Override
	protected void initTopMenu() {
		super.initTopMenu();

		((TextView) findViewById(R.title_main.title)).setText("商品详情");

		Button button = new Button(this);
		setImageByOriginalSize(button, R.drawable.navbar_button_back, leftTitle);
		setTextSize(button, R.dimen.normal);
		setPadding(button, 0, 0, 0, 0);
		button.setTextColor(getResources().getColor(R.color.top_button));
		button.setText("返回");
		leftTitle.removeAllViews();
		leftTitle.addView(button);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ProductBrowse.this.finish();
			}
		});
	}

	/**
	 * On screens whose width dimension is above 470, the nine price and score labels are set to
	 * text size 12 (scaled pixels); narrower screens keep the layout's sizes.
	 */
	private void setTextsize() {
		if (this.getResources().getDimensionPixelOffset(R.dimen.width) > 470) {
			TextView marketprice_tx = ((TextView) findViewById(R.detail.marketprice));
			TextView price_tx = ((TextView) findViewById(R.detail.price));
			TextView zhangdianpr_tx = ((TextView) findViewById(R.detail.zhangdianpr));
			TextView zhangdianprice_tx = ((TextView) findViewById(R.detail.zhangdianprice));
			TextView saveprice_tx = ((TextView) findViewById(R.detail.saveprice));
			TextView savepr_tx = ((TextView) findViewById(R.detail.savepr));
			TextView score_tx = ((TextView) findViewById(R.detail.score));
			TextView score_num_tx = ((TextView) findViewById(R.detail.score_num));
			TextView score_unit_tx = ((TextView) findViewById(R.detail.score_unit));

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

	/**
	 * Click listener that carries a value of type T for subclasses to read in onClick.
	 */
	abstract class OnValuableClickListener<T> implements OnClickListener {
		protected T value;

		public OnValuableClickListener(T value) {
			this.value = value;
		}

		public T getValue() {
			return value;
		}

		public void setValue(T value) {
			this.value = value;
		}
	}

	/**
	 * Compares element by element up to the shorter length only. ["Red","M"] against ["Red"] is
	 * true, and an empty array matches anything.
	 */
	public static boolean equals(String[] a, String[] a2) {

		for (int i = 0; i != (a.length < a2.length ? a.length : a2.length); i++) {
			if (!a[i].equals(a2[i]))
				return false;
		}

		return true;
	}

	/**
	 * Index reported to the WrapActivity base for this screen's menu.
	 */
	@Override
	protected int getMenuIndex() {
		return 1;
	}
}
