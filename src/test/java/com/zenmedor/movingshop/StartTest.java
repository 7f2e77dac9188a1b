/*
 * Robolectric tests that run the app's screens and network calls against the local replacement
 * shop server. setUp starts that server through AppStart.startServer, which starts it only on the
 * first call and then reuses it, points the app at it and gives the device an id. Because replies
 * come back from background work, the tests call AppStart.await to run the main looper until a
 * condition holds, and follow to open the activity an intent names. They cover the launch path
 * from splash to mall, how server errors and an unreachable server reach callers, each remote
 * task's progress dialog, and showing and caching pictures.
 */
package com.zenmedor.movingshop;

import static launcher.AppStart.await;
import static launcher.AppStart.follow;
import static launcher.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.widget.ImageView;

import com.zenmedor.movingshop.activity.Index;
import com.zenmedor.movingshop.activity.ProductPromotion;
import com.zenmedor.movingshop.activity.ScreenSplash;
import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.activity.remote.BaseRemoteTask;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.base.imagecache.DownloadImage;
import com.zenmedor.movingshop.base.imagecache.DownloadImage2;
import com.zenmedor.movingshop.base.imagecache.ImageCache2;
import com.zenmedor.movingshop.entity.PageCode;
import com.zenmedor.movingshop.entity.User;
import com.zenmedor.movingshop.push.MessageService;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import launcher.AppStart;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		AppStart.startServer();
		// Sets the app's login flag to false so each test starts as a logged-out user.
		UrlConnect.setIsLogin(false);
	}

	@Test
	public void launcherOpensTheMallAndPromotionsWithTheServersData() {
		Activity splash = Robolectric.buildActivity(ScreenSplash.class).setup().get();
		// The splash starts its next screens only after work that needs the main looper, so the
		// test polls instead of checking at once.
		await(() -> shadowOf(splash).peekNextStartedActivity() != null);
		// Started intents come back oldest first, so the promotion screen was started before the
		// mall's index.
		Intent promotions = shadowOf(splash).getNextStartedActivity();
		Intent index = shadowOf(splash).getNextStartedActivity();
		assertEquals(Index.class.getName(), index.getComponent().getClassName());
		assertEquals(ProductPromotion.class.getName(), promotions.getComponent().getClassName());
		assertEquals("flag", promotions.getStringExtra("flag"));
		assertNotNull(promotions.getSerializableExtra("promotionList"));
		assertNotNull(UrlConnect.getScreenWH());
		// Launching also starts MessageService on the application, not on the splash activity.
		assertEquals(MessageService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

		Activity mall = follow(index);
		// Waits until no RemoteExecution thread is alive and the main looper is idle, so the
		// mall's data has been drawn.
		await(AppStart::answered);
		String shown = texts(mall.getWindow().getDecorView());
		// texts joins every visible non-empty TextView in tree order, each followed by " | ", so
		// endsWith checks that the five tab labels are the last texts shown.
		assertTrue(shown, shown.contains("鲜果园") && shown.contains("书香阁") && shown.endsWith("首页 | 促销 | 购物车 | 我的 | 更多 | "));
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
			// The server's error reply reaches the caller as a BaseException whose message is the
			// reply's text.
			assertEquals("密码不正确", e.getMessage());
		}
		String address = System.getProperty("movingshop.server");
		// Nothing listens on port 1, so the connection fails; the test relies on UrlConnect
		// reading this property at each call, and the finally block restores the address for later
		// tests.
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

	@Test
	public void eachRemoteTaskClosesItsOwnProgressDialogWhenItsReplyIsIn() {
		BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
		// Holds the first task's background work until the test releases it, so its dialog must
		// stay open meanwhile.
		CountDownLatch release = new CountDownLatch(1);
		screen.executeCommunicationTask(new BaseRemoteTask(screen) {
			@Override
			public Message execTask() throws BaseException {
				try {
					release.await();
				} catch (InterruptedException e) {
					throw new BaseException(e.getMessage());
				}
				return super.execTask();
			}
		});
		Dialog slow = ShadowDialog.getLatestDialog();
		// A task without a dialog runs in between; it must not close the slow task's dialog.
		screen.executeCommunicationTaskNoProgressDialog(new BaseRemoteTask(screen));
		screen.executeCommunicationTask(new BaseRemoteTask(screen));
		Dialog quick = ShadowDialog.getLatestDialog();
		await(() -> !quick.isShowing());
		// The quick task's reply closed only its own dialog.
		assertTrue(slow.isShowing());
		release.countDown();
		await(AppStart::answered);
		assertFalse(slow.isShowing());
	}

	@Test
	public void aPictureIsDownloadedWithoutALengthAndStaysUsableOnceShownFromTheDevice() throws Exception {
		// Swaps the service path of the server address for a picture path on the same host and
		// port.
		String picture = System.getProperty("movingshop.server").replace("/MobileService/", "/pictures/shop1/shop.png");
		assertEquals(picture, new DownloadImage(RuntimeEnvironment.getApplication()).download(picture));

		// a picture found on the device is shown zoomed and cached, and stays usable
		String kept = picture.replace("shop1/shop.png", "shop2/kept.png");
		// Stores the picture bytes where DownloadImage2 looks for a local copy of the kept URL, so
		// setImage finds it on the device; try-with-resources closes both streams.
		try (InputStream in = new URL(picture).openStream(); OutputStream out = DownloadImage2.getLocalPathForImage(kept)) {
			out.write(in.readAllBytes());
		}
		BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
		screen.setImage(kept, new ImageView(screen), 0, new int[] { 110, 110 });
		// The bitmap held in the cache must still be usable after it has been shown.
		assertFalse(ImageCache2.getInstance().getImage(kept).getBitmap().isRecycled());
	}
}
