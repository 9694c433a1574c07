/*
 * Static reads of the display metrics; a dp value times getDensity gives pixels, e.g. 4 dp at
 * density 3.0 is 12 px.
 */
package com.ralvirio.android.util;

import android.content.Context;

/**
 * 屏幕尺寸工具
 */
public class ScreenUtil {

	// 屏幕宽度(像素)
	public static int getScreenWidthPix(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	// 屏幕密度(dp到px的比例)
	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
}
