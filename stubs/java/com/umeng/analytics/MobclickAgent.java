package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Umeng analytics' MobclickAgent (its served 6.x lacks updateOnlineConfig).
 * Sends nothing and does no network work: it only records each call in EVENTS.
 */
public class MobclickAgent {

	public static final List<String> EVENTS = new ArrayList<String>();

	public static void updateOnlineConfig(Context context) {
		EVENTS.add("updateOnlineConfig");
	}

	public static void onResume(Context context) {
		EVENTS.add("onResume:" + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		EVENTS.add("onPause:" + context.getClass().getSimpleName());
	}

	public static void onPageStart(String page) {
		EVENTS.add("onPageStart:" + page);
	}

	public static void onPageEnd(String page) {
		EVENTS.add("onPageEnd:" + page);
	}
}
