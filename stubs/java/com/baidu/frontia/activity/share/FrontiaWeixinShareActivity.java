package com.baidu.frontia.activity.share;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for Baidu Frontia's WeChat share entry activity (WeChat itself is not here). No
 * network work: onCreate asks handleIntent(), which handles nothing.
 */
public class FrontiaWeixinShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent();
	}

	protected boolean handleIntent() {
		return false;
	}
}
