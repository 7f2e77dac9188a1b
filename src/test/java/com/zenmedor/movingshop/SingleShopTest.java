/*
 * Robolectric tests of the single-shop screens: the shop's home, categories, search, cart,
 * favourites, product detail, reviews, checkout with address and delivery choices, and the way
 * back to the mall. Most tests start from openShop, which runs the splash, follows it to the mall,
 * logs out and clicks a shop, so UrlConnect's shop id and stored data are set as in real use.
 * Server replies are waited for with AppStart.await, or built as Bundles and handed straight to
 * handleCommunicationMessage. Screens that hand back results are wired to their callers with
 * returnResult. Tests that add favourites or addresses on the server remove them again in finally
 * blocks, so later tests see the starting data.
 */
package com.zenmedor.movingshop;

import static launcher.AppStart.await;
import static launcher.AppStart.follow;
import static launcher.AppStart.next;
import static launcher.AppStart.texts;
import static launcher.AppStart.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenmedor.movingshop.activity.Index;
import com.zenmedor.movingshop.activity.PromotionWebView;
import com.zenmedor.movingshop.activity.ScreenSplash;
import com.zenmedor.movingshop.activity.single.CheckOrder;
import com.zenmedor.movingshop.activity.single.DingdanSubmitSuccess;
import com.zenmedor.movingshop.activity.single.MyFavoriteBrowse;
import com.zenmedor.movingshop.activity.single.MyFavoriteEdit;
import com.zenmedor.movingshop.activity.single.PeiSongReceiverMessage;
import com.zenmedor.movingshop.activity.single.ProductBrowse;
import com.zenmedor.movingshop.activity.single.ProductListBrowse;
import com.zenmedor.movingshop.activity.single.ProductRatingBrowse;
import com.zenmedor.movingshop.activity.single.ProductSearch;
import com.zenmedor.movingshop.activity.single.ShoppingCart;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.base.database.PurchaseAdapter;
import com.zenmedor.movingshop.base.imagecache.ImageCache2;
import com.zenmedor.movingshop.entity.Address;
import com.zenmedor.movingshop.entity.AddressId;
import com.zenmedor.movingshop.entity.Favorite;
import com.zenmedor.movingshop.entity.FavoriteDetail;
import com.zenmedor.movingshop.entity.FavoriteListPage;
import com.zenmedor.movingshop.entity.OrderDetail;
import com.zenmedor.movingshop.entity.OrderId;
import com.zenmedor.movingshop.entity.PageCode;
import com.zenmedor.movingshop.entity.ProductListPage;
import com.zenmedor.movingshop.entity.Promotion;
import com.zenmedor.movingshop.entity.PromotionList;
import com.zenmedor.movingshop.entity.PromotionType;
import com.zenmedor.movingshop.entity.Shop;
import com.zenmedor.movingshop.entity.User;
import com.zenmedor.movingshop.util.widget.PageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import launcher.AppStart;

@RunWith(RobolectricTestRunner.class)
public class SingleShopTest {
	/**
	 * The guest's phone number is typed at checkout; afterwards, logging in with the code the
	 * server sent to it lets the test read the placed order back.
	 */
	private static final String GUEST = "13566660006";

	/**
	 * Starts the server and clears the login flag before each test.
	 */
	@Before
	public void setUp() {
		AppStart.startServer();
		UrlConnect.setIsLogin(false);
	}

