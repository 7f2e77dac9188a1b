/*
 * Robolectric tests that drive the mall's promotion, product detail, review and cart screens
 * against the server AppStart starts before each test. They check the text shown, the activities
 * started, the toasts, and the rows PurchaseAdapter keeps. Each test builds activities with
 * Robolectric, waits for server replies with AppStart.await, and follows started intents with
 * next. It then compares the joined texts of view trees, where each text is followed by " | ".
 * Some tests skip the server by handing a crafted reply Message straight to
 * handleCommunicationMessage, the method the screens take replies through. The private helpers tap
 * like a finger, swipe the promotion pages, open a product and log in either on the Login screen
 * or straight through UrlConnect.
 */
package com.zenmedor.movingshop;

import static launcher.AppStart.await;
import static launcher.AppStart.next;
import static launcher.AppStart.texts;
import static launcher.AppStart.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenmedor.movingshop.activity.CheckOrder;
import com.zenmedor.movingshop.activity.Index;
import com.zenmedor.movingshop.activity.Login;
import com.zenmedor.movingshop.activity.PictureBrowse;
import com.zenmedor.movingshop.activity.ProductBrowse;
import com.zenmedor.movingshop.activity.ProductDescript;
import com.zenmedor.movingshop.activity.ProductPromotion;
import com.zenmedor.movingshop.activity.ProductRatingBrowse;
import com.zenmedor.movingshop.activity.PromotionWebView;
import com.zenmedor.movingshop.activity.RatingMyself;
import com.zenmedor.movingshop.activity.ScreenSplash;
import com.zenmedor.movingshop.activity.ShoppingCart;
import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.base.database.ProductDetail;
import com.zenmedor.movingshop.base.database.PurchaseAdapter;
import com.zenmedor.movingshop.base.database.Shop;
import com.zenmedor.movingshop.entity.Favorite;
import com.zenmedor.movingshop.entity.AppNotification;
import com.zenmedor.movingshop.entity.FavoriteDetail;
import com.zenmedor.movingshop.entity.GetAppNotification;
import com.zenmedor.movingshop.entity.GetPromotionList;
import com.zenmedor.movingshop.entity.PageCode;
import com.zenmedor.movingshop.entity.ProductId;
import com.zenmedor.movingshop.entity.ProductRatingListPage;
import com.zenmedor.movingshop.entity.PromotionList;
import com.zenmedor.movingshop.entity.PromotionType;
import com.zenmedor.movingshop.entity.User;
import com.zenmedor.movingshop.util.widget.ScrollLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import launcher.AppStart;

@RunWith(RobolectricTestRunner.class)
public class ProductAndCartTest {

	/**
	 * Runs before every test: starts the server and clears UrlConnect's login flag, so each test
	 * begins logged out and any test that needs a user logs in itself.
	 */
	@Before
	public void setUp() {
		AppStart.startServer();
		UrlConnect.setIsLogin(false);
	}

