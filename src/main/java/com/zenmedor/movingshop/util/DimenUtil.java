/*
 * Converts dip values to pixels using the display density.
 */
package com.zenmedor.movingshop.util;

import android.content.Context;

public class DimenUtil {

	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds: 3 dip at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dipValue * scale + 0.5f);
	}
}
