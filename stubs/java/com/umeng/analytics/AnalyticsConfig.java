package com.umeng.analytics;

/**
 * Stand-in for Umeng analytics' AnalyticsConfig. Does no network work: it only keeps the setting.
 */
public class AnalyticsConfig {

	public static boolean encrypt = false;

	public static void enableEncrypt(boolean enable) {
		encrypt = enable;
	}
}