	@Test
	public void promotionsTabShowsTheStartsPromotionsAndNoticesAndPagesOn() {
		// The splash is the real entry point here; next(splash) yields the promotions screen, and
		// the splash also starts the mall, checked further down.
		Activity splash = Robolectric.buildActivity(ScreenSplash.class).setup().get();
		Activity promotions = next(splash);
		assertEquals(ProductPromotion.class, promotions.getClass());
		// Each notice comes in a dialog, so the texts of every shown dialog are joined before
		// checking, whatever order they were shown in.
		String notices = "";
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			notices += texts(dialog.getWindow().getDecorView());
		assertTrue(notices, notices.contains("欢迎使用掌店！") && notices.contains("鲜果园智利车厘子限时特卖")
				&& notices.contains("潮衣坊夏装上新"));
		// The scroll holds two pages, and the second has no text until it is swiped to, as the two
		// asserts show.
		ScrollLayout scroll = promotions.findViewById(R.id.promotion_scroll);
		assertEquals(2, scroll.getChildCount());
		String first = texts(scroll.getChildAt(0));
		assertTrue(first, first.contains("￥99.0") && first.contains("潮衣坊全场包邮") && first.contains("￥39.8"));
		assertEquals("", texts(scroll.getChildAt(1)));

		// After the swipe the current screen index becomes 1 and the second page is filled with
		// its one web promotion.
		swipe(promotions);
		assertEquals(1, scroll.getCurScreen());
		assertEquals("掌店夏日购物节 | ", texts(scroll.getChildAt(1)));

		// more presses the positive button of the notice whose text contains the word and runs one
		// queued task; this notice leads to a product.
		more("车厘子");
		// Opens the product the cherry notice pointed to, read off the intent the promotions
		// screen started.
		Activity product = next(promotions);
		assertTrue(shown(product).contains("智利车厘子"));
		// The splash started the mall as well as the promotions; getNextStartedActivity consumes
		// that intent from the splash's queue.
		assertEquals(Index.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// the shop of a notice is looked up off the UI thread: nothing opens before its answer
		more("潮衣坊夏装上新");
		assertNull(shadowOf(promotions).peekNextStartedActivity());
		// next waits for the shop's answer and then follows the intent to the shop's home, whose
		// greeting names the shop.
		assertTrue(shown(next(promotions)).contains("您好，您现在进入的是潮衣坊@掌店"));
	}

	@Test
	public void promotionsTabFetchesThePromotionsWhenNoneAreStoredElseShowsTheStoredOnes() {
		// Built straight with a MenuIndex extra of 1 and no stored promotions, so the screen asks
		// the server and the test waits for the answer before counting the two pages.
		Activity other = Robolectric.buildActivity(ProductPromotion.class, new Intent().putExtra("MenuIndex", 1)).setup().get();
		await(AppStart::answered);
		assertEquals(2, ((ScrollLayout) other.findViewById(R.id.promotion_scroll)).getChildCount());
		// an empty reply asks no more
		int dialogs = ShadowDialog.getShownDialogs().size();
		((BaseActivity) other).handleCommunicationMessage(reply("getpromotionlist", "promotionList", new PromotionList()));
		// The empty PromotionList reply must not open any further dialog, so the count of shown
		// dialogs is unchanged.
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

		// The mall's second tab button opens the promotions screen, which fetches them the same
		// way.
		Activity mall = Robolectric.buildActivity(Index.class).setup().get();
		await(AppStart::answered);
		mall.findViewById(R.base.menu2).performClick();
		Activity fetched = next(mall);
		ScrollLayout scroll = fetched.findViewById(R.id.promotion_scroll);
		assertEquals(2, scroll.getChildCount());
		swipe(fetched);
		assertEquals("掌店夏日购物节 | ", texts(scroll.getChildAt(1)));

		// Running the splash stores the promotions; the wait ends when fetchAllPromotion returns
		// all 10 rows, so the next open can come from the store.
		Activity splash = Robolectric.buildActivity(ScreenSplash.class).setup().get();
		PurchaseAdapter store = new PurchaseAdapter((BaseActivity) next(splash));
		await(() -> store.fetchAllPromotion() != null && store.fetchAllPromotion().size() == 10);
		// The server address is pointed at a port where nothing answers, so promotions shown on
		// the next open can only come from the store; the finally block puts the address back for
		// later tests.
		String address = System.getProperty("movingshop.server");
		System.setProperty("movingshop.server", "http://127.0.0.1:1/MobileService/");
		try {
			mall.findViewById(R.base.menu2).performClick();
			Activity stored = next(mall);
			scroll = stored.findViewById(R.id.promotion_scroll);
			assertTrue(texts(scroll.getChildAt(0)).contains("潮衣坊全场包邮"));
			swipe(stored);
			assertEquals("掌店夏日购物节 | ", texts(scroll.getChildAt(1)));
		} finally {
			System.setProperty("movingshop.server", address);
		}
	}

	@Test
	public void openingAPromotionShowsItsProductItsShopOrItsWebPage() {
		Activity promotions = Robolectric.buildActivity(ProductPromotion.class).setup().get();
		await(AppStart::answered);
		ScrollLayout scroll = promotions.findViewById(R.id.promotion_scroll);

		// Cell 1 of the first page is a product promotion, so clicking it opens ProductBrowse on
		// that product.
		clickItem((GridView) scroll.getChildAt(0), 1);
		Activity product = next(promotions);
		assertEquals(ProductBrowse.class, product.getClass());
		assertTrue(shown(product).contains("纯棉圆领T恤"));

		// getView(0, null) builds a cell, which is then passed as the convertView for position 3;
		// the assert shows that a reused cell is rebound to the new item's text.
		GridView first = (GridView) scroll.getChildAt(0);
		View cell = first.getAdapter().getView(0, null, first);
		assertEquals("潮衣坊全场包邮 | ", texts(first.getAdapter().getView(3, cell, first)));

		// Cell 3 is a shop promotion; the shop is looked up first, so nothing is started until
		// next waits for the answer.
		clickItem((GridView) scroll.getChildAt(0), 3);
		assertNull(shadowOf(promotions).peekNextStartedActivity());
		Activity shop = next(promotions);
		assertEquals(com.zenmedor.movingshop.activity.single.Index.class, shop.getClass());
		assertTrue(shown(shop).contains("您好，您现在进入的是潮衣坊@掌店"));

		// The one cell of the second page carries a web address, so it opens PromotionWebView,
		// which loads that address.
		clickItem((GridView) scroll.getChildAt(1), 0);
		Activity page = next(promotions);
		assertEquals(PromotionWebView.class, page.getClass());
		assertTrue(shown(page).contains("掌店夏日购物节"));
		assertEquals("http://www.storefront.example/promotion/summer.html",
				shadowOf((WebView) page.findViewById(R.id.promotionWebView)).getLastLoadedUrl());
	}

	@Test
	public void aPromotionWithoutAnAddressOpensItsProduct() throws Exception {
		// The promotion list is fetched from the server and the first entry's url is removed. The
		// list is then handed to the screen through its intent together with an empty notice list,
		// so clicking that cell has only the product to go by.
		GetPromotionList list = new GetPromotionList();
		list.setPromotionList(UrlConnect.getPromotionList(new PromotionType()).getPromotionList());
		list.getPromotionList().get(0).setUrl(null);
		GetAppNotification notices = new GetAppNotification();
		notices.setAppNotificationList(new ArrayList<AppNotification>());
		Activity promotions = Robolectric.buildActivity(ProductPromotion.class, new Intent().putExtra("flag", "flag")
				.putExtra("appNotification", notices).putExtra("promotionList", list)).setup().get();
		clickItem((GridView) ((ScrollLayout) promotions.findViewById(R.id.promotion_scroll)).getChildAt(0), 0);
		Activity product = next(promotions);
		assertEquals(ProductBrowse.class, product.getClass());
		assertTrue(shown(product).contains("智利车厘子"));
	}

	@Test
	public void productDetailPricesTheChosenValuesAndAddsThemToTheCart() {
		// Product 201 of shop 2 starts at 99.0 market and 59.0 shop price before any value is
		// chosen.
		ProductBrowse product = openProduct(2, "潮衣坊", 201);
		assertTrue(shown(product).contains("纯棉圆领T恤 | 市场价： | 99.0 | 掌店价： | 59.0"));
		LinearLayout gallery = product.findViewById(R.id.picgalleryll);
		// The product has three pictures in the small gallery.
		assertEquals(3, ((Gallery) gallery.getChildAt(0)).getAdapter().getCount());
		// The cart tab icon is saved while the cart is empty; the last assert shows the icon
		// changes once a line is stored.
		Bitmap emptyCart = tabIcon(product);

		// Choosing the size alone changes the prices to 109.0 and 69.0, and the button reads 暂时缺货
		// and takes no click until a colour is also chosen.
		tap(product, "XL");
		Button purchase = product.findViewById(R.detail.button_purchase);
		assertTrue(shown(product).contains("市场价： | 109.0 | 掌店价： | 69.0"));
		assertEquals("暂时缺货", purchase.getText().toString());
		assertFalse(purchase.isClickable());
		assertEquals(1, gallery.getChildCount());

		// With both colour and size chosen the button goes back to 加入购物车.
		tap(product, "黑色");
		assertEquals("加入购物车", purchase.getText().toString());
		((EditText) product.findViewById(R.detail.count)).setText("2");
		tap(product, "加入购物车");
		assertEquals("添加购物车成功 ", ShadowToast.getTextOfLatestToast());
		// fetchProduct(null) returns every stored line here: one line holding quantity 2 at the XL
		// price of 69, with the chosen values in colour then size order.
		List<ProductDetail> cart = new PurchaseAdapter(product).fetchProduct(null);
		assertEquals(1, cart.size());
		assertEquals(2, cart.get(0).getQuantity());
		assertEquals(69f, cart.get(0).getPrice(), 0.001);
		assertEquals("黑色|XL", String.join("|", cart.get(0).getPropertyValueList()));
		assertFalse(tabIcon(product).sameAs(emptyCart));
	}

	@Test
	public void addingToTheCartIsRefusedBeyondTheStockOfTheChosenValues() throws Exception {
		// The stock for black XL is 2. Asking for 3 is refused with a toast naming the 2, and 0 is
		// refused too. Afterwards fetchProduct(null) returns null, so nothing was stored.
		ProductBrowse product = openProduct(2, "潮衣坊", 201);
		tap(product, "黑色");
		tap(product, "XL");
		EditText count = product.findViewById(R.detail.count);
		count.setText("3");
		tap(product, "加入购物车");
		assertEquals("该商品现在只有2件", ShadowToast.getTextOfLatestToast());
		count.setText("0");
		tap(product, "加入购物车");
		assertEquals("商品数量应大于0", ShadowToast.getTextOfLatestToast());
		assertNull(new PurchaseAdapter(product).fetchProduct(null));

		// values without a stock list: none is chosen
		ProductId id = new ProductId();
		// Product 204 is fetched and its stock list emptied. The copy is delivered as a getproduct
		// reply after the page has loaded, so the screen redraws from it, chooses no value, and
		// the add asks for properties first.
		id.setProductId(204);
		com.zenmedor.movingshop.entity.ProductDetail unstocked = UrlConnect.getProduct(id);
		unstocked.setStockList(new String[0]);
		product = openProduct(2, "潮衣坊", 204);
		product.handleCommunicationMessage(reply("getproduct", "productDetail", unstocked));
		tap(product, "加入购物车");
		assertEquals("请先选择商品属性", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aProductWithoutAPropertyListGoesIntoTheCartWithItsShopsTotal() {
		// A bare BaseActivity is enough as the context PurchaseAdapter needs.
		BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
		// This product has no property list. Its price of 20 times quantity 2 gives the shop's
		// stored total of 40.
		ProductDetail product = new ProductDetail();
		product.setProductId(105);
		product.setPrice(20f);
		product.setQuantity(2);
		Shop shop = new Shop();
		shop.setShopId(1);
		PurchaseAdapter store = new PurchaseAdapter(screen);
		store.addProduct(product, shop);
		assertEquals(1, store.fetchProduct(shop).size());
		assertEquals(40, store.fetchAllShop().get(0).getTotalPrice(), 0.001);
	}

	@Test
	public void largePicturesAndTheDescriptionOpenFromTheProduct() {
		ProductBrowse product = openProduct(2, "潮衣坊", 201);
		// Clicking picture 1 opens PictureBrowse with the same three pictures and picture 1
		// selected.
		clickItem((Gallery) ((LinearLayout) product.findViewById(R.id.picgalleryll)).getChildAt(0), 1);
		Activity pictures = next(product);
		assertEquals(PictureBrowse.class, pictures.getClass());
		Gallery large = (Gallery) ((LinearLayout) pictures.findViewById(R.id.flipper_ly)).getChildAt(0);
		assertEquals(3, large.getAdapter().getCount());
		assertEquals(1, large.getSelectedItemPosition());

		// The description screen loads the server's DetailDescription page for product 201.
		tap(product, "查看商品详细描述");
		Activity description = next(product);
		assertEquals(ProductDescript.class, description.getClass());
		assertTrue(shadowOf((WebView) description.findViewById(R.id.promotionWebView)).getLastLoadedUrl()
				.endsWith("DetailDescription?productid=201"));

		// The go-to-shop row gets its listener only once the shop is known, so the test waits for
		// the listener before clicking. The shop lookup then delays the start until next waits.
		View goShop = product.findViewById(R.detail.goshoplayout);
		await(goShop::hasOnClickListeners);
		goShop.performClick();
		assertNull(shadowOf(product).peekNextStartedActivity());
		assertTrue(shown(next(product)).contains("您好，您现在进入的是潮衣坊@掌店"));
	}

	@Test
	public void favouriteAsksToLogInFirstThenAddsTheProductOnce() throws Exception {
		// Logged out, the favourite button opens Login with its message instead of adding.
		ProductBrowse product = openProduct(3, "书香阁", 303);
		tap(product, "收藏");
		Activity login = next(product);
		assertEquals(Login.class, login.getClass());
		assertTrue(shown(login).contains("请先登录，再收藏商品。"));
		// After logging in, Login finishes and starts nothing, so the user lands back on the
		// product.
		logIn(login, "13800138000", "123456");
		assertTrue(login.isFinishing());
		assertNull(shadowOf(login).peekNextStartedActivity());

		// The first add succeeds and the second is refused as already added.
		tap(product, "收藏");
		assertEquals("添加收藏夹成功！", ShadowToast.getTextOfLatestToast());
		tap(product, "收藏");
		assertEquals("该商品已经收藏", ShadowToast.getTextOfLatestToast());
		// The favourite is looked up on the server by product 303 and deleted, so a later run can
		// add it again.
		Favorite added = new Favorite();
		for (FavoriteDetail favorite : UrlConnect.getFavoriteList(new PageCode()).getFavoriteList())
			if (favorite.getProductId() == 303)
				added.setFavoriteId(favorite.getFavoriteId());
		UrlConnect.delFavorite(added);
	}

	@Test
	public void reviewsListThePagesOfRatingsWithTheirAverage() {
		// Product 302 has 11 ratings, shown next to the rating entry.
		ProductBrowse product = openProduct(3, "书香阁", 302);
		assertTrue(shown(product).contains("商品点评 | 11"));
		tap(product, "商品点评");
		// The reviews screen is built from the intent the product started, and its controller is
		// kept so that it can be paused and resumed later.
		ActivityController<ProductRatingBrowse> shownReviews = Robolectric.buildActivity(ProductRatingBrowse.class,
				shadowOf(product).getNextStartedActivity()).setup();
		ProductRatingBrowse reviews = shownReviews.get();
		await(AppStart::answered);
		assertTrue(shown(reviews).contains("点评数： | 11 | 11. | 2024-06-11 20:00:00 | 价格实惠。 | 小明"));
		// the average 4.4 in half stars
		assertEquals(4.5f, ((RatingBar) reviews.findViewById(R.rating.s_rating_list_levelbar)).getRating(), 0.001);
		ListView list = reviews.findViewById(R.id.s_rating_list_listView);
		// The first page holds 10 of the 11 ratings.
		assertEquals(10, list.getAdapter().getCount());

		// onScroll with first item 5, 5 visible and 10 in all means the last item is visible; the
		// idle state then asks for the next page, which adds the eleventh.
		reviews.onScroll(list, 5, 5, 10);
		reviews.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		await(AppStart::answered);
		assertEquals(11, list.getAdapter().getCount());
		// coming back to the list (as from 我来点评's login) starts again from the first page
		shownReviews.pause().resume();
		await(AppStart::answered);
		assertEquals(10, list.getAdapter().getCount());
		// a first page without its list
		reviews.handleCommunicationMessage(reply("getproductratinglist", "productRatingListPage", new ProductRatingListPage()));
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void writingAReviewListsItWithTheNewAverage() throws Exception {
		// Logs in straight through UrlConnect, so the review screen sees a logged-in user without
		// passing through Login.
		logIn("13800138000", "123456");
		Activity reviews = Robolectric.buildActivity(ProductRatingBrowse.class,
				new Intent().putExtra("productid", 202)).setup().get();
		await(AppStart::answered);
		tap(reviews, "我来点评");
		Activity writing = next(reviews);
		assertEquals(RatingMyself.class, writing.getClass());
		assertTrue(shown(writing).contains("昵称 | 小明"));
		// Both title buttons of the writing screen use the top_button colour.
		int white = writing.getResources().getColor(R.color.top_button);
		assertEquals(white, ((TextView) withText(writing.getWindow().getDecorView(), "发送")).getCurrentTextColor());
		assertEquals(white, ((TextView) withText(writing.getWindow().getDecorView(), "返回")).getCurrentTextColor());
		((EditText) writing.findViewById(R.rating.s_submitrating_ratingcontent)).setText("颜色比图片暗。");
		tap(writing, "发送");
		assertTrue(shown(ShadowDialog.getLatestDialog()).contains("请选择评论等级..."));
		assertNull(shadowOf(writing).peekNextStartedActivity());

		((RatingBar) writing.findViewById(R.rating.s_submitrating_levelbar)).setRating(2);
		tap(writing, "发送");
		Activity listed = next(writing);
		assertTrue(writing.isFinishing());
		assertTrue(shown(listed).contains("点评数： | 2 | 2."));
		assertTrue(shown(listed).contains("颜色比图片暗。 | 小明"));
		// the average of 4.5 and 2 is 3.3, in half stars
		assertEquals(3.5f, ((RatingBar) listed.findViewById(R.rating.s_rating_list_levelbar)).getRating(), 0.001);
	}

	@Test
	public void writingAReviewIsRefusedLoggedOutOrBeforeBuyingTheProduct() {
		// Logged out, product 204's 我来点评 opens Login with its message; after logging in, Login
		// reopens the reviews screen.
		Activity reviews = Robolectric.buildActivity(ProductRatingBrowse.class,
				new Intent().putExtra("productid", 204)).setup().get();
		await(AppStart::answered);
		tap(reviews, "我来点评");
		Activity login = next(reviews);
		assertEquals(Login.class, login.getClass());
		assertTrue(shown(login).contains("请先登录，再发表点评。"));
		logIn(login, "13700137000", "abc123");
		Activity again = next(login);
		assertEquals(ProductRatingBrowse.class, again.getClass());

		// This user has not bought product 204, so the server's check ends in a toast and no
		// writing screen opens.
		tap(again, "我来点评");
		await(AppStart::answered);
		assertEquals("尊敬的用户，请先购买此商品后，再发表您的点评", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(again).peekNextStartedActivity());
	}

	@Test
	public void cartTabGroupsByShopChecksTheStockEditsAndGoesToCheckout() {
		// The shirt in black XL is added twice, 2 and then 1, and the cart merges this into one
		// line of 3. Since only 2 are in stock, the line is marked 缺货 and priced 3 × 69 = 207.00.
		ProductBrowse shirt = openProduct(2, "潮衣坊", 201);
		tap(shirt, "黑色");
		tap(shirt, "XL");
		((EditText) shirt.findViewById(R.detail.count)).setText("2");
		tap(shirt, "加入购物车");
		((EditText) shirt.findViewById(R.detail.count)).setText("1");
		tap(shirt, "加入购物车");
		// Two mangoes at 29.90 give the fruit shop's 59.80.
		ProductBrowse mango = openProduct(1, "鲜果园", 103);
		((EditText) mango.findViewById(R.detail.count)).setText("2");
		tap(mango, "加入购物车");

		mango.findViewById(R.base.menu3).performClick();
		Activity cart = next(mango);
		assertEquals(ShoppingCart.class, cart.getClass());
		// Each shop gets its own group with count, lines, subtotal and checkout button; the fruit
		// shop is listed first.
		assertEquals("购物车 | 修改 |   鲜果园   | 共 2 件 | 海南金煌芒果 | 数量:2 份 | ￥59.80 |  小计： | ￥59.80 | 去结算 | "
				+ "  潮衣坊   | 共 3 件 | 纯棉圆领T恤 | 颜色:黑色  尺码:XL | 数量:3(缺货) 件 | ￥207.00 |  小计： | ￥207.00 | 去结算 | "
				+ "首页 | 促销 | 购物车 | 我的 | 更多 | ",
				shown(cart));

		// In edit mode the visible quantity fields come in screen order, the mango first and then
		// the shirt.
		tap(cart, "修改");
		editTexts(cart.findViewById(R.id.shoppingcart)).get(0).setText("3");
		editTexts(cart.findViewById(R.id.shoppingcart)).get(1).setText("2");
		tap(cart, "完成");
		await(AppStart::answered);
		// After 完成 the server checks the stock, and the mango line becomes 3 × 29.90 = 89.70.
		assertTrue(shown(cart).contains("鲜果园   | 共 3 件 | 海南金煌芒果 | 数量:3 份 | ￥89.70 |  小计： | ￥89.70"));
		// the stock is checked again: 2 are in stock
		assertTrue(shown(cart).contains("纯棉圆领T恤 | 颜色:黑色  尺码:XL | 数量:2 件"));
		// tap finds the first 删除 on screen, which is the fruit shop's line, and 完成 stores the
		// removal.
		tap(cart, "修改");
		tap(cart, "删除");
		tap(cart, "完成");
		await(AppStart::answered);
		assertFalse(shown(cart).contains("鲜果园"));
		// Only the shirt's shop is left, so checkout starts CheckOrder with shopId 2.
		tap(cart, "去结算");
		Intent checkout = shadowOf(cart).getNextStartedActivity();
		assertEquals(CheckOrder.class.getName(), checkout.getComponent().getClassName());
		assertEquals(2, checkout.getIntExtra("shopId", 0));

		// Deleting the last line empties the cart. fetchProduct(null) then gives null, and the
		// empty view shows the promotions gallery.
		tap(cart, "修改");
		tap(cart, "删除");
		await(AppStart::answered);
		assertNull(new PurchaseAdapter((BaseActivity) cart).fetchProduct(null));
		assertTrue(shown(cart).contains("您的购物车还是空的 | ￥99.0"));
		// Gallery item 3 is the shop promotion; as before, the shop is looked up before anything
		// starts.
		clickItem((Gallery) ((LinearLayout) cart.findViewById(R.id.empty_shoppingcart)).getChildAt(0), 3);
		assertNull(shadowOf(cart).peekNextStartedActivity());
		assertTrue(shown(next(cart)).contains("您好，您现在进入的是潮衣坊@掌店"));
	}

	/**
	 * Idles the main looper first so that UI updates posted by handlers land before the texts are
	 * read.
	 */
	private static String shown(Activity screen) {
		shadowOf(Looper.getMainLooper()).idle();
		return texts(screen.getWindow().getDecorView());
	}

	/**
	 * Reads a dialog's texts as they stand, without idling the looper.
	 */
	private static String shown(Dialog dialog) {
		return texts(dialog.getWindow().getDecorView());
	}

	/** taps the view showing the text, as a finger does: the nearest clickable view under it takes the tap */
	private static void tap(Activity screen, String text) {
		View view = withText(screen.getWindow().getDecorView(), text);
		// Climbs from the view holding the text to its nearest clickable ancestor, since a label
		// often sits inside the row that has the listener.
		while (!view.isClickable())
			view = (View) view.getParent();
		view.performClick();
		// Runs the tasks the click posted, such as toasts and redraws, before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** taps 更多 on the notice showing the text, and runs the tap */
	private static void more(String notice) {
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (texts(dialog.getWindow().getDecorView()).contains(notice))
				((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs only the next queued task rather than idling, so a test can see what has or has not
		// started before a later answer arrives.
		shadowOf(Looper.getMainLooper()).runOneTask();
	}

	/** a reply the server could send */
	private static Message reply(String request, String key, java.io.Serializable content) {
		// Screens pick the reply to handle by the request string, and they read the content under
		// the given key.
		Message message = new Message();
		message.getData().putString("request", request);
		message.getData().putSerializable(key, content);
		return message;
	}

	private static void clickItem(android.widget.AdapterView<?> items, int position) {
		// Passes the child at the same index as the position, which matches only while the list
		// shows its first item at the top.
		items.performItemClick(items.getChildAt(position), position, items.getItemIdAtPosition(position));
	}

	/** swipes the screen from right to left */
	private static void swipe(Activity screen) {
		// A drag from x 300 to x 20 over 30 ms, a 280-pixel move leftwards on one line, delivered
		// as down, two moves and up.
		long time = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 300, 200, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 250, 200, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, 20, 200, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, 20, 200, 0));
		// Lets the scroll layout finish moving to the next page before the caller reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** opens a product as the promotions and the cart do; it has loaded once its shop's name shows */
	private static ProductBrowse openProduct(int shopId, String shopName, int productId) {
		Intent intent = new Intent().putExtra("shopId", shopId).putExtra("shopName", shopName).putExtra("productId", productId);
		// The extras carry the shop id and name and the product id, the values the product screen
		// reads.
		ProductBrowse product = Robolectric.buildActivity(ProductBrowse.class, intent).setup().get();
		TextView from = product.findViewById(R.detail.productfrom);
		// AppStart.answered alone is not enough: the wait also needs the shop name to appear in
		// the productfrom view.
		await(() -> AppStart.answered() && from.getText().toString().contains(shopName));
		return product;
	}

	private static Bitmap tabIcon(Activity screen) {
		// Assumes the cart tab's ImageView holds a BitmapDrawable, whose bitmap is compared before
		// and after adding to the cart.
		return ((BitmapDrawable) ((ImageView) screen.findViewById(R.base.menu3)).getDrawable()).getBitmap();
	}

	/**
	 * Fills in the Login screen the app opened, presses its button and waits for the server's
	 * answer.
	 */
	private static void logIn(Activity login, String userName, String password) {
		((EditText) login.findViewById(R.id.loginUsername)).setText(userName);
		((EditText) login.findViewById(R.id.loginPassword)).setText(password);
		login.findViewById(R.id.loginBtn).performClick();
		await(AppStart::answered);
	}

	/**
	 * Logs in straight through UrlConnect with no screen involved, passing on whatever the call
	 * throws.
	 */
	private static void logIn(String userName, String password) throws Exception {
		User user = new User();
		user.setUserName(userName);
		user.setPassword(password);
		UrlConnect.loginByMobile(user);
	}

	/**
	 * Collects EditTexts depth-first in layout order. Only each field's own visibility is checked,
	 * so a hidden quantity field does not shift the indexes callers use.
	 */
	private static List<EditText> editTexts(View view) {
		List<EditText> found = new ArrayList<EditText>();
		if (view instanceof EditText && view.getVisibility() == View.VISIBLE)
			found.add((EditText) view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				found.addAll(editTexts(((ViewGroup) view).getChildAt(i)));
		return found;
	}
}
