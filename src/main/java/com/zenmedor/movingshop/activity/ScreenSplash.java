/*
 * Start-up screen. It records the screen size, starts MessageService, and sends one
 * GetLoadingDataRemoteTask carrying the running version and the last notification update time
 * stored in preferences. On reply it may warn about a newer version, stores the new update time,
 * then opens Index with ProductPromotion on top and closes itself. If the request fails, it opens
 * Index alone.
 */
package com.zenmedor.movingshop.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Window;

import com.zenmedor.movingshop.MovingShopApplication;
import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.activity.remote.GetLoadingDataRemoteTask;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.GetAppNotification;
import com.zenmedor.movingshop.entity.GetVersion;
import com.zenmedor.movingshop.entity.LoadingData;
import com.zenmedor.movingshop.push.MessageService;

/**
 * 启动页面：取得启动数据后进入掌店首页和限时促销
 */
public class ScreenSplash extends BaseActivity {
	private SharedPreferences share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.screen_splash);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Stores the display size in pixels as a width-then-height pair for other screens to read.
		UrlConnect.setScreenWH(new int[] { dm.widthPixels, dm.heightPixels });
		startService(new Intent(this, MessageService.class));

		share = getSharedPreferences("AppNotification_UPDATE_TIME", MODE_PRIVATE);
		LoadingData loadingData = new LoadingData();
		GetVersion version = new GetVersion();
		version.setFunctionVersion(MovingShopApplication.getInstance().getVer());
		version.setOrigin("android_client");
		loadingData.setGetVersion(version);
		GetAppNotification appNotification = new GetAppNotification();
		// Sends the last stored notification time, or a fixed early default on first run, so the
		// server can return only newer notifications.
		appNotification.setLastUpdateTime(share.getString("lastuptatetime", "1900-01-01 00:00:00"));
		loadingData.setGetAppNotification(appNotification);
		// No progress dialog is shown over the splash layout while this request runs.
		executeCommunicationTaskNoProgressDialog(new GetLoadingDataRemoteTask(this, loadingData));
	}

	@Override
	public void handleCommunicationMessage(Message message) {
		Bundle data = message.getData();
		if ("getloadingdata".equals(data.getString("request"))) {
			LoadingData loadingData = (LoadingData) data.getSerializable("loadingData");
			GetVersion version = loadingData.getGetVersion();
			// Uses the same comparison as the "more" page. Here it only shows a toast and points
			// the user to that page.
			if (version != null && More.isNewVersion(version.getFunctionVersion()))
				DisplayToast("发现新版本" + version.getFunctionVersion() + "，请到“更多”中检查新版本");
			GetAppNotification appNotification = loadingData.getGetAppNotification();
			// Saves the time only when the server sent one, so a missing value keeps the older
			// stored time.
			if (appNotification != null && appNotification.getLastUpdateTime() != null)
				share.edit().putString("lastuptatetime", appNotification.getLastUpdateTime()).commit();

			// Index starts first and ProductPromotion second, so the promotion screen is on top
			// and going back from it reaches Index. The flag extra is passed for the promotion
			// screen to read.
			startActivity(new Intent(this, Index.class));
			Intent intent = new Intent(this, ProductPromotion.class);
			intent.putExtra("flag", "flag");
			intent.putExtra("appNotification", appNotification);
			intent.putExtra("promotionList", loadingData.getGetPromotionList());
			startActivity(intent);
			// Closing the splash keeps it out of the back stack.
			finish();
		}
	}

	@Override
	public void handleCommunicationMessageOfFailure(Message message) {
		super.handleCommunicationMessageOfFailure(message);
		// On failure the app still opens the home screen, but without the promotion page.
		startActivity(new Intent(this, Index.class));
		finish();
	}
}
