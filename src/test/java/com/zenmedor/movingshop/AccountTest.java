/*
 * Robolectric tests that drive the account screens against the test server from launcher.AppStart.
 * They cover login and its routing, registration and activation, password reset and change, the
 * "my" page, favourites, the More tab, the version check and logout. setUp starts the server and
 * clears UrlConnect's login flag and shop id before each test. Server calls run off the UI thread,
 * so tests call await with a condition, usually AppStart::answered, before checking a reply's
 * effect. They use next(...) to get the screen a given one started. Fresh users come from
 * newName's counter, and newUser registers and activates one directly through UrlConnect.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmedor.movingshop.activity.AboutPalmShop;
import com.zenmedor.movingshop.activity.AccountUpdate;
import com.zenmedor.movingshop.activity.ActiveCodeSend;
import com.zenmedor.movingshop.activity.Announcement;
import com.zenmedor.movingshop.activity.Index;
import com.zenmedor.movingshop.activity.Login;
import com.zenmedor.movingshop.activity.MyDingdan;
import com.zenmedor.movingshop.activity.MyFavoriteBrowse;
import com.zenmedor.movingshop.activity.MyMovingShop;
import com.zenmedor.movingshop.activity.PasswordUpdate;
import com.zenmedor.movingshop.activity.ProductBrowse;
import com.zenmedor.movingshop.activity.ProductRatingBrowse;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.ActivateCode;
import com.zenmedor.movingshop.entity.Address;
import com.zenmedor.movingshop.entity.Favorite;
import com.zenmedor.movingshop.entity.FavoriteDetail;
import com.zenmedor.movingshop.entity.PromotionList;
import com.zenmedor.movingshop.entity.PromotionType;
import com.zenmedor.movingshop.entity.User;
import com.zenmedor.movingshop.entity.UserDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import launcher.AppStart;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Counter behind newName; it is pre-incremented, so the first name ends in 0001.
	 */
	private static int lastUser;

	@Before
	public void setUp() {
		AppStart.startServer();
		// UrlConnect keeps the login flag and shop id in static calls, so they are reset here to
		// keep one test's login from reaching the next.
		UrlConnect.setIsLogin(false);
		UrlConnect.setShopId(0);
	}

	@Test
	public void myTabWhileLoggedOutLogsInAndOpensMyPage() {
		// setup() runs the activity through its lifecycle, and the await lets Index's first
		// request finish before the tab is tapped.
		Activity mall = Robolectric.buildActivity(Index.class).setup().get();
		await(AppStart::answered);
		// While logged out, the fourth menu tab leads to Login.
		mall.findViewById(R.base.menu4).performClick();
		Activity login = next(mall);
		assertEquals(Login.class, login.getClass());
		type(login, R.id.loginUsername, "13800138000");
		type(login, R.id.loginPassword, "123456");
		login.findViewById(R.id.loginBtn).performClick();
		// the server is asked off the UI thread: the tap returns before its answer
		assertNull(shadowOf(login).peekNextStartedActivity());
		await(AppStart::answered);

		assertTrue(UrlConnect.getIsLogin());
		// "1001" is the id the test server gives this account.
		assertEquals("1001", UrlConnect.getUserId());
		Activity my = next(login);
		assertEquals(MyMovingShop.class, my.getClass());
		// After opening the "my" page, Login finishes itself.
		assertTrue(login.isFinishing());
		assertTrue(texts(my.getWindow().getDecorView()).contains("您好，13800138000"));
	}

	@Test
	public void loginRefusesAnEmptyFieldAndAWrongPassword() {
		Activity login = loginScreen(new Intent().putExtra("toLoginSuccessClass", MyMovingShop.class));
		login.findViewById(R.id.loginBtn).performClick();
		// Both validator messages appear in one toast, joined by a newline.
		assertEquals("用户名不能为空\n密码不能为空", ShadowToast.getTextOfLatestToast());
		logInOn(login, "13800138000", "654321");
		// A wrong password shows the server's message; the user stays logged out and no screen is
		// started.
		assertEquals("密码不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(UrlConnect.getIsLogin());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void loginReturnsToTheVisitingScreenOrOpensTheNamedOneWithItsExtras() {
		// as ProductBrowse sends it: back to the product after login
		Activity login = loginScreen(new Intent().putExtra("toLoginSuccessClass", ProductBrowse.class)
				.putExtra("toVisitClass", ProductBrowse.class).putExtra("product", 101)
				.putExtra("message", "请先登录，再收藏商品。"));
		assertTrue(texts(login.getWindow().getDecorView()).contains("请先登录，再收藏商品。"));
		logInOn(login, "13800138000", "123456");
		// toLoginSuccessClass equals toVisitClass here, so Login only finishes and starts nothing.
		assertTrue(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());

		// as ProductRatingBrowse sends it: a new rating screen of the same product
		UrlConnect.setIsLogin(false);
		login = loginScreen(new Intent().putExtra("toLoginSuccessClass", ProductRatingBrowse.class)
				.putExtra("productid", 101).putExtra("message", "请先登录，再发表点评。"));
		logInOn(login, "13800138000", "123456");
		// Only toLoginSuccessClass is given, so a new rating screen starts and receives Login's
		// extras, including productid 101.
		Intent rating = shadowOf(login).getNextStartedActivity();
		assertEquals(ProductRatingBrowse.class.getName(), rating.getComponent().getClassName());
		assertEquals(101, rating.getIntExtra("productid", 0));
	}

	@Test
	public void registerAndActivateWithTheTextedCode() {
		String name = newName();
		Activity login = loginScreen(new Intent().putExtra("toLoginSuccessClass", MyMovingShop.class));
		type(login, R.id.loginUsername, name);
		type(login, R.id.loginPassword, "pass1234");
		login.findViewById(R.id.registerBtn).performClick();
		// The registration reply is asynchronous too, so nothing has started right after the tap.
		assertNull(shadowOf(login).peekNextStartedActivity());
		Activity activate = next(login);
		assertEquals(ActiveCodeSend.class, activate.getClass());
		assertEquals(name, activate.getIntent().getStringExtra("USERNAME"));

		activate.findViewById(R.id.reGetCodeBtn).performClick();
		assertEquals("激活码已发送，注意查收！", ShadowToast.getTextOfLatestToast());
		// "x" is a wrong code. AppStart.sentCode then gives the code the server issued for this
		// name.
		type(activate, R.id.activeCodeEdit, "x");
		activate.findViewById(R.id.toSendBtn).performClick();
		assertEquals("激活失败：激活码不正确", ShadowToast.getTextOfLatestToast());
		type(activate, R.id.activeCodeEdit, AppStart.sentCode(name));
		activate.findViewById(R.id.toSendBtn).performClick();
		assertEquals("账号激活成功！", ShadowToast.getTextOfLatestToast());
		// A successful activation opens Index.
		assertEquals(Index.class.getName(), shadowOf(activate).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anUnactivatedUserIsAskedForTheCodeOnLogin() throws BaseException {
		String name = newName();
		// The user is registered directly and not activated, so the login reply asks for the code.
		register(name);
		Activity login = loginScreen(new Intent().putExtra("toLoginSuccessClass", MyMovingShop.class));
		logInOn(login, name, "pass1234");
		Activity activate = next(login);
		assertEquals(ActiveCodeSend.class, activate.getClass());
		type(activate, R.id.activeCodeEdit, AppStart.sentCode(name));
		activate.findViewById(R.id.toSendBtn).performClick();
		assertEquals("账号激活成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aForgottenPasswordIsResetWithTheTextedCode() throws BaseException {
		String name = newUser();
		Activity login = loginScreen(new Intent().putExtra("toLoginSuccessClass", MyMovingShop.class));
		View forget = login.findViewById(R.id.forgetLayout);
		// One tap opens the panel.
		login.findViewById(R.id.forgetBtn).performClick();
		assertEquals(View.VISIBLE, forget.getVisibility());
		type(login, R.id.loginUsername, name + "@example.com");
		login.findViewById(R.id.sendCodeBtn).performClick();
		// No toast appears before the answer, so the send runs off the UI thread.
		assertNull(ShadowToast.getTextOfLatestToast());
		await(AppStart::answered);
		assertEquals("验证码已发送，注意查收！", ShadowToast.getTextOfLatestToast());
		type(login, R.id.validateCode, "x");
		type(login, R.id.newPassword, "newpass99");
		login.findViewById(R.id.resetBtn).performClick();
		await(AppStart::answered);
		// A wrong code shows the server's message, and the panel stays open for another try.
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		type(login, R.id.validateCode, AppStart.sentCode(name));
		login.findViewById(R.id.resetBtn).performClick();
		// The panel is still open until the reply arrives and hides it.
		assertEquals(View.VISIBLE, forget.getVisibility());
		await(AppStart::answered);
		assertEquals("密码已重设，请用新密码登录！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, forget.getVisibility());

		// The new password now logs in.
		logInOn(login, name, "newpass99");
		assertTrue(UrlConnect.getIsLogin());
	}

	@Test
	public void myPageShowsMyScoreAndLeadsToMyOrdersFavouritesAndAccount() {
		Activity my = logIn("13800138000", "123456");
		// 131.0 is this account's score on the test server, with three history entries, newest
		// first.
		assertTrue(texts(my.getWindow().getDecorView()).contains("我的积分：131.0"));
		ListView history = (ListView) my.findViewById(R.id.scoreListView);
		assertEquals(3, history.getAdapter().getCount());
		assertTrue(history.getAdapter().getItem(0).toString().contains("订单CYF202405100002获得积分  15.0"));

		// Each shortcut is tapped in turn, and next(my) takes the screen it started.
		my.findViewById(R.id.gotoDingdan).performClick();
		assertEquals(MyDingdan.class, next(my).getClass());
		my.findViewById(R.id.gotoFavorite).performClick();
		assertEquals(MyFavoriteBrowse.class, next(my).getClass());
		my.findViewById(R.id.gotoAccount).performClick();
		assertEquals(AccountUpdate.class, next(my).getClass());
	}

	@Test
	public void myAccountShowsMeAndMyDefaultAddressAndSavesTheEdit() throws BaseException {
		String name = newUser();
		// Logging in directly first lets addAddress store the address for this user before the UI
		// login.
		UrlConnect.loginByMobile(user(name, "pass1234"));
		Address address = new Address();
		address.setReceiver("张三");
		address.setAddress("幸福路1号");
		UrlConnect.addAddress(address);
		Activity my = logIn(name, "pass1234");
		my.findViewById(R.id.gotoAccount).performClick();
		Activity account = next(my);
		assertEquals(name, text(account, R.account.new_username));
		assertEquals(name + "@example.com", text(account, R.account.new_email));
		// The default address is shown as two labelled lines.
		assertEquals("收货人:张三\n地址:幸福路1号", ((TextView) account.findViewById(R.account.defaultAddress)).getText().toString());

		// A fresh name keeps the new user name from clashing with an existing account.
		String phone = newName();
		type(account, R.account.new_username, phone);
		type(account, R.account.new_email, "san@example.com");
		type(account, R.account.new_nickName, "阿三");
		withText(account.getWindow().getDecorView(), "确认").performClick();
		Activity back = next(account);
		// The save finishes after the next screen has started, so the test waits for the toast
		// text itself.
		await(() -> "修改基本信息成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("修改基本信息成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(texts(back.getWindow().getDecorView()).contains("您好，" + phone));
		// UrlConnect.getUser reads what the server stored, not what the screen shows.
		UserDetail saved = UrlConnect.getUser();
		assertEquals(phone, saved.getUserName());
		assertEquals("san@example.com", saved.getEmail());
		assertEquals("阿三", saved.getNickName());
	}

	@Test
	public void myPasswordIsChangedOnlyWithTheOldOne() throws BaseException {
		String name = newUser();
		Activity my = logIn(name, "pass1234");
		my.findViewById(R.id.gotoAccount).performClick();
		Activity account = next(my);
		account.findViewById(R.account.updatePwd).performClick();
		Activity password = next(account);
		assertEquals(PasswordUpdate.class, password.getClass());
		type(password, R.id.oldPassword, "wrong99");
		type(password, R.id.newPassword, "newpass99");
		type(password, R.id.confirmPassword, "newpass98");
		password.findViewById(R.id.submitPassword).performClick();
		// A mismatched confirmation is caught on the screen without a server call, so no await is
		// needed.
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
		type(password, R.id.confirmPassword, "newpass99");
		password.findViewById(R.id.submitPassword).performClick();
		await(AppStart::answered);
		// The server rejects the wrong old password even though both new fields match.
		assertEquals("修改密码失败：旧密码不正确", ShadowToast.getTextOfLatestToast());
		type(password, R.id.oldPassword, "pass1234");
		password.findViewById(R.id.submitPassword).performClick();
		await(AppStart::answered);
		assertEquals("修改密码成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(password.isFinishing());
		// This direct login with the new password is the final check; a BaseException from it
		// fails the test.
		UrlConnect.loginByMobile(user(name, "newpass99"));
	}

	@Test
	public void myFavouritesArePagedAndOpenTheirProduct() throws BaseException {
		String name = newUser();
		UrlConnect.loginByMobile(user(name, "pass1234"));
		// Twelve favourites fill one full page of 10 plus two on the next.
		for (int productId : new int[] { 101, 102, 103, 104, 105, 201, 202, 203, 204, 301, 302, 303 })
			favor(productId);
		Activity my = logIn(name, "pass1234");
		my.findViewById(R.id.gotoFavorite).performClick();
		MyFavoriteBrowse favorites = (MyFavoriteBrowse) next(my);
		ListView list = (ListView) favorites.findViewById(R.sid.productListView);
		assertEquals(10, list.getAdapter().getCount());
		// These calls imitate scrolling to the bottom: first visible 0, 10 visible, 10 total. Then
		// the scroll goes idle, which loads the second page.
		favorites.onScroll(list, 0, 10, 10);
		favorites.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		await(AppStart::answered);
		assertEquals(12, list.getAdapter().getCount());
		// The list is newest first, so item 11 is 101, the first product added.
		assertEquals(101, ((FavoriteDetail) list.getAdapter().getItem(11)).getProductId());

		shadowOf(list).performItemClick(0);
		Intent product = shadowOf(favorites).getNextStartedActivity();
		assertEquals(ProductBrowse.class.getName(), product.getComponent().getClassName());
		assertEquals(303, product.getIntExtra("productId", 0));
		// 3 is the shop the test server gives product 303.
		assertEquals(3, product.getIntExtra("shopId", 0));

		// the edit list starts again at the first page
		withText(favorites.getWindow().getDecorView(), "编辑").performClick();
		await(AppStart::answered);
		assertEquals(10, list.getAdapter().getCount());
		assertEquals(303, ((FavoriteDetail) list.getAdapter().getItem(0)).getProductId());
	}

	@Test
	public void aFavouriteIsDeletedInEditMode() throws BaseException {
		String name = newUser();
		UrlConnect.loginByMobile(user(name, "pass1234"));
		favor(101);
		favor(201);
		Activity my = logIn(name, "pass1234");
		my.findViewById(R.id.gotoFavorite).performClick();
		// The test waits for the started intent, then builds the favourites screen itself so it
		// holds a controller that can pause and resume.
		await(() -> shadowOf(my).peekNextStartedActivity() != null);
		ActivityController<MyFavoriteBrowse> shown = Robolectric.buildActivity(MyFavoriteBrowse.class,
				shadowOf(my).getNextStartedActivity()).setup();
		Activity favorites = shown.get();
		await(AppStart::answered);
		withText(favorites.getWindow().getDecorView(), "编辑").performClick();
		await(AppStart::answered);
		ListView list = (ListView) favorites.findViewById(R.sid.productListView);
		// coming back to the edit list lists each favourite once
		shown.pause().resume();
		await(AppStart::answered);
		assertEquals(2, list.getAdapter().getCount());
		int toasts = ShadowToast.shownToastCount();
		list.getAdapter().getView(0, null, list).findViewById(R.id.del_f).performClick();
		// No toast appears at the tap; the result toast comes only after the server answers.
		assertEquals(toasts, ShadowToast.shownToastCount());
		await(AppStart::answered);
		assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getAdapter().getCount());
		// Row 0 held 201, the newer favourite, so 101 is what remains.
		assertEquals(101, ((FavoriteDetail) list.getAdapter().getItem(0)).getProductId());
	}

	@Test
	public void emptyFavouritesSuggestThePromotions() throws BaseException {
		// A new user has no favourites, so the empty layout with its promotion gallery shows.
		Activity my = logIn(newUser(), "pass1234");
		my.findViewById(R.id.gotoFavorite).performClick();
		Activity favorites = next(my);
		LinearLayout empty = (LinearLayout) favorites.findViewById(R.id.empty_shoppingcart);
		// The gallery is added once the promotion list arrives, so the test waits for a child.
		await(() -> empty.getChildCount() > 0);
		assertEquals(View.VISIBLE, favorites.findViewById(R.id.empty_shoppingcart_layout).getVisibility());
		Gallery gallery = (Gallery) empty.getChildAt(0);
		assertTrue(gallery.getAdapter().getCount() > 0);
		// The gallery's height comes from the empty_bg_h dimension.
		assertEquals(favorites.getResources().getDimensionPixelSize(R.dimen.empty_bg_h), gallery.getLayoutParams().height);

		clickItem(gallery, 3);
		// Nothing has started at the moment of the tap; next(favorites) then gets the opened page.
		assertNull(shadowOf(favorites).peekNextStartedActivity());
		assertTrue(texts(next(favorites).getWindow().getDecorView()).contains("您好，您现在进入的是潮衣坊@掌店"));
		// a promotion without an address opens its product
		PromotionList promotions = UrlConnect.getPromotionList(new PromotionType());
		// The first promotion's URL is cleared, and the edited list is fed straight to
		// handleCommunicationMessage as if the server had sent it.
		promotions.getPromotionList().get(0).setUrl(null);
		Message reply = new Message();
		reply.getData().putString("request", "getpromotionlist");
		reply.getData().putSerializable("promotionList", promotions);
		((MyFavoriteBrowse) favorites).handleCommunicationMessage(reply);
		clickItem((Gallery) empty.getChildAt(0), 0);
		assertEquals(ProductBrowse.class.getName(), shadowOf(favorites).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void moreTabLeadsToAboutTheSiteTheHotlineAndTheDisclaimer() {
		// Login with a bare intent serves only as a screen with the bottom menu; menu5 opens More.
		Activity login = loginScreen(new Intent());
		login.findViewById(R.base.menu5).performClick();
		Activity more = next(login);
		more.findViewById(R.id.gotoAbout).performClick();
		Activity about = next(more);
		assertTrue(texts(about.getWindow().getDecorView()).contains("版本 : 1.0"));
		about.findViewById(R.id.about_zhangdian_dianhua).performClick();
		Intent dial = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The hotline is offered as a dial intent, not a direct call.
		assertEquals("tel:4001234567", dial.getDataString());
		about.findViewById(R.id.about_zhangdian_web).performClick();
		Activity site = next(about);
		assertEquals(AboutPalmShop.class, site.getClass());
		assertEquals("http://www.storefront.example",
				shadowOf((WebView) site.findViewById(R.id.promotionWebView)).getLastLoadedUrl());

		// The title buttons lead back through About to More.
		withText(site.getWindow().getDecorView(), "关于").performClick();
		about = next(site);
		withText(about.getWindow().getDecorView(), "更多").performClick();
		more = next(about);
		more.findViewById(R.id.gotoAnnouncement).performClick();
		Activity announcement = next(more);
		assertEquals(Announcement.class, announcement.getClass());
		assertTrue(texts(announcement.getWindow().getDecorView()).contains("免责声明"));
	}

	@Test
	public void theVersionCheckOffersTheNewerVersion() {
		Activity login = loginScreen(new Intent());
		login.findViewById(R.base.menu5).performClick();
		Activity more = next(login);
		more.findViewById(R.id.checkVersion).performClick();
		await(AppStart::answered);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The test server reports version 1.2.0, and the dialog names it.
		assertEquals("发现新版本1.2.0，是否下载？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button starts the download view after a delay, so the test waits for it.
		await(() -> shadowOf(more).peekNextStartedActivity() != null);
		Intent download = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertTrue(download.getDataString().endsWith("/download/movingshop-1.2.0.apk"));
	}

	@Test
	public void logOutFromMyPage() {
		Activity my = logIn("13800138000", "123456");
		withText(my.getWindow().getDecorView(), "注销").performClick();
		// "注销" clears the login flag, finishes the "my" page and opens Login.
		assertFalse(UrlConnect.getIsLogin());
		assertTrue(my.isFinishing());
		Activity login = next(my);
		assertEquals(Login.class, login.getClass());
		login.findViewById(R.base.menu4).performClick();
		// While logged out, the fourth tab opens Login again.
		assertEquals(Login.class, next(login).getClass());
	}

	private static void clickItem(AdapterView<?> items, int position) {
		// The child view, position and id are passed as a real tap would deliver them.
		items.performItemClick(items.getChildAt(position), position, items.getItemIdAtPosition(position));
	}

	private static Activity loginScreen(Intent intent) {
		// Setting the component to Login keeps the caller's extras on the intent the screen is
		// built with.
		return Robolectric.buildActivity(Login.class, intent.setClass(RuntimeEnvironment.getApplication(), Login.class))
				.setup().get();
	}

	private static void logInOn(Activity login, String userName, String password) {
		type(login, R.id.loginUsername, userName);
		type(login, R.id.loginPassword, password);
		login.findViewById(R.id.loginBtn).performClick();
		// Waiting here means callers see the login's result as soon as logInOn returns.
		await(AppStart::answered);
	}

	/** logs in on the Login screen as the "我的" tab opens it, and answers my page */
	private static Activity logIn(String userName, String password) {
		Activity login = loginScreen(new Intent().putExtra("toLoginSuccessClass", MyMovingShop.class));
		logInOn(login, userName, password);
		// next(login) is the screen Login started after a successful login.
		return next(login);
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((EditText) screen.findViewById(id)).getText().toString();
	}

	private static String newName() {
		// lastUser 1 gives "13611110001". Past 9999 the number grows to five digits and the name
		// to 12 characters.
		return String.format("1361111%04d", ++lastUser);
	}

	private static User user(String name, String password) {
		User user = new User();
		user.setUserName(name);
		user.setPassword(password);
		return user;
	}

	private static void register(String name) throws BaseException {
		User user = user(name, "pass1234");
		user.setEmail(name + "@example.com");
		UrlConnect.register(user);
	}

	/** a new activated user with password pass1234 and e-mail name@example.com */
	private static String newUser() throws BaseException {
		String name = newName();
		register(name);
		ActivateCode code = new ActivateCode();
		code.setUserName(name);
		// The activation code is the one the test server recorded for this name.
		code.setActivateCode(AppStart.sentCode(name));
		UrlConnect.validateActivateCode(code);
		return name;
	}

	private static void favor(int productId) throws BaseException {
		Favorite favorite = new Favorite();
		favorite.setProductId(productId);
		// The favourite is stored for whoever UrlConnect is logged in as, so callers log in first.
		UrlConnect.addFavorite(favorite);
	}
}
