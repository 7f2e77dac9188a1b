/*
 * Asks the system ConnectivityManager for the active network and reports whether it is connected.
 */
package com.zenmedor.movingshop.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DetectNetworkUtil {

	//true when a network connection is up
	public static boolean getNetworkState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This returns null when no network is active, so the null check must come before
		// isConnected.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
