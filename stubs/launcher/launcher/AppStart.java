/*
 * The start of the app here: Android is the host, and Robolectric plays it. This class plays the phone's home
 * screen: it starts the replacement of the shop server (stubs/server), points the app at it with the setting
 * movingshop.server, gives the device its id, taps the manifest's launcher activity and prints each screen
 * the app opens, with its texts. Run it with the README's start command.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zenmedor.movingshop.activity.ScreenSplash;
import com.zenmedor.movingshop.activity.remote.RemoteExecution;

import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
	private static ShopServer server;

	/** starts the shop server's replacement once, and points the app at it */
	public static void startServer() {
		if (server == null) {
			server = ShopServer.start(0);
			System.setProperty("movingshop.server", server.getAddress());
		}
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
	}

	/** runs what the app's threads post to the main looper until the condition holds (10 s at the most) */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean() || System.currentTimeMillis() > end) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** opens the activity that the app started last, as Android does */
	public static Activity follow(Intent intent) {
		try {
			Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** the texts a screen shows */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				sb.append(((TextView) view).getText()).append(" | ");
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					sb.append(texts(((ViewGroup) view).getChildAt(i)));
				}
			}
		}
		return sb.toString();
	}

	/** the first visible view under root whose text contains the given text, or null */
	public static View withText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** opens the screen that the given one started last, and lets its remote tasks answer */
	public static Activity next(Activity from) {
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		Activity screen = follow(shadowOf(from).getNextStartedActivity());
		await(AppStart::answered);
		return screen;
	}

	/** the last code the shop server texted to a user (activation code, validate code, or a new user's password) */
	public static String sentCode(String userName) {
		return server.getSentCode(userName);
	}

	/** true once the remote tasks the screens started have answered and their replies have run */
	public static boolean answered() {
		if (tasksRunning()) {
			return false;
		}
		shadowOf(Looper.getMainLooper()).idle();
		return !tasksRunning() && shadowOf(Looper.getMainLooper()).isIdle();
	}

	private static boolean tasksRunning() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.isAlive() && thread.getClass().getEnclosingClass() == RemoteExecution.class) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void start() {
		startServer();
		Activity splash = Robolectric.buildActivity(ScreenSplash.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		print(splash);
		await(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next;
		while ((next = shadowOf(splash).getNextStartedActivity()) != null) {
			Activity screen = follow(next);
			await(AppStart::answered);
			print(screen);
		}
		server.stop();
		server = null;
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getName());
		System.out.println(texts(screen.getWindow().getDecorView()));
	}
}
