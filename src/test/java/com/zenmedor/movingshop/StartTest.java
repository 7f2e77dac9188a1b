package com.zenmedor.movingshop;

import static launcher.AppStart.await;
import static launcher.AppStart.follow;
import static launcher.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenmedor.movingshop.activity.Index;
import com.zenmedor.movingshop.activity.ProductPromotion;
import com.zenmedor.movingshop.activity.ScreenSplash;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.PageCode;
import com.zenmedor.movingshop.entity.User;
import com.zenmedor.movingshop.push.MessageService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import launcher.AppStart;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		AppStart.startServer();
		UrlConnect.setIsLogin(false);
	}

	@Test
	public void launcherOpensTheMallAndPromotionsWithTheServersData() {
		Activity splash = Robolectric.buildActivity(ScreenSplash.class).setup().get();
		await(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent promotions = shadowOf(splash).getNextStartedActivity();
		Intent index = shadowOf(splash).getNextStartedActivity();
		assertEquals(Index.class.getName(), index.getComponent().getClassName());
		assertEquals(ProductPromotion.class.getName(), promotions.getComponent().getClassName());
		assertEquals("flag", promotions.getStringExtra("flag"));
		assertNotNull(promotions.getSerializableExtra("promotionList"));
		assertNotNull(UrlConnect.getScreenWH());
		assertEquals(MessageService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

		Activity mall = follow(index);
		await(AppStart::answered);
		String shown = texts(mall.getWindow().getDecorView());
		assertTrue(shown, shown.contains("鲜果园") && shown.contains("书香阁"));
	}

	@Test
	public void anErrorReplyArrivesAsItsMessageAndADeadServerAsANetworkError() throws Exception {
		User user = new User();
		user.setUserName("13800138000");
		user.setPassword("wrong");
		try {
			UrlConnect.loginByMobile(user);
			fail();
		} catch (BaseException e) {
			assertEquals("密码不正确", e.getMessage());
		}
		String address = System.getProperty("movingshop.server");
		System.setProperty("movingshop.server", "http://127.0.0.1:1/MobileService/");
		try {
			UrlConnect.getShopList(new PageCode());
			fail();
		} catch (BaseException e) {
			assertEquals(BaseException.NET_ERROR, e.getMessage());
		} finally {
			System.setProperty("movingshop.server", address);
		}
	}
}
