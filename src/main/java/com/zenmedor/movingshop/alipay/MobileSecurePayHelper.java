/*
 * Checks whether the payment service package is installed. If it is missing, it shows a
 * non-cancellable notice and, after the user confirms, sends WAITPAY_TO_SUCCESS to the caller's
 * handler so the caller can move to the unpaid-order page.
 */
package com.zenmedor.movingshop.alipay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.zenmedor.movingshop.R;

/**
 * 检测支付宝安全支付服务(插件)是否已安装
 */
public class MobileSecurePayHelper {

	//安全支付服务的包名
	private static final String MOBILE_SP_PACKAGE = "com.alipay.android.app";
	//调用者handler中"转到待支付订单页面"的消息
	private static final int WAITPAY_TO_SUCCESS = 5;

	private Context mContext;
	private Handler mHandler;

	public MobileSecurePayHelper(Context context) {
		this.mContext = context;
	}

	/**
	 * Only this constructor sets a handler. With the other one, confirming the notice sends no
	 * message.
	 */
	public MobileSecurePayHelper(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	/**
	 * 已安装返回true；未安装时提示用户并返回false，
	 * 用户确认后通知调用者的handler(WAITPAY_TO_SUCCESS)
	 */
	public boolean detectMobile_sp() {
		boolean isMobile_spExist = isMobile_spExist();
		if (!isMobile_spExist) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
			dialog.setIcon(R.drawable.infoicon);
			dialog.setTitle("提示");
			dialog.setMessage("未安装支付宝安全支付服务，无法进行支付。订单已保存，安装后可在订单中继续支付。");
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (mHandler != null) {
						mHandler.sendEmptyMessage(WAITPAY_TO_SUCCESS);
					}
				}
			});
			// With back-press dismissal turned off, the confirm button is the only way out, so the
			// handler message is sent whenever a handler is set.
			dialog.setCancelable(false);
			dialog.show();
		}
		// Returns at once without waiting for the dialog, so callers get false while the notice is
		// still on screen.
		return isMobile_spExist;
	}

	public boolean isMobile_spExist() {
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, and that is
			// what turns into false.
			mContext.getPackageManager().getPackageInfo(MOBILE_SP_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
