/*
 * Two small dialog helpers used during payment. One shows a titled message with a single confirm
 * button. The other shows a progress dialog and returns it so the caller can dismiss it later.
 */
package com.zenmedor.movingshop.alipay;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 支付用到的对话框
 */
public class BaseHelper {

	public static void showDialog(Context context, String strTitle, String strText, int icon) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setIcon(icon);
		dialog.setTitle(strTitle);
		dialog.setMessage(strText);
		// A null listener means the confirm button only closes the dialog.
		dialog.setPositiveButton("确定", null);
		dialog.show();
	}

	public static ProgressDialog showProgress(Context context, CharSequence title,
			CharSequence message, boolean indeterminate, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		dialog.show();
		// The dialog is already showing when returned, and the caller must dismiss it.
		return dialog;
	}
}
