/*
 * The "more" tab, with links to About and to the announcement page and a check for a newer client
 * version. The check sends the running version and the origin "android_client" through
 * GetVersionRemoteTask. The getversion reply either shows a toast or offers a dialog that opens
 * the download address. The static isNewVersion does the comparison and is also called by
 * ScreenSplash at start-up.
 */
package com.zenmedor.movingshop.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.zenmedor.movingshop.MovingShopApplication;
import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.base.WrapActivity;
import com.zenmedor.movingshop.activity.remote.GetVersionRemoteTask;
import com.zenmedor.movingshop.entity.Version;

/**
 * 更多：关于掌店，免责声明，检查新版本
 */
public class More extends WrapActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		// clickListener is a field initializer, so it already exists when these setters run in
		// onCreate.
		findViewById(R.id.gotoAbout).setOnClickListener(clickListener);
		findViewById(R.id.gotoAnnouncement).setOnClickListener(clickListener);
		findViewById(R.id.checkVersion).setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.checkVersion) {
				Version version = new Version();
				version.setFunctionVersion(MovingShopApplication.getInstance().getVer());
				version.setOrigin("android_client");
				executeCommunicationTask(new GetVersionRemoteTask(More.this, version));
			} else {
				// Every view other than checkVersion lands here. gotoAbout opens About, and
				// anything else opens Announcement. This page then closes.
				startActivity(new Intent(More.this, v.getId() == R.id.gotoAbout ? About.class : Announcement.class));
				finish();
			}
		}
	};

	@Override
	public void handleCommunicationMessage(Message message) {
		Bundle data = message.getData();
		if ("getversion".equals(data.getString("request"))) {
			final Version version = (Version) data.getSerializable("version");
			if (!isNewVersion(version.getFunctionVersion())) {
				DisplayToast("当前已是最新版本");
				return;
			}
			new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("发现新版本" + version.getFunctionVersion() + "，是否下载？")
					.setPositiveButton("下载", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The download address is handed to whatever app handles ACTION_VIEW
							// for that URI.
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getDownloadUrl())));
						}
					})
					.setNegativeButton("取消", null).create().show();
		}
	}

	/**
	 * 比较版本号，如1.10比1.9新
	 * @param version 服务器上的版本
	 * @return 是否比当前版本新
	 */
	public static boolean isNewVersion(String version) {
		// A null server version counts as not newer, so no dialog is shown.
		if (version == null)
			return false;
		String[] news = version.split("\\.");
		String[] olds = MovingShopApplication.getInstance().getVer().split("\\.");
		// Compares dot-separated parts as integers, and only as many parts as the server version
		// has. A missing local part counts as 0. Server 1.10 against local 1.9 gives 1 = 1, then
		// 10 > 9, so true. Server 1.2.1 against 1.2 gives 1 > 0, so true. Server 1.2 against local
		// 1.2.1 runs out of parts and returns false. A part that is not a whole number makes
		// parseInt throw NumberFormatException.
		for (int i = 0; i < news.length; i++) {
			int n = Integer.parseInt(news[i].trim());
			int o = i < olds.length ? Integer.parseInt(olds[i].trim()) : 0;
			if (n != o)
				return n > o;
		}
		return false;
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView textView = (TextView) findViewById(R.title_main.title);
		textView.setText("更多");
	}

	@Override
	protected int getMenuIndex() {
		return 4;
	}
}
