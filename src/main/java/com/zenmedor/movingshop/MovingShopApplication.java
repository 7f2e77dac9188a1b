/*
 * Application subclass that keeps a static reference to itself, starts and stops the image
 * downloader with the app, and tracks open activities in a list. That list lets screens be kept to
 * one instance each, closed down to the home screen, or all closed at exit. Activities join
 * through addActivity and leave through removeActivity or finishOneActivity. The home screen is
 * kept at index 0, which finishSingleActivity and showIndex rely on.
 */
package com.zenmedor.movingshop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.zenmedor.movingshop.activity.Index;
import com.zenmedor.movingshop.base.imagecache.DownloadImage;
import com.google.inject.Injector;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MovingShopApplication extends Application {
	public static boolean isException = false;
	
	private static MovingShopApplication singleton;
		
	public Injector in;
	
	public static MovingShopApplication getInstance() {
		if (singleton == null) {
			singleton = new MovingShopApplication();
		}
		return singleton;
	}
	
	public String getVer(){
		String ver = null;
		String pName = "com.zenmedor.movingshop";;
		try {
			// Looks up the app's own package; the version name is returned, or null when the
			// lookup throws.
			PackageInfo pinfo    = getPackageManager().getPackageInfo(pName, PackageManager.GET_CONFIGURATIONS);
			ver = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
		return ver;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Replaces any instance getInstance created earlier, so later getInstance and getDevicesId
		// calls see the running application.
		singleton = this;
		DownloadImage.startup(this);
	}
	
	// 返回倒序的设备ID
	public static String getDevicesId (){
		// Reads through singleton, so onCreate must have run first. The ID is reversed character
		// by character, e.g. "12345" becomes "54321"; a null ID gives "".
		TelephonyManager te=(TelephonyManager)singleton.getSystemService(TELEPHONY_SERVICE);
		String deviceId =te.getDeviceId(); 
		String result = "";
		if (deviceId == null) {
			return result;
		}
		char[] chars = deviceId.toCharArray();
		for(int i = chars.length - 1 ; i >= 0 ; i --){
			result += chars[i];
		}
		return result;
	}
	
	public TelephonyManager getTelephonyManager (){
		return (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
	}
	
	public void onTerminate() {
		DownloadImage.stop();
	};
	
	private List<Activity> activityList = new LinkedList<Activity>();
	/**
	 * 添加一个activity,相同类名的activity只保持一个，只是更新实例。
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		
		// 更新类名相同的activity实例
		Iterator<Activity> iterator = activityList.iterator();
		while (iterator.hasNext()) {
			Activity oneactivity = iterator.next();
			// An older instance with the same class name is finished and dropped, so each screen
			// appears once; CategoryBrowse is exempt and may stack. Example: [Index, A, B] plus a
			// new B gives [Index, A, B'].
			if (oneactivity.getLocalClassName().equals(
					activity.getLocalClassName())
					&& ! "activity.single.CategoryBrowse".equals(activity.getLocalClassName())) {
				iterator.remove();
				oneactivity.finish();
			}
		}
		// The home screen goes to the front and every other tracked activity is then closed,
		// leaving only it.
		if ("activity.Index".equals(
				activity.getLocalClassName())){
			activityList.add(0, activity);
			finishSingleActivity();
		}else{
			activityList.add(activity);
		}
	}

	/**
	 * 移除一个activity
	 * @param activity
	 */
	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}
	
	/**
	 * 删除除首页activiy以外的所有activity.
	 */
	public void finishSingleActivity() {
		// 移除其它activity
		for (int i = 1; i < activityList.size(); i++) {
			// All entries after index 0 are finished first. The loop below then removes index 1
			// until one entry is left, so removal never shifts the indices this loop walks.
			Activity activity = activityList.get(i);
			activity.finish();
		}

		while (activityList.size() > 1) {
			removeActivity(activityList.get(1));
		}
	}
		
	public void finishSingleActivity2() {
		Iterator<Activity> iterator = activityList.iterator();
		
		// Closes every tracked activity whose class name lies under activity.single, except
		// activity.single.Index; the iterator's remove keeps the loop valid while deleting.
		while (iterator.hasNext()) {
			Activity oneactivity = iterator.next();
			if (oneactivity.getLocalClassName().startsWith("activity.single")
					&& ! "activity.single.Index".equals(oneactivity.getLocalClassName())) {
				iterator.remove();
				oneactivity.finish();
			}
		}
	}
	
	public void finishOneActivity(final Activity activity){
		// With only one tracked activity left, finishing it would leave the app, so a confirm
		// dialog is shown first; the cancel button only dismisses it.
		if (activityList.size() == 1){
			Dialog dialog = new AlertDialog.Builder(activity).setTitle("提示")
					.setMessage("是否退出掌店？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							activity.finish();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			dialog.show();			  
		}else{
			activity.finish();
			removeActivity(activity);
		}

	}
	
	public void showIndex(Activity activity){
		// Reads index 0, so at least one activity must be tracked. When that is the home screen,
		// everything above it is closed; otherwise a new home screen is started.
		if ("activity.Index".equals(activityList.get(0).getLocalClassName())) {
			finishSingleActivity();
		}else{
			Intent intent = new Intent();
			intent.setClass(activity, Index.class);
			activity.startActivity(intent);
		}
	}
	
	/**
	 * 结束所有activity
	 */
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// System.exit ends the process right after the finish calls are made.
		System.exit(0);
	}
}
