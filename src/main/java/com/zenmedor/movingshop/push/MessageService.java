/*
 * Runs a background polling loop that fetches push messages and shows them as status-bar
 * notifications. On every start, onStartCommand rebuilds the shared Notification,
 * NotificationManager and PendingIntent, then starts one MessageThread whose run() calls
 * service(). Each pass of service() reads the stored update time from SharedPreferences and passes
 * it to UrlConnect.getPushNotification. It then joins the returned contents, saves the current
 * time when any arrive, posts one notification under a rising ID, and sleeps 20 minutes.
 */
package com.zenmedor.movingshop.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.format.DateFormat;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.LastUpdateTime;
import com.zenmedor.movingshop.entity.PushNotification;
import com.zenmedor.movingshop.entity.PushNotificationList;

/**
 * 用于定时推送消息
 * 
 */
public class MessageService extends Service {

	// 定义通知服务线程
	private MessageThread messageThread = null;
	private Intent messageIntent = null;
	private PendingIntent messagePendingIntent = null;
	// 定义通知ID，每次通知后递增
	private int messageNotificationID = 1000;
	/**
	 * Shared with the polling thread: onStartCommand replaces it while service() reads it on each
	 * pass, so a later start changes the object the running loop posts.
	 */
	private Notification messageNotification = null;

	private NotificationManager messageNotificatioManager = null;
	/**
	 * Read from preferences again on each pass; it falls back to the fixed default in service()
	 * when nothing is stored yet.
	 */
	private String lastUpdateTime;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 实例化通知栏
		messageNotification = new Notification();
		messageNotification.icon = R.drawable.about_zhangdian;
		// 使手机震动，需添加权限
		messageNotification.defaults |= Notification.DEFAULT_VIBRATE;
		// FLAG_AUTO_CANCEL removes the notification once the user taps it.
		messageNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		// 实例化通知栏通知对象
		messageNotificatioManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		// 设置点击通知后跳转的页面为ScreenSplash
		messageIntent = new Intent();

		// NEW_TASK is required to start an activity from a service context; with MAIN and
		// LAUNCHER, the tap behaves like a launcher start of ScreenSplash.
		messageIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		messageIntent.setAction(Intent.ACTION_MAIN);
		messageIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		messageIntent.setComponent(new ComponentName(
				"com.zenmedor.movingshop",
				"com.zenmedor.movingshop.activity.ScreenSplash"));
		// With request code 0 and flags 0, a later call for a matching intent returns the existing
		// PendingIntent.
		messagePendingIntent = PendingIntent.getActivity(this, 0, messageIntent, 0);
		// 开始执行通知服务线程(只开一个)
		if (messageThread == null) {
			// The null check keeps repeated starts from opening a second polling thread; the
			// reference is never cleared, so each service instance runs at most one loop.
			messageThread = new MessageThread();
			messageThread.start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 定时请求服务器获取推送消息，有新消息时显示通知。
	 */
	public void service() {
		// One builder is reused across passes and emptied with setLength(0) before each batch is
		// appended.
		StringBuilder sb = new StringBuilder();
		// 记录最新更新的信息时间
		LastUpdateTime lastTime = new LastUpdateTime();
		// The loop holds this service's monitor for its whole run, so any other synchronized(this)
		// block would wait until the thread ends.
		synchronized (this) {
			while (true) {
				try {
					SharedPreferences spTime = getSharedPreferences(
							"PushNotification_UPDATE_TIME", Context.MODE_PRIVATE);
					// The key is spelled lastuptatetime here and in the write below; both must
					// change together.
					lastUpdateTime = spTime.getString("lastuptatetime",
							"1900-01-01 00:00:00");
					// 将最新更新的信息时间赋值给要传给后台的对象
					lastTime.setLastUpdateTime(lastUpdateTime);
					// Any exception here, including a null list, is caught below, so the pass is
					// skipped and the loop still reaches the sleep.
					PushNotificationList list = UrlConnect
							.getPushNotification(lastTime);
					sb.setLength(0);
					for (int i = 0; i < list.getPushNotificationList().size(); i++) {
						PushNotification pt = list.getPushNotificationList()
								.get(i);
						String servermessage = pt.getContent();
						// 拼接所有消息内容
						sb.append(servermessage);
					}
					// 如果有新的消息，更新最后获取的时间
					if (list.getPushNotificationList().size() > 0) {
						// The saved time is the device clock at receipt in 24-hour form, not a
						// time from the server, e.g. a pass at 13:05:09 stores that day with
						// 13:05:09.
						long millionSeconds = System.currentTimeMillis();
						// 获取系统时间格式
						CharSequence sysTimeStr = DateFormat.format(
								"yyyy-MM-dd kk:mm:ss", millionSeconds);
						SharedPreferences.Editor e = spTime.edit();
						e.putString("lastuptatetime", sysTimeStr.toString());
						e.commit();
					}
					// 显示通知栏信息
					if (sb != null && !"".equals(sb) && list.getPushNotificationList().size() > 0) {
						// Contents are joined with no separator, e.g. messages A and B give the
						// ticker text AB followed by the fixed suffix.
						messageNotification.tickerText = sb + "值得关注哦!";
						messageNotification.setLatestEventInfo(this, "掌店有惊喜!", sb
								+ "值得关注哦!", messagePendingIntent);
						messageNotificatioManager.notify(messageNotificationID,
								messageNotification);
						// A new ID for each post keeps earlier notifications instead of replacing
						// them; the count starts at 1000 again when a new service object is
						// created.
						messageNotificationID = messageNotificationID + 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 每20分钟请求一次服务器，获取消息；线程被中断时结束
				try {
					// 60000 ms times 20 is 1,200,000 ms. The sleep also follows a failed pass, so
					// after an error the loop waits a full interval before retrying.
					Thread.sleep(60000 * 20);
				} catch (InterruptedException e) {
					// This return is the loop's only exit.
					return;
				}
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so the service works only as a started
		// service.
		return null;
	}

	/**
	 * 执行信息服务线程
	 */
	class MessageThread extends Thread {
		@Override
		public void run() {
			service();
		}
	}

	/**
	 * 销毁服务时退出进程
	 */
	@Override
	public void onDestroy() {
		// System.exit(0) ends the whole app process, including the polling thread, so
		// super.onDestroy() after it never runs.
		System.exit(0);
		super.onDestroy();
	}

}
