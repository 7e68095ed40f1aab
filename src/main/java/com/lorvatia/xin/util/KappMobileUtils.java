/*
 * Converts dp to device pixels, rounding to nearest: 10 dp at density 1.5 gives 15.
 */
package com.lorvatia.xin.util;

import android.content.Context;

public class KappMobileUtils {
	public static int dp2px(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return Math.round(dp * density);
	}
}
