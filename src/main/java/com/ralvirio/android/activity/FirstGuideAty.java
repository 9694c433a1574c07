/*
 * Routing screen with no layout. It reads "isFirst" from the "welcome" preferences, defaulting to
 * true, and opens the guide pager on a first launch or the main screen otherwise.
 */
package com.ralvirio.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;

/**
 * 引导界面，如果第一次进入，则显示引导页面，否则不显示
 * 
 */
public class FirstGuideAty extends Activity {
	private static final String TAG = "引导界面";
	private boolean isFirst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		SharedPreferences sp = getSharedPreferences("welcome",
				Context.MODE_PRIVATE);
		isFirst = sp.getBoolean("isFirst", true);

		Intent intent = new Intent();

		// Both branches finish this activity, so back never returns here; only the guide pager's
		// start button clears the flag.
		if (isFirst) {
			intent.setClass(this, FirstViewPagerAty.class);
			startActivity(intent);
			finish();
		} else {
			intent.setClass(this, MainAty.class);
			startActivity(intent);
			finish();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