	@Test
	public void shopHomeShowsItsPromotionsAndLogoOpensThemAndGoesBackToTheMall() {
		Activity home = openShop("鲜果园");
		String shown = texts(home.getWindow().getDecorView());
		// The home greets the chosen shop and ends with the shop's five tab labels.
		assertTrue(shown, shown.contains("您好，您现在进入的是鲜果园@掌店") && shown.endsWith("首页 | 分类 | 搜索 | 购物车 | 更多 | "));

		// The banner shows three promotions, and the left ad keeps its Promotion as the view tag.
		ViewGroup banner = banner(home);
		assertEquals(3, banner.getChildCount());
		ImageView adLeft = (ImageView) home.findViewById(R.sindex.ad_left);
		assertEquals("苹果", ((Promotion) adLeft.getTag()).getPromotionName());

		// The logo address is derived from the server address by swapping MobileService/ for the
		// logo's path. The test waits until ImageCache2 holds that image, then checks that the
		// title shows the very same Bitmap object.
		String logo = System.getProperty("movingshop.server").replace("MobileService/", "pictures/shop1/nav_logo.png");
		await(() -> ImageCache2.getInstance().getImage(logo) != null);
		ImageView logoView = (ImageView) ((ViewGroup) home.findViewById(R.sbase.center_title)).getChildAt(0);
		assertTrue(logoView.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) logoView.getDrawable()).getBitmap() == ImageCache2.getInstance().getImage(logo).getBitmap());

		// touch sends only an ACTION_UP. The left ad opens product 102, and banner item 2 opens
		// its web page with the url as an extra.
		touch(adLeft);
		Intent product = shadowOf(home).getNextStartedActivity();
		assertEquals(ProductBrowse.class.getName(), product.getComponent().getClassName());
		assertEquals(102, product.getIntExtra("productId", 0));
		touch(banner.getChildAt(2));
		Intent page = shadowOf(home).getNextStartedActivity();
		assertEquals(PromotionWebView.class.getName(), page.getComponent().getClassName());
		assertEquals("http://www.storefront.example/promotion/xianguoyuan.html", page.getStringExtra("url"));

		// 掌店 in the left title leaves the shop: the shop id goes back to 0 and the home finishes.
		withText(home.findViewById(R.sbase.left_title), "掌店").performClick();
		assertEquals(0, UrlConnect.getShopId());
		assertTrue(home.isFinishing());
	}

	@Test
	public void categoriesLeadToTheirProductsSortedByPriceOrNameAndAllProductsPageByPage() {
		Activity home = openShop("书香阁");
		// The category tab shows the shop's top category with its count of 12, and the
		// sub-categories split it into 8 and 4.
		home.findViewById(R.sbase.menu2).performClick();
		Activity categories = next(home);
		ListView list = (ListView) categories.findViewById(R.sid.categoryView);
		assertEquals("[图书(12)]", items(list).toString());
		clickItem(list, "图书");
		Activity sub = next(categories);
		list = (ListView) sub.findViewById(R.sid.categoryView);
		assertEquals("[文学(8), 少儿(4)]", items(list).toString());
		clickItem(list, "少儿");
		Activity products = next(sub);
		list = (ListView) products.findViewById(R.sid.productListView);
		assertEquals("[小王子, 安徒生童话, 十万个为什么, 少儿百科全书]", names(list));
		// Two byPrice clicks, each awaited, leave the list in descending price order, as the
		// assert shows.
		products.findViewById(R.id.byPrice).performClick();
		await(AppStart::answered);
		products.findViewById(R.id.byPrice).performClick();
		await(AppStart::answered);
		assertEquals("[少儿百科全书, 十万个为什么, 安徒生童话, 小王子]", names(list));
		// byName sorts the titles by the pinyin of their first characters: an, shao, shi, xiao.
		products.findViewById(R.id.byName).performClick();
		await(AppStart::answered);
		assertEquals("[安徒生童话, 少儿百科全书, 十万个为什么, 小王子]", names(list));
		clickItem(list, "小王子");
		// Clicking 小王子 opens product 310.
		assertEquals(310, shadowOf(products).getNextStartedActivity().getIntExtra("productId", 0));

		// 全部 on the categories screen lists the whole shop, 10 to the first page.
		withText(categories.findViewById(R.sbase.right_title), "全部").performClick();
		ProductListBrowse all = (ProductListBrowse) next(categories);
		ListView allList = (ListView) all.findViewById(R.sid.productListView);
		assertTrue(texts(all.getWindow().getDecorView()).contains("浏览全部"));
		assertEquals(10, allList.getCount());
		// A scroll with all 10 visible and then an idle state asks for page 2. The HashSet of 12
		// texts shows that the second page added two new items and no repeats.
		all.onScroll(allList, 0, 10, 10);
		all.onScrollStateChanged(allList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		await(() -> allList.getCount() > 10);
		assertEquals(12, allList.getCount());
		assertEquals(12, new HashSet<String>(items(allList)).size());
	}

	@Test
	public void searchOffersHotKeywordsFindsProductsPageByPageAndShowsTheShopsPromotionsWhenNothingMatches() throws Exception {
		Activity home = openShop("书香阁");
		// The search tab offers the shop's hot keywords, and picking 红楼梦 runs that search.
		home.findViewById(R.sbase.menu3).performClick();
		Activity search = next(home);
		ListView keywords = (ListView) search.findViewById(R.ssearch.keywords);
		assertEquals("[三体, 红楼梦]", items(keywords).toString());
		clickItem(keywords, "红楼梦");
		Activity found = next(search);
		assertEquals("[红楼梦（全两册）]", names((ListView) found.findViewById(R.sid.productSearchView)));

		// an empty keyword searches nothing out: the whole shop is listed, page by page
		search.findViewById(R.ssearch.go_to_search).performClick();
		// With an empty keyword the screen lists the whole shop: 10 at first, then 12 distinct
		// items after a scroll to the end.
		ProductSearch all = (ProductSearch) next(search);
		ListView list = (ListView) all.findViewById(R.sid.productSearchView);
		assertEquals(10, list.getCount());
		all.onScroll(list, 0, 10, 10);
		all.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		await(() -> list.getCount() > 10);
		assertEquals(12, new HashSet<String>(items(list)).size());

		((EditText) found.findViewById(R.search.entry)).setText("榴莲");
		found.findViewById(R.search.ok).performClick();
		Activity none = next(found);
		ViewGroup empty = (ViewGroup) none.findViewById(R.id.empty_shoppingct);
		await(() -> empty.getChildCount() > 0);
		assertEquals(0, ((ListView) none.findViewById(R.sid.productSearchView)).getCount());
		Gallery promotions = (Gallery) empty.getChildAt(0);
		assertEquals(none.getResources().getDimensionPixelSize(R.dimen.empty_bg_h), promotions.getLayoutParams().height);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < promotions.getCount(); i++)
			names.add(((Promotion) promotions.getItemAtPosition(i)).getPromotionName());
		// Only shop 3's promotions are offered, none from the fruit shop, and the shop id stays 3.
		assertTrue(names.toString(), names.contains("三体特价") && !names.contains("车厘子限时特卖"));
		assertEquals(3, UrlConnect.getShopId());
		int santi = names.indexOf("三体特价");
		// Clicking the promotion opens the mall's ProductBrowse for product 302.
		promotions.performItemClick(promotions.getAdapter().getView(santi, null, promotions), santi, santi);
		Intent product = shadowOf(none).getNextStartedActivity();
		assertEquals(com.zenmedor.movingshop.activity.ProductBrowse.class.getName(), product.getComponent().getClassName());
		assertEquals(302, product.getIntExtra("productId", 0));

		// the same promotion sent without a url opens its product too
		((ProductSearch) none).handleCommunicationMessage(promotionsWithoutUrl("三体特价"));
		// The reply rebuilds the gallery, so the new one is read again from the empty view.
		promotions = (Gallery) empty.getChildAt(0);
		tapPromotion(promotions, "三体特价");
		assertEquals(302, shadowOf(none).getNextStartedActivity().getIntExtra("productId", 0));
	}

	@Test
	public void aFirstPageWithoutProductsShowsAnEmptyList() {
		// the server may send a page without its product list: the list stays empty
		Bundle page = new Bundle();
		// Uses a getproductlist reply with a ProductListPage that carries no list.
		page.putString("request", "getproductlist");
		page.putSerializable("productListPage", new ProductListPage());
		ActivityController<ProductSearch> search = Robolectric.buildActivity(ProductSearch.class,
				new Intent().putExtra("keyWord", "榴莲")).create();
		search.get().handleCommunicationMessage(message(page));
		search.start().resume().visible();
		await(AppStart::answered);
		assertEquals(0, ((ListView) search.get().findViewById(R.sid.productSearchView)).getCount());

		// With shop id 0 the category screen takes the same empty page first; its own later fetch
		// then fills the first 10 items.
		UrlConnect.setShopId(0);
		ActivityController<ProductListBrowse> category = Robolectric.buildActivity(ProductListBrowse.class).create();
		category.get().handleCommunicationMessage(message(page));
		category.start().resume().visible();
		await(AppStart::answered);
		assertEquals(10, ((ListView) category.get().findViewById(R.sid.productListView)).getCount());
	}

	@Test
	public void checkoutOfAShopWithNothingInTheCartCloses() {
		// Shop 2 has nothing in the cart here, so CheckOrder finishes as soon as it is set up.
		assertTrue(Robolectric.buildActivity(CheckOrder.class, new Intent().putExtra("shopId", 2)).setup().get().isFinishing());
	}

	@Test
	public void anEmptyCartOffersTheShopsPromotionsWhichOpenTheShopOrTheirProductEvenWithoutAUrl() throws Exception {
		Activity home = openShop("潮衣坊");
		// The shop's cart tab opens the shop's cart, which is empty, so its empty view fills with
		// the shop's promotions.
		home.findViewById(R.sbase.menu4).performClick();
		ShoppingCart cart = (ShoppingCart) next(home);
		ViewGroup empty = (ViewGroup) cart.findViewById(R.id.empty_shoppingcart);
		await(() -> empty.getChildCount() > 0);
		// A shop promotion waits for the shop lookup and then opens the single-shop Index, with
		// the Shop as an extra.
		tapPromotion((Gallery) empty.getChildAt(0), "潮衣坊全场包邮");
		await(AppStart::answered);
		Intent shop = shadowOf(cart).getNextStartedActivity();
		assertEquals(com.zenmedor.movingshop.activity.single.Index.class.getName(), shop.getComponent().getClassName());
		assertEquals("潮衣坊", ((Shop) shop.getSerializableExtra("shop")).getShopName());

		// The same promotions, with this one's url removed; tapping it opens product 203 instead.
		cart.handleCommunicationMessage(promotionsWithoutUrl("连衣裙上新"));
		tapPromotion((Gallery) empty.getChildAt(0), "连衣裙上新");
		Intent product = shadowOf(cart).getNextStartedActivity();
		assertEquals(ProductBrowse.class.getName(), product.getComponent().getClassName());
		assertEquals(203, product.getIntExtra("productId", 0));
	}

	@Test
	public void favouritesOfTwoPagesStartAgainFromTheFirstOnReturnAndOpenTheirProductsAfterADelete() throws Exception {
		// The shop is opened first so that the shop id is set; then a second account logs in
		// straight through UrlConnect.
		openShop("书香阁");
		User user = new User();
		user.setUserName("13900139000");
		user.setPassword("654321");
		UrlConnect.loginByMobile(user);
		try {
			// Adds products 301 to 312, twelve favourites, which the screen shows as a page of 10
			// and a page of 2.
			for (int productId = 301; productId <= 312; productId++) {
				Favorite favorite = new Favorite();
				favorite.setProductId(productId);
				UrlConnect.addFavorite(favorite);
			}
			ActivityController<MyFavoriteBrowse> shown = Robolectric.buildActivity(MyFavoriteBrowse.class).setup();
			await(AppStart::answered);
			ListView list = (ListView) shown.get().findViewById(R.sid.productListView);
			// Scrolling to the end brings in page 2 for 12 rows; pause and resume starts again
			// from page 1 with 10.
			shown.get().onScroll(list, 0, 10, 10);
			shown.get().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			await(AppStart::answered);
			assertEquals(12, list.getCount());
			shown.pause().resume();
			await(AppStart::answered);
			assertEquals(10, list.getCount());

			MyFavoriteEdit edit = Robolectric.buildActivity(MyFavoriteEdit.class).setup().get();
			await(AppStart::answered);
			ListView editList = (ListView) edit.findViewById(R.sid.productListView);
			// The first row of the edit list is product 312, and clicking it opens that product.
			editList.performItemClick(editList.getAdapter().getView(0, null, editList), 0, 0);
			assertEquals(312, shadowOf(edit).getNextStartedActivity().getIntExtra("productId", 0));
			// a scroll while the list reloads after a delete
			editList.getAdapter().getView(0, null, editList).findViewById(R.id.del_f).performClick();
			edit.onScrollStateChanged(editList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			await(AppStart::answered);
			Bundle deleted = new Bundle();
			deleted.putString("request", "delfavorite");
			deleted.putBoolean("result", true);
			edit.handleCommunicationMessage(message(deleted));
			edit.onScrollStateChanged(editList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			await(AppStart::answered);
			assertEquals(10, editList.getCount());
		} finally {
			// Each getFavoriteList call returns one page, so the cleanup deletes page after page
			// until the first page comes back empty.
			FavoriteListPage page;
			while (!(page = UrlConnect.getFavoriteList(new PageCode())).getFavoriteList().isEmpty())
				for (FavoriteDetail detail : page.getFavoriteList()) {
					Favorite favorite = new Favorite();
					favorite.setFavoriteId(detail.getFavoriteId());
					UrlConnect.delFavorite(favorite);
				}
		}
	}

	@Test
	public void productDetailChoosesAPropertyWithItsPriceAndStockShowsThePicturesAndFillsTheCart() {
		Activity home = openShop("鲜果园");
		// Banner item 0 is 智利车厘子 at a shop price of 99.0. Choosing 1000克 sets the shop price to
		// 189.0 and the market price to 240.0.
		touch(banner(home).getChildAt(0));
		Activity product = next(home);
		assertEquals("智利车厘子", text(product, R.detail.name));
		assertEquals("  鲜果园", text(product, R.id.s_index_shopname));
		assertEquals("99.0", text(product, R.detail.zhangdianprice));
		option(product, "1000克").performClick();
		assertEquals("189.0", text(product, R.detail.zhangdianprice));
		assertEquals("240.0", text(product, R.detail.price));

		ViewGroup pictures = (ViewGroup) product.findViewById(R.id.picgalleryll);
		assertEquals(1, pictures.getChildCount());
		Gallery gallery = (Gallery) pictures.getChildAt(0);
		// The one gallery holds the pictures, and clicking picture 1 opens a PageView of 3 with
		// picture 1 current.
		gallery.performItemClick(gallery.getAdapter().getView(1, null, gallery), 1, 1);
		Activity large = next(product);
		assertEquals(3, ((PageView) large.findViewById(R.id.pageview)).getcount());
		assertEquals(1, ((PageView) large.findViewById(R.id.pageview)).getCurscreen());

		EditText count = (EditText) product.findViewById(R.detail.count);
		View purchase = product.findViewById(R.detail.button_purchase);
		// The stock of the 1000克 option is 12, so 13 is refused. Two are added and shown in the
		// cart as 2 × 189 = 378.00.
		count.setText("13");
		purchase.performClick();
		assertEquals("该商品现在只有12件", ShadowToast.getTextOfLatestToast());
		count.setText("2");
		purchase.performClick();
		assertEquals("添加购物车成功 ", ShadowToast.getTextOfLatestToast());
		product.findViewById(R.sbase.menu4).performClick();
		Activity cart = next(product);
		String shown = texts(cart.findViewById(R.id.shoppingcart));
		assertTrue(shown, shown.contains("智利车厘子") && shown.contains("规格:1000克") && shown.contains("数量:2 盒")
				&& shown.contains("￥378.00"));

		// The left ad is the apple product, and its 5千克 option has no stock, so the button reads
		// 暂时缺货 and a click toasts that nothing is in stock.
		touch(home.findViewById(R.sindex.ad_left));
		Activity apple = next(home);
		option(apple, "5千克").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("暂时缺货", text(apple, R.detail.button_purchase));
		apple.findViewById(R.detail.button_purchase).performClick();
		assertEquals("该商品现在没有库存", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reviewsAreListedAndWrittenAfterLoginByABuyerOnly() throws Exception {
		Activity home = openShop("鲜果园");
		touch(banner(home).getChildAt(1));
		Activity product = next(home);
		assertEquals("海南金煌芒果", text(product, R.detail.name));
		// Logged out, collect starts Login with its message; getNextStartedActivity takes that
		// intent off the queue.
		product.findViewById(R.detail.collect).performClick();
		assertEquals("请先登录，再收藏商品。", shadowOf(product).getNextStartedActivity().getStringExtra("message"));
		Bundle added = new Bundle();
		// A handed-in addFavorite reply with result 0 toasts success and starts no screen.
		added.putString("request", "addFavorite(Favorite)");
		added.putInt("result", 0);
		((ProductBrowse) product).handleCommunicationMessage(message(added));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(product).getNextStartedActivity());
		// The rating count shown on the product equals the list's row count, since these ratings
		// fit on one page.
		int before = Integer.parseInt(text(product, R.rating.s_product_ratingcount));
		product.findViewById(R.id.s_product_rating).performClick();
		Activity ratings = next(product);
		assertEquals(before, ((ListView) ratings.findViewById(R.id.s_rating_list_listView)).getCount());

		// Logged out, 我来点评 opens Login; a user who has not bought the product is sent back to the
		// list and then refused.
		withText(ratings.findViewById(R.sbase.right_title), "我来点评").performClick();
		Activity login = next(ratings);
		assertEquals("请先登录，再发表点评。", text(login, R.id.loginMessage));
		logIn(login, "13700137000", "abc123");
		ratings = next(login);
		withText(ratings.findViewById(R.sbase.right_title), "我来点评").performClick();
		await(AppStart::answered);
		assertEquals("尊敬的用户，请先购买此商品后，再发表您的点评", ShadowToast.getTextOfLatestToast());

		// Logging the buyer in through UrlConnect lets the same button open the writing screen,
		// with the author name filled in and locked.
		User buyer = new User();
		buyer.setUserName("13800138000");
		buyer.setPassword("123456");
		UrlConnect.loginByMobile(buyer);
		withText(ratings.findViewById(R.sbase.right_title), "我来点评").performClick();
		Activity write = next(ratings);
		EditText author = (EditText) write.findViewById(R.rating.s_submitrating_ratingby);
		assertEquals("小明", author.getText().toString());
		assertFalse(author.isEnabled());
		((RatingBar) write.findViewById(R.rating.s_submitrating_levelbar)).setRating(4);
		// Four stars with no text are refused with an alert dialog. With text, the review is sent
		// and the list reopens, one longer and with the new review first.
		View send = withText(write.findViewById(R.sbase.right_title), "发送");
		send.performClick();
		assertEquals("请输入评论内容...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		((EditText) write.findViewById(R.rating.s_submitrating_ratingcontent)).setText("香甜多汁，下次还买。");
		send.performClick();
		ratings = next(write);
		assertEquals(String.valueOf(before + 1), text(ratings, R.rating.s_rating_list_dianpingshu));
		String first = items((ListView) ratings.findViewById(R.id.s_rating_list_listView)).get(0);
		assertTrue(first, first.contains("香甜多汁，下次还买。") && first.contains("小明"));

		// coming back to a list of two pages starts again from the first page
		ActivityController<ProductRatingBrowse> paged = Robolectric.buildActivity(ProductRatingBrowse.class,
				new Intent().putExtra("productid", 302)).setup();
		await(AppStart::answered);
		ListView pages = (ListView) paged.get().findViewById(R.id.s_rating_list_listView);
		paged.get().onScroll(pages, 5, 5, 10);
		paged.get().onScrollStateChanged(pages, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		await(AppStart::answered);
		assertEquals(11, pages.getCount());
		paged.pause().resume();
		await(AppStart::answered);
		assertEquals(10, pages.getCount());
	}

	@Test
	public void moreOpensTheFavouritesBehindLoginWhereTheyAreCollectedAndDeletedAndTheGuide() throws Exception {
		Activity home = openShop("鲜果园");
		// The more tab leads both to the guide and, for a logged-out user, to Login for the
		// favourites.
		home.findViewById(R.sbase.menu5).performClick();
		Activity more = next(home);
		more.findViewById(R.sid.goToGuide).performClick();
		Activity guide = next(more);
		assertTrue(texts(guide.getWindow().getDecorView()).contains("使用指南"));

		more.findViewById(R.sid.goToFavorite).performClick();
		Activity login = next(more);
		assertEquals("请先登录，再收藏商品。", text(login, R.id.loginMessage));
		logIn(login, "13700137000", "abc123");
		// After logging in, Login starts the favourites screen, which is built from that intent so
		// that it can be paused and resumed later.
		await(() -> shadowOf(login).peekNextStartedActivity() != null);
		ActivityController<MyFavoriteBrowse> shown = Robolectric.buildActivity(MyFavoriteBrowse.class,
				shadowOf(login).getNextStartedActivity()).setup();
		Activity favourites = shown.get();
		await(AppStart::answered);
		ViewGroup empty = (ViewGroup) favourites.findViewById(R.id.empty_shoppingcart);
		await(() -> empty.getChildCount() > 0);
		Gallery promotions = (Gallery) empty.getChildAt(0);
		// Finds the gallery index of product 101's promotion, whichever position it has.
		int cherry = -1;
		for (int i = 0; i < promotions.getCount(); i++)
			if (((Promotion) promotions.getItemAtPosition(i)).getProductId() == 101)
				cherry = i;
		promotions.performItemClick(promotions.getAdapter().getView(cherry, null, promotions), cherry, cherry);
		Activity product = next(favourites);
		// The first collect adds the product; the second fails with the server's reason after the
		// prefix.
		product.findViewById(R.detail.collect).performClick();
		assertEquals("添加收藏夹成功！", ShadowToast.getTextOfLatestToast());
		product.findViewById(R.detail.collect).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("添加收藏夹失败:"));
		withText(product.findViewById(R.sbase.left_title), "返回").performClick();
		// Leaving the product and resuming reloads the favourites, which now list that one
		// product.
		shown.pause().resume();
		await(AppStart::answered);
		ListView list = (ListView) favourites.findViewById(R.sid.productListView);
		assertEquals("[智利车厘子]", names(list));

		// with the shop's promotions stored as the mall's promotions screen stores them, deleting the last
		// favourite empties the list too
		for (Promotion promotion : UrlConnect.getPromotionList(new PromotionType()).getPromotionList())
			new PurchaseAdapter(shown.get()).insertPromotion(promotion);
		// In 编辑 mode, deleting the only row toasts 删除成功! and leaves the list empty.
		withText(favourites.findViewById(R.sbase.right_title), "编辑").performClick();
		await(AppStart::answered);
		list.getAdapter().getView(0, null, list).findViewById(R.id.del_f).performClick();
		await(AppStart::answered);
		assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getCount());

		// leaving the favourites keeps the shop, and a second visit needs no second login
		favourites.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Leaving the favourites with back keeps shop 1, and since the user is still logged in,
		// the second visit opens the favourites without Login.
		assertEquals(1, UrlConnect.getShopId());
		more.findViewById(R.sid.goToFavorite).performClick();
		assertEquals(MyFavoriteBrowse.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		// the back key on the shop's home leaves the shop, as 掌店 does
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back on the home clears the shop id to 0.
		assertEquals(0, UrlConnect.getShopId());
	}

	@Test
	public void theShopsCartChangesQuantitiesAndDeletesLinesWithItsTotalAndGoesToCheckout() {
		// Three shirts at 59 from banner item 0 and one dress at 219 from the right ad: 177 + 219
		// = 396.00.
		Activity home = openShop("潮衣坊");
		touch(banner(home).getChildAt(0));
		Activity shirt = next(home);
		((EditText) shirt.findViewById(R.detail.count)).setText("3");
		shirt.findViewById(R.detail.button_purchase).performClick();
		touch(home.findViewById(R.sindex.ad_right));
		Activity dress = next(home);
		dress.findViewById(R.detail.button_purchase).performClick();
		dress.findViewById(R.sbase.menu4).performClick();
		Activity cart = next(dress);
		ViewGroup lines = (ViewGroup) cart.findViewById(R.id.shoppingcart);
		String shown = texts(lines);
		assertTrue(shown, shown.contains("纯棉圆领T恤") && shown.contains("颜色:白色  尺码:M") && shown.contains("数量:3 件")
				&& shown.contains("碎花雪纺连衣裙") && shown.contains("￥219.00") && shown.contains("￥396.00"));

		withText(cart.findViewById(R.sbase.right_title), "修改").performClick();
		// The first quantity field is the shirt's. Typing 0 brings up an alert, and its positive
		// button sets the field back to 1.
		EditText quantity = (EditText) all(lines, EditText.class).get(0);
		quantity.setText("0");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", quantity.getText().toString());
		quantity.setText("2");
		// The second row's 删除 removes the dress line. After 完成 the shirt line is 2 × 59 = 118.00.
		withText(all(lines, Button.class).get(1), "删除").performClick();
		withText(cart.findViewById(R.sbase.right_title), "完成").performClick();
		shown = texts(lines);
		assertTrue(shown, shown.contains("数量:2 件") && shown.contains("￥118.00") && !shown.contains("碎花雪纺连衣裙"));

		// clickable climbs to the view holding a listener, and CheckOrder opens with 2 items for
		// 118.00.
		clickable(withText(lines, "去结算")).performClick();
		Activity order = next(cart);
		assertEquals(CheckOrder.class, order.getClass());
		assertEquals("2件", text(order, R.id.productcount_tx));
		assertEquals("￥118.00", text(order, R.id.orderprice));
	}

	@Test
	public void aGuestChecksOutWithAddressDeliveryTimeRemarkAndInvoiceAndPaysOnDelivery() throws Exception {
		Activity home = openShop("潮衣坊");
		touch(home.findViewById(R.sindex.ad_right));
		Activity dress = next(home);
		dress.findViewById(R.detail.button_purchase).performClick();
		dress.findViewById(R.sbase.menu4).performClick();
		Activity cart = next(dress);
		clickable(withText(cart.findViewById(R.id.shoppingcart), "去结算")).performClick();
		Activity order = next(cart);

		// Paying before an address is saved is refused with a toast.
		order.findViewById(R.address.cod_btn).performClick();
		assertEquals("请提交配送地址信息", ShadowToast.getTextOfLatestToast());
		((EditText) order.findViewById(R.address.address_edit_username)).setText("李雷");
		((EditText) order.findViewById(R.address.address_edit_phone)).setText("1356666");
		((EditText) order.findViewById(R.address.address_edit_detail)).setText("深南大道2001号");
		// A 7-digit phone number is refused with a toast; the full guest number is accepted.
		order.findViewById(R.address.submitaddress).performClick();
		assertEquals("请确认收货人手机号码是否正确!\n", ShadowToast.getTextOfLatestToast());
		((EditText) order.findViewById(R.address.address_edit_phone)).setText(GUEST);
		// The district screen returns its pick as a result, and the order shows province, city and
		// district joined by slashes.
		order.findViewById(R.address.address_edit_dis).performClick();
		Activity district = next(order);
		pick(district, R.id.province, "广东省");
		pick(district, R.id.city, "深圳市");
		pick(district, R.id.district, "福田区");
		district.findViewById(R.id.confirm).performClick();
		returnResult(order, district);
		assertEquals("广东省/深圳市/福田区", text(order, R.address.address_edit_dis));
		// Saving the address shows it in the detail block, with a delivery fee of 0.0.
		order.findViewById(R.address.submitaddress).performClick();
		await(() -> order.findViewById(R.address.address_detail).getVisibility() == View.VISIBLE);
		assertTrue(texts(order.findViewById(R.address.address_detail)).contains("李雷"));
		assertEquals("￥0.0", text(order, R.id.fee_tx));

		// Delivery time row 1 comes back as the first option's text and is stored on the order as
		// willing time 1.
		order.findViewById(R.id.wishtime_ly).performClick();
		Activity time = next(order);
		time.findViewById(R.peisongstyle.row1).performClick();
		returnResult(order, time);
		assertEquals(order.getString(R.string.peisong_option1), text(order, R.id.wishtime_tx));
		// The remark screen returns its text through a result, and the invoice is switched on with
		// a header.
		order.findViewById(R.id.remark_ly).performClick();
		Activity remark = next(order);
		all((ViewGroup) remark.findViewById(R.id.shoppingcart), EditText.class).get(0).setText("请放门卫室");
		withText(remark.findViewById(R.sbase.right_title), "提交").performClick();
		returnResult(order, remark);
		assertEquals("请放门卫室", text(order, R.id.remark_tx));
		order.findViewById(R.id.fapiao_image).performClick();
		((EditText) order.findViewById(R.id.fapiao_header_et)).setText("李雷");

		// Cash on delivery places the order; the success screen's intent carries the order id, and
		// continuing returns to the mall with shop id 0.
		order.findViewById(R.address.cod_btn).performClick();
		Activity done = next(order);
		assertEquals(DingdanSubmitSuccess.class, done.getClass());
		int orderId = done.getIntent().getIntExtra("orderId", 0);
		assertTrue(texts(done.getWindow().getDecorView()).contains("订单"));
		done.findViewById(R.id.continue_purchase).performClick();
		assertEquals(Index.class, next(done).getClass());
		assertEquals(0, UrlConnect.getShopId());

		// The guest logs in with the code the server sent to that number. The order is read back
		// with its details and a final price of 219, one dress and no fee.
		User guest = new User();
		guest.setUserName(GUEST);
		guest.setPassword(AppStart.sentCode(GUEST));
		UrlConnect.loginByMobile(guest);
		OrderId id = new OrderId();
		id.setOrderId(orderId);
		OrderDetail placed = UrlConnect.getOrder(id);
		assertEquals("货到付款", placed.getPaymentType());
		assertEquals("李雷", placed.getReceiver());
		assertEquals("福田区", placed.getDistractName());
		assertEquals(1, placed.getWillingTime());
		assertEquals("请放门卫室", placed.getRemark());
		assertEquals("李雷", placed.getInvoiceTitle());
		assertEquals(203, placed.getOrderItemList().get(0).getProductId());
		assertEquals(219, placed.getFinalPrice(), 0.001);
	}

	@Test
	public void aLoggedInBuyerPicksOrAddsAReceiverFromTheAddressListAtCheckout() throws Exception {
		Activity home = openShop("潮衣坊");
		touch(home.findViewById(R.sindex.ad_right));
		Activity dress = next(home);
		dress.findViewById(R.detail.button_purchase).performClick();
		dress.findViewById(R.sbase.menu4).performClick();
		Activity cart = next(dress);
		clickable(withText(cart.findViewById(R.id.shoppingcart), "去结算")).performClick();
		// The checkout screen is built from the cart's intent, so that it can be paused and
		// resumed around the login.
		ActivityController<CheckOrder> shown = Robolectric.buildActivity(CheckOrder.class,
				shadowOf(cart).getNextStartedActivity()).setup();
		Activity order = shown.get();
		order.findViewById(R.address.olduser_image).performClick();
		logIn(next(order), "13700137000", "abc123");
		// After Login, resuming the checkout loads the user's default address into the detail
		// block.
		shown.pause().resume();
		await(AppStart::answered);
		assertEquals(View.VISIBLE, order.findViewById(R.address.address_detail).getVisibility());
		assertTrue(texts(order.findViewById(R.address.address_detail)).contains("陈先生"));

		order.findViewById(R.address.listaddress_image).performClick();
		Activity receivers = next(order);
		assertEquals(PeiSongReceiverMessage.class, receivers.getClass());
		await(() -> texts(receivers.findViewById(R.peisong_receiver.body)).contains("陈先生"));
		assertTrue(texts(receivers.findViewById(R.peisong_receiver.body)).contains("陈先生"));
		// The add screen's title buttons use the top_button colour.
		withText(receivers.findViewById(R.sbase.right_title), "添加").performClick();
		Activity add = next(receivers);
		int titleColour = add.getResources().getColor(R.color.top_button);
		assertEquals(titleColour, ((Button) withText(add.findViewById(R.sbase.left_title), "取消")).getCurrentTextColor());
		assertEquals(titleColour, ((Button) withText(add.findViewById(R.sbase.right_title), "保存")).getCurrentTextColor());
		((EditText) add.findViewById(R.peisongsetup.name)).setText("陈太太");
		((EditText) add.findViewById(R.peisongsetup.telephone)).setText("13700137001");
		((EditText) add.findViewById(R.peisongsetup.address)).setText("建国路88号");
		((EditText) add.findViewById(R.peisongsetup.postalcode)).setText("1000");
		// A 4-digit postal code is refused with a toast, and the 6-digit one passes.
		withText(add.findViewById(R.sbase.right_title), "保存").performClick();
		assertEquals("请输入正确的用户名", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.peisongsetup.postalcode)).setText("100022");
		add.findViewById(R.peisongsetup.province).performClick();
		Activity district = next(add);
		pick(district, R.id.province, "北京市");
		pick(district, R.id.city, "北京市");
		pick(district, R.id.district, "朝阳区");
		district.findViewById(R.id.confirm).performClick();
		returnResult(add, district);
		try {
			// Saving finishes the add screen, and its result reloads the list, which then shows
			// the new receiver as the second one.
			withText(add.findViewById(R.sbase.right_title), "保存").performClick();
			await(add::isFinishing);
			returnResult(receivers, add);
			await(AppStart::answered);
			String listed = texts(receivers.findViewById(R.peisong_receiver.body));
			// The list joins province, city and district with backslashes, while the order joins
			// them with slashes.
			assertTrue(listed, listed.contains("收货人2") && listed.contains("陈太太") && listed.contains("北京市\\北京市\\朝阳区"));
			withText(receivers.findViewById(R.sbase.left_title), "确认").performClick();
			returnResult(order, receivers);
			await(AppStart::answered);
			String picked = texts(order.findViewById(R.address.address_detail));
			assertTrue(picked, picked.contains("陈太太") && picked.contains("建国路88号") && picked.contains("北京市/北京市/朝阳区"));
			// 设为默认地址 (是) is saved
			for (Address address : UrlConnect.getAddressList().getAddressList())
				assertEquals(address.getReceiver(), "陈太太".equals(address.getReceiver()) ? 1 : 0, address.getIsDefault());
		} finally {
			// Whatever the outcome, the added receiver is deleted so that the account keeps its
			// starting addresses.
			for (Address address : UrlConnect.getAddressList().getAddressList())
				if ("陈太太".equals(address.getReceiver())) {
					AddressId id = new AddressId();
					id.setAddressId(address.getAddressId());
					UrlConnect.delAddress(id);
				}
		}
	}

	/** a reply as a remote task hands it to its screen */
	private static Message message(Bundle data) {
		// Wraps the Bundle as the Message the screens read through getData.
		Message message = new Message();
		message.setData(data);
		return message;
	}

	/** the shop's promotions as the server sends them, the named one without a url */
	private static Message promotionsWithoutUrl(String name) throws Exception {
		// Fetches the current shop's promotions from the server and removes the url of every
		// promotion with that name.
		PromotionList promotions = UrlConnect.getPromotionList(new PromotionType());
		for (Promotion promotion : promotions.getPromotionList())
			if (promotion.getPromotionName().equals(name))
				promotion.setUrl(null);
		Bundle data = new Bundle();
		data.putString("request", "getpromotionlist");
		data.putSerializable("promotionList", promotions);
		return message(data);
	}

	private static void tapPromotion(Gallery promotions, String name) {
		for (int i = 0; i < promotions.getCount(); i++)
			if (((Promotion) promotions.getItemAtPosition(i)).getPromotionName().equals(name)) {
				// Passes a fresh view from getView(i, null) and the position as the id, then stops
				// at the first match.
				promotions.performItemClick(promotions.getAdapter().getView(i, null, promotions), i, i);
				return;
			}
		fail(name + " is not offered");
	}

	/** from the start: the splash opens the mall, whose shop list opens the shop's home */
	private static Activity openShop(String shopName) {
		Activity splash = Robolectric.buildActivity(ScreenSplash.class).setup().get();
		// The splash may start more than one screen. Every started intent is drained, and only the
		// one for the mall's Index is followed.
		await(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Activity mall = null;
		Intent intent;
		while ((intent = shadowOf(splash).getNextStartedActivity()) != null)
			if (intent.getComponent().getClassName().equals(Index.class.getName()))
				mall = follow(intent);
		await(AppStart::answered);
		// the start logs in whoever logged in last on this device: begin logged out, as after 退出登录
		UrlConnect.setIsLogin(false);
		// The shop list is clicked by the shop's name, and next returns the shop's home.
		clickItem((ListView) mall.findViewById(R.id.shopListView), shopName);
		return next(mall);
	}

	private static ViewGroup banner(Activity home) {
		// The banner is the first child of flipper_ly.
		return (ViewGroup) ((ViewGroup) home.findViewById(R.sindex.flipper_ly)).getChildAt(0);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** the button of a product's property value */
	private static View option(Activity product, String value) {
		// Searches each child group of property_list for the first value button with exactly that
		// text; other children are skipped.
		ViewGroup properties = (ViewGroup) product.findViewById(R.detail.property_list);
		for (int i = 0; i < properties.getChildCount(); i++)
			if (properties.getChildAt(i) instanceof ViewGroup) {
				ViewGroup values = (ViewGroup) properties.getChildAt(i);
				for (int j = 0; j < values.getChildCount(); j++)
					if (((TextView) values.getChildAt(j)).getText().toString().equals(value))
						return values.getChildAt(j);
			}
		throw new AssertionError(value + " is not offered");
	}

	/** the views of a type under a view, in order */
	private static <T extends View> List<T> all(View root, Class<T> type) {
		// Depth-first with the root first, so indexes follow the layout order.
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(all(((ViewGroup) root).getChildAt(i), type));
		return found;
	}

	/** the view that takes a click on the given one */
	private static View clickable(View view) {
		// Unlike tap in the other test, this climbs until a view has a listener rather than until
		// one is clickable.
		while (!view.hasOnClickListeners())
			view = (View) view.getParent();
		return view;
	}

	/** selects an entry of a spinner and lets the screen answer */
	private static void pick(Activity screen, int spinnerId, String entry) {
		AdapterView<?> spinner = (AdapterView<?>) screen.findViewById(spinnerId);
		// Waits until the spinner's entries include the one wanted, since each level's entries
		// load after the choice above it. It then selects the entry and idles so that the
		// selection's listener runs.
		await(() -> items(spinner).contains(entry));
		spinner.setSelection(items(spinner).indexOf(entry));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** hands the result a screen set back to the screen that started it for one */
	private static void returnResult(Activity caller, Activity screen) {
		assertTrue(screen.isFinishing());
		// The started intent goes back as the request intent, so Robolectric can match it to the
		// startActivityForResult call and its request code.
		shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** logs in on the Login screen the app opened */
	private static void logIn(Activity login, String userName, String password) {
		((EditText) login.findViewById(R.id.loginUsername)).setText(userName);
		((EditText) login.findViewById(R.id.loginPassword)).setText(password);
		login.findViewById(R.id.loginBtn).performClick();
		await(AppStart::answered);
	}

	/** the texts of a list's items */
	private static List<String> items(AdapterView<?> list) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++)
			items.add(texts(list.getAdapter().getView(i, null, list)).replaceAll(" \\| $", ""));
		return items;
	}

	/** the product names a product list shows */
	private static String names(AdapterView<?> list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++)
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.item.text1)).getText().toString());
		return names.toString();
	}

	private static void clickItem(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getCount(); i++) {
			View item = list.getAdapter().getView(i, null, list);
			// Clicks the first item whose texts contain the given text.
			if (texts(item).contains(text)) {
				list.performItemClick(item, i, list.getItemIdAtPosition(i));
				return;
			}
		}
		fail(text + " is not in the list");
	}

	private static void touch(View view) {
		// Sends a lone ACTION_UP at 0,0 with no ACTION_DOWN before it.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}
}
